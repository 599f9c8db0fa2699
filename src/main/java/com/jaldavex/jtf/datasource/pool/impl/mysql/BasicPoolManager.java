/*
 * Implements the deprecated pool interface by delegating both calls to the static BasicPoolMgr.
 */
package com.jaldavex.jtf.datasource.pool.impl.mysql;

import com.jaldavex.jtf.database.BasicPoolMgr;
import com.jaldavex.jtf.datasource.pool.DataSourcePoolManager;

import java.sql.Connection;

@Deprecated
public class BasicPoolManager implements DataSourcePoolManager { 

	@Override
	public Connection getConnection() {
		return BasicPoolMgr.getConnection(false);
	}

	@Override
	public void releaseConnection(final Connection _connection) {
		// Hands the connection back to BasicPoolMgr unchanged.
		BasicPoolMgr.releaseConnection(_connection);
	}

}
