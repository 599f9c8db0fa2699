package com.jaldavex.jtf.datasource.manager.impl;

import com.jaldavex.jtf.datasource.dao.CommonDAO;
import com.jaldavex.jtf.datasource.manager.DataSourceDAOManager;

import java.util.Collections;
import java.util.Map;

/**
 * Finds the DAO registered for a POJO under the fully qualified name of its class.
 */
public class DataSourceDAOManagerImpl implements DataSourceDAOManager {

    private Map<String, CommonDAO<?>> mapDao = Collections.emptyMap();

    /**
     * @param mapDao les DAO, par nom de classe du POJO
     */
    public void setMapDao(Map<String, CommonDAO<?>> mapDao) {
        this.mapDao = mapDao;
    }

    /**
     * @return le DAO enregistré pour ce type, null si aucun ne l'est
     */
    @SuppressWarnings("unchecked")
    @Override
    public <T> CommonDAO<T> getDao(Class<T> type) {
        return (CommonDAO<T>) mapDao.get(type.getName());
    }

}
