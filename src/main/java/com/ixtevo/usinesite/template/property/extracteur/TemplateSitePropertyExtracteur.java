package com.ixtevo.usinesite.template.property.extracteur;

import com.ixtevo.usinesite.template.property.bean.TemplateSiteProperty;

/**
 * Extrait la valeur d'une propriété.
 */
public interface TemplateSitePropertyExtracteur<P extends TemplateSiteProperty, V> {

}
