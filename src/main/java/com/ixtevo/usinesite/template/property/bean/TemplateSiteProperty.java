package com.ixtevo.usinesite.template.property.bean;

/**
 * Propriété d'un template de site.
 */
public interface TemplateSiteProperty {

}
