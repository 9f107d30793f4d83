/*
 * Wizard step for a server install that asks for a store description and the TCP port the server
 * will listen on. It validates the port as a whole number from 1 to 65535 that no other program is
 * using. It then saves port and description in the shared Properties and moves on to the user
 * setup step. Going back removes both keys.
 */
package br.com.altania.labelnetx.ui.controllers;

import br.com.altania.labelnetx.ui.Animacoes;
import br.com.altania.labelnetx.ui.FormularioWizard;
import br.com.altania.labelnetx.utils.Dialog;
import br.com.altania.labelnetx.utils.Utilidades;

import java.net.URL;
import java.util.Properties;
import java.util.ResourceBundle;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Button;
import javafx.scene.control.TextField;

/**
 * FXML Controller class
 *
 */
public class FrmAssistenteInicial_PerfilServidorController extends FormularioWizard implements Initializable {

    @FXML
    private Button btAvancar;
    @FXML
    private Button btVoltar;
    @FXML
    private TextField txtPorta;
    @FXML
    private TextField txtDescricao;

    @FXML
    void handleBtAvancar(ActionEvent event) {
        if (verificaDados()) {
            // Both values are stored only after all checks pass, so the map never holds an invalid
            // port.
            this.getValores().put("PortaServidor", txtPorta.getText());
            this.getValores().put("LojaDesc", txtDescricao.getText());
            avancar();
        }
    }

    @FXML
    void handleBtVoltar(ActionEvent event) {
        this.getValores().remove("PortaServidor");
        this.getValores().remove("LojaDesc");
        voltar();
    }

    /**
     * Only the port is restored from saved values; the description keeps its default from
     * initialize.
     */
    @Override
    public void setValores(Properties mapa) {
        super.setValores(mapa);
        if (getValores().get("PortaServidor") != null) {
            txtPorta.setText(getValores().get("PortaServidor").toString());
        }
    }

    @Override
    public void initialize(URL url, ResourceBundle rb) {
        // Defaults filled in on load: description "Servidor" and port 1527.
        txtDescricao.setText("Servidor");
        txtPorta.setText("1527");
    }

    /**
     * Empty fields are marked without a dialog; each later check runs only if everything before it
     * passed. For example, "80a" reports a non-integer port, "70000" reports out of range, and
     * only a port inside 1–65535 is tested for availability.
     */
    @Override
    public boolean verificaDados() {
        boolean valido = true;

        txtPorta.setEffect(null);
        txtDescricao.setEffect(null);

        if (txtDescricao.getText().isEmpty()) {
            txtDescricao.setEffect(Animacoes.getSombraErro());
            valido = false;
        }
        if (txtPorta.getText().isEmpty()) {
            txtPorta.setEffect(Animacoes.getSombraErro());
            valido = false;
        }
        try {
            if (valido) {
                Integer.parseInt(txtPorta.getText());
            }
        } catch (NumberFormatException e) {
            txtPorta.setEffect(Animacoes.getSombraErro());
            Dialog.showError("Erro", "O campo porta deve ser preenchido com um valor inteiro");
            valido = false;
        }

        if (valido) {
            if (Integer.parseInt(txtPorta.getText()) < 1 || Integer.parseInt(txtPorta.getText()) > 65535) {
                txtPorta.setEffect(Animacoes.getSombraErro());
                Dialog.showError("Erro", "Porta fora de intervalo!\n\nMínima: 1\nMáxima: 65535");
                valido = false;
            }
        }

        // Availability is checked last, against the port as typed, through
        // Utilidades.isPortaTCPDisponivel.
        if (valido) {
            if (!Utilidades.isPortaTCPDisponivel(Integer.parseInt(txtPorta.getText()))) {
                txtPorta.setEffect(Animacoes.getSombraErro());
                Dialog.showError("Erro", "A porta TCP " + txtPorta.getText() + " já está em uso por outro programa.\nEscolha outra porta para prosseguir.");
                valido = false;
            }
        }

        return valido;
    }

    @Override
    public void voltar() {
        this.getWizard().loadFromStack();
    }

    @Override
    public void avancar() {
        this.getWizard().loadFxml("/fxml/frmAssistenteInicial_Usuario.fxml");
    }
    
}
