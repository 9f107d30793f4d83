/*
 * Changes the password of the session's user, after the current one is confirmed.
 */
package br.com.altania.labelnetx.ui.controllers;

import br.com.altania.labelnetx.DAO.UsuarioJpaController;
import br.com.altania.labelnetx.GerenciadorBaseDados;
import br.com.altania.labelnetx.SessaoAtual;
import br.com.altania.labelnetx.model.Usuario;
import br.com.altania.labelnetx.ui.FormHelper;
import br.com.altania.labelnetx.utils.Dialog;
import br.com.altania.labelnetx.utils.Utilidades;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.control.PasswordField;

/**
 * Checks the typed current password by hashing it with SHA-256 and comparing the result with the
 * stored hash. It then requires a new password that is not empty and equals its confirmation. Only
 * then does it store the new hash through the user DAO and pop the form off the menu's form stack.
 * Cancel pops the form without writing anything.
 */
public class FrmAlteraSenhaController {

    @FXML
    private PasswordField txtSenhaAtual;
    @FXML
    private PasswordField txtNovaSenha;
    @FXML
    private PasswordField txtConfirmaSenha;

    private final UsuarioJpaController daoUsuario = new UsuarioJpaController(GerenciadorBaseDados.getEntityManagerFactory());

    @FXML
    void handleBtSalvar(ActionEvent event) throws Exception {
        Usuario usuario = SessaoAtual.getUsuario();
        // Hashes are compared, not plain text, because getSenha() holds the same SHA-256 form that
        // is written when a new password is saved.
        if (!Utilidades.toSHA256(txtSenhaAtual.getText()).equals(usuario.getSenha())) {
            Dialog.showError("Erro", "Senha atual incorreta.");
        } else if (txtNovaSenha.getText().isEmpty() || !txtNovaSenha.getText().equals(txtConfirmaSenha.getText())) {
            Dialog.showError("Erro", "A nova senha e a confirmação não conferem.");
        } else {
            // This changes the object returned by SessaoAtual.getUsuario() before it is persisted.
            usuario.setSenha(Utilidades.toSHA256(txtNovaSenha.getText()));
            // If edit throws, the exception leaves the handler before the form is popped, so the
            // form stays open.
            daoUsuario.edit(usuario);
            FormHelper.getFormMenuController().desempilhaFormulario();
        }
    }

    @FXML
    void handleBtCancelar(ActionEvent event) {
        FormHelper.getFormMenuController().desempilhaFormulario();
    }
}
