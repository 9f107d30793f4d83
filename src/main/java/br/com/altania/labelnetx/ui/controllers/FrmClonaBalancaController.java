/*
 * Lets the user edit the description and IP address of a scale (Balanca) object handed in through
 * setBalanca, which fills the text fields and so must be called after FXML injection. When the
 * address field loses focus, the IP is validated and a background task checks whether another
 * scale at the current store already uses it; the label that task reveals then blocks
 * confirmation. Confirming writes the values into the held object, marks it as not updated, pops
 * the form from the menu stack and fires the onClose callback. Cancelling pops the form the same
 * way without touching the object.
 */
package br.com.altania.labelnetx.ui.controllers;

import br.com.altania.labelnetx.DAO.BalancaJpaController;
import br.com.altania.labelnetx.GerenciadorBaseDados;
import br.com.altania.labelnetx.SessaoAtual;
import br.com.altania.labelnetx.model.Balanca;
import br.com.altania.labelnetx.ui.Animacoes;
import br.com.altania.labelnetx.ui.FormHelper;
import br.com.altania.labelnetx.ui.Formulario;
import br.com.altania.labelnetx.utils.Dialog;
import br.com.altania.labelnetx.utils.Utilidades;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.application.Platform;
import javafx.concurrent.Task;
import javafx.concurrent.WorkerStateEvent;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;

import javax.persistence.EntityManagerFactory;
import javax.persistence.NoResultException;

public class FrmClonaBalancaController implements Initializable, Formulario {

    @FXML
    private Button btConfirmar;
    @FXML
    private Button btCancelar;
    @FXML
    private TextField txtDescricao;
    @FXML
    private TextField txtEndereco;
    @FXML
    private Label lbJaExiste;

    /**
     * Object being edited; stays null until setBalanca is called, and while it is null confirming
     * does nothing.
     */
    private Balanca balanca = null;
    EntityManagerFactory emf = GerenciadorBaseDados.getEntityManagerFactory();
    BalancaJpaController daoBalanca = new BalancaJpaController(emf);
    private EventHandler<ActionEvent> onClose;

    /**
     * Initializes the controller class.
     */
    @Override
    public void initialize(URL url, ResourceBundle rb) {
        txtEndereco.focusedProperty().addListener((observable, oldValue, newValue) -> {
            if (!newValue) {
                if (!Utilidades.isIPValido(txtEndereco.getText())) {
                    Dialog.showError("Erro", "Endereço IP invalido!");
                } else {
                    // The old warning is hidden before each new lookup, so it reappears only if
                    // this address is found again.
                    lbJaExiste.setVisible(false);
                    if (getBalanca() == null
                            || (getBalanca() != null && !getBalanca().getEndereco().equals(txtEndereco.getText()))) {
                        TaskVerificaEndereco task = new TaskVerificaEndereco(txtEndereco.getText());
                        // Task success handlers run on the JavaFX thread, so the label can be
                        // changed here.
                        task.setOnSucceeded((WorkerStateEvent event) -> {
                            if (task.getValue()) {
                                lbJaExiste.setVisible(true);
                            }
                        });
                        // Runs at once on this thread, so a Confirm clicked straight from the field
                        // already sees the warning.
                        task.run();
                    }
                }
            }
        });
        // Deferred so the focus request runs after the form has been laid out.
        Platform.runLater(() -> {
            txtDescricao.requestFocus();
        });
    }

    public EventHandler<ActionEvent> getOnClose() {
        return onClose;
    }

    public void setOnClose(EventHandler<ActionEvent> onClose) {
        this.onClose = onClose;
    }

    public Balanca getBalanca() {
        return balanca;
    }

    public void setBalanca(Balanca balanca) {
        this.balanca = balanca;
        exibeDados(balanca);
    }

    private void exibeDados(Balanca bal) {
        if (bal != null) {
            txtDescricao.setText(bal.getDescricao());
            txtEndereco.setText(bal.getEndereco());
        }
    }

    private boolean verificaCampos() {
        boolean res = true;
        txtDescricao.setEffect(null);
        txtEndereco.setEffect(null);
        if (txtDescricao.getText().isEmpty()) {
            txtDescricao.setEffect(Animacoes.getSombraErro());
            res = false;
        }
        // A visible duplicate warning counts as an error, so an address already used at this store
        // cannot be confirmed.
        if (txtEndereco.getText().isEmpty() || lbJaExiste.isVisible()) {
            txtEndereco.setEffect(Animacoes.getSombraErro());
            res = false;
        }
        if (!Utilidades.isIPValido(txtEndereco.getText())) {
            txtEndereco.setEffect(Animacoes.getSombraErro());
            Dialog.showError("Erro", "Endereço IP invalido!");
            res = false;
        }
        return res;
    }

    @FXML
    void handleBtCancelar(ActionEvent event) {
        // Clears the held scale; exibeDados ignores null, so the fields keep their text.
        setBalanca(null);
        FormHelper.getFormMenuController().desempilhaFormulario();
        onClose();
    }

    @FXML
    void handleBtConfirmar(ActionEvent event) {
        if (getBalanca() != null && verificaCampos()) {
            balanca.setDescricao(txtDescricao.getText());
            balanca.setEndereco(txtEndereco.getText());
            // Flags the edited scale as not updated after its fields change.
            balanca.setAtualizada(false);
            FormHelper.getFormMenuController().desempilhaFormulario();
            onClose();
        }
    }

    @Override
    public void onClose() {
        // The callback is optional; without one, closing only pops the form.
        if (getOnClose() != null) {
            onClose.handle(new ActionEvent());
        }
    }

    private class TaskVerificaEndereco extends Task<Boolean> {

        private String endereco;

        public String getEndereco() {
            return endereco;
        }

        public void setEndereco(String end) {
            endereco = end;
        }

        private TaskVerificaEndereco(String cod) {
            this.endereco = cod;
        }

        @Override
        protected Boolean call() throws Exception {
            try {
                // Any scale found for this address at the current store means a duplicate; a
                // NoResultException from the lookup is read as no duplicate.
                return daoBalanca.findBalancaByEnderecoLoja(getEndereco(), SessaoAtual.getLoja()) != null;
            } catch (NoResultException e) {
                return false;
            }
        }
    }
}
