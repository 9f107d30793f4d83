/*
 * Keeps one shared, scheduled JavaFX service that empties the stored e-mail queue. Each run loads
 * every Email entity. If sending is enabled in the configuration, each e-mail is sent through
 * ThreadEnviaEmail and its row is deleted when that send succeeds. Otherwise each row is deleted
 * without being sent. setHabilitado switches the schedule between a one-minute period with a
 * restart, and an indefinite period with a cancel.
 */
package br.com.altania.labelnetx;

import br.com.altania.labelnetx.DAO.EmailJpaController;
import br.com.altania.labelnetx.DAO.exceptions.NonexistentEntityException;
import br.com.altania.labelnetx.model.Email;
import br.com.altania.labelnetx.utils.Configuracao;

import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.concurrent.ScheduledService;
import javafx.concurrent.Task;
import javafx.concurrent.Worker;
import javafx.util.Duration;

import javax.persistence.EntityManagerFactory;

public class ServiceEmail extends ScheduledService<Boolean> {

    /**
     * The holder class creates INSTANCE only when getInstance is first called, and the JVM's class
     * initialization makes that creation thread-safe.
     */
    private static class ServiceEmailHelper {

        private static final ServiceEmail INSTANCE = new ServiceEmail();
    }

    public static ServiceEmail getInstance() {
        return ServiceEmail.ServiceEmailHelper.INSTANCE;
    }
    /**
     * These static fields are initialized when ServiceEmail is loaded, so the entity manager
     * factory is obtained on first use of this class.
     */
    final static EntityManagerFactory emf = GerenciadorBaseDados.getEntityManagerFactory();
    final static EmailJpaController daoEmail = new EmailJpaController(emf);
    private Boolean habilitado = false;

    public boolean isHabilitado() {
        return habilitado;
    }

    public void setHabilitado(boolean value) {
        this.habilitado = value;
        if (habilitado) {
            this.setPeriod(Duration.minutes(1));
            this.restart();
        } else {
            this.setPeriod(Duration.INDEFINITE);
            this.cancel();
        }
    }

    @Override
    protected Task<Boolean> createTask() {
        // No new task is created while a run is still in progress.
        if (getState() == Worker.State.RUNNING) {
            return null;
        }
        return new Task<Boolean>() {
            @Override
            protected Boolean call() throws Exception {

                List<Email> listaEmail = daoEmail.findEmailEntities();

                for (Email email : listaEmail) {
                    // The setting is checked again for every e-mail, so changing it partway
                    // through a run affects the remaining rows.
                    if (Configuracao.isEmailHabilitar()) {
                        ThreadEnviaEmail thread = new ThreadEnviaEmail(email);
                        thread.setOnSucceeded(e -> {
                            try {
                                daoEmail.destroy(thread.getEmail().getIndice());
                            } catch (NonexistentEntityException ex) {
                                Logger.getLogger(ServiceEmail.class.getName()).log(Level.SEVERE, null, ex);
                            }
                        });
                        // run() is called directly, so the send runs on this task's own thread and
                        // finishes before the loop moves on.
                        thread.run();
                    } else {
                        // With sending disabled, queued e-mails are discarded rather than kept for
                        // later.
                        daoEmail.destroy(email.getIndice());
                    }
                }
                return true;
            }
        };
    }
}
