package com.jaldavex.jtf.exception;

/**
 * Signals that a requested piece of data does not exist.
 */
public class ErreurDonneeNonTrouve extends Exception {

	private static final long serialVersionUID = 4419530618232706917L;

	public ErreurDonneeNonTrouve(final String message) {
		super(message);
	}

}
