/*
 * Form for the description of a store, used to add, edit and clone stores. On save it hands the
 * store to the close action; on cancel the close action finds no store.
 */
package br.com.altania.labelnetx.ui.controllers;

import br.com.altania.labelnetx.model.Loja;
import br.com.altania.labelnetx.ui.Animacoes;
import br.com.altania.labelnetx.utils.Dialog;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;

public class FrmCadastroLojaController {

    @FXML
    private Label lbTitulo;
    @FXML
    private TextField txtDescricao;

    private Loja loja;
    private EventHandler<ActionEvent> onClose;

    public Loja getLoja() {
        return loja;
    }

    public void setLoja(Loja loja) {
        this.loja = loja;
        txtDescricao.setText(loja.getDescricao());
    }

    public void setClonar() {
        lbTitulo.setText("Clonar loja");
    }

    public void setOnClose(EventHandler<ActionEvent> onClose) {
        this.onClose = onClose;
    }

    @FXML
    void handleBtSalvar(ActionEvent event) {
        txtDescricao.setEffect(null);
        if (txtDescricao.getText().trim().isEmpty()) {
            txtDescricao.setEffect(Animacoes.getSombraErro());
            Dialog.showError("Erro", "Preencha os campos destacados em vermelho.");
            return;
        }
        if (loja == null) {
            loja = new Loja();
        }
        loja.setDescricao(txtDescricao.getText().trim());
        onClose.handle(event);
    }

    @FXML
    void handleBtCancelar(ActionEvent event) {
        loja = null;
        onClose.handle(event);
    }
}
