/*
 * Sends one e-mail to the administrator's address through the SMTP server of the configuration.
 * Security 1 is STARTTLS and 2 is SSL. A failed send leaves its reason as the task's message.
 */
package br.com.altania.labelnetx;

import br.com.altania.labelnetx.model.Email;
import br.com.altania.labelnetx.utils.Configuracao;

import java.util.Properties;

import javafx.concurrent.Task;

import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

/**
 * Runs as a JavaFX Task, so call executes on a worker thread and its Boolean result or thrown
 * exception reaches listeners through the task's state.
 */
public class ThreadEnviaEmail extends Task<Boolean> {

    private final Email email;

    public ThreadEnviaEmail(Email email) {
        this.email = email;
    }

    public Email getEmail() {
        return email;
    }

    @Override
    protected Boolean call() throws Exception {
        Properties props = new Properties();
        props.put("mail.smtp.host", Configuracao.getEmailServidor());
        props.put("mail.smtp.port", String.valueOf(Configuracao.getEmailPorta()));
        props.put("mail.smtp.auth", String.valueOf(Configuracao.isEmailAuth()));
        // STARTTLS is enabled only for security 1 and SSL only for 2; any other value leaves both
        // false and the connection unencrypted.
        props.put("mail.smtp.starttls.enable", String.valueOf(Configuracao.getEmailSeguranca() == 1));
        props.put("mail.smtp.ssl.enable", String.valueOf(Configuracao.getEmailSeguranca() == 2));
        // The mail session asks for these credentials only when mail.smtp.auth is true; they are
        // read from the configuration at that moment.
        Session sessao = Session.getInstance(props, new Authenticator() {
            @Override
            protected PasswordAuthentication getPasswordAuthentication() {
                return new PasswordAuthentication(Configuracao.getEmailConta(), Configuracao.getEmailSenha());
            }
        });
        try {
            MimeMessage mensagem = new MimeMessage(sessao);
            mensagem.setFrom(new InternetAddress(Configuracao.getEmailConta()));
            // InternetAddress.parse accepts a comma-separated list, so the administrator address
            // field may hold several recipients.
            mensagem.setRecipients(Message.RecipientType.TO, InternetAddress.parse(Configuracao.getEmailEnderecoAdm()));
            mensagem.setSubject(email.getAssunto(), "UTF-8");
            mensagem.setText(email.getMensagem(), "UTF-8");
            Transport.send(mensagem);
        } catch (MessagingException ex) {
            // Publishing the error text before rethrowing keeps the reason visible while the task
            // still ends FAILED with the exception.
            updateMessage(ex.getMessage());
            throw ex;
        }
        return true;
    }
}
