/*
 * The scales of the session's store, in the store configuration: a click selects a scale; add
 * and edit open the scale registry (FrmCadastroBalanca), clone opens FrmClonaBalanca over a copy
 * of the selected scale, and each saves what its form hands back.
 */
package br.com.altania.labelnetx.ui.controllers;

import br.com.altania.labelnetx.BalancaStatusEnum;
import br.com.altania.labelnetx.DAO.BalancaJpaController;
import br.com.altania.labelnetx.GerenciadorBaseDados;
import br.com.altania.labelnetx.SessaoAtual;
import br.com.altania.labelnetx.model.Balanca;
import br.com.altania.labelnetx.ui.FormHelper;
import br.com.altania.labelnetx.ui.ItemBalanca;

import java.io.IOException;
import java.net.URL;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.fxml.Initializable;
import javafx.scene.Parent;
import javafx.scene.layout.VBox;

/**
 * Builds one ItemBalanca per scale of the session's store into a VBox and tracks the clicked one
 * in selecionado. Add, edit and clone each push a form onto the menu's form stack, hand it a scale
 * when needed, and register a close handler. The handler passes any scale the form returns to
 * salva, which creates or edits it and then rebuilds the list by calling initialize again.
 */
public class FrmConsultaBalancaController implements Initializable {

    @FXML
    private VBox pnBalancas;

    private final BalancaJpaController daoBalanca = new BalancaJpaController(GerenciadorBaseDados.getEntityManagerFactory());
    /**
     * The highlighted item, or null. It is reset on each rebuild because the old items are thrown
     * away.
     */
    private ItemBalanca selecionado;

    @Override
    public void initialize(URL url, ResourceBundle rb) {
        // Clearing first lets initialize run again as a refresh after every save without
        // duplicating items.
        pnBalancas.getChildren().clear();
        selecionado = null;
        for (Balanca bal : daoBalanca.findBalancaByLoja(SessaoAtual.getLoja())) {
            ItemBalanca item = new ItemBalanca(bal);
            // Keeps a single selection: the previous item is unmarked before this one is marked.
            item.setOnMouseClicked(evento -> {
                if (selecionado != null) {
                    selecionado.setSelecionado(false);
                }
                selecionado = item;
                item.setSelecionado(true);
            });
            pnBalancas.getChildren().add(item);
        }
    }

    /**
     * Loads the FXML relative to FormHelper's class and pushes its root onto the menu's form
     * stack. It returns the loader so the caller can reach the controller. The form is already on
     * screen when setBalanca and setOnClose are called.
     */
    private FXMLLoader abre(String fxml) throws IOException {
        FXMLLoader loader = new FXMLLoader(FormHelper.class.getResource(fxml));
        // load() must run before getController() returns anything, and the root is cast to Parent
        // to be stacked.
        FormHelper.getFormMenuController().empilhaFormulario((Parent) loader.load());
        return loader;
    }

    /**
     * A null index means the scale was never persisted, so create; otherwise edit. A failure is
     * only logged, and the list is rebuilt either way.
     */
    private void salva(Balanca bal) {
        try {
            if (bal.getIndice() == null) {
                daoBalanca.create(bal);
            } else {
                daoBalanca.edit(bal);
            }
        } catch (Exception ex) {
            Logger.getLogger(getClass().getName()).log(Level.SEVERE, null, ex);
        }
        // initialize does not read url or rb, so null is passed to reuse it as a refresh.
        initialize(null, null);
    }

    @FXML
    void handleBtAdicionar(ActionEvent event) throws IOException {
        FrmCadastroBalancaController controller = abre("/fxml/frmCadastroBalanca.fxml").getController();
        controller.setOnClose(evento -> {
            // Saves only when the form hands back a scale.
            if (controller.getBalanca() != null) {
                salva(controller.getBalanca());
            }
        });
    }

    @FXML
    void handleBtEditar(ActionEvent event) throws IOException {
        if (selecionado != null) {
            FrmCadastroBalancaController controller = abre("/fxml/frmCadastroBalanca.fxml").getController();
            controller.setBalanca(selecionado.getBalanca());
            // The department is handed to the form separately from the scale.
            controller.setDepartamento(selecionado.getBalanca().getDepartamento());
            controller.setOnClose(evento -> {
                if (controller.getBalanca() != null) {
                    salva(controller.getBalanca());
                }
            });
        }
    }

    @FXML
    void handleBtClonar(ActionEvent event) throws IOException {
        if (selecionado != null) {
            Balanca original = selecionado.getBalanca();
            // The copy is given no index here, so salva creates a new row instead of overwriting
            // the original. Only the fields listed below are carried over.
            Balanca copia = new Balanca();
            copia.setDepartamento(original.getDepartamento());
            copia.setTeclado(original.getTeclado());
            copia.setAtiva(original.isAtiva());
            copia.setDefinirEtiqueta(original.isDefinirEtiqueta());
            copia.setEtiqueta1(original.getEtiqueta1());
            copia.setEtiqueta2(original.getEtiqueta2());
            copia.setInibirValidade(original.isInibirValidade());
            copia.setFabDiaSeguinte(original.isFabDiaSeguinte());
            copia.setDefinirMsgEspecial(original.isDefinirMsgEspecial());
            copia.setMsgEspecial(original.getMsgEspecial());
            // The flag is set to BalancaStatusEnum.getTotalValue() instead of being copied from
            // the original.
            copia.setFlagAtualizada(BalancaStatusEnum.getTotalValue());
            FrmClonaBalancaController controller = abre("/fxml/frmClonaBalanca.fxml").getController();
            controller.setBalanca(copia);
            controller.setOnClose(evento -> {
                if (controller.getBalanca() != null) {
                    salva(controller.getBalanca());
                }
            });
        }
    }
}
