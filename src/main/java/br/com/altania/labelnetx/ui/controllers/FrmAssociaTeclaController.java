/*
 * Controller for a form that assigns up to three products to one key (Tecla). Setting the
 * department starts a background load of that department's products, or the current store's, into
 * the table, and each key release in the search box starts a background filter over the loaded
 * list. Rows are added to the association panel by dragging or by double-click, and items already
 * in the panel can be swapped by dragging one onto another, replaced from the table, or deleted.
 * The panel's children are the working copy of the association: confirm writes them back into the
 * key's three product and description slots, while cancel only clears the reference. Both buttons
 * pop the form through FormHelper and then fire the onClose callback.
 */
package br.com.altania.labelnetx.ui.controllers;

import br.com.altania.labelnetx.DAO.ProdutoJpaController;
import br.com.altania.labelnetx.GerenciadorBaseDados;
import br.com.altania.labelnetx.SessaoAtual;
import br.com.altania.labelnetx.model.Departamento;
import br.com.altania.labelnetx.model.Produto;
import br.com.altania.labelnetx.model.Tecla;
import br.com.altania.labelnetx.ui.FormHelper;
import br.com.altania.labelnetx.ui.Formulario;
import br.com.altania.labelnetx.ui.ItemProdutoTecla;
import br.com.altania.labelnetx.utils.Dialog;

import java.net.URL;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.ResourceBundle;

import javafx.animation.KeyFrame;
import javafx.animation.KeyValue;
import javafx.animation.Timeline;
import javafx.application.Platform;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.concurrent.Task;
import javafx.concurrent.WorkerStateEvent;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.Cursor;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.ProgressIndicator;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.input.ClipboardContent;
import javafx.scene.input.DragEvent;
import javafx.scene.input.Dragboard;
import javafx.scene.input.KeyEvent;
import javafx.scene.input.MouseEvent;
import javafx.scene.input.TransferMode;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.Pane;
import javafx.scene.layout.VBox;
import javafx.util.Duration;

import javax.persistence.EntityManagerFactory;

public class FrmAssociaTeclaController implements Initializable, Formulario {

    @FXML
    private AnchorPane pnFormulario;
    @FXML
    private AnchorPane pnPesquisa;
    /**
     * Holds either the lone placeholder label lbNenhumProduto or up to three ItemProdutoTecla
     * nodes, whose order is the slot order written back on confirm.
     */
    @FXML
    private VBox pnProdutos;
    @FXML
    private TextField txtPesquisa;
    @FXML
    private Label lbTecla;
    @FXML
    private Label lbNenhumProduto;
    @FXML
    private Button btConfirmar;
    @FXML
    private Button btCancelar;
    @FXML
    private TableView<Produto> tbProdutos;
    @FXML
    private TableColumn<Produto, Integer> colCodigo;
    @FXML
    private TableColumn<Produto, String> colDescricao;
    /**
     * Overlay shown with an indeterminate spinner while TaskBuscaDados runs, and hidden when its
     * success handler finishes.
     */
    @FXML
    private AnchorPane pnCarregando;
    @FXML
    private ProgressIndicator piCarregando;
    @FXML
    private Label lbCarregandoStatus;

    /**
     * Callback fired by onClose() after either button has popped the form.
     */
    private EventHandler<ActionEvent> onClose;
    /**
     * Key being edited in place; confirm writes the panel's products straight into this object, so
     * it must be set before confirm is pressed.
     */
    private Tecla tecla;
    private Departamento departamento;
    /**
     * Latest filter task, kept so the next keystroke can cancel it before starting another.
     */
    private TaskFiltraDados taskFiltra = null;
    /**
     * Item node where a drag between panel items began; the item drop handler swaps its contents
     * with the drop target.
     */
    private ItemProdutoTecla itemArrastado = null;

    /**
     * The DAO is built from this factory when the controller is instantiated, before
     * setDepartamento can trigger a load.
     */
    EntityManagerFactory emf = GerenciadorBaseDados.getEntityManagerFactory();
    ProdutoJpaController daoProduto = new ProdutoJpaController(emf);
    /**
     * Full product list for the department or store; TaskFiltraDados reads it as its source, so
     * filtering never shrinks it.
     */
    private final ObservableList<Produto> obsProdutos = FXCollections.observableArrayList();
    /**
     * Filtered subset shown after typing, kept apart so obsProdutos stays complete for the next
     * filter.
     */
    private final ObservableList<Produto> obsFiltroProdutos = FXCollections.observableArrayList();

    public Tecla getTecla() {
        return tecla;
    }

    /**
     * A null key only clears the reference and leaves the panel as it is, which is how cancel
     * discards the edit.
     */
    public void setTecla(Tecla tecla) {
        this.tecla = tecla;
        if (tecla != null) {
            exibeDados(tecla);
        }
    }

    public Departamento getDepartamento() {
        return departamento;
    }

    /**
     * Every call reloads the table, and a null department makes TaskBuscaDados fall back to the
     * current store.
     */
    public void setDepartamento(Departamento departamento) {
        this.departamento = departamento;
        updateTabela();
    }

    public EventHandler<ActionEvent> getOnClose() {
        return onClose;
    }

    /**
     * Set evento chamado ao fechar este form.
     *
     * @param onClose - Evento a ser chamado.
     */
    public void setOnClose(EventHandler<ActionEvent> onClose) {
        this.onClose = onClose;

    }

    @Override
    public void initialize(URL url, ResourceBundle rb) {

        // Columns read the product's codigo and descricao properties through PropertyValueFactory.
        colCodigo.setCellValueFactory(new PropertyValueFactory<>("codigo"));
        colDescricao.setCellValueFactory(new PropertyValueFactory<>("descricao"));

        lbNenhumProduto.setText("Nenhum produto associado\n"
                + "Arraste aqui para associar.");

        //Eventos
        //Arrastar item para area de produtos
        pnProdutos.setOnDragOver(handleDragOverPainelProdutos);
        pnProdutos.setOnDragDropped(handleDragDropPainelProdutos);

        //Detectar mover item dentro da area mouse.
        pnProdutos.setOnDragEntered(handleDragNodeEntered);
        pnProdutos.setOnDragExited(handleDragNodeExited);

        //Disparando evento arrastar na tabela
        tbProdutos.setOnDragDetected((MouseEvent event) -> {
            // The dragboard carries only the marker "produtos"; the drop handlers take the product
            // from the table's current selection, not from the dragboard.
            Dragboard db = tbProdutos.startDragAndDrop(TransferMode.ANY);
            // Colocando informacao na clipboard
            ClipboardContent content = new ClipboardContent();
            content.putString("produtos");
            db.setContent(content);
            event.consume();
        });

        //Clique duplo na tabela associa produto a tecla
        tbProdutos.setOnMouseClicked((MouseEvent event) -> {
            // A double-click adds the selected row the same way a drop does; with no selection
            // associaProduto adds nothing.
            if (event.getClickCount() >= 2) {
                Produto selecionado = tbProdutos.getSelectionModel().getSelectedItem();
                associaProduto(selecionado, selecionado == null ? null : selecionado.getDescricao());
            }
        });

        //Atualiza tabela apos presionar uma tecla
        txtPesquisa.setOnKeyReleased((KeyEvent event) -> {
            // Every key release starts a new filter task and cancels the one still running.
            updateFiltroTabela();
        });

        // Deferred so focus is requested after the current event processing, once the form's nodes
        // can take it.
        Platform.runLater(() -> txtPesquisa.requestFocus());

    }

    /**
     * Adiciona o produto a area de produtos associados a tecla.
     *
     * @param prod - Produto a ser associado.
     * @param descricao - Descricao exibida para o produto.
     * @return false caso ja existam 3 itens ou o produto ja esteja associado,
     * true caso contrario.
     */
    private boolean associaProduto(Produto prod, String descricao) {
        // A null product adds nothing but still returns true, so only a full panel or a duplicate
        // returns false.
        if (prod != null) {
            //Verifica se ja existe 3 itens associdados a tecla
            if (pnProdutos.getChildren().size() == 3) {
                return false;
            } else if (pnProdutos.getChildren().size() == 1 && pnProdutos.getChildren().get(0) instanceof Label) { //Aqui vejo se exite somente o label nenhum produto associado
                pnProdutos.getChildren().clear();
            } else { //nao permite produto repetido
                // Duplicates are found with Produto.equals; for example, with [A, B] in the panel
                // adding A returns false, while adding C gives [A, B, C].
                for (Node node : pnProdutos.getChildren()) {
                    if (node instanceof ItemProdutoTecla) {
                        if (((ItemProdutoTecla) node).getProduto().equals(prod)) {
                            return false;
                        }
                    }
                }
            }

            ItemProdutoTecla item = new ItemProdutoTecla(prod, descricao);
            item.setCursor(Cursor.HAND);

            // Items share the panel's drag-over, enter and exit handlers but have their own drop
            // handler, so a drop onto an item replaces or swaps it instead of appending.
            item.setOnDragOver(handleDragOverPainelProdutos);
            item.setOnDragEntered(handleDragNodeEntered);
            item.setOnDragExited(handleDragNodeExited);
            item.setOnDragDropped(handleDragDropItemProdutoTecla);

            // Once the last item is deleted the placeholder is restored, which lets confirm
            // recognise an empty association by the single Label child.
            item.setOnDelete((evento_delete) -> {
                pnProdutos.getChildren().remove(evento_delete.getSource());
                if (pnProdutos.getChildren().isEmpty()) {
                    pnProdutos.getChildren().add(lbNenhumProduto);
                }
            });

            // The marker "itemproduto" tells the item drop handler that this drag is a reorder,
            // not a table row, and itemArrastado remembers the source item for the swap.
            item.setOnDragDetected((MouseEvent event) -> {
                itemArrastado = item;
                Dragboard db = tbProdutos.startDragAndDrop(TransferMode.ANY);
                // Colocando informacao na clipboard
                ClipboardContent content = new ClipboardContent();
                content.putString("itemproduto");
                db.setContent(content);
                event.consume();
            });

            // Items are appended, so the order of adding sets slots 1 to 3.
            pnProdutos.getChildren().add(item);

        }
        return true;
    }

    @Override
    public void onClose() {
        // The callback receives a new, empty ActionEvent.
        if (getOnClose() != null) {
            onClose.handle(new ActionEvent());
        }
    }

    private void ocultaPainel() {
        // Collapsing to width 0 also shrinks the form to its base width of 361.
        resizePanel(pnPesquisa, 0.0);
    }

    private void mostraPainel() {
        // Expanding to 319 widens the form to 361 + 319 = 680.
        resizePanel(pnPesquisa, 319.0);
    }

    /**
     * Animates the pane's preferred width to valor and the form's to 361 + valor over 150 ms; the
     * pane is made visible before expanding and hidden again after collapsing.
     */
    public void resizePanel(Pane node, Double valor) {
        Timeline animation;
        animation = new Timeline(
                new KeyFrame(Duration.millis(150),
                        new KeyValue(node.prefWidthProperty(), valor)),
                new KeyFrame(Duration.millis(150),
                        new KeyValue(pnFormulario.prefWidthProperty(), 361.0 + valor))
        );
        // A collapsed pane has width 0 and was hidden, so it is shown before the expand animation
        // starts.
        if (pnPesquisa.getPrefWidth() == 0.0) {
            pnPesquisa.setVisible(true);
        }
        animation.play();

        //Oculta o painel de pesquisa quando recolhido.
        animation.setOnFinished((ActionEvent event) -> {

            // Checked when the animation ends, so the pane is hidden only once it has reached
            // width 0.
            if (pnPesquisa.getPrefWidth() == 0.0) {
                pnPesquisa.setVisible(false);
            }
        });
    }

    private void exibeDados(Tecla valor) {
        if (valor != null) {
            // The heading shows the key's position, for example "Tecla 5".
            lbTecla.setText("Tecla " + valor.getPosicao());

            //Garantir que nao tenha mais nenhum produto associado
            pnProdutos.getChildren().clear();

            // With no product in any slot the panel gets only the placeholder; otherwise each
            // product goes through associaProduto with the same rules as user input.
            if (valor.getProduto1() == null && valor.getProduto2() == null && valor.getProduto3() == null) {
                pnProdutos.getChildren().add(lbNenhumProduto);
            } else {
                // An empty stored description falls back to the product's own description.
                associaProduto(valor.getProduto1(), valor.getDescricao1().isEmpty() ? valor.getProduto1().getDescricao() : valor.getDescricao1());
                if (valor.getProduto2() != null) {
                    associaProduto(valor.getProduto2(), valor.getDescricao2().isEmpty() ? valor.getProduto2().getDescricao() : valor.getDescricao2());
                }
                if (valor.getProduto3() != null) {
                    associaProduto(valor.getProduto3(), valor.getDescricao3().isEmpty() ? valor.getProduto3().getDescricao() : valor.getDescricao3());
                }
            }
        }

    }

    //Evento ao arrastar item do produto para area de associar a tecla
    private final EventHandler<DragEvent> handleDragOverPainelProdutos = (DragEvent event) -> {
        // Over an item any string drag is accepted so it can be replaced or swapped; over the
        // panel only a table drag ("produtos") is accepted, and only while the panel has fewer
        // than three children, the placeholder counting as one.
        Dragboard db = event.getDragboard();

        if (event.getDragboard().hasString()) {
            //trata o drop dos itens
            if (event.getSource() instanceof ItemProdutoTecla) {
                // arrasta o ponto antigo para o novo ponto.
                event.acceptTransferModes(TransferMode.COPY_OR_MOVE);
                ((ItemProdutoTecla) event.getSource()).getStyleClass().add("item_drag");
                ((ItemProdutoTecla) event.getSource()).getParent().setStyle("");
            } else if (pnProdutos.getChildren().size() < 3
                    && event.getDragboard().getString().equals("produtos")) {
                event.acceptTransferModes(TransferMode.COPY_OR_MOVE);
                //  colocando estilo para area visivel
                ((Pane) (event.getSource())).setStyle("-fx-background-color : derive(-cor-base,130%);");

            }
        }
        event.consume();
    };

    //Evento ao finalizar arrastar item.
    private final EventHandler<DragEvent> handleDragDropPainelProdutos = (DragEvent event) -> {
        // A drop on the panel adds the selected row; a full panel or a duplicate is rejected
        // silently, and the drop is still reported as completed.
        Produto selecionado = tbProdutos.getSelectionModel().getSelectedItem();
        associaProduto(selecionado,
                selecionado == null ? null : selecionado.getDescricao());

        event.setDropCompleted(true);
        event.consume();
    };

    /**
     * A drop onto an existing item changes that item in place: a table drag replaces its product,
     * and an item drag swaps the contents of the two items.
     */
    private final EventHandler<DragEvent> handleDragDropItemProdutoTecla = (DragEvent event) -> {
        if (event.getSource() instanceof ItemProdutoTecla) {
            ItemProdutoTecla item = (ItemProdutoTecla) (event.getSource());
            //Verifica se foi arrastado da tabela ou mudando lugar do item 
            if (event.getDragboard().getString().equals("produtos")) {
                // aqui tratamaos para nao repetir item
                // With no row selected there is no product to drop.
                if (tbProdutos.getSelectionModel().getSelectedItem() == null) {
                    event.setDropCompleted(true);
                    event.consume();
                    return;
                }

                for (Node node : pnProdutos.getChildren()) {
                    if (node instanceof ItemProdutoTecla) {
                        //se ja encontrou um item cancela a operação
                        if (((ItemProdutoTecla) node).getProduto().equals(tbProdutos.getSelectionModel().getSelectedItem())) {
                            event.setDropCompleted(true);
                            event.consume();
                            return;
                        }
                    }
                }

                // colocando dados para o texto
                item.setProduto(tbProdutos.getSelectionModel().getSelectedItem());
                item.setDescricao(tbProdutos.getSelectionModel().getSelectedItem().getDescricao());

            } else if (itemArrastado != null) {

                // Swapping only the product and description keeps both nodes in place; for
                // example, dragging the first of [A, B] onto the second gives [B, A].
                Produto produtoArrastado = itemArrastado.getProduto();
                String descricaoArrastada = itemArrastado.getDescricao();

                itemArrastado.setProduto(item.getProduto());
                itemArrastado.setDescricao(item.getDescricao());
                // Removes the drag highlight from the source item, which stays in the panel.
                itemArrastado.getStyleClass().removeAll("item_drag");

                item.setProduto(produtoArrastado);
                item.setDescricao(descricaoArrastada);

            }
        }
        event.setDropCompleted(true);
        event.consume();
    };

    // Painel ficando ativo do efeito da cor
    private final EventHandler<DragEvent> handleDragNodeEntered = (DragEvent event) -> {
        // Items are tested first and get a style class; any other Pane source, such as pnProdutos,
        // gets an inline background instead.
        if (event.getSource() instanceof ItemProdutoTecla) {
            ((ItemProdutoTecla) event.getSource()).getStyleClass().add("item_drag");
        } else if (event.getSource() instanceof Pane) {
            ((Pane) event.getSource()).setStyle("-fx-background-color : derive(-cor-base,130%);");
        }
        event.consume();
    };

    // Painel deixou de ficar ativo do efeito da cor
    private final EventHandler<DragEvent> handleDragNodeExited = (DragEvent event) -> {
        // Undoes exactly what the enter handler set, the style class on items or the inline style
        // on panes.
        if (event.getSource() instanceof ItemProdutoTecla) {
            ((ItemProdutoTecla) event.getSource()).getStyleClass().removeAll("item_drag");
        } else if (event.getSource() instanceof Pane) {
            ((Pane) event.getSource()).setStyle("");
        }
        event.consume();
    };

    /**
     * Cancela a filtragem em andamento e inicia uma nova, atualizando a
     * tabela com os produtos filtrados ao terminar.
     *
     */
    private void updateFiltroTabela() {

        // The running task checks isCancelled in its loop and stops early; a cancelled JavaFX Task
        // does not fire its success handler, so partial results are never shown.
        if (taskFiltra != null) {
            taskFiltra.cancel(true);
        }

        taskFiltra = new TaskFiltraDados();
        // Runs on the FX thread; it replaces the filtered list's contents and shows it, leaving
        // obsProdutos untouched.
        taskFiltra.setOnSucceeded((WorkerStateEvent event) -> {
            if (taskFiltra.getValue() != null) {
                Collection<Produto> results = taskFiltra.getValue();

                // Atualiza a tabela.  
                obsFiltroProdutos.clear();
                obsFiltroProdutos.addAll(results);
                tbProdutos.setItems(obsFiltroProdutos);
            }
        });

        // Each filter runs on a new thread so typing does not block the UI.
        new Thread(taskFiltra).start();

    }

    private void updateTabela() {

        TaskBuscaDados task = new TaskBuscaDados();

        pnCarregando.setVisible(true);
        // A progress of -1 makes the indicator indeterminate while the query runs.
        piCarregando.setProgress(-1);
        lbCarregandoStatus.setText("Carregando produtos...");

        task.setOnSucceeded((WorkerStateEvent event) -> {

            // The finally block hides the overlay even if updating the table throws.
            try {
                colDescricao.setVisible(false);
                colDescricao.setVisible(true);

                Collection<Produto> results = task.getValue();

                // Atualiza a tabela.  
                obsProdutos.clear();
                obsProdutos.addAll(results);
                // After a reload the table shows the full list again, dropping any previous filter
                // view until the next keystroke.
                tbProdutos.setItems(obsProdutos);
            } finally {
                pnCarregando.setVisible(false);
            }
        });
        task.setOnFailed((WorkerStateEvent event) -> {
            pnCarregando.setVisible(false);
            Dialog.showError("Erro", task.getException().getMessage());
        });

        new Thread(task).start();
    }

    /**
     * Busca os produtos do departamento ou, sem departamento, da loja atual.
     *
     */
    private class TaskBuscaDados extends Task<Collection<Produto>> {

        @Override
        protected Collection<Produto> call() throws Exception {

            // The department takes priority; without one the products of the store in SessaoAtual
            // are loaded.
            if (getDepartamento() != null) {
                return daoProduto.findProdutoEntitiesByDepartamento(departamento);
            } else {
                return daoProduto.findProdutoEntitiesByLoja(SessaoAtual.getLoja());
            }
        }
    }

    /**
     * Filtra os produtos carregados a partir do que foi digitado.
     *
     */
    private class TaskFiltraDados extends Task<Collection<Produto>> {

        /**
         * Walks obsProdutos in order and keeps the products matchesFilter accepts; when cancelled
         * it stops and returns the matches found so far.
         */
        @Override
        protected List<Produto> call() throws Exception {
            List<Produto> lista = new LinkedList<>();

            for (Produto prod : obsProdutos) {
                //Cancela a operação em andamento na task
                if (isCancelled()) {

                    break;
                }

                if (matchesFilter(prod)) {

                    lista.add(prod);
                }
            }
            return lista;
        }

    }

    /**
     * Verifica se o produto corresponde ao texto do filtro, pela descricao ou
     * pelo codigo.
     *
     * @param produto - Produto que será verificado.
     * @return verdadeiro caso o texto esteja contido ou o filtro esteja vazio,
     * false caso contrario.
     */
    private boolean matchesFilter(Produto produto) {
        //instanciando objeto de controle para retornar caso certo ou errado.
        boolean encontrado = false;

        //Pegar valor da caixa de filtro.
        String filterString = txtPesquisa.getText();
        // An empty or null filter accepts every product, so clearing the box brings back the whole
        // list.
        if (filterString == null || filterString.isEmpty()) {
            // filtro vazio aceita todos os produtos.
            return true;
        }

        //String a ser comparada.
        String lowerCaseFilterString = filterString.toLowerCase();

        //Analisa o nome e verifica se o texto contem caracteres iguais ao texto digitando
        if (produto.getDescricao() != null && produto.getDescricao().toLowerCase().contains(lowerCaseFilterString)) {
            encontrado = true;
        } //Verifica se o codigo do produto contem o texto digitado.
        else if (String.valueOf(produto.getCodigo()).contains(lowerCaseFilterString)) {
            encontrado = true;
        } //Caso nada aconteça retorna false a operação.
        else {
            encontrado = false;
        }

        return encontrado;

    }

    /**
     * Ao clicar no botão cancelar limpar o objeto da tecla e voltar para o form
     * anterior.
     *
     * @param event - Evento pressionar botão.
     */
    @FXML
    void handleBtCancelar(ActionEvent event) {
        //Limpa a instância
        setTecla(null);
        // Desempilha a pagina e abre para o usuario a area de trabalho
        FormHelper.getFormMenuController().desempilhaFormulario();

        // fecha a janela
        onClose();
    }

    /**
     * Tratamento ao clicar no botão Ok irá fazer o tratamento para fechar o
     * formulario e associar o item a tecla ou liberando caso nenhum item.
     *
     * @param event - Evento pressionar botão.
     */
    @FXML
    void handleBtConfirmar(ActionEvent event) {
        //Limpar a tecla ou colocar os produtos na tecla baseando que esteja na label - nenhum item associado.
        if (pnProdutos.getChildren().size() == 1 && pnProdutos.getChildren().get(0) instanceof Label) {

            // The placeholder alone means no association, so all three product slots are cleared
            // and their descriptions set to empty strings.
            getTecla().setProduto1(null);
            getTecla().setProduto2(null);
            getTecla().setProduto3(null);

            getTecla().setDescricao1("");
            getTecla().setDescricao2("");
            getTecla().setDescricao3("");

        } else {
            //Ajustar os produtos da tecla
            try {
                // Each slot is read by index; a missing child or a child that is not an item
                // throws, and the catch clears that slot, so two items fill slots 1 and 2 and
                // clear slot 3.
                getTecla().setProduto1(((ItemProdutoTecla) pnProdutos.getChildren().get(0)).getProduto());
                getTecla().setDescricao1(((ItemProdutoTecla) pnProdutos.getChildren().get(0)).getDescricao());
            } catch (Exception e) {
                getTecla().setProduto1(null);
                getTecla().setDescricao1("");
            }

            try {
                // The second item, if any, goes to slot 2.
                getTecla().setProduto2(((ItemProdutoTecla) pnProdutos.getChildren().get(1)).getProduto());
                getTecla().setDescricao2(((ItemProdutoTecla) pnProdutos.getChildren().get(1)).getDescricao());
            } catch (Exception e) {
                getTecla().setProduto2(null);
                getTecla().setDescricao2("");
            }

            try {
                // The third item, if any, goes to slot 3.
                getTecla().setProduto3(((ItemProdutoTecla) pnProdutos.getChildren().get(2)).getProduto());
                getTecla().setDescricao3(((ItemProdutoTecla) pnProdutos.getChildren().get(2)).getDescricao());
            } catch (Exception e) {
                getTecla().setProduto3(null);
                getTecla().setDescricao3("");
            }

        }

        // Desempilha a pagina e abre para o usuario a area de trabalho
        FormHelper.getFormMenuController().desempilhaFormulario();

        // fecha a janela
        onClose();
    }
}
