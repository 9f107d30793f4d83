/*
 * User registry: lists the users; a selected user is edited, otherwise a new one is created in
 * the session's store. The password is changed only when one is typed.
 */
package br.com.altania.labelnetx.ui.controllers;

import br.com.altania.labelnetx.DAO.UsuarioJpaController;
import br.com.altania.labelnetx.GerenciadorBaseDados;
import br.com.altania.labelnetx.SessaoAtual;
import br.com.altania.labelnetx.model.Usuario;
import br.com.altania.labelnetx.ui.Animacoes;
import br.com.altania.labelnetx.utils.Dialog;
import br.com.altania.labelnetx.utils.Utilidades;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.collections.FXCollections;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ListView;
import javafx.scene.control.PasswordField;
import javafx.scene.control.TextField;

/**
 * Keeps a list of every user beside an edit form. Selecting a user copies its fields into the
 * form, and handleBtNovo re-reads the list and empties the form. Save validates the form, then
 * edits the selected user or creates a new one, and finishes by calling handleBtNovo. Delete
 * removes the selected user, except the one logged in.
 */
public class FrmCadastroUsuarioController implements Initializable {

    @FXML
    private ListView<Usuario> lstUsuarios;
    @FXML
    private TextField txtNome;
    @FXML
    private TextField txtUsuario;
    @FXML
    private PasswordField txtSenha;
    @FXML
    private CheckBox ckAdministrador;

    private final UsuarioJpaController daoUsuario = new UsuarioJpaController(GerenciadorBaseDados.getEntityManagerFactory());

    @Override
    public void initialize(URL url, ResourceBundle rb) {
        // Copies each newly selected user into the form; a null selection leaves the form as it
        // is.
        lstUsuarios.getSelectionModel().selectedItemProperty().addListener((observable, oldValue, usuario) -> {
            if (usuario != null) {
                txtNome.setText(usuario.getNome());
                txtUsuario.setText(usuario.getUsuario());
                // getAdm() is an int flag: 1 checks the box, and any other value leaves it
                // unchecked.
                ckAdministrador.setSelected(usuario.getAdm() == 1);
                // The stored value is a hash and cannot be shown, so the field is emptied; leaving
                // it empty keeps the current password on save.
                txtSenha.clear();
            }
        });
        // Loads the list and resets the form once at start; handleBtNovo does not read the event,
        // so null is fine.
        handleBtNovo(null);
    }

    @FXML
    void handleBtNovo(ActionEvent event) {
        // Re-reads every user from the database, so saves and deletions show up in the list.
        lstUsuarios.setItems(FXCollections.observableArrayList(daoUsuario.findUsuarioEntities()));
        txtNome.clear();
        txtUsuario.clear();
        txtSenha.clear();
        ckAdministrador.setSelected(false);
    }

    @FXML
    void handleBtSalvar(ActionEvent event) throws Exception {
        Usuario usuario = lstUsuarios.getSelectionModel().getSelectedItem();
        txtNome.setEffect(txtNome.getText().trim().isEmpty() ? Animacoes.getSombraErro() : null);
        txtUsuario.setEffect(txtUsuario.getText().trim().isEmpty() ? Animacoes.getSombraErro() : null);
        // A password is required only when no user is selected, that is, for a new user. For an
        // existing user an empty field keeps the stored hash.
        txtSenha.setEffect(usuario == null && txtSenha.getText().isEmpty() ? Animacoes.getSombraErro() : null);
        // All three fields are marked before the single error message, so the user sees every
        // missing field at once.
        if (txtNome.getEffect() != null || txtUsuario.getEffect() != null || txtSenha.getEffect() != null) {
            Dialog.showError("Erro", "Preencha os campos destacados em vermelho.");
            return;
        }
        if (usuario == null) {
            usuario = new Usuario();
            // A new user is tied to the session's store; an edited user keeps the store it already
            // has.
            usuario.setLoja(SessaoAtual.getLoja());
        }
        usuario.setNome(txtNome.getText().trim());
        usuario.setUsuario(txtUsuario.getText().trim());
        usuario.setAdm(ckAdministrador.isSelected() ? 1 : 0);
        if (!txtSenha.getText().isEmpty()) {
            usuario.setSenha(Utilidades.toSHA256(txtSenha.getText()));
        }
        // A null index means the entity was never persisted, so create; otherwise edit.
        if (usuario.getIndice() == null) {
            daoUsuario.create(usuario);
        } else {
            daoUsuario.edit(usuario);
        }
        handleBtNovo(event);
    }

    @FXML
    void handleBtExcluir(ActionEvent event) throws Exception {
        Usuario usuario = lstUsuarios.getSelectionModel().getSelectedItem();
        // The logged-in user cannot be deleted from here. The check uses Usuario.equals, so it
        // depends on how that class defines equality.
        if (usuario != null && !usuario.equals(SessaoAtual.getUsuario())) {
            daoUsuario.destroy(usuario.getIndice());
            handleBtNovo(event);
        }
    }
}
