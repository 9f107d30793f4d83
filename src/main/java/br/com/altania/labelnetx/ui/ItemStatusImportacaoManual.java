/*
 * Row for a store imported on request. It keeps an Importacao, and executarImportacaoManual builds
 * a new task from the factory on each call and runs it on its own thread. The task's value,
 * running and success events drive the import bar and the shared status label, then refresh the
 * store's dates and circle. The transmission service is wired through the base class as usual.
 */
package br.com.altania.labelnetx.ui;

import br.com.altania.labelnetx.SessaoAtual;
import br.com.altania.labelnetx.comunicacao.ServiceTransmissaoAutomatica;
import br.com.altania.labelnetx.importacao.FactoryImportacao;
import br.com.altania.labelnetx.model.Importacao;

import javafx.beans.value.ObservableValue;
import javafx.concurrent.Task;
import javafx.concurrent.WorkerStateEvent;

public class ItemStatusImportacaoManual extends ItemStatusImportacao {

    public final Importacao getImportacao() {
        return this.importacao;
    }

    /**
     * importacao and its store must be non-null, because the store name is read at once for both
     * the label and the toggle.
     */
    public final void setImportacao(Importacao importacao) {
        this.importacao = importacao;
        this.lbLoja.setText(this.importacao.getLoja().getDescricao());
        this.tgSelecionado.setText(this.importacao.getLoja().getDescricao());

    }

    private Importacao importacao;

    /**
     * setImportacao must run before updateInfos, since updateInfos reads the store index through
     * getImportacao.
     */
    public ItemStatusImportacaoManual(Importacao importacao, ServiceTransmissaoAutomatica servTransmissao) {
        super();

        this.setServiceTransmissao(servTransmissao);
        this.setImportacao(importacao);
        this.updateInfos(daoLoja.findLoja(this.getImportacao().getLoja().getIndice()));
    }

    /**
     * Each call gets a new task for the current session user, passing true and the caller's
     * transmission flag on to the factory. The listeners and the progress binding are attached
     * before the thread starts, so the task's first state changes reach them.
     */
    public void executarImportacaoManual(boolean executar_transmissao) {
        Task<Boolean> service;
        service = FactoryImportacao.getImportacaoByType(this.getImportacao(), SessaoAtual.getUsuario(), true, executar_transmissao);

        service.valueProperty().addListener((ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean newValue) -> {
            if (newValue != null) {
                if (newValue) {
                    barraImportacao.setStyle("-fx-accent:green;");
                } else {
                    barraImportacao.setStyle("-fx-accent:red;");
                }
            }
        });

        service.setOnSucceeded((WorkerStateEvent event) -> {
            if (service.getValue()) {
                // Unbinding before hiding leaves the label free for a later setText or rebind.
                lbStatus.textProperty().unbind();
                barraImportacao.setVisible(false);
                lbStatus.setVisible(false);
            } else {
                lbStatus.textProperty().unbind();
                // The label is unbound before setText because JavaFX rejects setting a bound
                // property; the bar stays visible, coloured red by the value listener.
                lbStatus.setText("Ocorreu um erro na importação!");
            }
            this.updateInfos(daoLoja.findLoja(this.getImportacao().getLoja().getIndice()));

        });

        service.setOnRunning((WorkerStateEvent event) -> {
            barraImportacao.setVisible(true);
            lbStatus.setVisible(true);
            lbStatus.textProperty().unbind();
            lbStatus.textProperty().bind(service.messageProperty());

        });

        // The binding replaces the one from any earlier run, so the bar follows only the newest
        // task.
        barraImportacao.progressProperty().bind(service.progressProperty());
        new Thread(service).start();
        
    }

}
