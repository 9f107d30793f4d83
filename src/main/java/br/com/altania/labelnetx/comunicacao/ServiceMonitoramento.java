/*
 * Polls one scale repeatedly on the JavaFX scheduled-service cycle. Each run builds a
 * TaskMonitoramento from the scale and the configured connection timeout. Every successful result
 * is appended to an observable history that never exceeds 50 entries.
 */
package br.com.altania.labelnetx.comunicacao;

import br.com.altania.labelnetx.model.Balanca;
import br.com.altania.labelnetx.utils.Configuracao;

import java.util.LinkedList;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.concurrent.ScheduledService;
import javafx.concurrent.Task;

public class ServiceMonitoramento extends ScheduledService<StatusMonitoramento>{
    
    private Balanca balanca;
    private final ObservableList<StatusMonitoramento> listaStatus = FXCollections.observableList(new LinkedList<>());

    public ObservableList<StatusMonitoramento> getListaStatus() {
        return listaStatus;
    }
    
    private void addStatusBalanca(StatusMonitoramento status) {
        // Once 50 entries are held, the oldest sample at index 0 is dropped before adding, so the
        // list acts as a rolling window.
        if (listaStatus.size() >= 50) {
            listaStatus.remove(0);
        }
        listaStatus.add(status);
    }

    public Balanca getBalanca() {
        return balanca;
    }

    public void setBalanca(Balanca balanca) {
        this.balanca = balanca;
    }
    
    public ServiceMonitoramento(Balanca balanca) {
        super();
        this.balanca = balanca;
        // JavaFX runs succeeded handlers on the application thread, so the observable list is only
        // changed there.
        this.setOnSucceeded((event) -> {
            addStatusBalanca(getValue());
        });
    }

    @Override
    protected Task<StatusMonitoramento> createTask() {
        if (getState() == State.RUNNING) {
            return null;
        }
        return new TaskMonitoramento(balanca, Configuracao.getTimeoutConexao());
    }
    
}
