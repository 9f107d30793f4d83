/*
 * Row for a store whose import runs as a supplied ServiceImportacao next to a transmission
 * service. The constructor wires both services and then loads the store so the dates and the
 * circle are filled in. Each service's events drive its own bar and the shared status label. An
 * import that finishes with false keeps its bar visible and shows a fixed error message.
 */
package br.com.altania.labelnetx.ui;

import br.com.altania.labelnetx.comunicacao.ServiceTransmissaoAutomatica;
import br.com.altania.labelnetx.importacao.ServiceImportacao;

import javafx.beans.value.ObservableValue;
import javafx.concurrent.WorkerStateEvent;

public class ItemStatusImportacaoAutomatica extends ItemStatusImportacao {

    private ServiceImportacao serviceImportacao;

    /**
     * Returns the import service passed to setServiceImportacao.
     */
    public ServiceImportacao getServiceImportacao() {
        return this.serviceImportacao;
    }

    public final void setServiceImportacao(ServiceImportacao service) {
        this.serviceImportacao = service;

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
            // On true the bar and message are hidden. On false the label is unbound first, because
            // JavaFX rejects setText on a bound property, and the bar stays visible and red.
            if (service.getValue()) {
                barraImportacao.setVisible(false);
                lbStatus.setVisible(false);
            } else {
                lbStatus.textProperty().unbind();
                lbStatus.setText("Ocorreu um erro na importação!");
            }
            this.updateInfos(daoLoja.findLoja(service.getImportacao().getLoja().getIndice()));

        });

        service.setOnRunning((WorkerStateEvent event) -> {
            barraImportacao.setVisible(true);
            lbStatus.setVisible(true);
            lbStatus.textProperty().unbind();
            lbStatus.textProperty().bind(service.messageProperty());

        });

        // The store name goes into both the label and the toggle, so it shows in either mode.
        this.lbLoja.setText(service.getImportacao().getLoja().getDescricao());
        this.tgSelecionado.setText(service.getImportacao().getLoja().getDescricao());

        barraImportacao.progressProperty().bind(service.progressProperty());
    }

    /**
     * Both services are wired before updateInfos runs. The import's store index must resolve
     * through daoLoja.
     */
    public ItemStatusImportacaoAutomatica(ServiceImportacao task, ServiceTransmissaoAutomatica servtrans) {
        super();

        this.setServiceImportacao(task);
        this.setServiceTransmissao(servtrans);
        this.updateInfos(daoLoja.findLoja(task.getImportacao().getLoja().getIndice()));

    }

}
