/*
 * Shows the import status of each store. Automatic import services come first under their header
 * pane, followed by manual imports (Importacao rows with isAutomatica false) under theirs. Each
 * item is paired with the transmission service of the import's store. A manual mode, switched by
 * habilitarModoManual, adds a select-all bar and selection controls. Confirm then runs each
 * selected manual import, passing the product-load checkbox, and leaves manual mode.
 */
package br.com.altania.labelnetx.ui.controllers;

import br.com.altania.labelnetx.DAO.ImportacaoJpaController;
import br.com.altania.labelnetx.GerenciadorBaseDados;
import br.com.altania.labelnetx.comunicacao.TransmissaoAutomatica;
import br.com.altania.labelnetx.importacao.ImportacaoAutomatica;
import br.com.altania.labelnetx.model.Importacao;
import br.com.altania.labelnetx.ui.ItemStatusImportacao;
import br.com.altania.labelnetx.ui.ItemStatusImportacaoAutomatica;
import br.com.altania.labelnetx.ui.ItemStatusImportacaoManual;

import java.net.URL;
import java.util.List;
import java.util.ResourceBundle;
import java.util.stream.Collectors;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.VBox;

import javax.persistence.EntityManagerFactory;

public class FrmImportacaoAutomaticaController implements Initializable {

    @FXML
    private VBox pnLojas;
    @FXML
    private AnchorPane pnImportacaoManual;
    @FXML
    private AnchorPane pnImportacaoAutomatica;
    @FXML
    private Button btConfirmar;
    @FXML
    private Button btCancelar;
    @FXML
    private Button btHabilitar;
    @FXML
    private AnchorPane pnSelecionarTodos;
    @FXML
    private AnchorPane pnTodas;
    @FXML
    private AnchorPane pnLimpar;
    @FXML
    private CheckBox ckCargaProdutos;

    /**
     * Static, so the factory and the DAO are shared by every instance of this controller.
     */
    private static final EntityManagerFactory emf = GerenciadorBaseDados.getEntityManagerFactory();
    private static final ImportacaoJpaController daoImportacao = new ImportacaoJpaController(emf);

    @Override
    public void initialize(URL url, ResourceBundle rb) {
        // Children from the FXML are cleared; the two header panes are added back below only when
        // their section has items.
        pnLojas.getChildren().clear();
        pnTodas.setOnMouseClicked((t) -> {
            setAllSelected(true);
        });
        pnLimpar.setOnMouseClicked((event) -> {
            setAllSelected(false);
        });
        // Starts in view mode. The select-all bar is not in the list yet, so its removal is a
        // no-op here.
        habilitarModoManual(false);
        if (!ImportacaoAutomatica.getServices().isEmpty()) {
            pnLojas.getChildren().add(pnImportacaoAutomatica);
            ImportacaoAutomatica.getServices().forEach((service) -> {
                pnLojas.getChildren().add(new ItemStatusImportacaoAutomatica(
                        service,
                        TransmissaoAutomatica.getServiceOfLoja(service.getImportacao().getLoja()))
                );
            });
        }

        // Only manual imports are listed from the database; the automatic ones come from the
        // running services above.
        List<Importacao> importacoesManuais = daoImportacao.findImportacaoEntities().stream()
                .filter(imp -> !imp.isAutomatica())
                .collect(Collectors.toList());
        if (!importacoesManuais.isEmpty()) {
            pnLojas.getChildren().add(pnImportacaoManual);
            importacoesManuais.stream().forEach((importacao) -> {
                pnLojas.getChildren().add(new ItemStatusImportacaoManual(importacao,
                                TransmissaoAutomatica.getServiceOfLoja(importacao.getLoja()))
                );
            });
        } else {
            // With no manual imports, the enable button stays hidden, so manual mode can't be
            // entered.
            btHabilitar.setVisible(false);
        }
    }

    @FXML
    void handleBtCancelar(ActionEvent event) {
        habilitarModoManual(false);
    }

    /**
     * Only manual rows that are selected run, each with the current product-load checkbox value.
     */
    @FXML
    void handleBtConfirmar(ActionEvent event) {
        pnLojas.getChildren()
                .stream()
                .filter((nodo) -> (nodo instanceof ItemStatusImportacaoManual))
                .forEach((nodo) -> {
                    if (((ItemStatusImportacaoManual) nodo).isSelecionado()) {
                        ((ItemStatusImportacaoManual) nodo).executarImportacaoManual(ckCargaProdutos.isSelected());
                    }
                });
        habilitarModoManual(false);
    }

    @FXML
    void handleBtHabilitar(ActionEvent event) {
        habilitarModoManual(true);
    }

    /**
     * When true, hides the enable button, shows the checkbox and the confirm and cancel buttons,
     * puts the select-all bar at the top and preselects every manual row. When false, reverses
     * these and removes the bar. Only manual rows change selection mode.
     */
    private void habilitarModoManual(boolean valor) {
        btHabilitar.setVisible(!valor);
        ckCargaProdutos.setVisible(valor);
        btConfirmar.setVisible(valor);
        btCancelar.setVisible(valor);
        if (valor) {
            pnLojas.getChildren().add(0, pnSelecionarTodos);
            setAllSelected(true);
        } else {
            pnLojas.getChildren().remove(pnSelecionarTodos);
        }
        pnLojas.getChildren()
                .stream()
                .filter((nodo) -> (nodo instanceof ItemStatusImportacaoManual))
                .forEachOrdered((nodo) -> {
                    ((ItemStatusImportacao) nodo).setModoSelecao(valor);
                });
    }

    /**
     * Used by the select-all and clear bars; automatic rows and header panes are left untouched.
     */
    private void setAllSelected(boolean valor) {
        pnLojas.getChildren()
                .stream()
                .filter((nodo) -> (nodo instanceof ItemStatusImportacaoManual))
                .forEachOrdered((nodo) -> {
                    ((ItemStatusImportacao) nodo).setSelecionado(valor);
                });
    }
}
