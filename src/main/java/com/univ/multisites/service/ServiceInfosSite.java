/*
 * Declares the management of site definitions (creation with or without a user code, change,
 * deletion and lookup) and of the files kept under each site's template folder.
 */
package com.univ.multisites.service;

import com.ixtevo.usinesite.template.bean.TemplateSite;
import com.univ.multisites.InfosSite;
import com.univ.multisites.bean.impl.InfosSiteImpl;

import java.io.File;
import java.io.IOException;
import java.util.Collection;

/**
 * Gestion des définitions de site et des fichiers de leur template.
 */
public interface ServiceInfosSite {

	void creer(InfosSiteImpl infosSite) throws Exception;

	void creer(InfosSiteImpl infosSite, String codeUtilisateur) throws Exception;

	void modifier(InfosSiteImpl infosSite, TemplateSite template) throws Exception;

	void modifier(InfosSiteImpl infosSite, TemplateSite template, String codeUtilisateur) throws Exception;

	/**
	 * The example and the tests pass an alias here and to getInfosSite.
	 */
	void supprimer(String code) throws Exception;

	InfosSite getInfosSite(String code) throws Exception;

	Collection<InfosSite> getListeTousInfosSites() throws Exception;

	/**
	 * The tests expect the source to be moved to the path that
	 * InfosSiteHelper.getPathAbsoluFichierPropertyTemplate gives for that property.
	 */
	void enregistrerFichier(InfosSite infosSite, File fichierTemporaireSource, String nomPropertyTemplateSite) throws Exception;

	void supprimerFichier(InfosSite infosSite, String nomPropertyTemplateSite) throws Exception;

	void supprimerTousFichiers(InfosSite infosSite) throws IOException;

	void cleanFichiers(InfosSite infosSite) throws IOException;

}
