/*
 * A wizard page that requires an administrator login. It checks the user against ALTANIA.USUARIO
 * through the connection stored in the shared values under "conexaoBD". The password is hashed
 * with Utilidades.toSHA256 before it is compared with the SENHA column. Only a matching row whose
 * ADM equals 1 moves on to the Loja page. A missing user or a non-admin user is reported in
 * lbStatus with error shadows, and an SQL error shows a dialog and goes back one page.
 */
package br.com.altania.labelnetx.ui.controllers;

import br.com.altania.labelnetx.AbstractConexaoBD;
import br.com.altania.labelnetx.ui.Animacoes;
import br.com.altania.labelnetx.ui.FormularioWizard;
import br.com.altania.labelnetx.utils.Dialog;
import br.com.altania.labelnetx.utils.Utilidades;

import java.net.URL;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.PasswordField;
import javafx.scene.control.TextField;

public class FrmAssistenteInicial_LoginController extends FormularioWizard implements Initializable {

    @FXML
    private TextField txtUsuario;

    @FXML
    private PasswordField txtSenha;

    @FXML
    private Button btAvancar;

    @FXML
    private Button btVoltar;

    @FXML
    private Label lbStatus;

    @Override
    public void initialize(URL url, ResourceBundle rb) {

    }

    @FXML
    void handleBtAvancar(ActionEvent event) {
        if (verificaDados()) {

            AbstractConexaoBD conexao = (AbstractConexaoBD) getValores().get("conexaoBD");
            // If no connection is stored, pressing the button has no visible effect.
            if (conexao != null) {
                try {
                    // Both values are bound as parameters, so the typed user name is never spliced
                    // into the SQL text.
                    PreparedStatement sql = conexao.getConexao().prepareStatement("SELECT * FROM ALTANIA.USUARIO WHERE USUARIO=? and SENHA=?");
                    sql.setString(1, txtUsuario.getText());
                    sql.setString(2, Utilidades.toSHA256(txtSenha.getText()));
                    ResultSet rs = sql.executeQuery();
                    // Only the first matching row is examined.
                    if (rs.next()) {
                        // ADM must be exactly 1. Any other value, such as 0, is treated as a
                        // non-administrator.
                        if (rs.getInt("ADM") == 1) {
                            avancar();
                        } else {
                            lbStatus.setText("Forneça um usuário administrador!");
                            lbStatus.setEffect(Animacoes.getSombraErro());
                            txtUsuario.setEffect(Animacoes.getSombraErro());
                            txtSenha.setEffect(Animacoes.getSombraErro());
                        }
                    } else {
                        lbStatus.setText("Usuário e senha não encontrados!");
                        lbStatus.setEffect(Animacoes.getSombraErro());
                        txtUsuario.setEffect(Animacoes.getSombraErro());
                        txtSenha.setEffect(Animacoes.getSombraErro());
                    }
                } catch (SQLException ex) {
                    Dialog.showError("Erro", "Ocoreu um erro com a conexão à base de dados\nVoltando para configurar novamente!");
                    Logger.getLogger(FrmAssistenteInicial_LoginController.class.getName()).log(Level.SEVERE, null, ex);
                    // Going back returns to the previous page so that the connection can be
                    // configured again, as the dialog says.
                    voltar();
                }
            }
        }
    }

    @FXML
    void handleBtVoltar(ActionEvent event) {
        voltar();
    }

    @Override
    public boolean verificaDados() {
        // Both fields are checked separately, so when both are empty both are highlighted at once.
        // Any earlier status text and shadows are cleared on every call.
        boolean valido = true;
        lbStatus.setText("");
        lbStatus.setEffect(null);
        txtSenha.setEffect(null);
        txtUsuario.setEffect(null);
        if (txtUsuario.getText().isEmpty()) {
            txtUsuario.setEffect(Animacoes.getSombraErro());
            valido = false;
        }
        if (txtSenha.getText().isEmpty()) {
            txtSenha.setEffect(Animacoes.getSombraErro());
            valido = false;
        }
        return valido;
    }

    @Override
    public void voltar() {
        getWizard().loadFromStack();
    }

    @Override
    public void avancar() {
        getWizard().loadFxml("/fxml/frmAssistenteInicial_Loja.fxml");
    }
}
