/*
 * Checks, against a real core context, how the site service stores, replaces and deletes template
 * files, and which files cleanFichiers keeps. The template root is pointed at a temporary folder
 * before the context starts and put back afterwards. Uploads are also created in that folder.
 */
package com.ixtevo.usinesite.service.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixtevo.usinesite.utils.InfosSiteHelper;
import com.kportal.core.config.CorePropertiesDeTest;
import com.univ.multisites.InfosSite;
import com.univ.multisites.bean.impl.InfosSiteImpl;
import com.univ.multisites.service.ServiceInfosSite;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Set;
import java.util.TreeSet;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.context.support.ClassPathXmlApplicationContext;

class FichiersTemplateSiteTest {

	private static ClassPathXmlApplicationContext context;
	private static ServiceInfosSite service;
	private static String racineInitiale;

	/**
	 * One folder for the whole class, since it is static: both tests and all uploads share it.
	 */
	@TempDir
	static Path racine;

	@BeforeAll
	static void chargerContexte() throws Exception {
		// The value definir returns is kept and passed back in fermerContexte.
		racineInitiale = CorePropertiesDeTest.definir(InfosSiteHelper.PARAM_TEMPLATESITE_PATH, racine.toString());
		context = new ClassPathXmlApplicationContext("core-context.xml");
		service = context.getBean("serviceInfosSite", ServiceInfosSite.class);
	}

	@AfterAll
	static void fermerContexte() throws Exception {
		context.close();
		CorePropertiesDeTest.definir(InfosSiteHelper.PARAM_TEMPLATESITE_PATH, racineInitiale);
	}

	private static File fichierTemporaire(String contenu) throws Exception {
		File fichier = Files.createTempFile(racine, "upload", ".tmp").toFile();
		Files.writeString(fichier.toPath(), contenu);
		return fichier;
	}

	private static Set<String> contenu(Path dossier) {
		// Names only, sorted, so the assertions compare sets without caring about listing order.
		return new TreeSet<>(Set.of(dossier.toFile().list()));
	}

	@Test
	void enregistrerSupprimerEtToutSupprimer() throws Exception {
		InfosSiteImpl nouveau = ServiceInfosSiteProcessusTest.site("fichiers", null, null);
		nouveau.getProprietesComplementaires().put("logo", "logo.png");
		nouveau.getProprietesComplementaires().put("banniere", "banniere.jpg");
		service.creer(nouveau);
		try {
			InfosSite site = service.getInfosSite("fichiers");
			Path dossierSite = racine.resolve("fichiers");
			Path logo = dossierSite.resolve("logo").resolve("logo.png");

			File premier = fichierTemporaire("v1");
			service.enregistrerFichier(site, premier, "logo");
			assertEquals("v1", Files.readString(logo));
			// The source is moved, not copied.
			assertFalse(premier.exists());
			// A second file for the same property replaces the first in place.
			service.enregistrerFichier(site, fichierTemporaire("v2"), "logo");
			assertEquals("v2", Files.readString(logo));

			service.supprimerFichier(site, "logo");
			assertFalse(Files.exists(logo));

			service.enregistrerFichier(site, fichierTemporaire("logo"), "logo");
			service.enregistrerFichier(site, fichierTemporaire("banniere"), "banniere");
			assertEquals("banniere", Files.readString(dossierSite.resolve("banniere").resolve("banniere.jpg")));
			service.supprimerTousFichiers(site);
			// The whole site folder goes, not just the property folders.
			assertFalse(Files.exists(dossierSite));
		} finally {
			// The row is removed even when an assertion fails, so the next run can create
			// "fichiers" again.
			service.supprimer("fichiers");
		}
	}

	@Test
	void reglesDuNettoyage() throws Exception {
		// This site is never saved: cleanFichiers only needs the bean and its properties.
		InfosSiteImpl site = ServiceInfosSiteProcessusTest.site("nettoyage", null, null);
		site.getProprietesComplementaires().put("logo", "Logo.png");
		site.getProprietesComplementaires().put("vide", "");
		Path dossierSite = racine.resolve("nettoyage");
		// The layout holds a loose file, a folder for a property the site lacks, one for a
		// property with an empty value, and in logo the named file in another case, another file
		// and a subfolder.
		for (String chemin : new String[] {"seul.txt", "absente/a.png", "vide/v.png", "logo/logo.PNG", "logo/ancien.png", "logo/sous/s.png"}) {
			Files.createDirectories(dossierSite.resolve(chemin).getParent());
			Files.writeString(dossierSite.resolve(chemin), chemin);
		}

		service.cleanFichiers(site);
		assertEquals(Set.of("logo"), contenu(dossierSite));
		// Only logo.PNG stays, so the name Logo.png matches it regardless of case.
		assertEquals(Set.of("logo.PNG"), contenu(dossierSite.resolve("logo")));

		site.getProprietesComplementaires().clear();
		service.cleanFichiers(site);
		assertFalse(Files.exists(dossierSite));

		File temporaire = fichierTemporaire("sans valeur");
		// With no value under "logo", the call leaves the source where it is and throws nothing.
		service.enregistrerFichier(site, temporaire, "logo");
		assertTrue(temporaire.exists());
	}

}
