/*
 * Lists the flexi-barcodes; the columns are set in the FXML.
 */
package br.com.altania.labelnetx.ui.controllers;

import br.com.altania.labelnetx.DAO.FlexibarcodeJpaController;
import br.com.altania.labelnetx.GerenciadorBaseDados;
import br.com.altania.labelnetx.model.Flexibarcode;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.collections.FXCollections;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.TableView;

/**
 * Fills the table once, at load time, with every Flexibarcode returned by a DAO built for that one
 * query. There is no store filter, unlike the department and product lists. The list is re-read
 * only when the form is loaded again.
 */
public class FrmConsultaFlexiBarcodeController implements Initializable {

    @FXML
    private TableView<Flexibarcode> tbLista;

    @Override
    public void initialize(URL url, ResourceBundle rb) {
        tbLista.setItems(FXCollections.observableArrayList(new FlexibarcodeJpaController(GerenciadorBaseDados.getEntityManagerFactory()).findFlexibarcodeEntities()));
    }
}
