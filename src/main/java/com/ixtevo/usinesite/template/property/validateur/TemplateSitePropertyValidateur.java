package com.ixtevo.usinesite.template.property.validateur;

import com.ixtevo.usinesite.template.property.bean.TemplateSiteProperty;

/**
 * Valide la valeur d'une propriété.
 */
public interface TemplateSitePropertyValidateur<P extends TemplateSiteProperty> {

}
