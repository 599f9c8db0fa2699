/*
 * Loads core-context.xml once for the class and checks the wiring it sets up. The mainDataSource
 * bean must be the one DataSourceListener exposes statically. A BasicPoolManager built with new
 * must lend its connections from that source and take them back. The DataSourceDAOManager must
 * return the infosSiteDao bean for InfosSite. The query needs a reachable database with an
 * INFOS_SITE table.
 */
package com.jaldavex.jtf.datasource;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.jaldavex.jtf.datasource.manager.DataSourceDAOManager;
import com.jaldavex.jtf.datasource.pool.DataSourceListener;
import com.jaldavex.jtf.datasource.pool.impl.mysql.BasicPoolManager;
import com.univ.multisites.InfosSite;

import java.sql.Connection;
import java.sql.ResultSet;

import org.apache.commons.dbcp2.BasicDataSource;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.context.support.ClassPathXmlApplicationContext;

class CoreContextTest {

	private static ClassPathXmlApplicationContext context;

	@BeforeAll
	static void chargerContexte() {
		context = new ClassPathXmlApplicationContext("core-context.xml");
	}

	@AfterAll
	static void fermerContexte() {
		context.close();
	}

	@Test
	void lePoolPreteEtReprendUneConnectionDeMainDataSource() throws Exception {
		BasicDataSource mainDataSource = context.getBean("mainDataSource", BasicDataSource.class);
		assertSame(mainDataSource, DataSourceListener.getDataSource());

		BasicPoolManager pool = new BasicPoolManager();
		Connection connection = pool.getConnection();
		// Running a query shows the lent connection really works before the active count is
		// checked.
		try (ResultSet rs = connection.createStatement().executeQuery("select count(*) from INFOS_SITE")) {
			rs.next();
		}
		// getNumActive counts connections lent out by mainDataSource: 1 while this one is held,
		// then 0 once releaseConnection hands it back, so the pool returns it rather than keeping
		// it.
		assertEquals(1, mainDataSource.getNumActive());
		pool.releaseConnection(connection);
		assertEquals(0, mainDataSource.getNumActive());
	}

	@Test
	void leDaoManagerDonneLeDaoDesSites() {
		DataSourceDAOManager daoManager = context.getBean(DataSourceDAOManager.ID_BEAN, DataSourceDAOManager.class);
		assertSame(context.getBean("infosSiteDao"), daoManager.getDao(InfosSite.class));
	}

}
