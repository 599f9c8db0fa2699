/*
 * A DataSourceException subtype built only from a message and its underlying cause.
 */
package com.jaldavex.jtf.datasource.exceptions;

public class UpdateToDataSourceException extends DataSourceException {

	private static final long serialVersionUID = -2631415946992190459L;

	public UpdateToDataSourceException(final String message, final Throwable e) {
		super(message, e);
	}

}
