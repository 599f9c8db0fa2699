package com.jaldavex.jtf.datasource.pool;

import java.sql.Connection;

/**
 * Permet de masquer l'implémentation du pool de connection et de centraliser
 * les appels de classe au pool
 * 
 */
@Deprecated
public interface DataSourcePoolManager {

	/**
	 * Récupère une connection active
	 * @return une connection active
	 */
	Connection getConnection();

	/**
	 * Rend la connection au pool.
	 * @param connection la connection à rendre au pool
	 */
	void releaseConnection(Connection connection);

}
