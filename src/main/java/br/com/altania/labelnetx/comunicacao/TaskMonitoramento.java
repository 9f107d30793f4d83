/*
 * Performs one health check of a scale as a background task. It reloads the Balanca by its index
 * and, if the scale is active, pings its address while timing the reply, then turns the result
 * into a StatusMonitoramento. The Balanca and timeout can be swapped through setters between runs.
 * The DAO and EntityManagerFactory are static, so every instance shares them.
 */
package br.com.altania.labelnetx.comunicacao;

import br.com.altania.labelnetx.DAO.BalancaJpaController;
import br.com.altania.labelnetx.GerenciadorBaseDados;
import br.com.altania.labelnetx.model.Balanca;
import br.com.altania.labelnetx.utils.Cronometro;

import java.net.InetAddress;
import java.time.LocalTime;

import javafx.concurrent.Task;

import javax.persistence.EntityManagerFactory;

public class TaskMonitoramento extends Task<StatusMonitoramento> {

    final static EntityManagerFactory emf = GerenciadorBaseDados.getEntityManagerFactory();
    final static BalancaJpaController daoBalanca = new BalancaJpaController(emf);
    private Balanca balanca;
    private int timeout;
    private final Cronometro cronometro = new Cronometro();


    public TaskMonitoramento(Balanca balanca, int timeout) {
        this.balanca = balanca;
        this.timeout = timeout;
    }

    public int getTimeout() {
        return timeout;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public Balanca getBalanca() {
        return balanca;
    }

    public void setBalanca(Balanca balanca) {
        this.balanca = balanca;
    }

    @Override
    protected StatusMonitoramento call() throws Exception {
        StatusMonitoramento status = new StatusMonitoramento();
        // Replaces the held entity with a fresh copy from the database, so the active and updated
        // flags reflect current data; an unknown index makes it null and the returned status stays
        // empty.
        balanca = daoBalanca.findBalanca(balanca.getIndice());
        if (balanca != null) {
            if (balanca.isAtiva()) {
                updateMessage("Verificando...");
                cronometro.start();
                status.setHorario(LocalTime.now());
                // isReachable takes the timeout in milliseconds; the elapsed time is recorded only
                // on success, so a failed check carries a check time but no response time.
                if (InetAddress.getByName(balanca.getEndereco()).isReachable(getTimeout())) {
                    cronometro.stop();
                    status.setTempoResposta(cronometro.getTime());
                    updateMessage("Conectado");
                    if (balanca.isAtualizada()) {
                        status.setStatus(StatusBalanca.COMUNICANDO);
                    } else {
                        status.setStatus(StatusBalanca.DESATUALIZADA);
                    }
                } else {
                    updateMessage("Falhou");
                    status.setStatus(StatusBalanca.SEM_CONEXAO);
                }
            } else {
                status.setStatus(StatusBalanca.DESATIVADA);
            }
        }
        return status;
    }

}
