/*
 * Lists the departments of the session's store; the columns are set in the FXML.
 */
package br.com.altania.labelnetx.ui.controllers;

import br.com.altania.labelnetx.DAO.DepartamentoJpaController;
import br.com.altania.labelnetx.GerenciadorBaseDados;
import br.com.altania.labelnetx.SessaoAtual;
import br.com.altania.labelnetx.model.Departamento;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.collections.FXCollections;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.TableView;

/**
 * Fills the table once, when the FXML is loaded, with the departments found for the session's
 * store. It uses a DAO created for that single query. Nothing here refreshes the table, so changes
 * made elsewhere appear only when the form is loaded again.
 */
public class FrmConsultaDepartamentoController implements Initializable {

    @FXML
    private TableView<Departamento> tbLista;

    @Override
    public void initialize(URL url, ResourceBundle rb) {
        tbLista.setItems(FXCollections.observableArrayList(new DepartamentoJpaController(GerenciadorBaseDados.getEntityManagerFactory()).findDepartamentoByLoja(SessaoAtual.getLoja())));
    }
}
