/*
 * Manages site records (InfosSite) and the template files stored for each site. Create and update
 * both check that the alias and the HTTP/HTTPS hostnames are not taken by another site, fill in
 * the audit fields (creator, dates, last modifier), write through the injected InfosSiteDao, then
 * ask the site and URL caches to refresh asynchronously; deletion also refreshes them. The file
 * methods resolve paths through InfosSiteHelper and either move an uploaded temporary file into
 * place, remove one property's file, remove the whole site folder, or prune that folder down to
 * the files the site's complementary properties still name. The DAO must be set through
 * setInfosSiteDao before any call that uses it.
 */
package com.ixtevo.usinesite.service.impl;

import com.jaldavex.jtf.exception.ErreurDonneeNonTrouve;
import com.jaldavex.jtf.exception.ErreurUniciteNonRespectee;
import com.ixtevo.usinesite.exception.ErreursSaisieInfosSite;
import com.ixtevo.usinesite.template.bean.TemplateSite;
import com.ixtevo.usinesite.utils.InfosSiteHelper;
import com.univ.multisites.InfosSite;
import com.univ.multisites.bean.impl.InfosSiteImpl;
import com.univ.multisites.dao.InfosSiteDao;
import com.univ.multisites.service.ServiceInfosSite;
import com.univ.objetspartages.cache.CacheInfosSiteManager;
import com.univ.url.CacheUrlManager;

import java.io.File;
import java.io.IOException;
import java.util.Collection;
import java.util.Date;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implementation de service de site s'adaptant a l'outil de processus.
 *
 */
public class ServiceInfosSiteProcessus implements ServiceInfosSite {

    private static Logger LOG = LoggerFactory.getLogger(ServiceInfosSiteProcessus.class);
    
    /**
     * Classe d'interface avec la database pour le persistance.
     */
    protected InfosSiteDao infosSiteDao = null;

    /**
     * Permet d'injecter l'infosSiteDao.
     * @param infosSiteDao composant accèdant à la base de
     *            données contenant la liste des {@link InfosSite}.
     */
    public void setInfosSiteDao(InfosSiteDao infosSiteDao) {
        this.infosSiteDao = infosSiteDao;
    }



	@Override
	public void creer(InfosSiteImpl infosSite) throws Exception {
		// Delegates with no user code, which the audit step turns into an empty creator and
		// modifier code.
		this.creer(infosSite, null);
	}

	@Override
	public void creer(InfosSiteImpl infosSite, String codeUtilisateur) throws Exception {
        // Both uniqueness checks run before the audit fields are filled and before the insert, so
        // a duplicate alias or hostname aborts with nothing written and no cache refresh.
        this.verifierUniciteCode(infosSite);
        this.checkHostUnicity(infosSite);
        this.peuplerDonneesSauvegardeEnCreation(infosSite, codeUtilisateur);
        this.infosSiteDao.creer(infosSite);
        // Reached only after the DAO call returns; if the write throws, no refresh is requested.
        this.flushAllCaches();
	}
    /**
     * Stamps creator and last modifier with the same user code, with null turned into an empty
     * string, and both dates with the current time taken from two separate Date instances.
     */
    private void peuplerDonneesSauvegardeEnCreation(InfosSiteImpl nouvelleSauvegarde, String codeUtilisateur) {

        if(codeUtilisateur==null){
            codeUtilisateur = "";
        }
        nouvelleSauvegarde.setCodeCreateur(codeUtilisateur);
        nouvelleSauvegarde.setDateCreation(new Date());

        nouvelleSauvegarde.setCodeDernierModificateur(codeUtilisateur);
        nouvelleSauvegarde.setDateDerniereModification(new Date());
    }
    
	@Override
	public void modifier(InfosSiteImpl infosSite, TemplateSite template) throws Exception {
		// Delegates with a null user code, recorded as an empty last-modifier code.
		this.modifier(infosSite, template, null);
	}
    @Override
    public void modifier(InfosSiteImpl nouvelleSauvegarde, TemplateSite template, String codeUtilisateur) throws Exception {

        // The stored record is found by the alias of the new data, so the alias decides which
        // existing site is replaced.
        InfosSite sauvegardeOriginale = this.infosSiteDao.getInfosSite(nouvelleSauvegarde.getAlias());
        // Must run before the uniqueness check. It copies the stored id onto the new data, and
        // verifierUniciteCode accepts an existing alias only when the ids match, so without it the
        // site would clash with itself.
        this.peuplerDonneesSauvegardeEnModification(nouvelleSauvegarde, sauvegardeOriginale, codeUtilisateur);
        this.verifierUniciteCode(nouvelleSauvegarde);
        this.checkHostUnicity(nouvelleSauvegarde);

        // Writes the whole new object, including the id, creation fields and history copied from
        // the stored version.
        this.infosSiteDao.miseAJour(nouvelleSauvegarde);
        this.flushAllCaches();
    }

    @Override
    public void supprimer(String code) throws Exception{
        
        // Only the record is removed here; the site's template files on disk are handled by
        // supprimerTousFichiers.
        this.infosSiteDao.supprimer(code);
        this.flushAllCaches();
        
    }


    @Override
    public InfosSite getInfosSite(String code) throws Exception {
        return this.infosSiteDao.getInfosSite(code);
    }
    
    @Override
    public Collection<InfosSite> getListeTousInfosSites() throws Exception{
        return this.infosSiteDao.getListeInfosSites();
    }

    @Override
    public void enregistrerFichier(InfosSite infosSite, File fichierTemporaireSource, String nomPropertyTemplateSite) throws Exception{
        try{
            // ErreurDonneeNonTrouve from the path lookup is caught below: it is logged at info
            // level and the method returns normally, leaving the temporary file where it was.
            String pathFichier= InfosSiteHelper.getPathAbsoluFichierPropertyTemplate(infosSite, nomPropertyTemplateSite);
            File fichierUploade = new File(pathFichier);

            // FileUtils.moveFile refuses an existing destination, so any earlier upload for this
            // property is deleted first.
            if(fichierUploade.exists()){
                fichierUploade.delete();
            }
            FileUtils.moveFile(fichierTemporaireSource, fichierUploade);
        }
        catch(ErreurDonneeNonTrouve e){
            LOG.info("impossible de trouver le chemin du fichier",e);
        }

    }

    @Override
    public void supprimerFichier(InfosSite infosSite, String nomPropertyTemplateSite) throws Exception {
        try {
            // Same path resolution as enregistrerFichier; a missing file is not an error, and an
            // unresolvable path is only logged.
            String pathFichier= InfosSiteHelper.getPathAbsoluFichierPropertyTemplate(infosSite, nomPropertyTemplateSite);
            File fichierASupprimer = new File(pathFichier);
            if(fichierASupprimer.exists()){
                fichierASupprimer.delete();
            }
        }
        catch(ErreurDonneeNonTrouve e){
            LOG.info("impossible de trouver le chemin du fichier",e);
        }
    }
    
    @Override
    public void supprimerTousFichiers(InfosSite infosSite) throws IOException {
        // Removes the site's whole template folder recursively; nothing happens if it does not
        // exist.
        String pathDossier = InfosSiteHelper.getPathAbsoluFichiersTemplateDuSite(infosSite);
        File dossierDepot = new File(pathDossier);
        if(dossierDepot.exists()){
            FileUtils.deleteDirectory(dossierDepot);
        }
    }

    @Override
    public void cleanFichiers(InfosSite infosSite) throws IOException{

        String pathDossier = InfosSiteHelper.getPathAbsoluFichiersTemplateDuSite(infosSite);


        File dossierDepot = new File(pathDossier);

        if(!dossierDepot.exists())
            // rien a faire
            return;

        // Each direct child of the site folder is expected to be a folder named after a
        // complementary property; loose files at this level are always deleted.
        for( File dossierPropertyTemplate : dossierDepot.listFiles() ){
        	if (!dossierPropertyTemplate.isDirectory()) {
        		dossierPropertyTemplate.delete();
        	}
        	else {
        		String nomPropertyTemplate = dossierPropertyTemplate.getName();
        		Object valeurPropertyTemplate = infosSite.getProprieteComplementaire(nomPropertyTemplate);
        		// A folder is kept only when the site's property of the same name holds a
        		// non-empty String, taken as the expected file name; a missing, non-String or
        		// empty value removes the whole folder.
        		if( ( valeurPropertyTemplate == null ) ||
        				! ( valeurPropertyTemplate instanceof String ) ||
        				StringUtils.isEmpty((String)valeurPropertyTemplate) ){
        			// pas de nom de fichier attendu pour ce dossier
        			// on supprime tout
        			FileUtils.deleteDirectory(dossierPropertyTemplate);
        		}
        		else {
        			// nom de fichier attendu
        			String nomFichierAttendu = (String)valeurPropertyTemplate;

        			// Inside a kept folder, sub-folders are removed and only files whose name
        			// matches the expected one ignoring case survive. Example: expected "Logo.png"
        			// keeps "logo.png" and deletes "logo.jpg".
        			for( File fichierContenuDansDossier : dossierPropertyTemplate.listFiles() ){
        				if( fichierContenuDansDossier.isDirectory() ) {
        					FileUtils.deleteDirectory(fichierContenuDansDossier);
        				}
        				else {
        					String nomFichier = fichierContenuDansDossier.getName();
        					if( ! StringUtils.equalsIgnoreCase(nomFichierAttendu, nomFichier)){
        						fichierContenuDansDossier.delete();
        					}
        				}
        			}
        		}
        	}
        }

        // After pruning, an empty site folder is removed too, so a site with no remaining files
        // leaves no directory behind.
        if(dossierDepot.listFiles().length==0){
            FileUtils.deleteDirectory(dossierDepot);
        }
    }

    /**
     * Keeps the stored id, creator code and creation date so an update never changes who created
     * the site or when, records the new modifier (null becomes empty) and the current time, and
     * stores the previous record's toString() as the history.
     */
    private void peuplerDonneesSauvegardeEnModification(InfosSiteImpl nouvelleSauvegarde, InfosSite sauvegardeOriginale, String codeUtilisateur) {
        
        if(codeUtilisateur==null){
            codeUtilisateur = "";
        }
        
        nouvelleSauvegarde.setIdInfosSite(sauvegardeOriginale.getIdInfosSite());
        nouvelleSauvegarde.setCodeCreateur(sauvegardeOriginale.getCodeCreateur());
        nouvelleSauvegarde.setDateCreation(sauvegardeOriginale.getDateCreation());

        nouvelleSauvegarde.setCodeDernierModificateur(codeUtilisateur);
        nouvelleSauvegarde.setDateDerniereModification(new Date());
        nouvelleSauvegarde.setHistorique(sauvegardeOriginale.toString());
    }

    /**
     * Passes when no site has this alias, which the DAO signals with ErreurDonneeNonTrouve, or
     * when the site found has the same id as the one being saved; otherwise throws
     * ErreurUniciteNonRespectee. Example: saving alias "x" with id 5 while the stored "x" has id 5
     * passes, while a stored id of 7 fails.
     */
    private void verifierUniciteCode(InfosSite sauvegarde) throws Exception{
        
        String code = sauvegarde.getAlias();
    
        try {
        	InfosSite sauvegardeBis = this.infosSiteDao.getInfosSite(code);
            if ( sauvegarde.getIdInfosSite() == sauvegardeBis.getIdInfosSite() ) {
            	// c'est le même objet
             	return;
             }
        } catch (ErreurDonneeNonTrouve e) {
			// aucun autre utilisant ce code
         	return;
        }

        throw new ErreurUniciteNonRespectee("Code '" + code+ "' déjà utilisé pour un autre site.");
    }
    
    
	/**
	 * Compares against every stored site except the one with the same alias, so a site may keep
	 * its own hostnames. A non-blank HTTP host clashes if it equals another site's HTTP or HTTPS
	 * host, and likewise for the HTTPS host; blank hosts are not checked. The first clash throws
	 * ErreursSaisieInfosSite naming the other site.
	 */
	private void checkHostUnicity (InfosSite infosSite) throws Exception {
		for (InfosSite currentInfosSite : this.getListeTousInfosSites()) {
			if (currentInfosSite.getAlias().equals(infosSite.getAlias())) {
				continue;
			}
			if (StringUtils.isNotBlank(infosSite.getHttpHostname()) &&
					(infosSite.getHttpHostname().equals(currentInfosSite.getHttpHostname())
							|| infosSite.getHttpHostname().equals(currentInfosSite.getHttpsHostname())
					)
					) {
				throw new ErreursSaisieInfosSite("Le host http '" + infosSite.getHttpHostname() + "' est déjà utilisé pour le site " + currentInfosSite.getAlias(), infosSite, null);
			}
			if (StringUtils.isNotBlank(infosSite.getHttpsHostname()) &&
					(infosSite.getHttpsHostname().equals(currentInfosSite.getHttpHostname())
							|| infosSite.getHttpsHostname().equals(currentInfosSite.getHttpsHostname())
					)
					) {
				throw new ErreursSaisieInfosSite("Le host https '" + infosSite.getHttpsHostname() + "' est déjà utilisé pour le site " + currentInfosSite.getAlias(), infosSite, null);
			}
		}
	}
	
    /**
     * Both refreshes are asynchronous, so readers of those caches may see the old data for a while
     * after this returns.
     */
    private void flushAllCaches() {
        CacheInfosSiteManager.getInstance().asyncRefresh();
        CacheUrlManager.getInstance().asyncRefresh();
    }
}
