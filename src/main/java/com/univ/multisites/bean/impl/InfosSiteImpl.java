/*
 * Mutable record of one site. It holds the InfosSite getters with their setters, plus three audit
 * fields the interface does not expose: the last modifier's code, the last modification date and
 * the history text. InfosSiteDao fills it column by column from a row and writes each field back
 * as a statement parameter.
 */
package com.univ.multisites.bean.impl;

import com.univ.multisites.InfosSite;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Enregistrement d'un site, tel qu'il est stocké dans la table INFOS_SITE.
 */
public class InfosSiteImpl implements InfosSite {

	/**
	 * Stays 0 on a new object until InfosSiteDao.creer puts the generated key on it; miseAJour
	 * uses it to pick the row to update.
	 */
	private long idInfosSite;
	private String alias;
	private String httpHostname;
	private String httpsHostname;
	/**
	 * Starts as an empty HashMap, so a new site answers null for any property instead of failing.
	 */
	private Map<String, Object> proprietesComplementaires = new HashMap<>();
	private String codeCreateur;
	private Date dateCreation;
	private String codeDernierModificateur;
	private Date dateDerniereModification;
	private String historique;

	@Override
	public long getIdInfosSite() {
		return idInfosSite;
	}

	public void setIdInfosSite(long idInfosSite) {
		this.idInfosSite = idInfosSite;
	}

	@Override
	public String getAlias() {
		return alias;
	}

	public void setAlias(String alias) {
		this.alias = alias;
	}

	@Override
	public String getHttpHostname() {
		return httpHostname;
	}

	public void setHttpHostname(String httpHostname) {
		this.httpHostname = httpHostname;
	}

	@Override
	public String getHttpsHostname() {
		return httpsHostname;
	}

	public void setHttpsHostname(String httpsHostname) {
		this.httpsHostname = httpsHostname;
	}

	@Override
	public Object getProprieteComplementaire(String nomPropriete) {
		return proprietesComplementaires.get(nomPropriete);
	}

	/**
	 * Returns the map itself, not a copy: callers add properties by putting into it, as the tests
	 * do before creer.
	 */
	public Map<String, Object> getProprietesComplementaires() {
		return proprietesComplementaires;
	}

	/**
	 * Keeps the given map; InfosSiteDao.fill passes a fresh HashMap of the values it read, all of
	 * them Strings.
	 */
	public void setProprietesComplementaires(Map<String, Object> proprietesComplementaires) {
		this.proprietesComplementaires = proprietesComplementaires;
	}

	@Override
	public String getCodeCreateur() {
		return codeCreateur;
	}

	public void setCodeCreateur(String codeCreateur) {
		this.codeCreateur = codeCreateur;
	}

	@Override
	public Date getDateCreation() {
		return dateCreation;
	}

	public void setDateCreation(Date dateCreation) {
		this.dateCreation = dateCreation;
	}

	public String getCodeDernierModificateur() {
		return codeDernierModificateur;
	}

	public void setCodeDernierModificateur(String codeDernierModificateur) {
		this.codeDernierModificateur = codeDernierModificateur;
	}

	public Date getDateDerniereModification() {
		return dateDerniereModification;
	}

	public void setDateDerniereModification(Date dateDerniereModification) {
		this.dateDerniereModification = dateDerniereModification;
	}

	public String getHistorique() {
		return historique;
	}

	public void setHistorique(String historique) {
		this.historique = historique;
	}

	/**
	 * The fields of the record as text. The history is left out, so that a record saved as the
	 * history of the next one does not carry all the earlier ones.
	 */
	@Override
	public String toString() {
		// The modification test expects the stored history to equal this text of the record as
		// read before the change, so changing the fields listed or their format shows up there.
		return "InfosSite [idInfosSite=" + idInfosSite + ", alias=" + alias + ", httpHostname=" + httpHostname
				+ ", httpsHostname=" + httpsHostname + ", proprietesComplementaires=" + proprietesComplementaires
				+ ", codeCreateur=" + codeCreateur + ", dateCreation=" + dateCreation + ", codeDernierModificateur="
				+ codeDernierModificateur + ", dateDerniereModification=" + dateDerniereModification + "]";
	}

}
