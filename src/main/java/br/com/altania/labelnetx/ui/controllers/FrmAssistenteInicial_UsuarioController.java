/*
 * Wizard page for the administrator user: name, login and password, kept in the wizard's values
 * as UserNome, UserUsuario and UserHashSenha until the database is created with them.
 */
package br.com.altania.labelnetx.ui.controllers;

import br.com.altania.labelnetx.ui.Animacoes;
import br.com.altania.labelnetx.ui.FormularioWizard;
import br.com.altania.labelnetx.utils.Dialog;
import br.com.altania.labelnetx.utils.Utilidades;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.control.PasswordField;
import javafx.scene.control.TextField;

/**
 * Validates the administrator fields and, on forward, writes the trimmed name, the trimmed login
 * and the SHA-256 hash of the password into the wizard's shared Properties before loading the
 * final page. Going back removes those three keys and returns to the previous page from the
 * wizard's stack, so an abandoned visit leaves none of its values behind.
 */
public class FrmAssistenteInicial_UsuarioController extends FormularioWizard {

    @FXML
    private TextField txtNome;
    @FXML
    private TextField txtUsuario;
    @FXML
    private PasswordField txtSenha;
    @FXML
    private PasswordField txtConfirmaSenha;

    @Override
    public boolean verificaDados() {
        // Each field's effect serves as its pass/fail mark: a field that was fixed since the last
        // try loses its red shadow, and ok is false if any field still has one.
        boolean ok = true;
        // PasswordField extends TextField, so the password joins the plain text fields in one
        // loop. Each is checked after trim.
        for (TextField campo : new TextField[]{txtNome, txtUsuario, txtSenha}) {
            campo.setEffect(campo.getText().trim().isEmpty() ? Animacoes.getSombraErro() : null);
            ok &= campo.getEffect() == null;
        }
        // The confirmation is compared exactly and untrimmed. An empty confirmation passes only
        // with an empty password, which the loop already rejects.
        txtConfirmaSenha.setEffect(txtSenha.getText().equals(txtConfirmaSenha.getText()) ? null : Animacoes.getSombraErro());
        ok &= txtConfirmaSenha.getEffect() == null;
        if (!ok) {
            Dialog.showError("Erro", "Preencha os campos destacados em vermelho.");
        }
        return ok;
    }

    @Override
    public void voltar() {
        getValores().remove("UserNome");
        getValores().remove("UserUsuario");
        getValores().remove("UserHashSenha");
        getWizard().loadFromStack();
    }

    @Override
    public void avancar() {
        // Assumes the values were put first; handleBtAvancar stores them before calling this.
        getWizard().loadFxml("/fxml/frmAssistenteInicial_Fim.fxml");
    }

    @FXML
    void handleBtAvancar(ActionEvent event) {
        if (verificaDados()) {
            getValores().put("UserNome", txtNome.getText().trim());
            getValores().put("UserUsuario", txtUsuario.getText().trim());
            // Only the hash is stored in the values, not the typed password.
            getValores().put("UserHashSenha", Utilidades.toSHA256(txtSenha.getText()));
            avancar();
        }
    }

    @FXML
    void handleBtVoltar(ActionEvent event) {
        voltar();
    }
}
