/*
 * Shows a keyboard's keys, read only, in the layout of the keyboard register: four rows of ten
 * keys, from position 31..40 at the top down to 1..10.
 */
package br.com.altania.labelnetx.ui.controllers;

import br.com.altania.labelnetx.model.Tecla;
import br.com.altania.labelnetx.model.Teclado;
import br.com.altania.labelnetx.ui.FormHelper;
import br.com.altania.labelnetx.ui.ItemTecla;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.control.Label;
import javafx.scene.layout.FlowPane;

/**
 * setTeclado fills a FlowPane with forty ItemTecla nodes in reading order, so the pane's wrapping
 * must give ten per row. The back button pops the form off the menu's form stack.
 */
public class FrmVisualizaTecladoController {

    @FXML
    private Label lbDescricao;
    @FXML
    private FlowPane pnTeclas;

    public void setTeclado(Teclado teclado) {
        lbDescricao.setText(teclado.getDescricao());
        pnTeclas.getChildren().clear();
        // Rows run from 3 down to 0 so the highest positions come first. Position is
        // linha*10+coluna: for example, linha 3 with coluna 1 gives 31, and linha 0 with coluna 10
        // gives 10.
        for (int linha = 3; linha >= 0; linha--) {
            for (int coluna = 1; coluna <= 10; coluna++) {
                Tecla tecla = teclado.getTeclaByPosicao(linha * 10 + coluna);
                // An empty position gets a placeholder Tecla with only its position and keyboard
                // set, so every one of the forty cells is filled and the order holds.
                if (tecla == null) {
                    tecla = new Tecla();
                    tecla.setPosicao(linha * 10 + coluna);
                    tecla.setTeclado(teclado);
                }
                pnTeclas.getChildren().add(new ItemTecla(tecla));
            }
        }
    }

    @FXML
    void handleBtVoltar(ActionEvent event) {
        FormHelper.getFormMenuController().desempilhaFormulario();
    }
}
