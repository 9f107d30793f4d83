/*
 * On a new database, the test starts a GreenMail SMTP server on its test port, points the e-mail
 * settings at it, and queues one message through GeradorLog. Only after the message is queued is
 * the service enabled, on the JavaFX thread. The test then waits up to 15 s for exactly one
 * message and checks its subject. It then polls the e-mail table, since the row leaves the queue
 * after delivery, so the message can arrive before the queue is empty.
 */
package br.com.altania.labelnetx;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import br.com.altania.labelnetx.DAO.EmailJpaController;
import br.com.altania.labelnetx.utils.Configuracao;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetupTest;
import javafx.application.Platform;
import org.junit.jupiter.api.Test;

/**
 * An e-mail queued by the log is sent by the e-mail service to a local SMTP test server and
 * leaves the queue.
 */
public class ServiceEmailTest {

    @Test
    public void enviaEmailDaFila() throws Exception {
        Platform.startup(() -> { });
        GerenciadorBaseDadosTest.criaBase();
        // The SMTP server needs to be started before the settings point at it; its port also sets
        // the e-mail port below.
        GreenMail smtp = new GreenMail(ServerSetupTest.SMTP);
        smtp.start();
        try {
            Configuracao.setEmailHabilitar(true);
            Configuracao.setEmailServidor("127.0.0.1");
            Configuracao.setEmailPorta(ServerSetupTest.SMTP.getPort());
            Configuracao.setEmailConta("labelnetx@loja.test");
            Configuracao.setEmailEnderecoAdm("adm@loja.test");
            GeradorLog.mandarEmail("Aviso", "Balança sem conexão");
            Platform.runLater(() -> ServiceEmail.getInstance().setHabilitado(true));
            assertTrue(smtp.waitForIncomingEmail(15000, 1));
            assertEquals("Aviso", smtp.getReceivedMessages()[0].getSubject());
            EmailJpaController daoEmail = new EmailJpaController(GerenciadorBaseDados.getEntityManagerFactory());
            // Up to 50 tries at 100 ms, about 5 seconds.
            for (int i = 0; i < 50 && !daoEmail.findEmailEntities().isEmpty(); i++) {
                Thread.sleep(100);
            }
            assertTrue(daoEmail.findEmailEntities().isEmpty());
        } finally {
            // Stopped in finally so the port is freed even when a check fails.
            smtp.stop();
        }
    }
}
