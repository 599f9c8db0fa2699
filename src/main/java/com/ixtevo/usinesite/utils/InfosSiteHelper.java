package com.ixtevo.usinesite.utils;

import com.jaldavex.jtf.exception.ErreurDonneeNonTrouve;
import com.kportal.core.config.PropertyHelper;
import com.univ.multisites.InfosSite;

import java.io.File;

import org.apache.commons.lang3.StringUtils;

/**
 * Paths of a site's template files: one folder per site, named by its alias, under the root set by
 * "templatesite.path"; in it one folder per property, holding the file that the property names.
 */
public class InfosSiteHelper {

	public static final String PARAM_TEMPLATESITE_PATH = "templatesite.path";

	/**
	 * @return le chemin absolu du dossier des fichiers du site
	 */
	public static String getPathAbsoluFichiersTemplateDuSite(InfosSite infosSite) {
		return new File(PropertyHelper.getCoreProperty(PARAM_TEMPLATESITE_PATH), infosSite.getAlias()).getAbsolutePath();
	}

	/**
	 * @return le chemin absolu du fichier que le site a sous cette propriété
	 * @throws ErreurDonneeNonTrouve si le site n'a pas de nom de fichier non vide sous cette propriété
	 */
	public static String getPathAbsoluFichierPropertyTemplate(InfosSite infosSite, String nomPropertyTemplateSite) throws ErreurDonneeNonTrouve {
		Object nomFichier = infosSite.getProprieteComplementaire(nomPropertyTemplateSite);
		if (!(nomFichier instanceof String) || StringUtils.isEmpty((String) nomFichier)) {
			throw new ErreurDonneeNonTrouve("Aucun fichier pour la propriété '" + nomPropertyTemplateSite + "' du site " + infosSite.getAlias());
		}
		File dossierPropriete = new File(getPathAbsoluFichiersTemplateDuSite(infosSite), nomPropertyTemplateSite);
		return new File(dossierPropriete, (String) nomFichier).getAbsolutePath();
	}

}
