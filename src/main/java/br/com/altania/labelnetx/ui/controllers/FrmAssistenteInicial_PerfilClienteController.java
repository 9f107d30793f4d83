/*
 * Second step of the first-run wizard for a client install: it collects a server IP address and
 * TCP port, tests a database connection to them in the background, and moves on to the login step
 * only after a test has succeeded. The test button starts a Task whose state listener writes the
 * result into the status label. The advance button validates the fields and then checks that
 * Task's outcome. Values shared with other wizard steps travel in the Properties map from
 * setValores: they are written on advance and removed on going back.
 */
package br.com.altania.labelnetx.ui.controllers;

import br.com.altania.labelnetx.AbstractConexaoBD;
import br.com.altania.labelnetx.GerenciadorBaseDados;
import br.com.altania.labelnetx.ui.Animacoes;
import br.com.altania.labelnetx.ui.FormularioWizard;
import br.com.altania.labelnetx.utils.Dialog;
import br.com.altania.labelnetx.utils.Utilidades;

import java.net.URL;
import java.util.Properties;
import java.util.ResourceBundle;

import javafx.concurrent.Task;
import javafx.concurrent.Worker;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.ProgressIndicator;
import javafx.scene.control.TextField;
import javafx.scene.paint.Color;

/**
 * FXML Controller class
 *
 */
public class FrmAssistenteInicial_PerfilClienteController extends FormularioWizard implements Initializable {

    @FXML
    private Button btAvancar;
    @FXML
    private Button btVoltar;
    @FXML
    private TextField txtEndereco;
    @FXML
    private Button btTestar;
    @FXML
    private TextField txtPorta;
    @FXML
    private Label lbStatus;
    @FXML
    private ProgressIndicator pgProgresso;

    /**
     * Most recent connection test; null means no test has been started since the address or port
     * last changed. The test handler and the advance checks read this field, and a non-null value
     * from it is the connection handed to the next step.
     */
    Task<AbstractConexaoBD> task = null;

    /**
     * Advances only when the fields validate and a test has finished with a non-null connection;
     * otherwise it shows a warning (never tested), an info (still running) or an error (finished
     * without a connection).
     */
    @FXML
    void handleBtAvancar(ActionEvent event) {
        if (verificaDados()) {
            if (task == null) {
                Dialog.showWarning("Atenção", "Voce ainda não testou a conexão.");
            } else {
                if (task.isDone()) {
                    if (task.getValue() != null) {
                        avancar();
                    } else {
                        Dialog.showError("Erro", "O teste de conexão não foi bem sucedido.");
                    }
                } else {
                    Dialog.showInfo("Aguarde", "O teste de conexão ainda não foi concluído.");
                }
                
            }
        }
    }

    /**
     * Each click starts a fresh test: it resets the status label, shows the spinner and cancels
     * any test still running before replacing the field.
     */
    @FXML
    void handleBtTestar(ActionEvent event) {
        lbStatus.setText("");
        lbStatus.setEffect(null);
        pgProgresso.setVisible(true);
        if (task != null && task.isRunning()) {
            task.cancel(true);
        }
        Task<AbstractConexaoBD> teste = new Task<AbstractConexaoBD>() {
            @Override
            protected AbstractConexaoBD call() throws InterruptedException {
                AbstractConexaoBD conexaoBD = GerenciadorBaseDados.getConexaoBD(GerenciadorBaseDados.CONEXAO_CLIENTE, "//" + txtEndereco.getText() + ":" + txtPorta.getText() + "/");
                if (conexaoBD.verificaConexao()) {
                    return conexaoBD;
                }
                return null;
            }
        };
        task = teste;
        // Task state changes are delivered on the JavaFX application thread, so the label and
        // spinner can be updated here. Only SUCCEEDED is handled: a non-null value shows green,
        // null shows red.
        task.stateProperty().addListener((observableValue, oldState, newState) -> {
            if (newState == Worker.State.SUCCEEDED) {
                pgProgresso.setVisible(false);
                if (teste.getValue() != null) {
                    lbStatus.setText("Conexão realizada com sucesso!");
                    lbStatus.setEffect(Animacoes.getSombraOfColor(Color.GREEN));
                } else {
                    lbStatus.setText("Não foi possível realizar a conexão.");
                    lbStatus.setEffect(Animacoes.getSombraOfColor(Color.RED));
                }
            }
        });

        // Runs the test on its own thread so the wizard window stays responsive while connecting.
        new Thread(task).start();
    }

    /**
     * Clears this step's keys so that earlier steps, or a later return here, do not see stale
     * server data.
     */
    @FXML
    void handleBtVoltar(ActionEvent event) {
        getValores().remove("EnderecoServidor");
        getValores().remove("PortaServidor");
        getValores().remove("conexaoBD");
        voltar();
    }

    @Override
    public void initialize(URL url, ResourceBundle rb) {
        // Default port shown on first load; setValores replaces it with a previously saved port.
        txtPorta.setText("1527");
        // An edited address or port needs a new test before advancing.
        txtEndereco.textProperty().addListener((observable, oldValue, newValue) -> task = null);
        txtPorta.textProperty().addListener((observable, oldValue, newValue) -> task = null);
    }

    /**
     * Refills the fields from values saved by an earlier visit, so going back and forward keeps
     * what the user typed.
     */
    @Override
    public void setValores(Properties mapa) {
        super.setValores(mapa);
        if (getValores().get("EnderecoServidor") != null) {
            txtEndereco.setText(getValores().get("EnderecoServidor").toString());
        }
        if (getValores().get("PortaServidor") != null) {
            txtPorta.setText(getValores().get("PortaServidor").toString());
        }
    }

    /**
     * Checks run in order and each failure marks its field with the error shadow. Empty fields are
     * marked without a dialog, while a bad IP gets its own dialog. The port is parsed only if
     * everything before passed, so "abc" reports a non-integer port and "0" or "70000" fails the
     * 1–65535 range check.
     */
    @Override
    public boolean verificaDados() {
        boolean valido = true;

        txtEndereco.setEffect(null);
        txtPorta.setEffect(null);

        if (txtEndereco.getText().isEmpty()) {
            txtEndereco.setEffect(Animacoes.getSombraErro());
            valido = false;
        }
        if (txtPorta.getText().isEmpty()) {
            txtPorta.setEffect(Animacoes.getSombraErro());
            valido = false;
        }
        if (!Utilidades.isIPValido(txtEndereco.getText())) {
            txtEndereco.setEffect(Animacoes.getSombraErro());
            Dialog.showError("Erro", "Endereço IP invalido!");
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

        return valido;
    }

    @Override
    public void voltar() {
        this.getWizard().loadFromStack();
    }

    @Override
    public void avancar() {
        this.getValores().put("EnderecoServidor", txtEndereco.getText());
        this.getValores().put("PortaServidor", txtPorta.getText());
        this.getValores().put("conexaoBD", task.getValue());
        this.getWizard().loadFxml("/fxml/frmAssistenteInicial_Login.fxml");
    }

}
