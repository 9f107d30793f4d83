/*
 * First wizard choice between a server profile and a client profile. The selection is stored in
 * the shared Properties as the string "true" or "false" under "Servidor" and restored from there
 * when the step is shown again. Advancing opens the server setup or the client setup form
 * depending on the selected radio button.
 */
package br.com.altania.labelnetx.ui.controllers;

import br.com.altania.labelnetx.ui.Animacoes;
import br.com.altania.labelnetx.ui.FormularioWizard;
import br.com.altania.labelnetx.utils.Dialog;

import java.net.URL;
import java.util.Properties;
import java.util.ResourceBundle;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.RadioButton;
import javafx.scene.control.ToggleGroup;

/**
 * FXML Controller class
 *
 */
public class FrmAssistenteInicial_PerfilController extends FormularioWizard implements Initializable {

    @FXML
    private Button btAvancar;
    @FXML
    private Button btVoltar;
    @FXML
    private RadioButton rdServidor;
    @FXML
    private ToggleGroup tgPerfil;
    @FXML
    private RadioButton rdCliente;
    @FXML
    private Label lbCliente;
    @FXML
    private Label lbServidor;

    @FXML
    void handleBtAvancar(ActionEvent event) {
        if (verificaDados()) {
            // Stores only whether server was chosen, so a client choice is saved as "false".
            this.getValores().put("Servidor", String.valueOf(rdServidor.isSelected()));
            avancar();
        }
    }

    @FXML
    void handleBtVoltar(ActionEvent event) {
        this.getValores().remove("Servidor");
        voltar();
    }

    /**
     * Restores the earlier choice; with no saved value neither button is selected and
     * verificaDados will reject advancing.
     */
    @Override
    public void setValores(Properties map) {
        super.setValores(map);
        if (map != null && map.get("Servidor") != null) {
            if (Boolean.valueOf(getValores().get("Servidor").toString())) {
                rdServidor.setSelected(true);
            } else {
                rdCliente.setSelected(true);
            }
        }
    }

    @Override
    public void initialize(URL url, ResourceBundle rb) {
        // Clicking the descriptive labels selects their radio buttons, widening the click target.
        lbCliente.setOnMouseClicked((event) -> {
            rdCliente.setSelected(true);
        });
        lbServidor.setOnMouseClicked((event) -> {
            rdServidor.setSelected(true);
        });
    }

    @Override
    public boolean verificaDados() {
        lbCliente.setEffect(null);
        lbServidor.setEffect(null);
        rdCliente.setEffect(null);
        rdServidor.setEffect(null);

        // Nothing selected marks both options and their labels in red and blocks advancing.
        if (tgPerfil.getSelectedToggle() == null) {
            lbCliente.setEffect(Animacoes.getSombraErro());
            lbServidor.setEffect(Animacoes.getSombraErro());
            rdCliente.setEffect(Animacoes.getSombraErro());
            rdServidor.setEffect(Animacoes.getSombraErro());
            Dialog.showError("Erro", "Preencha os campos destacados em vermelho.");
            return false;
        }

        return true;
    }

    @Override
    public void voltar() {
        this.getWizard().loadFromStack();
    }

    @Override
    public void avancar() {
        // Any selection other than the server button, meaning the client button, leads to the
        // client connection form.
        if (tgPerfil.getSelectedToggle() == rdServidor) {
            this.getWizard().loadFxml("/fxml/frmAssistenteInicial_PerfilServidor.fxml");
        } else {
            this.getWizard().loadFxml("/fxml/frmAssistenteInicial_PerfilCliente.fxml");
        }
    }

}
