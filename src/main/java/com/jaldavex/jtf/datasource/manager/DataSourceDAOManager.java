package com.jaldavex.jtf.datasource.manager;

import com.jaldavex.jtf.datasource.dao.CommonDAO;

/**
 * Responsable de récupérer des DAO (interface) pour des classes données (POJO).
 *
 */
public interface DataSourceDAOManager {
    
	/**
	 * L'id bean du gestionnaire de DAO
	 */
	String ID_BEAN = "daoManager";
	
    /**
     * Retourne un DAO pour un POJO donné 
     * @param type passé sous l'aspect de la classe Class
     * @return Un DAO pour cet objet
     */
    public <T> CommonDAO<T> getDao(Class<T> type);
    
}
