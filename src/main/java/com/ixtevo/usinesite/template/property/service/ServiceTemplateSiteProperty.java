/*
 * Declares four lookups that take one template property and give back, in turn, its value
 * extractor, its validator, its processing step and its HTML formatter. Each result is typed on
 * the base TemplateSiteProperty, and the extractor's value type is Object, so callers use them
 * without knowing the property's concrete type. Each lookup may throw ErreurDonneeNonTrouve.
 */
package com.ixtevo.usinesite.template.property.service;

import com.jaldavex.jtf.exception.ErreurDonneeNonTrouve;
import com.ixtevo.usinesite.template.property.bean.TemplateSiteProperty;
import com.ixtevo.usinesite.template.property.extracteur.TemplateSitePropertyExtracteur;
import com.ixtevo.usinesite.template.property.formateur.TemplateSitePropertyHTMLFormateur;
import com.ixtevo.usinesite.template.property.traitement.TemplateSitePropertyTraitement;
import com.ixtevo.usinesite.template.property.validateur.TemplateSitePropertyValidateur;

/**
 * Trouve l'extracteur, le validateur, le traitement et le formateur HTML d'une propriété de template.
 */
public interface ServiceTemplateSiteProperty {

    TemplateSitePropertyExtracteur<TemplateSiteProperty, Object> getTemplateSitePropertyExtracteur(TemplateSiteProperty property) throws ErreurDonneeNonTrouve;

    TemplateSitePropertyValidateur<TemplateSiteProperty> getTemplateSitePropertyValidateur(TemplateSiteProperty property) throws ErreurDonneeNonTrouve;

    TemplateSitePropertyTraitement<TemplateSiteProperty> getTemplateSitePropertyTraitement(TemplateSiteProperty property) throws ErreurDonneeNonTrouve;

    TemplateSitePropertyHTMLFormateur<TemplateSiteProperty> getTemplateSitePropertyFormateur(TemplateSiteProperty property) throws ErreurDonneeNonTrouve;

}
