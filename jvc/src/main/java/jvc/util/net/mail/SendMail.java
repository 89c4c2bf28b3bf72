package jvc.util.net.mail;

import java.util.Date;
import java.util.Properties;

import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

import jvc.util.LogUtils;

/**
 * A plain-text mail through an SMTP host, given as "host" or "host:port".
 */
public class SendMail {
	private final Properties props = new Properties();
	private String subject = "";
	private String body = "";
	private String from;
	private String to;
	private String user;
	private String pass;

	public SendMail(String smtpHost) {
		String[] hp = String.valueOf(smtpHost).split(":");
		props.put("mail.smtp.host", hp[0]);
		if (hp.length > 1) props.put("mail.smtp.port", hp[1]);
	}

	public void setNeedAuth(boolean need) {
		props.put("mail.smtp.auth", String.valueOf(need));
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	/** One address, or several separated by commas. */
	public void setTo(String to) {
		this.to = to;
	}

	public void setNamePass(String user, String pass) {
		this.user = user;
		this.pass = pass;
	}

	/** False, logged, when the mail cannot be sent. */
	public boolean sendout() {
		try {
			Session session = Session.getInstance(props, new Authenticator() {
				protected PasswordAuthentication getPasswordAuthentication() {
					return new PasswordAuthentication(user, pass);
				}
			});
			MimeMessage msg = new MimeMessage(session);
			msg.setFrom(new InternetAddress(from));
			msg.setRecipients(Message.RecipientType.TO, InternetAddress.parse(to));
			msg.setSubject(subject, "UTF-8");
			msg.setText(body, "UTF-8");
			msg.setSentDate(new Date());
			Transport.send(msg);
			return true;
		} catch (Exception e) {
			LogUtils.error("mail to " + to, e);
			return false;
		}
	}
}
