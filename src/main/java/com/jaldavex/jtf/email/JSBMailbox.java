/*
 * Sends email through Apache Commons Email, using SMTP settings read from core properties. The
 * constructor decides on debug mode and loads host, port, user and password only when debug is
 * off. Every public send method funnels into the nine-argument sendMsgWithAttachedFiles. In debug
 * mode that method only logs. Otherwise it builds a SimpleEmail, HtmlEmail or MultiPartEmail, adds
 * Cc and Bcc recipients, and hands the email to sendMessage, which sets the server, sender,
 * subject and TLS and then delivers it. A single recipient is expanded into a two-element
 * {address, name} array that repeats the address as the name.
 */
package com.jaldavex.jtf.email;

import com.kportal.core.config.PropertyHelper;

import java.util.Date;
import java.util.List;

import javax.mail.MessagingException;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMultipart;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.mail.Email;
import org.apache.commons.mail.EmailAttachment;
import org.apache.commons.mail.EmailException;
import org.apache.commons.mail.HtmlEmail;
import org.apache.commons.mail.MultiPartEmail;
import org.apache.commons.mail.SimpleEmail;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JSBMailbox {
    /**
     * These keys are looked up through PropertyHelper.getCoreProperty; mail.debug is read directly
     * in the constructor by its literal name.
     */
    public static final String PARAM_JTF_MAIL_HOST = "mail.host";
    public static final String PARAM_JTF_MAIL_PORT = "mail.port";
    public static final String PARAM_JTF_MAIL_USER = "mail.user";
    public static final String PARAM_JTF_MAIL_PASSWORD = "mail.password";
    public static final String PARAM_JTF_MAIL_FROM = "mail.from";
    public static final String PARAM_JTF_MAIL_WEBMASTER = "mail.webmaster";
    public static final String PARAM_JTF_MAIL_TLS = "mail.enabletls";

    private static final Logger LOG = LoggerFactory.getLogger(JSBMailbox.class);

    /**
     * SMTP settings filled by init only when debug is false; in debug mode they stay null or 0 and
     * are not read, because sendMessage is then never reached.
     */
    private String host;
    private int port;
    private String user;
    private String password;
    private boolean debug = true;

    /**
     * Debug is on if _debug is true or if the mail.debug property equals "true" ignoring case; a
     * missing property counts as false. init must run after debug is set because it reads it.
     */
    public JSBMailbox(boolean _debug) {
        String debug = PropertyHelper.getCoreProperty("mail.debug");
        if (debug == null)
            debug = "false";

        this.debug = _debug || (debug.equalsIgnoreCase("true")) ;

        init();
    }

    private void init() {
        LOG.debug("Initialisation session SMTP ");
        if (!this.debug) {

                LOG.debug("MAIL_INITIALISE L'envoi d\u00e9bute");
                host = PropertyHelper.getCoreProperty(PARAM_JTF_MAIL_HOST);

                String portJtf = PropertyHelper.getCoreProperty(PARAM_JTF_MAIL_PORT);
                // A null, empty or non-digit value such as "-1" falls back to port 25; a digit
                // string beyond int range makes parseInt throw NumberFormatException.
                if (StringUtils.isNumeric(portJtf)) {
                    port = Integer.parseInt(portJtf);
                } else {
                    port = 25;
                }

                user = PropertyHelper.getCoreProperty(PARAM_JTF_MAIL_USER);
                // The password defaults to an empty string when the property is absent.
                password = "";

                if (PropertyHelper.getCoreProperty(PARAM_JTF_MAIL_PASSWORD) != null)
                    password = PropertyHelper.getCoreProperty(PARAM_JTF_MAIL_PASSWORD);
        }
    }

    @Deprecated
    public void sendMsg(String from, String to, String subject, String message) throws MessagingException, EmailException {
        this.sendTxtMsg(from,to,subject,message);
    }

    @Deprecated
    public void sendMsg(String from, String to, String subject, String message, String typeMime) throws MessagingException, EmailException {
        // Sends to a single address, repeated as the recipient name, with the given MIME type and
        // no attachments.
        sendMsgWithAttachedFiles(from, new String[]{to, to}, subject, message, typeMime, null, null);
    }

    public void sendTxtMsg(String from, String to, String subject, String message) throws MessagingException, EmailException {
        String[] tabTo = {to,to}; //le premier element est l'adresse mail, le second le nom du correspondant
        sendMsgWithAttachedFiles(from, tabTo, subject, message, "text/plain", null,null);
    }

    public void sendHtmlMsg(String from, String to, String subject, String message) throws MessagingException, EmailException {
        String[] tabTo = {to,to}; //le premier element est l'adresse mail, le second le nom du correspondant
        sendMsgWithAttachedFiles(from, tabTo, subject, message, "text/html", null,null);
    }

    public void sendSystemMsg(String to, String subject, String message) throws MessagingException, EmailException {
        // The sender comes from the mail.from property.
        sendTxtMsg(PropertyHelper.getCoreProperty(JSBMailbox.PARAM_JTF_MAIL_FROM), to, subject, message);
    }

    public void sendWmasterMsg(String to, String subject, String message) throws MessagingException,EmailException {
        // Uses the mail.webmaster property as the sender, not as the recipient.
        sendTxtMsg(PropertyHelper.getCoreProperty(JSBMailbox.PARAM_JTF_MAIL_WEBMASTER), to, subject, message);
    }

    //Envoi de mail texte
    @Deprecated
    public void sendMsgWithAttachedFiles(String from, String to, String subject, String message, String filepaths) throws MessagingException, EmailException {
        // Wraps the single path in a one-element array, so even a null path takes the attachment
        // branch.
        sendTxtMsgWithAttachedFiles(from, to, subject, message, new String[]{filepaths});
    }

    public void sendTxtMsgWithAttachedFiles(String from, String to, String subject, String message, String[] filepaths) throws MessagingException,EmailException {
        sendMsgWithAttachedFiles(from, new String[]{to, to}, subject, message, "text/plain",  filepaths,null);
    }

    public void sendHtmlMsgWithAttachedFiles(String from, String to, String subject, String message, String[] filepaths) throws MessagingException,EmailException {
        sendMsgWithAttachedFiles(from, new String[]{to, to}, subject, message, "text/html",  filepaths,null);
    }

    public void sendSystemMsgWithAttachedFiles(String to, String subject, String message, String[] filepaths) throws MessagingException,EmailException {
        sendTxtMsgWithAttachedFiles(PropertyHelper.getCoreProperty(JSBMailbox.PARAM_JTF_MAIL_FROM), to, subject, message, filepaths);
    }


    public void sendMsgWithAttachedFiles(String _from, String[] _to, String _subject, String _texte, String _typeMime, String[] _filepaths, String[] _filenames, boolean _newsletter) throws Exception {
        sendMsgWithAttachedFiles(_from, _to, _subject, _texte, _typeMime,  _filepaths, _filenames);
    }

    /**
     * The sender address is taken from _from[0]; an empty array throws
     * ArrayIndexOutOfBoundsException.
     */
    public void sendMsgWithAttachedFiles(String[] _from, String[] _to, String _subject, String _texte, String _typeMime, String[] _filepaths, String[] _filenames, boolean _newsletter) throws MessagingException,EmailException {
        sendMsgWithAttachedFiles(_from[0], _to, _subject, _texte, _typeMime,  _filepaths, _filenames);
    }

    //to : {adresse, nom}
    public void sendMsgWithAttachedFiles(String from, String[] to, String subject, String message, String typeMime, String[] filepaths, String[] filenames) throws MessagingException,EmailException {
        // Sends with no Cc or Bcc recipients.
        sendMsgWithAttachedFiles(from, to, null, null, subject, message, typeMime, filepaths, filenames);
    }

    //to : {adresse, nom} //to[1] peut etre null
    public void sendMsgWithAttachedFiles(String from, String[] to, List<String[]> cc, List<String[]> cci, String subject, String message, String typeMime, String[] filepaths, String[] filenames) throws MessagingException,EmailException {
        // to[0] is read before the debug check, so a null or empty to array throws in both modes.
        LOG.debug ("Envoi mail : [" + to[0] + "]");

        // In debug mode only these details are logged and nothing is sent.
        if (debug) {
            LOG.debug("from : " + from);
            LOG.debug("subject : " + subject);
            LOG.debug("text :\n" + message);
        }

        if (!debug) {
            String mailDest = to[0];
            String nomDest = to[1];
            // The value "0" counts as an HTML marker alongside "text/html"; any other type,
            // including null, sends plain text.
            boolean sendHtml =  "text/html".equals(typeMime) || "0".equals(typeMime);
            Email email = null;
            // Any non-empty attachment array forces a MultiPartEmail; a null or empty array uses
            // HtmlEmail or SimpleEmail instead.
            if (filepaths != null && filepaths.length > 0) {
                email = new MultiPartEmail();

                if (sendHtml) {
                    // HTML with attachments is wrapped as a single UTF-8 text/html body part
                    // inside its own MimeMultipart, which is added to the email.
                    MimeMultipart mmp = new MimeMultipart();
                    MimeBodyPart bp = new MimeBodyPart();
                    bp.setContent(message, "text/html;charset=utf-8");
                    mmp.addBodyPart(bp);
                    ((MultiPartEmail)email).addPart(mmp);
                } else {
                    email.setMsg(message);
                }

                EmailAttachment attachment;
                for (int i = 0; i < filepaths.length; i++) {
                    attachment = new EmailAttachment();

                    attachment.setPath(filepaths[i]);
                    attachment.setDisposition("attachment");
                    // Custom names apply only when filenames has exactly one entry per path;
                    // otherwise every attachment keeps its default name.
                    if (filenames != null
                            && filenames.length == filepaths.length) {
                        attachment.setName(filenames[i]);
                    }

                    ((MultiPartEmail)email).attach(attachment);
                }
            } else {
                if (sendHtml) {
                    email = new HtmlEmail();
                    ((HtmlEmail)email).setContent(message, "text/html;charset=utf-8");
                    // texte alternatif pour les clients ne lisant pas le HTML
                    ((HtmlEmail)email).setTextMsg("Votre client ne supporte pas les messages HMTL. Pour consultez la newsletter, rendez-vous sur la page ");
                } else {
                    email = new SimpleEmail();
                    // An empty body is replaced by one space, because Commons Email's setMsg
                    // rejects an empty message with an EmailException.
                    email.setMsg(message.length() > 0 ? message : " ");
                }
            }

            if(cc!= null) {
                for(String[] mailCc : cc) {
                    // Each entry is {address, name}. Two or more elements add the address with the
                    // name, one element adds only the address, and an empty array is skipped.
                    if(mailCc.length > 1)
                        email.addCc(mailCc[0],mailCc[1]);
                    else if(mailCc.length == 1)
                        email.addCc(mailCc[0]);
                }
            }

            if(cci!= null) {
                for(String[] mailCci : cci) {
                    // The same rules as for Cc apply here to blind copies.
                    if(mailCci.length > 1)
                        email.addBcc(mailCci[0],mailCci[1]);
                    else if(mailCci.length == 1)
                        email.addBcc(mailCci[0]);
                }
            }

            // Only the primary recipient is passed on; the server, sender, subject and date are
            // set in sendMessage.
            this.sendMessage(email, mailDest, nomDest, from, subject);
        }
    }

    private  void sendMessage(Email email, String to, String nomto, String from, String subject) throws EmailException {
        email.setHostName(host);
        email.setSmtpPort(port);

        // Authentication is set unless user is missing or empty.
        if (StringUtils.isNotEmpty(user)) // si il faut s'authentifier
        {
            email.setAuthentication(user,password);
        }
        // An empty recipient stops the send with an error log and no exception, after host, port
        // and authentication were already set on the email.
        if ("".equals(to)) // => mail non envoye
        {
            LOG.error("adresse destinataire non renseignee, envoi mail avorte.");
            return;
        }
        email.addTo(to, nomto);
        // A null sender falls back to the mail.from property.
        email.setFrom((from != null?from:PropertyHelper.getCoreProperty(JSBMailbox.PARAM_JTF_MAIL_FROM)));
        email.setSubject(subject);
        email.setSentDate(new Date());
        email.setCharset("UTF-8");
        // STARTTLS is enabled only when mail.enabletls is exactly "true" (case-sensitive), unlike
        // mail.debug.
        if ("true".equals(PropertyHelper.getCoreProperty(JSBMailbox.PARAM_JTF_MAIL_TLS))){
            email.setStartTLSEnabled(true);
        }
        // Any SMTP or addressing failure reaches the caller as an EmailException.
        email.send();
    }
}
