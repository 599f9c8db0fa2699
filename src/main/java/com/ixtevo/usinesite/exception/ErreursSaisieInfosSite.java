package com.ixtevo.usinesite.exception;

import com.univ.multisites.InfosSite;

/**
 * Signals that the input of a site definition is rejected.
 */
public class ErreursSaisieInfosSite extends Exception {

	private static final long serialVersionUID = -3871220519960745122L;

	/**
	 * @param infosSite le site refusé
	 */
	public ErreursSaisieInfosSite(final String message, final InfosSite infosSite, final Throwable cause) {
		super(message, cause);
	}

}
