/*
 * Looks up the helper objects for a template site property: an extractor, a validator, a
 * processing step and an HTML formatter. Each kind lives in its own map keyed by the fully
 * qualified class name of the property and filled through the setters. A getter reads the
 * property's runtime class name and returns the matching entry, or throws ErreurDonneeNonTrouve
 * when none is registered, so callers must handle that case for any property class left out of the
 * configuration.
 */
package com.ixtevo.usinesite.template.property.service.impl;

import com.jaldavex.jtf.exception.ErreurDonneeNonTrouve;
import com.ixtevo.usinesite.template.property.bean.TemplateSiteProperty;
import com.ixtevo.usinesite.template.property.extracteur.TemplateSitePropertyExtracteur;
import com.ixtevo.usinesite.template.property.formateur.TemplateSitePropertyHTMLFormateur;
import com.ixtevo.usinesite.template.property.service.ServiceTemplateSiteProperty;
import com.ixtevo.usinesite.template.property.traitement.TemplateSitePropertyTraitement;
import com.ixtevo.usinesite.template.property.validateur.TemplateSitePropertyValidateur;

import java.util.Collections;
import java.util.Map;

public class ServiceTemplateSitePropertyImpl implements ServiceTemplateSiteProperty{


    /**
     * All four maps start empty, so until a setter runs every lookup ends in ErreurDonneeNonTrouve
     * rather than a NullPointerException.
     */
    private Map<String,TemplateSitePropertyExtracteur<TemplateSiteProperty, Object>> mapExtracteur= Collections.emptyMap();
    private Map<String,TemplateSitePropertyValidateur<TemplateSiteProperty>> mapValidateur= Collections.emptyMap();
    private Map<String,TemplateSitePropertyTraitement<TemplateSiteProperty>> mapTraitement= Collections.emptyMap();
    private Map<String,TemplateSitePropertyHTMLFormateur<TemplateSiteProperty>> mapFormateur= Collections.emptyMap();

    /**
     * @param mapExtracteur the mapExtracteur to set
     */
    public void setMapExtracteur(Map<String, TemplateSitePropertyExtracteur<TemplateSiteProperty, Object>> mapExtracteur) {
        // The map is stored as given, not copied, so later changes made by the caller are seen by
        // the lookups.
        this.mapExtracteur = mapExtracteur;
    }

    /**
     * @param mapValidateur the mapValidateur to set
     */
    public void setMapValidateur(Map<String, TemplateSitePropertyValidateur<TemplateSiteProperty>> mapValidateur) {
        this.mapValidateur = mapValidateur;
    }
    

    /**
     * @param mapTraitement the mapTraitement to set
     */
    public void setMapTraitement(Map<String, TemplateSitePropertyTraitement<TemplateSiteProperty>> mapTraitement) {
        this.mapTraitement = mapTraitement;
    }
    

    /**
     * @param mapFormateur the mapFormateur to set
     */
    public void setMapFormateur(Map<String, TemplateSitePropertyHTMLFormateur<TemplateSiteProperty>> mapFormateur) {
        this.mapFormateur = mapFormateur;
    }


    @Override
    public TemplateSitePropertyExtracteur<TemplateSiteProperty, Object> getTemplateSitePropertyExtracteur(TemplateSiteProperty property) throws ErreurDonneeNonTrouve{
        // The key is the runtime class, so a subclass needs its own entry: a property of class
        // com.example.LogoProperty is looked up under "com.example.LogoProperty" and does not fall
        // back to its parent's entry.
        String cleMap = property.getClass().getName();
        TemplateSitePropertyExtracteur<TemplateSiteProperty, Object> extracteur = mapExtracteur.get(cleMap);
        // A key mapped to null is treated the same as a missing key.
        if (extracteur != null) {
            return extracteur;
        }
        throw new ErreurDonneeNonTrouve("Impossible de trouver l'extracteur de données pour la property : "+cleMap);
    }

    
    @Override
    public TemplateSitePropertyValidateur<TemplateSiteProperty> getTemplateSitePropertyValidateur(TemplateSiteProperty property) throws ErreurDonneeNonTrouve{
        // Same lookup rule as the extractor: exact runtime class name, with that name put in the
        // failure message.
        String cleMap = property.getClass().getName();
        TemplateSitePropertyValidateur<TemplateSiteProperty> validateur = mapValidateur.get(cleMap);
        if (validateur != null) {
            return validateur;
        }
        throw new ErreurDonneeNonTrouve("Impossible de trouver le validateur de données pour la property : "+cleMap);
    }
    
    @Override
    public TemplateSitePropertyTraitement<TemplateSiteProperty> getTemplateSitePropertyTraitement(TemplateSiteProperty property) throws ErreurDonneeNonTrouve{
        // Same exact-class lookup, against the processing map.
        String cleMap = property.getClass().getName();
        TemplateSitePropertyTraitement<TemplateSiteProperty> traitement = mapTraitement.get(cleMap);
        if (traitement != null) {
            return traitement;
        }
        throw new ErreurDonneeNonTrouve("Impossible de trouver le traitement pour la property : "+cleMap);
    }
    
    @Override
    public TemplateSitePropertyHTMLFormateur<TemplateSiteProperty> getTemplateSitePropertyFormateur(TemplateSiteProperty property) throws ErreurDonneeNonTrouve{
        // Same exact-class lookup, against the HTML formatter map.
        String cleMap = property.getClass().getName();
        TemplateSitePropertyHTMLFormateur<TemplateSiteProperty> formateur = mapFormateur.get(cleMap);
        if (formateur != null) {
            return formateur;
        }
        throw new ErreurDonneeNonTrouve("Impossible de trouver le formateur HTML pour la property : "+cleMap);
    }

    /**
     * @return the mapExtracteur
     */
    public Map<String, TemplateSitePropertyExtracteur<TemplateSiteProperty, Object>> getMapExtracteur() {
        // Returns the map held by the service itself, so changes to it affect later lookups.
        return mapExtracteur;
    }

    /**
     * @return the mapValidateur
     */
    public Map<String, TemplateSitePropertyValidateur<TemplateSiteProperty>> getMapValidateur() {
        return mapValidateur;
    }

    /**
     * @return the mapTraitement
     */
    public Map<String, TemplateSitePropertyTraitement<TemplateSiteProperty>> getMapTraitement() {
        return mapTraitement;
    }

    /**
     * @return the mapFormateur
     */
    public Map<String, TemplateSitePropertyHTMLFormateur<TemplateSiteProperty>> getMapFormateur() {
        return mapFormateur;
    }


}
