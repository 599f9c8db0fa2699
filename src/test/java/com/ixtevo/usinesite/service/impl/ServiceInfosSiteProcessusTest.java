/*
 * Runs the site service end to end on the database of the core context. It covers creation,
 * reading, change with its audit fields, deletion, the uniqueness rules for aliases and hosts, and
 * the error paths of the base DAO. Every test starts and ends with an empty site table.
 */
package com.ixtevo.usinesite.service.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixtevo.usinesite.exception.ErreursSaisieInfosSite;
import com.ixtevo.usinesite.template.bean.TemplateSite;
import com.jaldavex.jtf.datasource.exceptions.DataSourceException;
import com.jaldavex.jtf.datasource.exceptions.DeleteFromDataSourceException;
import com.jaldavex.jtf.exception.ErreurDonneeNonTrouve;
import com.jaldavex.jtf.exception.ErreurUniciteNonRespectee;
import com.univ.multisites.InfosSite;
import com.univ.multisites.bean.impl.InfosSiteImpl;
import com.univ.multisites.dao.InfosSiteDao;
import com.univ.multisites.service.ServiceInfosSite;

import java.util.Set;
import java.util.TreeSet;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.context.support.ClassPathXmlApplicationContext;

class ServiceInfosSiteProcessusTest {

	private static ClassPathXmlApplicationContext context;
	private static ServiceInfosSite service;

	@BeforeAll
	static void chargerContexte() {
		context = new ClassPathXmlApplicationContext("core-context.xml");
		service = context.getBean("serviceInfosSite", ServiceInfosSite.class);
	}

	@AfterAll
	static void fermerContexte() {
		context.close();
	}

	/**
	 * Deletes every site through the service before and after each test, so no test sees another's
	 * rows; it empties whatever database the context points at.
	 */
	@BeforeEach
	@AfterEach
	void viderLaTable() throws Exception {
		for (InfosSite site : service.getListeTousInfosSites()) {
			service.supprimer(site.getAlias());
		}
	}

	/**
	 * Package-visible so FichiersTemplateSiteTest builds its sites the same way.
	 */
	static InfosSiteImpl site(String alias, String httpHostname, String httpsHostname) {
		InfosSiteImpl site = new InfosSiteImpl();
		site.setAlias(alias);
		site.setHttpHostname(httpHostname);
		site.setHttpsHostname(httpsHostname);
		return site;
	}

	private static Set<String> aliases() throws Exception {
		Set<String> aliases = new TreeSet<>();
		for (InfosSite site : service.getListeTousInfosSites()) {
			aliases.add(site.getAlias());
		}
		return aliases;
	}

	@Test
	void vieDUnSite() throws Exception {
		InfosSiteImpl alpha = site("alpha", "alpha.test", "secure.alpha.test");
		alpha.getProprietesComplementaires().put("logo", "logo.png");
		service.creer(alpha, "createur");
		service.creer(site("beta", "beta.test", null));

		InfosSiteImpl lu = (InfosSiteImpl) service.getInfosSite("alpha");
		// creer has put the generated id on the bean it was given.
		assertEquals(alpha.getIdInfosSite(), lu.getIdInfosSite());
		assertEquals("secure.alpha.test", lu.getHttpsHostname());
		assertEquals("logo.png", lu.getProprieteComplementaire("logo"));
		assertEquals("createur", lu.getCodeCreateur());
		// beta was created without a user code, and its creator code reads back as an empty
		// string.
		assertEquals("", service.getInfosSite("beta").getCodeCreateur());
		assertEquals(Set.of("alpha", "beta"), aliases());

		// The bean passed has no id, creator or dates; the assertions below show the row is found
		// by alias and keeps its id, creator and creation date.
		service.modifier(site("alpha", "nouveau.alpha.test", "secure.alpha.test"), new TemplateSite(), "modificateur");
		InfosSiteImpl modifie = (InfosSiteImpl) service.getInfosSite("alpha");
		assertEquals("nouveau.alpha.test", modifie.getHttpHostname());
		assertEquals(lu.getIdInfosSite(), modifie.getIdInfosSite());
		assertEquals("createur", modifie.getCodeCreateur());
		assertEquals(lu.getDateCreation(), modifie.getDateCreation());
		assertEquals("modificateur", modifie.getCodeDernierModificateur());
		// Checks "not before" rather than "after", so an equal timestamp passes.
		assertFalse(modifie.getDateDerniereModification().before(lu.getDateDerniereModification()));
		// The history holds the text of the record as it was before this change.
		assertEquals(lu.toString(), modifie.getHistorique());

		service.supprimer("beta");
		assertEquals(Set.of("alpha"), aliases());
	}

	@Test
	void reglesDUniciteDesAliasEtDesHosts() throws Exception {
		service.creer(site("alpha", "alpha.test", "secure.alpha.test"));

		// A second alpha is refused, and the stored row keeps its first host.
		assertThrows(ErreurUniciteNonRespectee.class, () -> service.creer(site("alpha", "autre.test", null)));
		assertEquals("alpha.test", service.getInfosSite("alpha").getHttpHostname());
		assertEquals(Set.of("alpha"), aliases());

		// An http host equal to another site's https host is also refused, with a different
		// exception.
		assertThrows(ErreursSaisieInfosSite.class, () -> service.creer(site("beta", "secure.alpha.test", null)));
		assertEquals(Set.of("alpha"), aliases());

		// Null and empty hosts are not compared: gamma and delta both have them, and both are
		// accepted.
		service.creer(site("gamma", null, ""));
		service.creer(site("delta", "", null));
		assertEquals(Set.of("alpha", "delta", "gamma"), aliases());

		// Changing an unknown alias throws ErreurDonneeNonTrouve, here with a null template and no
		// user code.
		assertThrows(ErreurDonneeNonTrouve.class, () -> service.modifier(site("inconnu", "inconnu.test", null), null));
	}

	@Test
	void cheminsDErreurDuDaoDeBase() throws Exception {
		InfosSiteDao dao = context.getBean(InfosSiteDao.ID_BEAN, InfosSiteDao.class);
		service.creer(site("alpha", "alpha.test", null));
		long id = service.getInfosSite("alpha").getIdInfosSite();

		assertEquals("alpha", dao.getById(id).getAlias());
		// An absent id throws rather than returning null; id + 1000 is an id no row has.
		assertThrows(DataSourceException.class, () -> dao.getById(id + 1000));
		assertThrows(DeleteFromDataSourceException.class, () -> dao.delete(id + 1000));
		// The failed delete removed nothing.
		assertTrue(aliases().contains("alpha"));
	}

}
