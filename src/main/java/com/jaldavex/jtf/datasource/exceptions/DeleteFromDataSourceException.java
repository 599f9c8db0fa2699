package com.jaldavex.jtf.datasource.exceptions;

/**
 * Signals a failed deletion from the data source.
 */
public class DeleteFromDataSourceException extends DataSourceException {

	private static final long serialVersionUID = 3395218446675023508L;

	public DeleteFromDataSourceException(final String message) {
		super(message);
	}

	public DeleteFromDataSourceException(final String message, final Throwable e) {
		super(message, e);
	}

}
