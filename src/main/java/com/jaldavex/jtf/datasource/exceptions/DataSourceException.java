package com.jaldavex.jtf.datasource.exceptions;

/**
 * Signals a failed access to the data source.
 */
public class DataSourceException extends Exception {

	private static final long serialVersionUID = 6127498561374062913L;

	public DataSourceException(final String message) {
		super(message);
	}

	public DataSourceException(final String message, final Throwable e) {
		super(message, e);
	}

}
