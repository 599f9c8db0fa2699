package com.ixtevo.usinesite.template.bean;

/**
 * Template d'un site.
 */
public class TemplateSite {

}
