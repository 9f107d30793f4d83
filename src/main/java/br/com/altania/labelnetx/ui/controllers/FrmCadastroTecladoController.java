/*
 * Edits a 40-key keyboard tied to a department of the current session's store. `carregaTeclas`
 * builds the grid twice from the same `Tecla` objects: once as clickable edit tiles and once as
 * print tiles. A non-null `setTeclado` loads the stored keyboard and locks the department choice.
 * A key can only be edited once a department is selected, and switching departments asks before
 * clearing the keys. Confirm and print validate the fields, then run `TaskGravaDados`. That task
 * rebuilds a `Teclado` from the form, stores it in `teclado` and fires the `onClose` callback.
 * Confirm then closes the form, while print redraws the print pane and prints it.
 */
package br.com.altania.labelnetx.ui.controllers;

import br.com.altania.labelnetx.DAO.DepartamentoJpaController;
import br.com.altania.labelnetx.DAO.TecladoJpaController;
import br.com.altania.labelnetx.GerenciadorBaseDados;
import br.com.altania.labelnetx.SessaoAtual;
import br.com.altania.labelnetx.model.Departamento;
import br.com.altania.labelnetx.model.Tecla;
import br.com.altania.labelnetx.model.Teclado;
import br.com.altania.labelnetx.ui.Animacoes;
import br.com.altania.labelnetx.ui.FormHelper;
import br.com.altania.labelnetx.ui.Formulario;
import br.com.altania.labelnetx.ui.ItemTecla;
import br.com.altania.labelnetx.ui.ItemTeclaImpressao;
import br.com.altania.labelnetx.utils.Dialog;
import br.com.altania.labelnetx.utils.Utilidades;

import java.io.IOException;
import java.net.URL;
import java.util.LinkedHashSet;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.application.Platform;
import javafx.collections.FXCollections;
import javafx.concurrent.Task;
import javafx.concurrent.WorkerStateEvent;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.fxml.Initializable;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.ListCell;
import javafx.scene.control.ListView;
import javafx.scene.control.ProgressIndicator;
import javafx.scene.control.TextField;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.FlowPane;
import javafx.scene.layout.VBox;
import javafx.util.StringConverter;

import javax.persistence.EntityManagerFactory;

public class FrmCadastroTecladoController implements Initializable, Formulario {

    @FXML private FlowPane pnTeclas;
    @FXML private FlowPane pnTeclasImpressao;
    @FXML private VBox pnImpressao;
    @FXML private Button btConfirmar;
    @FXML private Button btCancelar;
    @FXML private TextField txtDescricao;
    @FXML private AnchorPane pnCarregando;
    @FXML private ProgressIndicator piCarregando;
    @FXML private Label lbCarregandoStatus;
    @FXML private ComboBox<Departamento> cbDepartamento;

    /**
     * The callback supplied by the opener. It is fired after each save task and after cancel, and
     * it reads the result through `getTeclado`.
     */
    private EventHandler<ActionEvent> onClose;

    /**
     * Null while creating a new keyboard. The save task replaces it with the rebuilt object, and
     * cancel resets it to null.
     */
    private Teclado teclado;

    EntityManagerFactory emf = GerenciadorBaseDados.getEntityManagerFactory();
    DepartamentoJpaController daoDepartamento = new DepartamentoJpaController(emf);
    
    public Teclado getTeclado() {
        return teclado;
    }

    /**
     * Must be called after the FXML is loaded, because `exibeDados` uses the injected controls. A
     * null argument only clears the field and leaves the form unchanged.
     */
    public void setTeclado(Teclado teclado) {
        this.teclado = teclado;

        if (teclado != null) {
            exibeDados(teclado);
            cbDepartamento.setDisable(true);
        }
    }

    public EventHandler<ActionEvent> getOnClose() {
        return onClose;
    }

    public void setOnClose(EventHandler<ActionEvent> onClose) {
        this.onClose = onClose;
    }

    /**
     * Without a selected department, the combo gets the error shadow and no form opens. The
     * association form receives both the key and the department. On close, only the tile is
     * updated; nothing is written until a save collects the keys from `pnTeclas`.
     */
    private final EventHandler<MouseEvent> handleItemTeclaClicked = (MouseEvent event) -> {
        if (cbDepartamento.getSelectionModel().getSelectedItem() != null) {
            cbDepartamento.setEffect(null);
            
            if (event.getSource() instanceof ItemTecla) {
                ItemTecla item = (ItemTecla) event.getSource();
                try {
                    FXMLLoader fxmlLoader = new FXMLLoader();

                    fxmlLoader.setLocation(FormHelper.class.getResource("/fxml/frmAssociaTecla.fxml"));
                    Parent root = fxmlLoader.load();

                    FrmAssociaTeclaController controller = fxmlLoader.getController();

                    controller.setTecla(item.getTecla());
                    controller.setDepartamento(cbDepartamento.getSelectionModel().getSelectedItem());

                    controller.setOnClose(evento -> {
                        if (controller.getTecla() != null) {
                            item.setTecla(controller.getTecla());
                        }
                    });

                    FormHelper.getFormMenuController().empilhaFormulario(root);
                }
                catch (IOException ex) {
                    Logger.getLogger(getClass().getName()).log(Level.SEVERE, null, ex);
                }
            }
        } else {
            cbDepartamento.setEffect(Animacoes.getSombraErro());
        }
    };

    
    @Override
    public void initialize(URL url, ResourceBundle rb) {
        // Only departments of the store held by `SessaoAtual` are offered.
        cbDepartamento.setItems(FXCollections.observableArrayList(
            daoDepartamento.findDepartamentoByLoja(SessaoAtual.getLoja())));

        // The cell factory shows each department's description in the dropdown. The converter
        // below does the same for the displayed value, and text is never parsed back into a
        // department.
        cbDepartamento.setCellFactory((ListView<Departamento> param) -> {
            final ListCell<Departamento> cell = new ListCell<Departamento>() {
                @Override
                public void updateItem(Departamento item, boolean empty) {
                    super.updateItem(item, empty);
                    
                    if (item != null) {
                        setText(item.getDescricao());
                    } else {
                        setText(null);
                    }
                }
            };
            
            return cell;
        });

        cbDepartamento.setConverter(new StringConverter<Departamento>() {
            @Override
            public String toString(Departamento object) {
                String ret = null;

                if (object != null) {
                    ret = object.getDescricao();
                }

                return ret;
            }

            @Override
            public Departamento fromString(String string) {
                return null;
            }
        });
        
        // Asks only when moving from one department to another. The first selection has a null
        // `oldValue` and raises no dialog. Answering no selects null and then `oldValue`. The null
        // step fires with `newValue` null and the restore step fires with `oldValue` null, so
        // neither step reopens the dialog.
        cbDepartamento.getSelectionModel().selectedItemProperty().addListener((observable, oldValue, newValue) -> {
            if (oldValue != null && newValue != null) {
                Dialog.buildConfirmation("Atenção", "Ao trocar de departamento todas as teclas serão limpas.\nDeseja prosseguir ?")                    
                    .addYesButton(evento -> {
                        for (Node nodo : pnTeclas.getChildren()) {
                            if (nodo instanceof ItemTecla) {
                                ((ItemTecla) nodo).getTecla().clean();
                                ((ItemTecla) nodo).updateInfos();
                            }
                        }

                        for (Node nodo : pnTeclasImpressao.getChildren()) {
                            if (nodo instanceof ItemTeclaImpressao) {
                                ((ItemTecla) nodo).getTecla().clean();
                                ((ItemTecla) nodo).updateInfos();
                            }
                        }
                    }).addNoButton(event -> {
                        cbDepartamento.getSelectionModel().select(null);
                        cbDepartamento.getSelectionModel().select(oldValue);
                    }).build().show();
           }
        });
        
        // Builds a blank grid for a new keyboard. `setTeclado` rebuilds it later when an existing
        // one is opened.
        carregaTeclas(null);
        // Deferred so the focus request runs after `initialize` has returned.
        Platform.runLater(() -> txtDescricao.requestFocus());
    }

    /**
     * Runs synchronously on the caller's thread, so the overlay is shown and hidden within this
     * one call. A fresh copy is read by indice. If no record is found, the form is left as it was.
     */
    public void exibeDados(Teclado valor) {
        if (valor != null) {
            pnCarregando.setVisible(true);
            pnCarregando.toFront();
            lbCarregandoStatus.setText("Carregando dados...");
            piCarregando.setProgress(-1.0d);

            TecladoJpaController daoTeclado = new TecladoJpaController(emf);
            Teclado carregado = daoTeclado.findTeclado(valor.getIndice());

            if (carregado != null) {
                txtDescricao.setText(carregado.getDescricao());
                // The department is matched against the items loaded for the current store.
                cbDepartamento.getSelectionModel().select(carregado.getDepartamento());
                carregaTeclas(carregado);
            }

            pnCarregando.setVisible(false);
            pnCarregando.toBack();
        }
    }

    /**
     * Builds rows from top to bottom, `linha` 3 down to 0, with 10 columns each. `posicao =
     * linha*10 + coluna`, so the first row holds 31..40 and the last holds 1..10; for example, row
     * 2, column 7 gives 27.
     */
    private void carregaTeclas(Teclado valor) {
        pnTeclas.getChildren().clear();
        pnTeclasImpressao.getChildren().clear();

        for (int linha = 3; linha >= 0; linha--) {
            for (int coluna = 1; coluna <= 10; coluna++) {
                Tecla tecla = null;
                int posicao = linha * 10 + coluna;
                
                if(valor != null) {
                    tecla = valor.getTeclaByPosicao(posicao);
                }
                
                // Positions missing from the stored keyboard, or every position when there is
                // none, get a blank key linked to `getTeclado()`.
                if(tecla == null) {
                    tecla = new Tecla();

                    tecla.setPosicao(posicao);
                    tecla.setTeclado(getTeclado());
                }
                
                ItemTecla item = new ItemTecla(tecla);
                item.setOnMouseClicked(handleItemTeclaClicked);

                pnTeclas.getChildren().add(item);
                // The print tile is built from the same `Tecla` instance as the edit tile beside
                // it.
                pnTeclasImpressao.getChildren().add(new ItemTeclaImpressao(tecla));
            }
        }
    }

    /**
     * Old error shadows are cleared first. Both checks always run, so every invalid field is
     * highlighted at once. A description made only of spaces passes the check.
     */
    private boolean verificaCampos() {
        boolean res = true;
        
        txtDescricao.setEffect(null);
        cbDepartamento.setEffect(null);

        if (txtDescricao.getText().isEmpty()) {
            txtDescricao.setEffect(Animacoes.getSombraErro());
            res = false;
        }
        
        if (cbDepartamento.getSelectionModel().getSelectedItem() == null) {
            cbDepartamento.setEffect(Animacoes.getSombraErro());
            res = false;
        }

        return res;
    }

    @Override
    public void onClose() {
        // Does nothing when no callback was registered.
        if (getOnClose() != null) {
            onClose.handle(new ActionEvent());
        }
    }

    @FXML
    void handleBtCancelar(ActionEvent event) {
        // The field is cleared before the callback runs, so the opener sees null and can tell a
        // cancel from a save.
        setTeclado(null);
        FormHelper.getFormMenuController().desempilhaFormulario();
        onClose();
    }

    @FXML
    void handleBtConfirmar(ActionEvent event) {
        if(verificaCampos()) {
            pnCarregando.setVisible(true);
            pnCarregando.toFront();
            lbCarregandoStatus.setText("Gravando dados...");
            piCarregando.setProgress(-1.0d);

            Task<Void> task = new TaskGravaDados();

            // The task has already fired the callback, so this handler only hides the overlay and
            // closes the form.
            task.setOnSucceeded((WorkerStateEvent eve) -> {
                pnCarregando.setVisible(false);
                pnCarregando.toBack();
                FormHelper.getFormMenuController().desempilhaFormulario();
            });
            // A failed save, in the task or in the callback it fires, keeps the form open.
            task.setOnFailed((WorkerStateEvent eve) -> {
                pnCarregando.setVisible(false);
                pnCarregando.toBack();
                Dialog.showError("Erro", task.getException().getMessage());
            });

            new Thread(task).start();
        }
    }

    @FXML
    void handleBtImprimir(ActionEvent event) {
        Dialog.buildConfirmation("Atenção", "Antes de imprimir, todas as alterações serão salvas.\nDeseja prosseguir ?")
            .addYesButton(evento -> {
                // Validation and the printer check both run before anything is saved. A missing
                // printer stops the action after an error dialog.
                if(verificaCampos()) {
                    if (!Utilidades.verifyPrinter()) {
                        Dialog.showError("Erro", "Nenhuma impressora configurada no sistema operacional.");
                        return;
                    }
                    
                    pnCarregando.setVisible(true);
                    pnCarregando.toFront();
                    lbCarregandoStatus.setText("Gravando dados...");
                    piCarregando.setProgress(-1.0d);
            
                    Task<Void> task = new TaskGravaDados();
            
                    task.setOnSucceeded((WorkerStateEvent eve) -> {
                        // Redraws both grids from the keyboard the task just built, so the
                        // printout shows the saved state. The print pane is then scaled to 0.53 by
                        // 0.52 before printing, and the form stays open.
                        carregaTeclas(getTeclado());
                        pnCarregando.setVisible(false);
                        pnCarregando.toBack();
            
                        pnImpressao.setScaleX(0.53d);
                        pnImpressao.setScaleY(0.52d);
                            
                        Utilidades.print(pnImpressao);
                    });
                    task.setOnFailed((WorkerStateEvent eve) -> {
                        pnCarregando.setVisible(false);
                        pnCarregando.toBack();
                        Dialog.showError("Erro", task.getException().getMessage());
                    });
                    
                    new Thread(task).start();
                }
        }).addNoButton(null).build().show();
    }

    /**
     * Builds a new `Teclado` instead of changing the loaded one. The indice is kept when editing
     * so the same record is targeted. The `LinkedHashSet` keeps the keys in pane order: 31..40,
     * 21..30, 11..20, then 1..10.
     */
    private class TaskGravaDados extends Task {

        @Override
        protected Object call() throws Exception {
            Teclado keyb = new Teclado();

            if (getTeclado() != null) {
                keyb.setIndice(getTeclado().getIndice());
            }
            
            keyb.setDescricao(txtDescricao.getText());
            keyb.setDepartamento(cbDepartamento.getSelectionModel().getSelectedItem());
            keyb.setTeclaSet(new LinkedHashSet<>());

            for (Node nodo : pnTeclas.getChildren()) {
                if (nodo instanceof ItemTecla) {
                    ItemTecla tecla = (ItemTecla) nodo;
                    // Each key is linked to the keyboard held before this save, which is null for
                    // a new keyboard, not to `keyb`.
                    tecla.getTecla().setTeclado(getTeclado());
                    keyb.getTeclaSet().add(tecla.getTecla());
                }
            }

            // Assigned before `onClose` so the callback's `getTeclado` returns the rebuilt
            // keyboard. The callback runs on this worker thread.
            teclado = keyb;
            onClose();
            return null;
        }
    }

}
