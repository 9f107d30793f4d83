/*
 * Import settings of the session's store: the file format, the folder the file is read from and
 * whether the import runs by itself. Saving reloads the automatic import services.
 */
package br.com.altania.labelnetx.ui.controllers;

import br.com.altania.labelnetx.DAO.ImportacaoJpaController;
import br.com.altania.labelnetx.GerenciadorBaseDados;
import br.com.altania.labelnetx.SessaoAtual;
import br.com.altania.labelnetx.importacao.FactoryImportacao;
import br.com.altania.labelnetx.importacao.ImportacaoAutomatica;
import br.com.altania.labelnetx.model.Importacao;
import br.com.altania.labelnetx.ui.FormHelper;
import br.com.altania.labelnetx.utils.Dialog;

import java.io.File;
import java.net.URL;
import java.util.ResourceBundle;

import javafx.collections.FXCollections;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.TextField;
import javafx.stage.DirectoryChooser;

/**
 * Loads the Importacao row of the session's store when the form opens and keeps that object in a
 * field. The combo lists FactoryImportacao's types, and the row's tipo is the position in that
 * list. Save writes the combo index, the path text and the flag back into the same object,
 * persists it with edit and then calls ImportacaoAutomatica.carregarServicos().
 */
public class FrmConfigImportacaoAutomaticaController implements Initializable {

    @FXML
    private ComboBox<String> cbTipo;
    @FXML
    private TextField txtCaminho;
    @FXML
    private CheckBox ckAutomatica;

    private final ImportacaoJpaController daoImportacao = new ImportacaoJpaController(GerenciadorBaseDados.getEntityManagerFactory());
    private Importacao importacao;

    @Override
    public void initialize(URL url, ResourceBundle rb) {
        // The order of LISTA_TIPOS_IMPORTACAO matters: tipo is stored as a position in this list,
        // not as a name.
        cbTipo.setItems(FXCollections.observableArrayList(FactoryImportacao.LISTA_TIPOS_IMPORTACAO));
        // Precondition: the store already has an Importacao row, since the lines below use it
        // without a null check.
        importacao = daoImportacao.findImportacaoByLoja(SessaoAtual.getLoja());
        cbTipo.getSelectionModel().select(importacao.getTipo());
        txtCaminho.setText(importacao.getCaminho());
        ckAutomatica.setSelected(importacao.isAutomatica());
    }

    @FXML
    void handleBtProcurar(ActionEvent event) {
        // The chooser is owned by the main window's stage. Cancelling returns null and leaves the
        // path unchanged.
        File pasta = new DirectoryChooser().showDialog(FormHelper.getFrmPrincipal().getStage());
        if (pasta != null) {
            txtCaminho.setText(pasta.getAbsolutePath());
        }
    }

    @FXML
    void handleBtSalvar(ActionEvent event) throws Exception {
        // With nothing selected, getSelectedIndex() returns -1, and that value is stored as the
        // tipo.
        importacao.setTipo(cbTipo.getSelectionModel().getSelectedIndex());
        importacao.setCaminho(txtCaminho.getText());
        importacao.setAutomatica(ckAutomatica.isSelected());
        daoImportacao.edit(importacao);
        // Runs only after edit returns. An exception from edit skips both the reload and the
        // message and leaves the handler.
        ImportacaoAutomatica.carregarServicos();
        Dialog.showInfo("Importação", "Configurações salvas.");
    }
}
