/*
 * Checks the typed user and the SHA-256 hash of the password through the user DAO, then routes by
 * configuration. A server that is not running as a service admits only administrators (getAdm()
 * equal to 1), leaves the session store empty, starts the automatic services and opens store
 * selection. Elsewhere, an administrator, or a user whose store indice equals the configured store
 * code, gets that store loaded into the session and goes to the menu.
 */
package br.com.altania.labelnetx.ui.controllers;

import br.com.altania.labelnetx.DAO.LojaJpaController;
import br.com.altania.labelnetx.DAO.UsuarioJpaController;
import br.com.altania.labelnetx.GerenciadorBaseDados;
import br.com.altania.labelnetx.SessaoAtual;
import br.com.altania.labelnetx.model.Usuario;
import br.com.altania.labelnetx.ui.FormHelper;
import br.com.altania.labelnetx.utils.Configuracao;
import br.com.altania.labelnetx.utils.Dialog;
import br.com.altania.labelnetx.utils.Utilidades;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.application.Platform;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.PasswordField;
import javafx.scene.control.TextField;
import javafx.scene.layout.Pane;

import javax.persistence.EntityManagerFactory;

public class FrmLoginController implements Initializable {

    @FXML
    private Label lbDescLoja;
    @FXML
    private Pane painel;
    @FXML
    private Button btLogin;
    @FXML
    private TextField txtUsuario;
    @FXML
    private PasswordField txtSenha;
    @FXML
    private Label lbMensagem;
    EntityManagerFactory emf = GerenciadorBaseDados.getEntityManagerFactory();
    private final UsuarioJpaController daoUsuario = new UsuarioJpaController(emf);
    private final LojaJpaController daoLoja = new LojaJpaController(emf);

    @FXML
    void handleBtLogin(ActionEvent event) {
        // A null user means the credentials did not match, and only the inline message is shown.
        Usuario user = daoUsuario.verificarSenha(txtUsuario.getText(), Utilidades.toSHA256(txtSenha.getText()));
        if (user != null) {
            if (Configuracao.isServidor() && !Configuracao.isServico()) {
                if (user.getAdm() == 1) {
                    SessaoAtual.setUsuario(user);
                    SessaoAtual.setLoja(null);
                    FormHelper.startServicosAutomaticos();
                    FormHelper.gotoSelecaoLoja();
                } else {
                    Dialog.showError("Erro", "Somente administradores podem operar o servidor.");
                }
            } else if (user.getAdm() == 1 || user.getLoja().getIndice() == Configuracao.getCodLoja()) {
                SessaoAtual.setUsuario(user);
                SessaoAtual.setLoja(daoLoja.findLoja(Configuracao.getCodLoja()));
                FormHelper.gotoMenu();
            } else {
                Dialog.showError("Erro", "Este usuário não possui permissão para operar esta loja.");
            }
        } else {
            lbMensagem.setVisible(true);
        }
    }

    @Override
    public void initialize(URL url, ResourceBundle rb) {
        lbMensagem.setVisible(false);
        // A single-store install shows the fixed product title; a multi-store install shows the
        // configured store description.
        if (!Configuracao.isMultiloja()) {
            lbDescLoja.setText("LabelNetX");
        } else {
            lbDescLoja.setText(Configuracao.getDescLoja());
        }
        // Deferred with runLater so the focus request runs after the scene is shown.
        Platform.runLater(() -> txtUsuario.requestFocus());
    }
}
