package com.jaldavex.jtf.exception;

/**
 * Signals that a value that must be unique is already used.
 */
public class ErreurUniciteNonRespectee extends Exception {

	private static final long serialVersionUID = -7710583225376618405L;

	public ErreurUniciteNonRespectee(final String message) {
		super(message);
	}

}
