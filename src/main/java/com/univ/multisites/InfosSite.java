package com.univ.multisites;

import java.util.Date;

/**
 * Définition d'un site : son alias, ses hosts http et https et ses propriétés complémentaires.
 */
public interface InfosSite {

	long getIdInfosSite();

	String getAlias();

	String getHttpHostname();

	String getHttpsHostname();

	String getCodeCreateur();

	Date getDateCreation();

	/**
	 * @return la valeur de la propriété complémentaire, null si le site n'en a pas
	 */
	Object getProprieteComplementaire(String nomPropriete);

}
