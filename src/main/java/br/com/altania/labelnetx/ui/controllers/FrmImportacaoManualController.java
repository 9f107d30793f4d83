/*
 * Manual import of the session's store: a status row for its import, run on request, with or
 * without the transmission of the products afterwards.
 */
package br.com.altania.labelnetx.ui.controllers;

import br.com.altania.labelnetx.DAO.ImportacaoJpaController;
import br.com.altania.labelnetx.GerenciadorBaseDados;
import br.com.altania.labelnetx.SessaoAtual;
import br.com.altania.labelnetx.comunicacao.TransmissaoAutomatica;
import br.com.altania.labelnetx.model.Importacao;
import br.com.altania.labelnetx.ui.ItemStatusImportacaoManual;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.CheckBox;
import javafx.scene.layout.VBox;

/**
 * At load, reads the Importacao row of the session's store and wraps it in a single status item.
 * The item also gets the transmission service found for that row's store. The import button passes
 * the checkbox state to that item, which runs the import.
 */
public class FrmImportacaoManualController implements Initializable {

    @FXML
    private VBox pnLojas;
    @FXML
    private CheckBox ckCargaProdutos;

    private ItemStatusImportacaoManual item;

    @Override
    public void initialize(URL url, ResourceBundle rb) {
        // Precondition: the store has an Importacao row; it is used below without a null check.
        Importacao importacao = new ImportacaoJpaController(GerenciadorBaseDados.getEntityManagerFactory()).findImportacaoByLoja(SessaoAtual.getLoja());
        // The service is looked up by the store the row points to, not by reading SessaoAtual
        // again.
        item = new ItemStatusImportacaoManual(importacao, TransmissaoAutomatica.getServiceOfLoja(importacao.getLoja()));
        // setAll replaces any children the FXML put in the panel with this one item.
        pnLojas.getChildren().setAll(item);
    }

    @FXML
    void handleBtImportar(ActionEvent event) {
        // The checkbox is read at click time, so each run uses its current state.
        item.executarImportacaoManual(ckCargaProdutos.isSelected());
    }
}
