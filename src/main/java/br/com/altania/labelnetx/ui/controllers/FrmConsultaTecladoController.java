/*
 * Lists the keyboards (Teclado) of the current store as ItemTeclado rows in a VBox, and lets the
 * user select, clone, add, edit and delete them. Rows are built on a background Task while a
 * loading overlay covers the panel. The chosen row lives in itemTecladoSelecionado, which the load
 * task, the click handler, the add callback and the delete thread all read or overwrite. After
 * each change updateListaTeclado rebuilds every row and restores the selection by keyboard.
 * Keyboards and their keys (Tecla) are persisted through separate DAOs: on create the keyboard row
 * is saved before its keys, and on delete the keys are removed before the keyboard.
 */
package br.com.altania.labelnetx.ui.controllers;

import br.com.altania.labelnetx.BalancaStatusManager;
import br.com.altania.labelnetx.DAO.TeclaJpaController;
import br.com.altania.labelnetx.DAO.TecladoJpaController;
import br.com.altania.labelnetx.DAO.exceptions.IllegalOrphanException;
import br.com.altania.labelnetx.DAO.exceptions.NonexistentEntityException;
import br.com.altania.labelnetx.GerenciadorBaseDados;
import br.com.altania.labelnetx.SessaoAtual;
import br.com.altania.labelnetx.model.Tecla;
import br.com.altania.labelnetx.model.Teclado;
import br.com.altania.labelnetx.ui.FormHelper;
import br.com.altania.labelnetx.ui.Formulario;
import br.com.altania.labelnetx.ui.ItemTeclado;
import br.com.altania.labelnetx.utils.Dialog;

import java.io.IOException;
import java.net.URL;
import java.util.LinkedList;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.application.Platform;
import javafx.concurrent.Task;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.fxml.Initializable;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.control.Label;
import javafx.scene.control.ProgressIndicator;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.VBox;

import javax.persistence.EntityManagerFactory;

public class FrmConsultaTecladoController implements Initializable, Formulario {

    @FXML
    private VBox pnTeclados;
    @FXML
    private Label lbSemTeclado;
    @FXML
    private AnchorPane pnCarregando;
    @FXML
    private ProgressIndicator piCarregando;
    @FXML
    private Label lbCarregandoStatus;
    @FXML
    private AnchorPane btAdicionar;
    @FXML
    private AnchorPane btEditar;
    @FXML
    private AnchorPane btExcluir;

    /**
     * Both DAOs share the application-wide factory, and every database call in this controller
     * goes through them.
     */
    EntityManagerFactory emf = GerenciadorBaseDados.getEntityManagerFactory();
    TecladoJpaController daoTeclado = new TecladoJpaController(emf);
    TeclaJpaController daoTecla = new TeclaJpaController(emf);
    /**
     * The selected row may be a node from an earlier load, or a new ItemTeclado built after an
     * add. For this reason reselection matches rows by keyboard or by indice, never by node
     * identity.
     */
    private ItemTeclado itemTecladoSelecionado;
    /**
     * Callback run by onClose() when the form stack closes this form.
     */
    private EventHandler<ActionEvent> onClose;

    public EventHandler<ActionEvent> getOnClose() {
        return onClose;
    }

    public void setOnClose(EventHandler<ActionEvent> onClose) {
        this.onClose = onClose;
    }

    @Override
    public void initialize(URL url, ResourceBundle rb) {
        // The first load starts as soon as the FXML is injected, so the overlay is up before any
        // rows exist.
        updateListaTeclado();
    }

    /**
     * Skips children that are not rows, such as lbSemTeclado, and marks the first row whose
     * keyboard equals valor according to Teclado.equals. If no row matches, the old selection
     * object is kept.
     */
    private void selecionarItemByTeclado(Teclado valor) {
        for (Node nodo : pnTeclados.getChildren()) {
            if (nodo instanceof ItemTeclado) {
                ItemTeclado item = (ItemTeclado) nodo;
                if (item.getTeclado().equals(valor)) {
                    item.setSelecionado(true);
                    itemTecladoSelecionado = item;
                    break;
                }
            }
        }
    }

    /**
     * Every call replaces all rows. Task success handlers run on the JavaFX thread, so the VBox is
     * only touched there, while the database query runs on the new thread.
     */
    private void updateListaTeclado() {
        TaskBuscaDadosTeclado task = new TaskBuscaDadosTeclado();
        pnCarregando.setVisible(true);
        pnCarregando.toFront();
        lbCarregandoStatus.setText("Carregando teclados...");
        // -1 puts the ProgressIndicator in indeterminate mode.
        piCarregando.setProgress(-1);
        task.setOnSucceeded(event -> {
            try {
                pnTeclados.getChildren().clear();
                if (task.getValue() != null && !task.getValue().isEmpty()) {
                    pnTeclados.getChildren().addAll(task.getValue());
                } else {
                    // When there are no keyboards, the placeholder label is the only child, so the
                    // fallback below selects nothing.
                    pnTeclados.getChildren().add(lbSemTeclado);
                }
                // If a selection existed, its keyboard is looked up among the new rows. Otherwise
                // the first row is selected, for example after a delete has cleared the selection.
                if (itemTecladoSelecionado != null) {
                    selecionarItemByTeclado(itemTecladoSelecionado.getTeclado());
                } else if (!pnTeclados.getChildren().isEmpty()
                        && pnTeclados.getChildren().get(0) instanceof ItemTeclado) {
                    itemTecladoSelecionado = (ItemTeclado) pnTeclados.getChildren().get(0);
                    itemTecladoSelecionado.setSelecionado(true);
                }
            } finally {
                // In finally, so the overlay is hidden even if rebuilding the rows throws.
                pnCarregando.setVisible(false);
            }
        });
        task.setOnFailed(event -> {
            pnCarregando.setVisible(false);
            Dialog.showError("Erro", task.getException().getMessage());
        });
        new Thread(task).start();
    }

    /**
     * Each key is saved before its keyboard, then BalancaStatusManager.updateBalancasOf is called
     * with false. An exception is logged and thrown on, so the caller's save fails before the
     * list is reloaded.
     */
    private void editarTeclado(Teclado teclado) {
        try {
            for (Tecla tecla : teclado.getTeclaSet()) {
                daoTecla.edit(tecla);
            }
            daoTeclado.edit(teclado);

            BalancaStatusManager.updateBalancasOf(teclado, false);
        } catch (NonexistentEntityException ex) {
            Logger.getLogger(FrmConsultaTecladoController.class.getName()).log(Level.SEVERE, null, ex);
            throw new RuntimeException(ex.getMessage(), ex);
        } catch (Exception ex) {
            Logger.getLogger(FrmConsultaTecladoController.class.getName()).log(Level.SEVERE, null, ex);
            throw new RuntimeException(ex.getMessage(), ex);
        }
    }

    /**
     * A click count of 2 or more opens the editor for the current selection, which the first click
     * of the pair has already set. A single click on another row clears the old highlight and
     * marks the new one. The event is consumed in every case.
     */
    private final EventHandler<MouseEvent> handleItemTecladoClicked = (MouseEvent event) -> {
        if (event.getSource() instanceof ItemTeclado) {
            if (event.getClickCount() >= 2) {
                handleEditarTeclado(event);
            } else {
                ItemTeclado item = (ItemTeclado) event.getSource();
                if (!item.equals(itemTecladoSelecionado)) {
                    if (itemTecladoSelecionado != null) {
                        itemTecladoSelecionado.setSelecionado(false);
                    }
                    itemTecladoSelecionado = item;
                    item.setSelecionado(true);
                }
            }
        }
        event.consume();
    };

    /**
     * Cloning rereads the keyboard by indice and clears the indice so that create inserts a new
     * row. It appends "(clone)" to the description, turning "Padrao" into "Padrao(clone)". Then it
     * saves each old key again, pointing it at the clone with a cleared indice. All of this runs
     * on the JavaFX thread.
     */
    private final EventHandler<ActionEvent> handleItemTecladoClonar = (ActionEvent event) -> {
        if (event.getSource() instanceof ItemTeclado) {
            ItemTeclado item = (ItemTeclado) event.getSource();

            Teclado novo = daoTeclado.findTeclado(item.getTeclado().getIndice());
            novo.setIndice(null); //Defini nulo para o Entity criar um novo 'Teclado' no banco
            novo.setDescricao(novo.getDescricao() + "(clone)");

            //Salva 'teclas' para recriá-las após a criação do clone
            Set<Tecla> teclas = novo.getTeclaSet();
            // The key set is detached so the keyboard is created on its own; the keys are created
            // afterwards with a reference to the new row.
            novo.setTeclaSet(null);

            daoTeclado.create(novo);

            //Passa a referência do 'Teclado' clonado e salva
            if (teclas != null) {
                teclas.stream().forEach((tecla) -> {
                    tecla.setTeclado(novo);
                    tecla.setIndice(null); //Defini nulo para o Entity criar uma nova 'Tecla' no banco
                    daoTecla.create(tecla);
                });
            }
            updateListaTeclado();
        }

        event.consume();
    };

    /**
     * Opens the registration form with no keyboard. When the form closes, a keyboard without
     * indice is created with its keys, and one that has an indice is saved through editarTeclado.
     * A null keyboard means nothing is saved.
     */
    @FXML
    void handleAdicionarTeclado(MouseEvent event) {
        try {
            FXMLLoader fxmlLoader = new FXMLLoader();
            fxmlLoader.setLocation(FormHelper.class.getResource("/fxml/frmCadastroTeclado.fxml"));
            Parent root = fxmlLoader.load();
            FrmCadastroTecladoController controller = fxmlLoader.getController();
            controller.setTeclado(null);
            controller.setOnClose((evento) -> {
                if (controller.getTeclado() != null) {
                    if (controller.getTeclado().getIndice() == null) {
                        Set<Tecla> teclas = controller.getTeclado().getTeclaSet();
                        // Same detach-then-create order as in cloning: the keyboard must exist
                        // before keys can refer to it.
                        controller.getTeclado().setTeclaSet(null);

                        daoTeclado.create(controller.getTeclado());
                        for (Tecla tecla : teclas) {
                            tecla.setTeclado(controller.getTeclado());
                            daoTecla.create(tecla);
                        }
                        // Puts the saved keys back on the in-memory keyboard that the new
                        // selection row wraps.
                        controller.getTeclado().setTeclaSet(teclas);
                    } else {
                        editarTeclado(controller.getTeclado());
                    }
                    // This throwaway row is never shown. It only carries the saved keyboard, so
                    // the reload matches it by indice and selects the real row.
                    itemTecladoSelecionado = new ItemTeclado(controller.getTeclado());
                    updateListaTeclado();
                }
            });
            // The form is pushed onto the menu's form stack; the close callback runs later, when
            // that form is closed.
            FormHelper.getFormMenuController().empilhaFormulario(root);
        } catch (Exception ex) {
            Logger.getLogger(this.getClass().getName()).log(Level.SEVERE, null, ex);
        }
    }

    @FXML
    void handleDeletarTeclado(MouseEvent event) {
        // Without a selection only an error dialog is shown.
        if (itemTecladoSelecionado != null) {
            Dialog.buildConfirmation("Exclusão de registro", "Deseja realmente excluir este teclado ?\nTeclado: "
                    + itemTecladoSelecionado.getTeclado().getDescricao())
                    .addYesButton((t) -> {
                        pnCarregando.setVisible(true);
                        pnCarregando.toFront();
                        lbCarregandoStatus.setText("Excluindo teclado...");
                        piCarregando.setProgress(-1);
                        // Deletion runs off the JavaFX thread after the user confirms, so the
                        // overlay stays responsive during the database work.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // The keyboard is reread by indice so its current key set from
                                    // the database is the one deleted.
                                    Teclado carregado = daoTeclado.findTeclado(itemTecladoSelecionado.getTeclado().getIndice());

                                    // Keys go first; the keyboard destroy can throw
                                    // IllegalOrphanException, which is caught below.
                                    for (Tecla tecla : carregado.getTeclaSet()) {
                                        daoTecla.destroy(tecla.getIndice());
                                    }
                                    daoTeclado.destroy(carregado.getIndice());
                                    // The selection is cleared only when every destroy succeeded,
                                    // so the reload then falls back to the first row.
                                    itemTecladoSelecionado = null;
                                } catch (NonexistentEntityException ex) {
                                    Logger.getLogger(FrmConsultaProdutosController.class.getName()).log(Level.SEVERE, null, ex);
                                } catch (IllegalOrphanException ex) {
                                    Logger.getLogger(FrmConsultaTecladoController.class.getName()).log(Level.SEVERE, null, ex);
                                } finally {
                                    Platform.runLater(() -> pnCarregando.setVisible(false));
                                }
                                // updateListaTeclado touches nodes, so it is posted back to the
                                // JavaFX thread. It runs whether or not the delete succeeded.
                                Platform.runLater(() -> {
                                    updateListaTeclado();
                                });
                            }
                        }).start();
                    })
                    .addNoButton(null)
                    .build().show();
        } else {
            Dialog.showError("Erro", "Nenhum teclado selecionado para exclusão.");
        }
    }

    /**
     * The selected keyboard object itself is handed to the form. On close, a non-null result is
     * saved with editarTeclado and the list is reloaded; only IOException from loading the FXML is
     * caught here.
     */
    @FXML
    void handleEditarTeclado(MouseEvent event) {
        if (itemTecladoSelecionado == null) {
            Dialog.showWarning("Atenção", "Selecione um teclado antes de alterar.");
        } else {
            try {
                FXMLLoader fxmlLoader = new FXMLLoader();
                fxmlLoader.setLocation(FormHelper.class.getResource("/fxml/frmCadastroTeclado.fxml"));
                Parent root = fxmlLoader.load();
                FrmCadastroTecladoController controller = fxmlLoader.getController();
                controller.setTeclado(itemTecladoSelecionado.getTeclado());
                controller.setOnClose((evento) -> {
                    if (controller.getTeclado() != null) {
                        editarTeclado(controller.getTeclado());
                        updateListaTeclado();
                    }
                });
                FormHelper.getFormMenuController().empilhaFormulario(root);
            } catch (IOException ex) {
                Logger.getLogger(this.getClass().getName()).log(Level.SEVERE, null, ex);
            }
        }
    }

    /**
     * Forwards the Formulario close hook to the handler set through setOnClose, if there is one.
     */
    @Override
    public void onClose() {
        if (getOnClose() != null) {
            onClose.handle(new ActionEvent());
        }
    }

    /**
     * Runs on the worker thread and builds detached rows for the keyboards of
     * SessaoAtual.getLoja(), wiring the click and clone handlers to each row. A row whose indice
     * equals the selected keyboard's indice becomes the new selection, before onSucceeded adds the
     * rows to the scene.
     */
    private class TaskBuscaDadosTeclado extends Task<List<ItemTeclado>> {

        @Override
        protected List<ItemTeclado> call() throws Exception {
            List<ItemTeclado> lista = new LinkedList<>();
            List<Teclado> teclados = daoTeclado.findTecladoEntitiesByLoja(SessaoAtual.getLoja());
            for (Teclado teclado : teclados) {
                ItemTeclado item = new ItemTeclado(teclado);
                item.setOnMouseClicked(handleItemTecladoClicked);
                item.setOnClone(handleItemTecladoClonar);
                lista.add(item);
                // Matching by indice lets the row from an add, which only wraps the saved
                // keyboard, be swapped for its real row here.
                if (itemTecladoSelecionado != null && teclado.getIndice().equals(itemTecladoSelecionado.getTeclado().getIndice())) {
                    item.setSelecionado(true);
                    itemTecladoSelecionado = item;
                }
            }
            return lista;
        }
    }
}
