/*
 * JavaFX form controller that edits the current store's three promotional messages, each with a
 * text, an effect and a speed. initialize fills the six combo boxes from fixed option lists, loads
 * the first message record for the session's store and shows it through exibeDados, which also
 * makes the form read-only for non-admin users. On confirm, verificaCampos requires both choices
 * for every non-empty message, then the record is reloaded by its index, updated from the fields,
 * saved, and the scales are updated before the form is popped. Effects and speeds are persisted as
 * positions in the option lists, not as their labels.
 */
package br.com.altania.labelnetx.ui.controllers;

import br.com.altania.labelnetx.BalancaStatusManager;
import br.com.altania.labelnetx.DAO.MsgpropagandaJpaController;
import br.com.altania.labelnetx.GerenciadorBaseDados;
import br.com.altania.labelnetx.Permissoes;
import br.com.altania.labelnetx.SessaoAtual;
import br.com.altania.labelnetx.model.Msgpropaganda;
import br.com.altania.labelnetx.ui.Animacoes;
import br.com.altania.labelnetx.ui.FormHelper;
import br.com.altania.labelnetx.utils.Dialog;

import java.net.URL;
import java.util.LinkedList;
import java.util.List;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.application.Platform;
import javafx.collections.FXCollections;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.TextField;

import javax.persistence.EntityManagerFactory;

public class FrmMensagemPromocionalController implements Initializable {
    
    @FXML
    private TextField txtMensagem1;
    @FXML
    private ComboBox<String> cbVelocidade1;
    @FXML
    private ComboBox<String> cbEfeito1;
    @FXML
    private TextField txtMensagem2;
    @FXML
    private ComboBox<String> cbVelocidade2;
    @FXML
    private ComboBox<String> cbEfeito2;
    @FXML
    private TextField txtMensagem3;
    @FXML
    private ComboBox<String> cbVelocidade3;
    @FXML
    private ComboBox<String> cbEfeito3;
    @FXML
    private Button btConfirmar;
    @FXML
    private Button btCancelar;
    /**
     * The order of both lists is the stored encoding, because selections are saved and restored by
     * index, so reordering entries changes the meaning of saved records.
     */
    private List<String> listaVelocidade;
    private List<String> listaEfeito;
    
    /**
     * Record currently shown; handleBtConfirmar uses its index to reload the entity and passes it
     * to BalancaStatusManager.
     */
    Msgpropaganda msg;

    public Msgpropaganda getMsg() {
        return msg;
    }

    public void setMsg(Msgpropaganda msg) {
        this.msg = msg;
    }
    
    
    /**
     * Both are created when the controller instance is constructed, so they exist before
     * initialize runs.
     */
    EntityManagerFactory emf = GerenciadorBaseDados.getEntityManagerFactory();
    MsgpropagandaJpaController daoMsgPropaganda = new MsgpropagandaJpaController(emf);

    @Override
    public void initialize(URL url, ResourceBundle rb) {
        listaVelocidade = new LinkedList<>();
        listaEfeito = new LinkedList<>();
    
        // Saved as 0, 1 and 2, so "Rápido" is stored as 2.
        listaVelocidade.add("Devagar");
        listaVelocidade.add("Normal");
        listaVelocidade.add("Rápido");
        

        // Saved as 0 to 4, so "Fixo" is stored as 1 and "Piscar" as 4.
        listaEfeito.add("Deslizar para esquerda");
        listaEfeito.add("Fixo");
        listaEfeito.add("Deslizar para direita");
        listaEfeito.add("Máquina de escrever");
        listaEfeito.add("Piscar");

        // Each combo gets its own observable list built from the same entries, so selecting in one
        // does not affect another.
        cbEfeito1.setItems(FXCollections.observableArrayList(listaEfeito));
        cbEfeito2.setItems(FXCollections.observableArrayList(listaEfeito));
        cbEfeito3.setItems(FXCollections.observableArrayList(listaEfeito));
        cbVelocidade1.setItems(FXCollections.observableArrayList(listaVelocidade));
        cbVelocidade2.setItems(FXCollections.observableArrayList(listaVelocidade));
        cbVelocidade3.setItems(FXCollections.observableArrayList(listaVelocidade));
        
        // Only the first result is used, and List.get(0) throws IndexOutOfBoundsException when the
        // store has no message record.
        Msgpropaganda m = daoMsgPropaganda.findMsgpropagandaEntitiesByLoja(SessaoAtual.getLoja()).get(0);
        
        exibeDados(m);
        // Deferred to a later run on the FX thread so the focus request happens after
        // initialization has finished.
        Platform.runLater(() -> {
            txtMensagem1.requestFocus();
        });
        
    }
    
    /**
     * A null argument leaves fields and msg untouched; otherwise msg is replaced before the fields
     * are filled.
     */
    public void exibeDados(Msgpropaganda msg) {
        if (msg != null) {
            setMsg(msg);
            try {
                txtMensagem1.setText(msg.getMensagem1());
                // If any getter returns null, intValue throws and the catch below runs.
                cbEfeito1.getSelectionModel().select(msg.getEfeito1().intValue());
                cbVelocidade1.getSelectionModel().select(msg.getVelocidade1().intValue());
                txtMensagem2.setText(msg.getMensagem2());
                cbEfeito2.getSelectionModel().select(msg.getEfeito2().intValue());
                cbVelocidade2.getSelectionModel().select(msg.getVelocidade2().intValue());
                txtMensagem3.setText(msg.getMensagem3());
                cbEfeito3.getSelectionModel().select(msg.getEfeito3().intValue());
                cbVelocidade3.getSelectionModel().select(msg.getVelocidade3().intValue());

            } catch (Exception e) {
                txtMensagem1.setText("");
                cbEfeito1.getSelectionModel().selectFirst();
                cbVelocidade1.getSelectionModel().selectFirst();

                txtMensagem2.setText("");
                cbEfeito2.getSelectionModel().selectFirst();
                cbVelocidade2.getSelectionModel().selectFirst();

                txtMensagem3.setText("");
                cbEfeito3.getSelectionModel().selectFirst();
                cbVelocidade3.getSelectionModel().selectFirst();
            }
            
            // For non-admins every input and the confirm button are disabled; cancel stays enabled
            // so the form can still be closed.
            if(!Permissoes.verificarAdm()){
                 btConfirmar.setDisable(true);
            txtMensagem1.setDisable(true);
            cbEfeito1.setDisable(true);
            cbVelocidade1.setDisable(true);
            
            txtMensagem2.setDisable(true);
            cbEfeito2.setDisable(true);
            cbVelocidade2.setDisable(true);
            
            txtMensagem3.setDisable(true);
            cbEfeito3.setDisable(true);
            cbVelocidade3.setDisable(true);
                
            }
            
        }
    }
    
    /**
     * Clears earlier error shadows first so a fixed field loses its highlight, then checks every
     * row without stopping early so all missing choices are marked at once; rows with blank text
     * are skipped. Example: text in message 2 with no effect chosen shadows cbEfeito2 and returns
     * false.
     */
    private boolean verificaCampos() {
        boolean valido = true;
        cbEfeito1.setEffect(null);
        cbEfeito2.setEffect(null);
        cbEfeito3.setEffect(null);
        cbVelocidade1.setEffect(null);
        cbVelocidade2.setEffect(null);
        cbVelocidade3.setEffect(null);
        if (!txtMensagem1.getText().isEmpty()) {
            if (cbEfeito1.getValue() == null) {
                cbEfeito1.setEffect(Animacoes.getSombraErro());
                valido = false;
            }
            if (cbVelocidade1.getValue() == null) {
                cbVelocidade1.setEffect(Animacoes.getSombraErro());
                valido = false;
            }
        }
        if (!txtMensagem2.getText().isEmpty()) {
            if (cbEfeito2.getValue() == null) {
                cbEfeito2.setEffect(Animacoes.getSombraErro());
                valido = false;
            }
            if (cbVelocidade2.getValue() == null) {
                cbVelocidade2.setEffect(Animacoes.getSombraErro());
                valido = false;
            }
        }
        if (!txtMensagem3.getText().isEmpty()) {
            if (cbEfeito3.getValue() == null) {
                cbEfeito3.setEffect(Animacoes.getSombraErro());
                valido = false;
            }
            if (cbVelocidade3.getValue() == null) {
                cbVelocidade3.setEffect(Animacoes.getSombraErro());
                valido = false;
            }
        }
        return valido;
    }

    @FXML
    void handleBtCancelar(ActionEvent event) {
        FormHelper.getFormMenuController().desempilhaFormulario();
    }

    @FXML
    void handleBtConfirmar(ActionEvent event) {
        if (verificaCampos()) {
            // The entity is reloaded by index instead of editing msg directly; if nothing is found
            // the method does nothing and the form stays open.
            Msgpropaganda mensagem = daoMsgPropaganda.findMsgpropaganda(getMsg().getIndice());
            if (mensagem != null) {
                mensagem.setMensagem1(txtMensagem1.getText());
                mensagem.setMensagem2(txtMensagem2.getText());
                mensagem.setMensagem3(txtMensagem3.getText());
                // getSelectedIndex gives -1 when nothing is selected, which only validation-exempt
                // blank rows can reach.
                mensagem.setEfeito1(cbEfeito1.getSelectionModel().getSelectedIndex());
                mensagem.setEfeito2(cbEfeito2.getSelectionModel().getSelectedIndex());
                mensagem.setEfeito3(cbEfeito3.getSelectionModel().getSelectedIndex());
                mensagem.setVelocidade1(cbVelocidade1.getSelectionModel().getSelectedIndex());
                mensagem.setVelocidade2(cbVelocidade2.getSelectionModel().getSelectedIndex());
                mensagem.setVelocidade3(cbVelocidade3.getSelectionModel().getSelectedIndex());
                try {
                    // An exception from edit or the scale update is shown, and the form stays
                    // open.
                    daoMsgPropaganda.edit(mensagem);
                  // Passes msg, the instance shown when the form opened, not the reloaded
                  // mensagem.
                  BalancaStatusManager.updateBalancasOf(msg, false);
                } catch (Exception ex) {
                    Logger.getLogger(FrmMensagemPromocionalController.class.getName()).log(Level.SEVERE, null, ex);
                    Dialog.showError("Erro", ex.getMessage());
                    return;
                }
                Dialog.showInfo("Informação", "Os dados foram salvos com sucesso!");
                FormHelper.getFormMenuController().desempilhaFormulario();
            }
        }
    }
}
