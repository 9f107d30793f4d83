/*
 * Runs one automatic import as a JavaFX ScheduledService, building a fresh import task for its
 * Importacao on each scheduled run. In setHabilitado, true schedules runs one minute apart and
 * restarts the service, while false makes the period indefinite and cancels it.
 */
package br.com.altania.labelnetx.importacao;

import br.com.altania.labelnetx.model.Importacao;

import javafx.concurrent.ScheduledService;
import javafx.concurrent.Task;
import javafx.concurrent.Worker;
import javafx.util.Duration;

public class ServiceImportacao extends ScheduledService<Boolean> {

    private Boolean habilitado = false;

    private Importacao importacao;

    public ServiceImportacao(Importacao imp) {
       importacao = imp;
    }

    public Importacao getImportacao() {
        return importacao;
    }

    public void setImportacao(Importacao importacao) {
        this.importacao = importacao;
    }

    public boolean isHabilitado() {
        return habilitado;
    }

    public void setHabilitado(boolean value) {
        habilitado = value;
        if (habilitado) {
            setPeriod(Duration.minutes(1));
            restart();
        } else {
            setPeriod(Duration.INDEFINITE);
            cancel();
        }
    }

    @Override
    protected Task<Boolean> createTask() {
        // While the service reports RUNNING no task is built. Otherwise the factory makes one with
        // no user, forcar false and executar_carga true.
        if (this.getState() == Worker.State.RUNNING) {
            return null;
        } else {
            return FactoryImportacao.getImportacaoByType(importacao, null, false, true);
        }

    }

}
