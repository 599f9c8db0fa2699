package com.ixtevo.usinesite.template.property.traitement;

import com.ixtevo.usinesite.template.property.bean.TemplateSiteProperty;

/**
 * Traitement de la valeur d'une propriété.
 */
public interface TemplateSitePropertyTraitement<P extends TemplateSiteProperty> {

}
