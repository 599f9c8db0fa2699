package com.jaldavex.jtf.database;

import com.jaldavex.jtf.datasource.pool.DataSourceListener;

import java.sql.Connection;
import java.sql.SQLException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Static access to the connection pool that DataSourceListener holds, for code outside Spring.
 */
public class BasicPoolMgr {

	private static final Logger LOG = LoggerFactory.getLogger(BasicPoolMgr.class);

	/**
	 * @param _flag kept for its callers; nothing tells what it selects, so it changes nothing here
	 * @return une connection du pool, à rendre par releaseConnection
	 */
	public static Connection getConnection(final boolean _flag) {
		try {
			return DataSourceListener.getDataSource().getConnection();
		} catch (SQLException e) {
			throw new IllegalStateException("Impossible d'obtenir une connection du pool", e);
		}
	}

	/**
	 * Rend la connection au pool.
	 */
	public static void releaseConnection(final Connection _connection) {
		try {
			_connection.close();
		} catch (SQLException e) {
			LOG.error("Impossible de rendre la connection au pool", e);
		}
	}

}
