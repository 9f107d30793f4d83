/*
 * Persists log entries and e-mail records through JPA controllers created once from the main
 * factory, so that factory must exist before this class loads.
 */
package br.com.altania.labelnetx;

import br.com.altania.labelnetx.DAO.EmailJpaController;
import br.com.altania.labelnetx.DAO.LogJpaController;
import br.com.altania.labelnetx.model.Email;
import br.com.altania.labelnetx.model.Log;
import br.com.altania.labelnetx.model.Loja;
import br.com.altania.labelnetx.model.Usuario;

import java.util.Date;

import javax.persistence.EntityManagerFactory;

public class GeradorLog {

    private final static EntityManagerFactory emf = GerenciadorBaseDados.getEntityManagerFactory();
    private final static LogJpaController daoLog = new LogJpaController(emf);
    private final static EmailJpaController daoEmail = new EmailJpaController(emf);

    public static void logMensagemUsuario(Usuario usuario, Loja loja, String mensagem) {
        // User messages are stored with tipo 1 and system messages with tipo 0.
        logMensagem(usuario, loja, 1, mensagem);
    }

    public static void logMensagemSistema(Loja loja, String mensagem) {
        logMensagem(null, loja, 0, mensagem);
    }

    /**
     * Only stores an Email entity with its subject and body; nothing here sends it.
     */
    public static void mandarEmail(String assunto, String mensagem) {
        Email email = new Email();
        email.setAssunto(assunto);
        email.setMensagem(mensagem);
        daoEmail.create(email);
    }

    public static void logMensagem(Usuario usuario, Loja loja, Integer tipo, String mensagem) {
        Log log = new Log();
        log.setTipo(tipo);
        log.setMensagem(mensagem);
        // The timestamp is the moment of the call.
        log.setDate(new Date());
        log.setLoja(loja);
        // A null user leaves the log's user field unset, as system messages do.
        if (usuario != null) {
            log.setUsuario(usuario.getUsuario());
        }
        daoLog.create(log);
    }
}
