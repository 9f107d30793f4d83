/*
 * The last wizard page, which lists the settings gathered so far in lbDados. Going back reloads
 * the previous page from the wizard's stack. Going forward marks the wizard as done and closes its
 * stage.
 */
package br.com.altania.labelnetx.ui.controllers;

import br.com.altania.labelnetx.ui.FormularioWizard;

import java.net.URL;
import java.util.Properties;
import java.util.ResourceBundle;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Button;
import javafx.scene.control.Label;

public class FrmAssistenteInicial_FimController extends FormularioWizard implements Initializable {

    @FXML
    private Button btAvancar;

    @FXML
    private Button btVoltar;

    @FXML
    private Label lbDados;

    @FXML
    void handleBtAvancar(ActionEvent event) {
        avancar();
    }

    @FXML
    void handleBtVoltar(ActionEvent event) {
        voltar();
    }

    @Override
    public void initialize(URL url, ResourceBundle rb) {

    }

    @Override
    public void setValores(Properties mapa) {
        super.setValores(mapa);
        // "Multiloja" must be present, and in Multiloja mode "Servidor" as well, because toString
        // is called on the looked-up value.
        if (Boolean.valueOf(mapa.get("Multiloja").toString())) {
            lbDados.setText("Modo : Multiloja");
            // When "Servidor" is true, the page shows the Matriz profile with its port and user.
            // Otherwise it shows the Loja/Filial profile with the store description, server
            // address and port. An optional key that is missing is printed as "null" by string
            // concatenation.
            if (Boolean.valueOf(mapa.get("Servidor").toString())) {
                lbDados.setText(lbDados.getText() + "\nPerfil : Matriz");
                lbDados.setText(lbDados.getText() + "\nPorta : " + mapa.get("PortaServidor"));
                lbDados.setText(lbDados.getText() + "\nUsuário : " + mapa.get("UserUsuario"));
            } else {
                lbDados.setText(lbDados.getText() + "\nPerfil : Loja/Filial");
                lbDados.setText(lbDados.getText() + "\nLoja : " + mapa.get("LojaDesc"));
                lbDados.setText(lbDados.getText() + "\nEndereço : " + mapa.get("EnderecoServidor"));
                lbDados.setText(lbDados.getText() + "\nPorta : " + mapa.get("PortaServidor"));
            }
        } else {
            // Local mode shows only the mode and the user.
            lbDados.setText("Modo : Local");
            lbDados.setText(lbDados.getText() + "\nUsuário : " + mapa.get("UserUsuario"));
        }
    }

    @Override
    public boolean verificaDados() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void voltar() {
        getWizard().loadFromStack();
    }

    @Override
    public void avancar() {
        // The done flag is set before the stage closes.
        getWizard().setDone(true);
        getWizard().getStage().close();
    }

}
