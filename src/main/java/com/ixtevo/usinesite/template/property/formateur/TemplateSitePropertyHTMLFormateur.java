package com.ixtevo.usinesite.template.property.formateur;

import com.ixtevo.usinesite.template.property.bean.TemplateSiteProperty;

/**
 * Formate une propriété en HTML.
 */
public interface TemplateSitePropertyHTMLFormateur<P extends TemplateSiteProperty> {

}
