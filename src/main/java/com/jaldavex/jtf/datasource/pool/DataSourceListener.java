/*
 * Keeps one class-wide DataSource, looked up as the "mainDataSource" bean through
 * ApplicationContextManager when a listener is constructed and again on each Spring context
 * refresh, and exposes it through a static getter.
 */
package com.jaldavex.jtf.datasource.pool;

import com.jaldavex.jtf.core.ApplicationContextManager;

import javax.sql.DataSource;

import org.springframework.context.ApplicationListener;
import org.springframework.context.event.ContextRefreshedEvent;

public class DataSourceListener implements ApplicationListener<ContextRefreshedEvent> {
	private static DataSource dataSource;

	public DataSourceListener() {
		dataSource = ApplicationContextManager.getCoreContextBean("mainDataSource", DataSource.class);
	}

	/* (non-Javadoc)
	 * @see org.springframework.context.ApplicationListener#onApplicationEvent(org.springframework.context.ApplicationEvent)
	 */
	@Override
	public void onApplicationEvent(final ContextRefreshedEvent contextRefreshedEvent) {
		dataSource = ApplicationContextManager.getCoreContextBean("mainDataSource", DataSource.class);
	}

	/**
	 * Returns whichever DataSource was fetched last; it stays null until a DataSourceListener has
	 * been constructed.
	 */
	public static DataSource getDataSource() {
		return dataSource;
	}

}
