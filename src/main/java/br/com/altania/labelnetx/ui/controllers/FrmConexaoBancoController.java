/*
 * Shows progress while a background task connects to the database through the connection object
 * passed to setConexaoBD, which starts the first attempt. The status label follows the task's
 * messages. Unless running as a service, success moves to login, while failure shows an alert and
 * a retry button and, in multi-store client mode with contingency enabled, a panel offering to
 * switch to a backup database.
 */
package br.com.altania.labelnetx.ui.controllers;

import br.com.altania.labelnetx.AbstractConexaoBD;
import br.com.altania.labelnetx.MainApp;
import br.com.altania.labelnetx.TaskConexaoBanco;
import br.com.altania.labelnetx.ui.FormHelper;
import br.com.altania.labelnetx.utils.Configuracao;

import java.net.URL;
import java.util.ResourceBundle;
import java.util.concurrent.ExecutionException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.application.Platform;
import javafx.concurrent.WorkerStateEvent;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.ProgressIndicator;
import javafx.scene.image.ImageView;
import javafx.scene.layout.AnchorPane;

public class FrmConexaoBancoController implements Initializable {

    @FXML
    private AnchorPane pnContingencia;
    @FXML
    private Button btContingenciaSim;
    @FXML
    private Button btContingenciaNao;
    @FXML
    private ProgressIndicator piAguarde;
    @FXML
    private Label lbStatus;
    @FXML
    private ImageView imgAlerta;
    @FXML
    private Button btNovamente;

    private AbstractConexaoBD conexaoBD;

    public AbstractConexaoBD getConexaoBD() {
        return conexaoBD;
    }

    @FXML
    void btContingenciaNao_handle(ActionEvent event) {
        // Declining only hides the panel, leaving the retry button as the way forward.
        pnContingencia.setVisible(false);
        pnContingencia.toBack();
    }

    @FXML
    void btContingenciaSim_handle(ActionEvent event) {
        // The contingency flag is set before navigating, so the backup screen starts in
        // contingency mode.
        FormHelper.setContingencia(true);
        FormHelper.gotoBackupBaseDados();
    }

    public void setConexaoBD(AbstractConexaoBD conexaoBD) {
        this.conexaoBD = conexaoBD;
        criarTask();
    }

    /**
     * true fills the indicator to 1 (complete); false hides it and shows the alert image and retry
     * button.
     */
    public void showOK(boolean ok) {
        if (ok) {
            piAguarde.setProgress(1);
        } else {
            piAguarde.setVisible(false);
        }
        imgAlerta.setVisible(!ok);
        btNovamente.setVisible(!ok);
    }

    @Override
    public void initialize(URL url, ResourceBundle rb) {
        piAguarde.setVisible(true);
        imgAlerta.setVisible(false);
        btNovamente.setOnAction((event) -> {
            criarTask();
            btNovamente.setVisible(false);
        });
    }

    public void criarTask() {
        TaskConexaoBanco task = new TaskConexaoBanco(conexaoBD);
        // Each new task rebinds the label, replacing the binding to the previous attempt's
        // messages.
        lbStatus.textProperty().bind(task.messageProperty());
        task.setOnRunning((WorkerStateEvent event) -> {
            // A progress of -1 makes the indicator indeterminate again when a retry starts after a
            // failure.
            piAguarde.setProgress(-1);
            piAguarde.setVisible(true);
            btNovamente.setVisible(false);
            imgAlerta.setVisible(false);
        });
        task.setOnSucceeded((WorkerStateEvent event) -> {
            // In service mode a finished task changes nothing on screen.
            if (!Configuracao.isServico()) {
                try {
                    showOK(task.get() != null);
                    // A non-null result means the connection worked; null counts as failure.
                    if (task.get() != null) {
                        FormHelper.gotoLogin();
                    } else if (Configuracao.isMultiloja() && !Configuracao.isServidor() && Configuracao.isContingencia()) {
                        Platform.runLater(() -> {
                            pnContingencia.setVisible(true);
                            pnContingencia.toFront();
                        });
                    }
                } catch (InterruptedException ex) {
                    Logger.getLogger(MainApp.class.getName()).log(Level.SEVERE, null, ex);
                } catch (ExecutionException ex) {
                    Logger.getLogger(MainApp.class.getName()).log(Level.SEVERE, null, ex);
                }
            } else if (task.getValue() != null) {
                // A service boot has no login, so the automatic services start with the connection.
                FormHelper.startServicosAutomaticos();
            }
        });
        new Thread(task).start();
    }
}
