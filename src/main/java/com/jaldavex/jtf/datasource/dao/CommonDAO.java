package com.jaldavex.jtf.datasource.dao;

import com.jaldavex.jtf.datasource.exceptions.DataSourceException;
import com.jaldavex.jtf.datasource.exceptions.DeleteFromDataSourceException;

import java.util.List;

/**
 * DAO d'un type d'objet (POJO) stocké dans une source de données.
 */
public interface CommonDAO<T> {

	/**
	 * @param request la fin de la requête de sélection (clauses where, order by...), null pour tout
	 * @return les objets sélectionnés
	 */
	List<T> select(String request) throws DataSourceException;

	/**
	 * @param id l'id de l'objet
	 * @return l'objet de cet id
	 */
	T getById(Long id) throws DataSourceException;

	/**
	 * @param id l'id de l'objet à supprimer
	 */
	void delete(Long id) throws DeleteFromDataSourceException;

}
