/*
 * Shows the stores kept in the database as a list of item nodes, and lets the user add, clone,
 * edit, delete or open a store. Database work runs in JavaFX Tasks on new threads while a loading
 * overlay covers the list, and results are applied in the tasks' succeeded handlers. Add, clone
 * and edit load the same store form, push it onto the main form's node stack and act in its close
 * callback, which also pops it. Every handler shares the DAOs built over one EntityManagerFactory.
 */
package br.com.altania.labelnetx.ui.controllers;

import br.com.altania.labelnetx.DAO.BalancaJpaController;
import br.com.altania.labelnetx.DAO.DepartamentoJpaController;
import br.com.altania.labelnetx.DAO.GrupoprodutoJpaController;
import br.com.altania.labelnetx.DAO.ImportacaoJpaController;
import br.com.altania.labelnetx.DAO.LogJpaController;
import br.com.altania.labelnetx.DAO.LojaJpaController;
import br.com.altania.labelnetx.DAO.MsgpropagandaJpaController;
import br.com.altania.labelnetx.DAO.ProdutoJpaController;
import br.com.altania.labelnetx.DAO.TeclaJpaController;
import br.com.altania.labelnetx.DAO.TecladoJpaController;
import br.com.altania.labelnetx.DAO.exceptions.IllegalOrphanException;
import br.com.altania.labelnetx.DAO.exceptions.NonexistentEntityException;
import br.com.altania.labelnetx.GerenciadorBaseDados;
import br.com.altania.labelnetx.SessaoAtual;
import br.com.altania.labelnetx.model.Balanca;
import br.com.altania.labelnetx.model.Departamento;
import br.com.altania.labelnetx.model.Flexibarcode;
import br.com.altania.labelnetx.model.FormatoEtiqueta;
import br.com.altania.labelnetx.model.Grupoproduto;
import br.com.altania.labelnetx.model.Importacao;
import br.com.altania.labelnetx.model.Loja;
import br.com.altania.labelnetx.model.Msgpropaganda;
import br.com.altania.labelnetx.model.Tecla;
import br.com.altania.labelnetx.model.Teclado;
import br.com.altania.labelnetx.ui.FormHelper;
import br.com.altania.labelnetx.ui.ItemLoja;
import br.com.altania.labelnetx.utils.Dialog;

import java.io.IOException;
import java.net.URL;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.concurrent.Task;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.fxml.Initializable;
import javafx.scene.Parent;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.ProgressBar;
import javafx.scene.control.ProgressIndicator;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.VBox;

import javax.persistence.EntityManagerFactory;

public class FrmSelecaoLojaController implements Initializable
{
    @FXML
    private Label lbSemLoja;

    @FXML
    private VBox pnLojas;

    @FXML
    private AnchorPane pnCarregando;

    @FXML
    private ProgressIndicator piCarregando;

    @FXML
    private Label lbCarregandoStatus;
    
    @FXML
    private Button btPainelServidor;
    
    /**
     * Created when the controller is constructed and shared by the UI handlers and both background
     * tasks.
     */
    EntityManagerFactory emf = GerenciadorBaseDados.getEntityManagerFactory();
    LojaJpaController daoLoja = new LojaJpaController(emf);
    DepartamentoJpaController daoDepartamento = new DepartamentoJpaController(emf);
    GrupoprodutoJpaController daoGrupo = new GrupoprodutoJpaController(emf);
    MsgpropagandaJpaController daoMensagem = new MsgpropagandaJpaController(emf);
    ImportacaoJpaController daoImportacao = new ImportacaoJpaController(emf);
    BalancaJpaController daoBalanca = new BalancaJpaController(emf);
    TecladoJpaController daoTeclado = new TecladoJpaController(emf);
    TeclaJpaController daoTecla = new TeclaJpaController(emf);
    ProdutoJpaController daoProduto = new ProdutoJpaController(emf);
    LogJpaController daoLog = new LogJpaController(emf);

    @Override
    public void initialize(URL url, ResourceBundle rb)
    {
        // Safe here because FXML injection has already filled the overlay and list fields that the
        // refresh touches.
        updateListaLoja();
    }

    /**
     * Builds the item nodes in a background task and swaps them into pnLojas once it succeeds.
     */
    private void updateListaLoja()
    {
        TaskBuscaDadosLoja task = new TaskBuscaDadosLoja();
        // The overlay is brought to the front and spins with indeterminate progress until the
        // succeeded handler hides it again.
        pnCarregando.setVisible(true);
        pnCarregando.toFront();
        lbCarregandoStatus.setText("Carregando Lojas...");
        piCarregando.setProgress(ProgressBar.INDETERMINATE_PROGRESS);
        // onSucceeded runs on the JavaFX Application Thread, so changing the scene graph here is
        // allowed even though the nodes were built on the worker thread.
        task.setOnSucceeded((event) ->
        {
            try
            {
                // Clearing first drops the old items or the lbSemLoja placeholder left by the
                // previous refresh.
                pnLojas.getChildren().clear();
                if (task.getValue() != null && !task.getValue().isEmpty())
                {
                    pnLojas.getChildren().addAll(task.getValue());
                }
                else
                {
                    // With an empty result the injected label is reused as the only child, so "no
                    // store" shows instead of a blank panel.
                    pnLojas.getChildren().add(lbSemLoja);
                }
            }
            finally
            {
                // In finally so the overlay is removed even if adding the nodes throws.
                pnCarregando.toBack();
                pnCarregando.setVisible(false);
            }

        });

        new Thread(task).start();

    }

    /**
     * Opens the store form empty; when it closes with a store, that store gets fixed default
     * settings, is persisted and receives its default related records.
     */
    @FXML
    void handleAdicionarLoja(MouseEvent event)
    {
        try
        {
            FXMLLoader fxmlLoader = new FXMLLoader();
            fxmlLoader.setLocation(FormHelper.class.getResource("/fxml/frmCadastroLoja.fxml"));
            Parent root = fxmlLoader.load();
            FrmCadastroLojaController controller = fxmlLoader.getController();
            controller.setOnClose((evento) ->
            {
                // A null store means the form closed without producing one, so nothing is saved,
                // but the form is still popped.
                if (controller.getLoja() != null)
                {
                    Loja loja = controller.getLoja();
                    // Fixed defaults for a new store; the label description starts as a copy of
                    // the store description.
                    loja.setEtiquetaPadrao(new FormatoEtiqueta(8));
                    loja.setEtiquetaPadrao2(null);
                    loja.setFlag2_Pesado(2);
                    loja.setCodigoBarras_Pesado(new Flexibarcode(3));
                    loja.setFlag2_Unitario(2);
                    loja.setCodigoBarras_Unitario(new Flexibarcode(6));
                    loja.setDescricaoEtiqueta(loja.getDescricao());
                    loja.setFonteIngrediente(1);
                    loja.setFonteMsgEspecial(1);
                    loja.setFonteLinha1(7);
                    loja.setFonteLinha2(2);
                    // The store must be persisted before criarDadosPadroesLoja, because every
                    // record created there refers to it.
                    daoLoja.create(loja);
                    criarDadosPadroesLoja(loja);

                    updateListaLoja();
                    FormHelper.startServicosAutomaticos();
                }
                // Runs on both branches, so the form is always removed from the main stack when it
                // closes.
                FormHelper.getFrmPrincipal().desempilhaNodo();
            });
            FormHelper.getFrmPrincipal().empilhaNodo(root);
        } catch (IOException ex)
        {
            Logger.getLogger(this.getClass().getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Creates one import record, a default product group, a default department holding that group,
     * one active scale in that department and one set of three advertising messages. The group is
     * created before the department that lists it, and the department before the scale that points
     * at it.
     */
    private void criarDadosPadroesLoja(Loja loja)
    {
        Importacao importacao = new Importacao();
        importacao.setLoja(loja);
        daoImportacao.create(importacao);

        Grupoproduto grupo = new Grupoproduto();
        grupo.setDescricao("Padrão");
        grupo.setLoja(loja);
        grupo.setPadrao(true);
        daoGrupo.create(grupo);

        Departamento deptoPadrao = new Departamento();
        deptoPadrao.setLoja(loja);
        deptoPadrao.setDescricao("Padrão");
        deptoPadrao.setPadrao(true);
        deptoPadrao.setGrupoprodutoSet(new LinkedHashSet<>(Arrays.asList(grupo)));
        daoDepartamento.create(deptoPadrao);

        Balanca balanca = new Balanca();
        balanca.setAtiva(true);
        balanca.setDepartamento(deptoPadrao);
        balanca.setEndereco("192.168.0.1");
        balanca.setDescricao("Balança 1");
        // Marked not updated, so the new scale starts out flagged as not yet updated.
        balanca.setAtualizada(false);
        balanca.setMsgEspecial("");
        balanca.setDefinirMsgEspecial(false);
        daoBalanca.create(balanca);

        Msgpropaganda msg = new Msgpropaganda();
        msg.setLoja(loja);
        msg.setMensagem1("BALANÇA EXEMPLO SM-100");
        msg.setMensagem2("OBRIGADO E VOLTE SEMPRE");
        msg.setMensagem3("EXEMPLO, PRESENTE NO SEU DIA A DIA...");
        msg.setVelocidade1(1);
        msg.setVelocidade2(2);
        msg.setVelocidade3(2);
        msg.setEfeito1(1);
        msg.setEfeito2(4);
        msg.setEfeito3(0);
        daoMensagem.create(msg);

    }

    /**
     * Clone action raised by an ItemLoja: the form is put in clone mode and only its description
     * is used; the label, barcode, font and Code128 settings come from the store behind the
     * clicked item.
     */
    private final EventHandler<ActionEvent> handleClonarLojaClicked = (event) ->
    {
        if (event.getSource() instanceof ItemLoja)
        {
            try
            {
                FXMLLoader fxmlLoader = new FXMLLoader();
                fxmlLoader.setLocation(FormHelper.class.getResource("/fxml/frmCadastroLoja.fxml"));
                Parent root = fxmlLoader.load();
                FrmCadastroLojaController controller = fxmlLoader.getController();
                controller.setClonar();
                controller.setOnClose((evento) ->
                {
                    if (controller.getLoja() != null)
                    {
                        // The original store is read when the form closes, from the item that
                        // raised the clone event.
                        Loja lojaOriginal = ((ItemLoja)event.getSource()).getLoja();
                        Loja loja = new Loja();
                        loja.setDescricao(controller.getLoja().getDescricao());
                        loja.setEtiquetaPadrao(lojaOriginal.getEtiquetaPadrao());
                        loja.setEtiquetaPadrao2(lojaOriginal.getEtiquetaPadrao2());
                        loja.setFlag2_Pesado(lojaOriginal.getFlag2_Pesado());
                        loja.setCodigoBarras_Pesado(lojaOriginal.getCodigoBarras_Pesado());
                        loja.setFlag2_Unitario(lojaOriginal.getFlag2_Unitario());
                        loja.setCodigoBarras_Unitario(lojaOriginal.getCodigoBarras_Unitario());
                        loja.setDescricaoEtiqueta(controller.getLoja().getDescricao());
                        loja.setFonteIngrediente(lojaOriginal.getFonteIngrediente());
                        loja.setFonteMsgEspecial(lojaOriginal.getFonteMsgEspecial());
                        loja.setFonteLinha1(lojaOriginal.getFonteLinha1());
                        loja.setFonteLinha2(lojaOriginal.getFonteLinha2());
                        loja.setCode128(lojaOriginal.getCode128());
                        loja.setHabilitarCode128(lojaOriginal.isHabilitarCode128());
                        loja.setApagarProdutoCarga(lojaOriginal.isApagarProdutoCarga());
                        daoLoja.create(loja);
                        // The clone gets fresh default records rather than copies of the
                        // original's groups, departments, scales or messages.
                        criarDadosPadroesLoja(loja);

                        FormHelper.startServicosAutomaticos();
                        updateListaLoja();
                    }
                    FormHelper.getFrmPrincipal().desempilhaNodo();
                });
                FormHelper.getFrmPrincipal().empilhaNodo(root);
            } catch (IOException ex)
            {
                Logger.getLogger(this.getClass().getName()).log(Level.SEVERE, null, ex);
            }
        }
    };

    /**
     * Right click opens the item's clone menu; any other button opens the store only on a double
     * click (click count 2 or more, so a triple click also counts).
     */
    private final EventHandler<MouseEvent> handleItemLojaClicked = (MouseEvent event) ->
    {
        if (event.getSource() instanceof ItemLoja)
        {
            if (event.getButton() == MouseButton.SECONDARY)
            {
                ((ItemLoja) event.getSource()).showMenuClonar(event);
            }
            else
            {
            if (event.getClickCount() >= 2)
            {
                    // The chosen store becomes the session store before navigating, so the menu
                    // opens in the context of that store.
                    SessaoAtual.setLoja(((ItemLoja) event.getSource()).getLoja());
                FormHelper.gotoMenu();
            }
        }
        }
        // Consumed in every case, so the click does not reach the parent list.
        event.consume();
    };

    /**
     * Shows an irreversibility warning, then a yes/no confirmation; only Yes starts
     * TaskDeletaLoja, and No has no action.
     */
    private final EventHandler<ActionEvent> handleLojaDeleteClicked = (ActionEvent event) ->
    {
        if (event.getSource() instanceof ItemLoja)
        {
            Loja loja = ((ItemLoja) event.getSource()).getLoja();
            Dialog.showWarning("Exclusão de Loja",  "\nATENÇÃO!\n\nA exclusão de loja é um processo irreversível e todos os dados são excluídos definitivamente.");
            Dialog.buildConfirmation("Exclusão de Loja", "Deseja realmente excluir a loja (" + loja.getDescricao() + ") ?")
                    .addYesButton((eventyes) ->
                    {
                        TaskDeletaLoja task = new TaskDeletaLoja(loja);

                        pnCarregando.setVisible(true);
                        pnCarregando.toFront();
                        // Binding shows each updateMessage step of the task in the overlay while
                        // it runs.
                        lbCarregandoStatus.textProperty().bind(task.messageProperty());
                        piCarregando.setProgress(ProgressBar.INDETERMINATE_PROGRESS);

                        task.setOnSucceeded((eventtask) ->
                        {
                            try
                            {
                                // Must be unbound first: updateListaLoja calls setText on this
                                // label, and setting a bound JavaFX property throws.
                                lbCarregandoStatus.textProperty().unbind();
                                updateListaLoja();
                                FormHelper.startServicosAutomaticos();
                            }
                            finally
                            {
                                pnCarregando.toBack();
                                pnCarregando.setVisible(false);
                            }
                        });
                        task.setOnFailed((eventtask) ->
                        {
                            lbCarregandoStatus.textProperty().unbind();
                            pnCarregando.toBack();
                            pnCarregando.setVisible(false);
                            Dialog.showError("Erro", task.getException().getMessage());
                        });

                        new Thread(task).start();

                    }).addNoButton(null)
                    .build()
                    .showAndWait();
        }
        event.consume();
    };

    /**
     * Passes the clicked item's store to the form and saves it with daoLoja.edit when the form
     * closes with a store.
     */
    private final EventHandler<ActionEvent> handleLojaEditClicked = (event) ->
    {
        if (event.getSource() instanceof ItemLoja)
        {
            try
            {
                FXMLLoader fxmlLoader = new FXMLLoader();
                fxmlLoader.setLocation(FormHelper.class.getResource("/fxml/frmCadastroLoja.fxml"));
                Parent root = fxmlLoader.load();
                FrmCadastroLojaController controller = fxmlLoader.getController();
                controller.setLoja(((ItemLoja) event.getSource()).getLoja());
                controller.setOnClose((evento) ->
                {
                    if (controller.getLoja() != null)
                    {
                        try
                        {
                            daoLoja.edit(controller.getLoja());
                        } catch (Exception ex)
                        {
                            // A failed save is logged and shown; the form is still popped and the
                            // list refreshed below.
                            Logger.getLogger(this.getClass().getName()).log(Level.SEVERE, null, ex);
                            Dialog.showError("Erro", ex.getMessage());
                        }
                    }
                        // Pop and refresh run whether or not a store came back, so cancelling also
                        // reloads the list.
                        FormHelper.getFrmPrincipal()
                                .desempilhaNodo();
                        updateListaLoja();
                });
                FormHelper.getFrmPrincipal().empilhaNodo(root);
            } catch (IOException ex)
            {
                Logger.getLogger(this.getClass().getName()).log(Level.SEVERE, null, ex);
            }
        }
        event.consume();
    };

    /**
     * Goes to the menu without setting a session store.
     */
    @FXML
    void handlePainelServidor(ActionEvent event)
    {
        FormHelper.gotoMenu();
    }

    /**
     * Loads every store and wraps each in an ItemLoja wired to this controller's click, edit,
     * delete and clone handlers. The handler fields are set when the controller is constructed, so
     * they already exist when this runs.
     */
    private class TaskBuscaDadosLoja extends Task<List<ItemLoja>>
    {

        @Override
        protected List<ItemLoja> call() throws Exception
        {
            List<ItemLoja> lista = new LinkedList<>();

            List<Loja> lojas = daoLoja.findLojaEntities();

            // forEachOrdered keeps the item order the same as the order of findLojaEntities.
            lojas.stream()
                    .map((loja) -> new ItemLoja(loja))
                    .map((item) ->
                    {
                        item.setOnMouseClicked(handleItemLojaClicked);
                        return item;
                    })
                    .map((item) ->
                    {
                        item.setOnEdit(handleLojaEditClicked);
                        item.setOnDelete(handleLojaDeleteClicked);
                        item.setOnClone(handleClonarLojaClicked);
                        return item;
                    })
                    .forEachOrdered((item) ->
                    {
                        lista.add(item);
                    });

            return lista;
        }

    }

    /**
     * Deletes a store and its dependent records in a fixed order, posting a status message before
     * each step.
     */
    private class TaskDeletaLoja extends Task<Boolean>
    {
        /**
         * The store to delete, fixed when the task is created.
         */
        private Loja loja;

        public TaskDeletaLoja(Loja loja)
        {
            this.loja = loja;
        }

        @Override
        protected Boolean call() throws Exception
        {
            updateMessage("Excluindo mensagens de propaganda...");
            // Each failed destroy is logged and the loop goes on with the next record, so one
            // missing row does not stop the deletion.
            daoMensagem.findMsgpropagandaEntitiesByLoja(loja)
                    .stream()
                    .forEach((t) ->
                    {
                        try
                        {
                            daoMensagem.destroy(t.getIndice());
                        } catch (NonexistentEntityException ex)
                        {
                            Logger.getLogger(FrmSelecaoLojaController.class.getName()).log(Level.SEVERE, null, ex);
                        }
                    });

            updateMessage("Excluindo teclados...");
            daoTeclado.findTecladoEntitiesByLoja(loja)
                    .stream()
                    .forEach((t) ->
                    {
                        try
                        {
                            // The keyboard is fetched again by its index, so its key set is read
                            // from a freshly loaded entity.
                            Teclado teclado = daoTeclado.findTeclado(t.getIndice());
                            // força o carregamento das teclas antes de excluí-las
                            teclado.getTeclaSet().size();
                            // The keys are destroyed one by one before their keyboard is
                            // destroyed.
                            for (Tecla tec : teclado.getTeclaSet())
                            {
                                daoTecla.destroy(tec.getIndice());
                            }
                            daoTeclado.destroy(teclado.getIndice());
                        } catch (IllegalOrphanException ex)
                        {
                            Logger.getLogger(FrmSelecaoLojaController.class.getName()).log(Level.SEVERE, null, ex);
                        } catch (NonexistentEntityException ex)
                        {
                            Logger.getLogger(FrmSelecaoLojaController.class.getName()).log(Level.SEVERE, null, ex);
                        }
                    });

            updateMessage("Excluindo importação...");
            try
            {
                // The broad catch logs any failure in finding or destroying the store's import
                // record, and deletion goes on.
                daoImportacao.destroy(daoImportacao.findImportacaoByLoja(loja).getIndice());
            } catch (Exception ex)
            {
                Logger.getLogger(FrmSelecaoLojaController.class.getName()).log(Level.SEVERE, null, ex);
            }

            updateMessage("Excluindo balanças...");
            // Scales go before departments, since each scale created for a store refers to a
            // department.
            daoBalanca.findBalancaByLoja(loja)
                    .stream()
                    .forEach((t) ->
                    {
                        try
                        {
                            daoBalanca.destroy(t.getIndice());
                        } catch (NonexistentEntityException ex)
                        {
                            Logger.getLogger(FrmSelecaoLojaController.class.getName()).log(Level.SEVERE, null, ex);
                        }
                    });

            updateMessage("Excluindo produtos...");
            // Products are removed in one DAO call, not one record at a time like the other
            // entities.
            daoProduto.deleteProdutosOfLoja(loja);

            updateMessage("Excluindo grupos de produtos...");
            daoGrupo.findGrupoprodutoEntitiesByLoja(loja)
                    .stream()
                    .forEach((t) ->
                    {
                        try
                        {
                            daoGrupo.destroy(t.getIndice());
                        } catch (NonexistentEntityException ex)
                        {
                            Logger.getLogger(FrmSelecaoLojaController.class.getName()).log(Level.SEVERE, null, ex);
                        }
                    });

            updateMessage("Excluindo departamentos...");
            daoDepartamento.findDepartamentoByLoja(loja)
                    .stream()
                    .forEach((t) ->
                    {
                        try
                        {
                            daoDepartamento.destroy(t.getIndice());
                        } catch (NonexistentEntityException ex)
                        {
                            Logger.getLogger(FrmSelecaoLojaController.class.getName()).log(Level.SEVERE, null, ex);
                        }
                    });

            updateMessage("Apagando logs...");
            daoLog.findLogByLoja(loja)
                    .stream()
                    .forEach((t) ->
                    {
                        try
                        {
                            daoLog.destroy(t.getIndice());
                        } catch (NonexistentEntityException ex)
                        {
                            Logger.getLogger(FrmSelecaoLojaController.class.getName()).log(Level.SEVERE, null, ex);
                        }
                    });

            updateMessage("Apagando loja...");
            try
            {
                // The store itself is destroyed last, after all records found for it.
                daoLoja.destroy(loja.getIndice());
            } catch (NonexistentEntityException ex)
            {
                Logger.getLogger(FrmSelecaoLojaController.class.getName()).log(Level.SEVERE, null, ex);
            }

            updateMessage("Concluído!");
            // Returns true even when some steps only logged errors, so a successful result does
            // not mean every record was removed.
            return true;
        }

    }

}
