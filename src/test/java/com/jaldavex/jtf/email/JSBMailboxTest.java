package com.jaldavex.jtf.email;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.icegreen.greenmail.user.GreenMailUser;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;
import com.kportal.core.config.CorePropertiesDeTest;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javax.mail.Multipart;
import javax.mail.internet.MimeMessage;

import org.apache.commons.mail.EmailException;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class JSBMailboxTest {

	/**
	 * Port of the test SMTP server; the same digits with a trailing letter are used below to give
	 * an unreadable port.
	 */
	private static final int PORT_SMTP = 3025;

	private GreenMail greenMail;
	private String portInitial;

	@BeforeEach
	void demarrerSmtp() throws Exception {
		// Created and started before each test, so getReceivedMessages holds only what that test
		// sent.
		greenMail = new GreenMail(new ServerSetup(PORT_SMTP, "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
		greenMail.start();
		// Keeps the previous value; if it was null, handing it back in arreterSmtp removes the key
		// again.
		portInitial = CorePropertiesDeTest.definir(JSBMailbox.PARAM_JTF_MAIL_PORT, String.valueOf(PORT_SMTP));
	}

	@AfterEach
	void arreterSmtp() throws Exception {
		CorePropertiesDeTest.definir(JSBMailbox.PARAM_JTF_MAIL_PORT, portInitial);
		greenMail.stop();
	}

	@Test
	void envoieUnMailTexteEtUnMailHtml() throws Exception {
		JSBMailbox mailbox = new JSBMailbox(false);
		mailbox.sendTxtMsg("auteur@localhost", "lecteur@localhost", "Sujet texte", "Bonjour en texte");
		mailbox.sendHtmlMsg("auteur@localhost", "lecteur@localhost", "Sujet html", "<p>Bonjour en HTML</p>");

		MimeMessage[] recus = greenMail.getReceivedMessages();
		assertEquals(2, recus.length);
		assertEquals("Sujet texte", recus[0].getSubject());
		assertEquals("auteur@localhost", recus[0].getFrom()[0].toString());
		// The recipient may come back as a display name with the address in angle brackets; the
		// regex drops everything up to and including the last '<' and each '>', so "Lecteur
		// <lecteur@localhost>" becomes "lecteur@localhost", while a bare address stays as it is.
		assertEquals("lecteur@localhost", recus[0].getAllRecipients()[0].toString().replaceAll(".*<|>", ""));
		assertEquals("Bonjour en texte", GreenMailUtil.getBody(recus[0]).trim());
		assertEquals("Sujet html", recus[1].getSubject());
		assertTrue(GreenMailUtil.getWholeMessage(recus[1]).contains("<p>Bonjour en HTML</p>"));
		// Checks the raw message for a text/html content type as well as the markup.
		assertTrue(GreenMailUtil.getWholeMessage(recus[1]).contains("text/html"));
	}

	@Test
	void envoieDeuxPiecesJointesNommeesAvecCopies(@TempDir Path dossier) throws Exception {
		File premier = Files.writeString(dossier.resolve("a.txt"), "contenu A").toFile();
		File second = Files.writeString(dossier.resolve("b.txt"), "contenu B").toFile();

		// Each recipient is an array holding the address, then an optional name; the last array
		// gives the names shown for the files, in the same order as the paths.
		new JSBMailbox(false).sendMsgWithAttachedFiles("auteur@localhost", new String[] {"lecteur@lecteur.test", "Lecteur"},
				List.<String[]>of(new String[] {"copie@copie.test", "Copie"}), List.<String[]>of(new String[] {"cachee@cachee.test"}),
				"Avec pieces", "Voir les pieces", "text/plain",
				new String[] {premier.getPath(), second.getPath()}, new String[] {"rapport.txt", "annexe.txt"});

		// one delivery for each of to, cc and bcc
		assertEquals(3, greenMail.getReceivedMessages().length);
		// GreenMail keeps one user per address it delivered to, so one message in each inbox shows
		// the bcc address was reached too.
		for (String adresse : new String[] {"lecteur@lecteur.test", "copie@copie.test", "cachee@cachee.test"}) {
			GreenMailUser destinataire = greenMail.getUserManager().getUserByEmail(adresse);
			assertEquals(1, greenMail.getManagers().getImapHostManager().getInbox(destinataire).getMessageCount());
		}
		MimeMessage recu = greenMail.getReceivedMessages()[0];
		// The copy address shows in the headers, while the bcc one is not written into the
		// delivered message.
		assertTrue(recu.getHeader("Cc")[0].contains("copie@copie.test"));
		assertEquals(null, recu.getHeader("Bcc"));
		Multipart parties = (Multipart) recu.getContent();
		// Three parts: the text body first, then the two files, named rapport.txt and annexe.txt
		// rather than a.txt and b.txt.
		assertEquals(3, parties.getCount());
		assertEquals("rapport.txt", parties.getBodyPart(1).getFileName());
		assertEquals("contenu A", GreenMailUtil.getBody(parties.getBodyPart(1)).trim());
		assertEquals("annexe.txt", parties.getBodyPart(2).getFileName());
	}

	@Test
	void lesExpediteursSystemeEtWebmasterViennentDesReglages() throws Exception {
		JSBMailbox mailbox = new JSBMailbox(false);
		mailbox.sendSystemMsg("lecteur@localhost", "Systeme", "message");
		mailbox.sendWmasterMsg("lecteur@localhost", "Webmaster", "message");

		MimeMessage[] recus = greenMail.getReceivedMessages();
		// Neither call passes a sender, so these addresses must come from the test settings.
		assertEquals("noreply@localhost", recus[0].getFrom()[0].toString());
		assertEquals("webmaster@localhost", recus[1].getFrom()[0].toString());
	}

	@Test
	void sansUtilisateurEnvoieSansAuthentification() throws Exception {
		// Passing null removes the user setting; the finally block puts it back even if sending
		// throws.
		String utilisateurInitial = CorePropertiesDeTest.definir(JSBMailbox.PARAM_JTF_MAIL_USER, null);
		try {
			new JSBMailbox(false).sendTxtMsg("auteur@localhost", "lecteur@localhost", "Sans compte", "message");
		} finally {
			CorePropertiesDeTest.definir(JSBMailbox.PARAM_JTF_MAIL_USER, utilisateurInitial);
		}

		assertEquals(1, greenMail.getReceivedMessages().length);
	}

	@Test
	void reglesQuiNEnvoientRien() throws Exception {
		// debug asked by the constructor
		new JSBMailbox(true).sendTxtMsg("auteur@localhost", "lecteur@localhost", "Debug", "message");
		// debug asked by the settings, in any letter case
		String debugInitial = CorePropertiesDeTest.definir("mail.debug", "TRUE");
		try {
			new JSBMailbox(false).sendTxtMsg("auteur@localhost", "lecteur@localhost", "Debug", "message");
		} finally {
			CorePropertiesDeTest.definir("mail.debug", debugInitial);
		}
		// an empty recipient is dropped without an exception
		new JSBMailbox(false).sendTxtMsg("auteur@localhost", "", "Sans destinataire", "message");
		// a port that is not a number falls back to 25, not to the SMTP server of the test
		CorePropertiesDeTest.definir(JSBMailbox.PARAM_JTF_MAIL_PORT, "3025a");
		try {
			new JSBMailbox(false).sendTxtMsg("auteur@localhost", "lecteur@localhost", "Port 25", "message");
		} catch (EmailException e) {
			// nothing listens on port 25 here
		}

		// None of the four sends above may have reached the test server.
		assertEquals(0, greenMail.getReceivedMessages().length);
	}

}
