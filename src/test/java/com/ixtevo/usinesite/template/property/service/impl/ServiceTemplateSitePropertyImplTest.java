/*
 * Checks that ServiceTemplateSitePropertyImpl picks each kind of handler (extracteur, validateur,
 * traitement, formateur) by the exact class name of the property it is given. The service bean is
 * taken from core-context.xml once for the whole class. Its four maps are then replaced with test
 * maps that hold one shared handler under Logo and null under Couleur. The tests compare the
 * returned handlers by identity. They also check that an unregistered class, a subclass of a
 * registered class and a class mapped to null all end in ErreurDonneeNonTrouve.
 */
package com.ixtevo.usinesite.template.property.service.impl;

import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixtevo.usinesite.template.property.bean.TemplateSiteProperty;
import com.ixtevo.usinesite.template.property.extracteur.TemplateSitePropertyExtracteur;
import com.ixtevo.usinesite.template.property.formateur.TemplateSitePropertyHTMLFormateur;
import com.ixtevo.usinesite.template.property.service.ServiceTemplateSiteProperty;
import com.ixtevo.usinesite.template.property.traitement.TemplateSitePropertyTraitement;
import com.ixtevo.usinesite.template.property.validateur.TemplateSitePropertyValidateur;
import com.jaldavex.jtf.exception.ErreurDonneeNonTrouve;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.context.support.ClassPathXmlApplicationContext;

class ServiceTemplateSitePropertyImplTest {

	static class Logo implements TemplateSiteProperty {
	}

	static class LogoAnime extends Logo {
	}

	static class Couleur implements TemplateSiteProperty {
	}

	/**
	 * Lets the four lookup methods, whose return types differ, sit in one list and run through the
	 * same loop; Object fits each of their results.
	 */
	interface Recherche {
		Object chercher(TemplateSiteProperty property) throws ErreurDonneeNonTrouve;
	}

	private static ClassPathXmlApplicationContext context;
	private static ServiceTemplateSitePropertyImpl service;

	/**
	 * There is one distinct instance per handler kind, so assertSame can tell that each lookup
	 * answered from its own map and not from another one.
	 */
	private static final TemplateSitePropertyExtracteur<TemplateSiteProperty, Object> EXTRACTEUR = new TemplateSitePropertyExtracteur<>() {};
	private static final TemplateSitePropertyValidateur<TemplateSiteProperty> VALIDATEUR = new TemplateSitePropertyValidateur<>() {};
	private static final TemplateSitePropertyTraitement<TemplateSiteProperty> TRAITEMENT = new TemplateSitePropertyTraitement<>() {};
	private static final TemplateSitePropertyHTMLFormateur<TemplateSiteProperty> FORMATEUR = new TemplateSitePropertyHTMLFormateur<>() {};

	@BeforeAll
	static void chargerContexte() {
		context = new ClassPathXmlApplicationContext("core-context.xml");
		// The bean is asked for by its interface and cast to the implementation, which the setMap
		// calls below are made on; these maps replace the ones the context set up, for every test
		// in the class.
		service = (ServiceTemplateSitePropertyImpl) context.getBean("serviceTemplateSiteProperty", ServiceTemplateSiteProperty.class);
		service.setMapExtracteur(avecCouleurANull(EXTRACTEUR));
		service.setMapValidateur(avecCouleurANull(VALIDATEUR));
		service.setMapTraitement(avecCouleurANull(TRAITEMENT));
		service.setMapFormateur(avecCouleurANull(FORMATEUR));
	}

	@AfterAll
	static void fermerContexte() {
		context.close();
	}

	/**
	 * Builds the same map for each handler kind: the handler under Logo's full class name and null
	 * under Couleur's, so that a key present with a null value can be tested apart from a missing
	 * key.
	 */
	private static <H> Map<String, H> avecCouleurANull(H handler) {
		Map<String, H> map = new HashMap<>();
		map.put(Logo.class.getName(), handler);
		map.put(Couleur.class.getName(), null);
		return map;
	}

	@Test
	void chaqueRechercheDonneLeHandlerEnregistreSousLeNomDeLaClasse() throws Exception {
		Logo logo = new Logo();
		assertSame(EXTRACTEUR, service.getTemplateSitePropertyExtracteur(logo));
		assertSame(VALIDATEUR, service.getTemplateSitePropertyValidateur(logo));
		assertSame(TRAITEMENT, service.getTemplateSitePropertyTraitement(logo));
		assertSame(FORMATEUR, service.getTemplateSitePropertyFormateur(logo));
	}

	@Test
	void proprietesNonTrouvees() {
		List<Recherche> recherches = List.of(service::getTemplateSitePropertyExtracteur, service::getTemplateSitePropertyValidateur,
				service::getTemplateSitePropertyTraitement, service::getTemplateSitePropertyFormateur);
		for (Recherche recherche : recherches) {
			// An anonymous class whose name no map holds; the error message is expected to end
			// with that name.
			TemplateSiteProperty nonEnregistree = new TemplateSiteProperty() {};
			ErreurDonneeNonTrouve erreur = assertThrows(ErreurDonneeNonTrouve.class, () -> recherche.chercher(nonEnregistree));
			assertTrue(erreur.getMessage().endsWith(nonEnregistree.getClass().getName()));
			// LogoAnime extends Logo yet is expected to fail, so the lookup does not fall back to
			// a superclass name.
			assertThrows(ErreurDonneeNonTrouve.class, () -> recherche.chercher(new LogoAnime()));
			// Couleur's key exists with a null value, and that must raise the same error as a
			// missing key.
			assertThrows(ErreurDonneeNonTrouve.class, () -> recherche.chercher(new Couleur()));
		}
	}

}
