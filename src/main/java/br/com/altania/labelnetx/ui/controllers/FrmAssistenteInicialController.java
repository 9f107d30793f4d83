/*
 * The first wizard page, where the user picks Local or Multiloja mode. The choice is written into
 * the shared wizard values as the string "true" or "false" under "Multiloja". It also decides the
 * next page: Multiloja leads to the Perfil page and Local leads to the Usuario page. When the page
 * receives its values, any earlier choice is selected again.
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
import javafx.scene.input.MouseEvent;

public class FrmAssistenteInicialController extends FormularioWizard implements Initializable {

    @FXML
    private Button btAvancar;

    @FXML
    private RadioButton rdLocal;

    @FXML
    private ToggleGroup tgModo;

    @FXML
    private RadioButton rdMultiloja;

    @FXML
    private Label lbLocal;

    @FXML
    private Label lbMultiloja;

    @Override
    public void setValores(Properties map) {
        super.setValores(map);
        if (map != null)
            if (map.get("Multiloja") != null) {
                // Boolean.valueOf gives true only for "true" in any letter case. So "TRUE" selects
                // Multiloja, while "false" or any other text selects Local.
                if (Boolean.valueOf(getValores().get("Multiloja").toString())) {
                    rdMultiloja.setSelected(true);
                } else {
                    rdLocal.setSelected(true);
                }
            }
    }

    @Override
    public void initialize(URL url, ResourceBundle rb) {
        // The labels act as larger click targets that select their matching radio button.
        lbLocal.setOnMouseClicked((MouseEvent t) -> {
            rdLocal.setSelected(true);
        });
        lbMultiloja.setOnMouseClicked((MouseEvent t) -> {
            rdMultiloja.setSelected(true);
        });
    }

    @Override
    public boolean verificaDados() {
        // Effects are cleared first so that highlights left by an earlier failed check go away
        // once a mode is chosen.
        rdLocal.setEffect(null);
        rdMultiloja.setEffect(null);
        lbLocal.setEffect(null);
        lbMultiloja.setEffect(null);
        if (tgModo.getSelectedToggle() == null) {
            rdLocal.setEffect(Animacoes.getSombraErro());
            rdMultiloja.setEffect(Animacoes.getSombraErro());
            lbLocal.setEffect(Animacoes.getSombraErro());
            lbMultiloja.setEffect(Animacoes.getSombraErro());
            Dialog.showError("Erro", "Preencha os campos destacados em vermelho.");
            return false;
        }
        return true;
    }

    @Override
    public void voltar() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void avancar() {
        // Any selected toggle other than rdLocal, which can only be rdMultiloja, goes to the
        // Perfil page. The button handler calls this only after verificaDados has confirmed that a
        // toggle is selected.
        if (tgModo.getSelectedToggle() != rdLocal) {
            getWizard().loadFxml("/fxml/frmAssistenteInicial_Perfil.fxml");
        } else {
            getWizard().loadFxml("/fxml/frmAssistenteInicial_Usuario.fxml");

        }
    }

    @FXML
    void handleBtAvancar(ActionEvent event) {
        if (verificaDados()) {
            // The value is stored before avancar so that the next page can read the mode from the
            // shared values.
            getValores().put("Multiloja", String.valueOf(rdMultiloja.isSelected()));
            avancar();
        }
    }

}
