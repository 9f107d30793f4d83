/*
 * Lists label formats from the database as clickable rows, filters them by the search text,
 * imports formats from a .bin file, and can act as a picker that hands the chosen format back to
 * its caller. initialize wires the search keys and calls updateTabela, which loads every entity on
 * a background thread into listaItems and fills pnFormatos. Each keystroke other than an arrow
 * starts TaskFiltraDados over listaItems, which replaces the rows in pnFormatos. The highlighted
 * row lives in itemFormatoSelecionado, which the arrow keys, the mouse handler and both refresh
 * routines all read and reset. In picker mode, confirm stores the format, pops this form from the
 * menu controller and fires the onClose callback.
 */
package br.com.altania.labelnetx.ui.controllers;

import br.com.altania.labelnetx.DAO.FormatoEtiquetaJpaController;
import br.com.altania.labelnetx.GerenciadorBaseDados;
import br.com.altania.labelnetx.model.FormatoEtiqueta;
import br.com.altania.labelnetx.ui.FormHelper;
import br.com.altania.labelnetx.ui.Formulario;
import br.com.altania.labelnetx.ui.ImageHelper;
import br.com.altania.labelnetx.utils.Dialog;
import br.com.altania.labelnetx.utils.TranslatorFormatoEtiqueta;
import br.com.altania.labelnetx.utils.Utilidades;

import java.io.File;
import java.net.URL;
import java.util.LinkedList;
import java.util.List;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.concurrent.Task;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.Cursor;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.ProgressIndicator;
import javafx.scene.control.TextField;
import javafx.scene.image.ImageView;
import javafx.scene.input.KeyCode;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.scene.text.Font;
import javafx.scene.text.FontWeight;
import javafx.stage.FileChooser;

import javax.persistence.EntityManagerFactory;

public class FrmConsultaFormatoEtiquetaController implements Initializable, Formulario {

    @FXML
    private AnchorPane painel;
    @FXML
    private AnchorPane painelVisu;
    @FXML
    private ImageView imgImagem;
    @FXML
    private StackPane pnNenhuma;
    @FXML
    private VBox pnFormatos;
    @FXML
    private TextField txtPesquisa;
    @FXML
    private Button btImportar;
    @FXML
    private AnchorPane pnCarregando;
    @FXML
    private ProgressIndicator piCarregando;
    @FXML
    private Label lbCarregandoStatus;
    @FXML
    private Button btConfirmar;
    @FXML
    private Button btCancelar;

    /**
     * When true, the form works as a picker: the confirm and cancel buttons are shown and a
     * double-click confirms.
     */
    private boolean formConsulta = false;
    /**
     * Result of the picker; it holds the confirmed format and is set back to null on cancel.
     */
    private FormatoEtiqueta formatoEtiqueta;
    private EventHandler<ActionEvent> onClose;

    public FormatoEtiqueta getFormatoEtiqueta() {
        return formatoEtiqueta;
    }

    public void setFormatoEtiqueta(FormatoEtiqueta formatoEtiqueta) {
        this.formatoEtiqueta = formatoEtiqueta;
    }

    public boolean isFormConsulta() {
        return formConsulta;
    }

    public void setFormConsulta(boolean formConsulta) {
        this.formConsulta = formConsulta;

        if (isFormConsulta()) {
            btConfirmar.setVisible(true);
            btCancelar.setVisible(true);
            AnchorPane.setBottomAnchor(painelVisu, 69.0);
        } else {
            btConfirmar.setVisible(false);
            btCancelar.setVisible(false);
            AnchorPane.setBottomAnchor(painelVisu, 12.0);
        }
    }

    public EventHandler<ActionEvent> getOnClose() {
        return onClose;
    }

    public void setOnClose(EventHandler<ActionEvent> onClose) {
        this.onClose = onClose;
    }

    /**
     * Created as the instance is built, before initialize runs; the background tasks share this
     * DAO.
     */
    EntityManagerFactory emf = GerenciadorBaseDados.getEntityManagerFactory();
    FormatoEtiquetaJpaController daoFormato = new FormatoEtiquetaJpaController(emf);
    /**
     * Highlighted row. After a filter with no matches it can point to a row no longer in
     * pnFormatos; indexOf then gives -1, so DOWN moves to index 0.
     */
    private ItemFormatoEtiqueta itemFormatoSelecionado;
    /**
     * Filter task still in progress, or null once the latest one has finished.
     */
    private TaskFiltraDados taskFiltra = null;

    @Override
    public void initialize(URL url, ResourceBundle rb) {
        setFormConsulta(false);

        //--------------------------Define os listeners, eventos e handles-------------------------
        //Teclas especiais no campo de procura
        txtPesquisa.setOnKeyReleased(event -> {
            // Up and down arrows move the highlight; any other key, including Enter, re-runs the
            // filter.
            switch (event.getCode()) {
                case UP:
                case DOWN:
                    // With nothing selected, the first arrow press picks the first row whichever
                    // way it points.
                    if (itemFormatoSelecionado == null) {
                        if (!pnFormatos.getChildren().isEmpty()) {
                            itemFormatoSelecionado = (ItemFormatoEtiqueta) pnFormatos.getChildren().get(0);
                            itemFormatoSelecionado.setSelecionado(true);
                        }
                    } else {
                        // Example: with the highlight at index 2, UP gives 1 and DOWN gives 3.
                        int indice = pnFormatos.getChildren().indexOf(itemFormatoSelecionado) + (event.getCode() == KeyCode.UP ? -1 : 1);

                        // Out-of-range indices are ignored, so the highlight stops at either end
                        // and does not wrap.
                        if (indice >= 0 && indice < pnFormatos.getChildren().size()) {
                            itemFormatoSelecionado.setSelecionado(false);
                            itemFormatoSelecionado = (ItemFormatoEtiqueta) pnFormatos.getChildren().get(indice);
                            itemFormatoSelecionado.setSelecionado(true);
                        }
                    }

                    event.consume();
                    break;

                default:
                    updateFiltroTabela();
                    event.consume();
                    break;
            }
        });

        // Starts the first asynchronous load; rows appear when TaskBuscaDados succeeds.
        updateTabela();
    }

    /**
     * Full unfiltered row list from the last load, and the source for every filter. It is null
     * until the first load completes.
     */
    private List<ItemFormatoEtiqueta> listaItems = null;

    /**
     * Runs on the filter thread. An empty filter matches everything. Otherwise it does a
     * case-insensitive substring test on the description, then on the decimal text of the index:
     * filter "1" matches index 12 because "12" contains "1".
     */
    private boolean matchesFilter(ItemFormatoEtiqueta item) {
        boolean encontrado = false;
        String filterString = txtPesquisa.getText();
        if (filterString == null || filterString.isEmpty()) {
            // No filter --> Add all.
            return true;
        }

        // Compare the description and the index of the format with filter text.
        String lowerCaseFilterString = filterString.toLowerCase();

        if (item.getFormato().getDescricao() != null
                && item.getFormato().getDescricao().toLowerCase().contains(lowerCaseFilterString)) {
            encontrado = true;
        } else if (String.valueOf(item.getFormato().getIndice()).contains(lowerCaseFilterString)) {
            encontrado = true;
        } else {
            encontrado = false;
        }

        return encontrado;
    }

    /**
     * Only the newest filter should update the list, so the older task is cancelled before a new
     * one starts on its own thread.
     */
    private void updateFiltroTabela() {
        if (taskFiltra != null) {
            // Cancelling makes the old task's isCancelled() true, so its loop returns null at the
            // next item.
            taskFiltra.cancel(true);
        }

        TaskFiltraDados task = new TaskFiltraDados();
        taskFiltra = task;
        task.setOnSucceeded(event -> {
            if (task.getValue() != null) {
                pnFormatos.getChildren().clear();
                pnFormatos.getChildren().addAll(task.getValue());

                // With matches, the highlight moves to the first one. With no matches the pane is
                // left empty and the old highlight is kept.
                if (task.getValue().size() > 0) {
                    if (itemFormatoSelecionado != null) {
                        itemFormatoSelecionado.setSelecionado(false);
                    }

                    itemFormatoSelecionado = (ItemFormatoEtiqueta) pnFormatos.getChildren().get(0);
                    itemFormatoSelecionado.setSelecionado(true);
                }
            }

            // Marks that no filter is pending, so the next call has nothing to cancel; a newer
            // filter already started stays pending.
            if (taskFiltra == task) {
                taskFiltra = null;
            }
        });

        (new Thread(task)).start();
    }

    /**
     * Shows the loading overlay with an indeterminate spinner (progress -1), then fetches every
     * format on a new thread.
     */
    private void updateTabela() {
        TaskBuscaDados task = new TaskBuscaDados();
        pnCarregando.setVisible(true);
        pnCarregando.toFront();
        piCarregando.setProgress(-1);
        lbCarregandoStatus.setText("Carregando formatos...");

        task.setOnSucceeded(event -> {
            try {
                // The list is replaced as a whole, so later filters run over the freshly built
                // rows.
                listaItems = task.getValue();
                pnFormatos.getChildren().clear();
                pnFormatos.getChildren().addAll(listaItems);

                if (listaItems.size() > 0) {
                    if (itemFormatoSelecionado != null) {
                        itemFormatoSelecionado.setSelecionado(false);
                    }

                    itemFormatoSelecionado = (ItemFormatoEtiqueta) pnFormatos.getChildren().get(0);
                    itemFormatoSelecionado.setSelecionado(true);
                }

                // Applies the current search text again so the reloaded view still matches what
                // the user typed.
                if (!txtPesquisa.getText().isEmpty()) {
                    updateFiltroTabela();
                }
            } finally {
                // Runs in finally, so the overlay is hidden and focus goes back to the search
                // field even if filling the pane throws.
                pnCarregando.setVisible(false);
                pnCarregando.toBack();
                txtPesquisa.requestFocus();
            }
        });
        task.setOnFailed(event -> {
            pnCarregando.setVisible(false);
            pnCarregando.toBack();
            Dialog.showError("Erro", task.getException().getMessage());
        });

        (new Thread(task)).start();
    }

    /**
     * The chooser opens in the user's home directory and shows only *.bin files. A null file means
     * the dialog was dismissed, and then nothing happens.
     */
    @FXML
    void handleBtImportar(ActionEvent event) {
        FileChooser fileChooser = new FileChooser();

        fileChooser.setTitle("Selecione o arquivo de formatos");
        fileChooser.setInitialDirectory(new File(System.getProperty("user.home")));
        fileChooser.getExtensionFilters().addAll(new FileChooser.ExtensionFilter("BIN", "*.bin"));

        File file = fileChooser.showOpenDialog(null);

        if (file != null) {
            pnCarregando.setVisible(true);
            pnCarregando.toFront();
            piCarregando.setProgress(-1);
            lbCarregandoStatus.setText("Importando formatos...");

            TaskImportaFormatos task = new TaskImportaFormatos(file);
            // The spinner follows the task's progress. The task reports -1 (indeterminate) until
            // its first updateProgress call, and the binding is removed when it ends, on success
            // before the list is reloaded.
            piCarregando.progressProperty().bind(task.progressProperty());

            task.setOnSucceeded(evento -> {
                piCarregando.progressProperty().unbind();
                pnCarregando.setVisible(false);
                pnCarregando.toBack();

                updateTabela();
            });
            task.setOnFailed(evento -> {
                piCarregando.progressProperty().unbind();
                pnCarregando.setVisible(false);
                pnCarregando.toBack();
                Dialog.showError("Erro", task.getException().getMessage());
            });

            (new Thread(task)).start();
        }

    }

    /**
     * Fires the caller's callback with a new ActionEvent; it does nothing if no callback is set.
     */
    @Override
    public void onClose() {
        if (getOnClose() != null) {
            getOnClose().handle(new ActionEvent());
        }
    }

    @FXML
    void handleBtCancelar(ActionEvent event) {
        // Cleared before the form is popped, so a caller reading getFormatoEtiqueta from onClose
        // sees null.
        setFormatoEtiqueta(null);
        FormHelper.getFormMenuController().desempilhaFormulario();
        onClose();
    }

    @FXML
    void handleBtConfirmar(ActionEvent event) {
        // Without a highlighted row the button does nothing and the form stays open.
        if (itemFormatoSelecionado != null) {
            setFormatoEtiqueta(itemFormatoSelecionado.getFormato());
            FormHelper.getFormMenuController().desempilhaFormulario();
            onClose();
        }
    }

    // Seção de auxiliares    
    private class TaskImportaFormatos extends Task<Void> {

        private File arquivo;

        public File getArquivo() {
            return arquivo;
        }

        public void setArquivo(File arquivo) {
            this.arquivo = arquivo;
        }

        public TaskImportaFormatos(File arquivo) {
            this.arquivo = arquivo;
        }

        @Override
        protected Void call() throws Exception {
            // The file is only read if it exists. A null list from the translator imports nothing
            // but still completes successfully.
            if (getArquivo() != null && getArquivo().exists()) {
                List<FormatoEtiqueta> lista = TranslatorFormatoEtiqueta.getFormatoEtiquetaFromFile(getArquivo());

                if (lista != null) {
                    int i = 0;
                    // Sorted by ascending index so the printed statements and the saves run in
                    // index order.
                    lista.sort((a, b) -> a.getIndice().compareTo(b.getIndice()));
                    
                    //<editor-fold defaultstate="collapsed" desc="PRINT SQL">
                    for (FormatoEtiqueta formato : lista) {
                        // Prints one SQL INSERT per format to standard output, with the binary
                        // written as hex; nothing here runs it against the database.
                        System.out.println("INSERT INTO ALTANIA.FORMATOETIQUETA"
                                        + " (INDICE, DESCRICAO, LARGURA, ALTURA, BINARIO)"
                                        + " VALUES ("
                                        + formato.getIndice()
                                        + ", 'Formato " + formato.getIndice()
                                        + "', '" + formato.getLargura()
                                        + "', '" + formato.getAltura()
                                        + "', CAST (x'" + Utilidades.bytesToHex(formato.getBinario())
                                        + "' AS BLOB));");
                    }
                    //</editor-fold>
                    
                    for (FormatoEtiqueta formato : lista) {
                        try {
                            // Upsert by index: a new index is created and an existing one is
                            // overwritten with the file's data.
                            if (daoFormato.findFormatoEtiqueta(formato.getIndice()) == null) {
                                daoFormato.create(formato);
                            } else {
                                daoFormato.edit(formato);
                            }

                            // Progress counts saved formats out of the total.
                            updateProgress(++i, lista.size());
                        } catch (Exception ex) {
                            // A failed format is logged and skipped without advancing progress;
                            // the rest of the import continues.
                            Logger.getLogger(FrmConsultaFormatoEtiquetaController.class.getName()).log(Level.SEVERE, null, ex);
                        }
                    }
                }
            }

            return null;
        }
    }

    /**
     * Builds one row per stored format off the FX thread; the rows only join the scene in
     * updateTabela's success handler on the FX thread.
     */
    private class TaskBuscaDados extends Task<List<ItemFormatoEtiqueta>> {

        @Override
        protected List<ItemFormatoEtiqueta> call() throws Exception {
            List<ItemFormatoEtiqueta> lista = new LinkedList<>();

            for (FormatoEtiqueta valor : daoFormato.findFormatoEtiquetaEntities()) {
                ItemFormatoEtiqueta item = new ItemFormatoEtiqueta(valor);
                // Every row shares one click handler; that field is set when the controller is
                // built, so it is not null here.
                item.setOnMouseClicked(handleItemFormatoClicked);
                lista.add(item);
            }

            return lista;
        }
    }

    private class TaskFiltraDados extends Task<List<ItemFormatoEtiqueta>> {

        @Override
        protected List<ItemFormatoEtiqueta> call() throws Exception {
            List<ItemFormatoEtiqueta> lista = new LinkedList<>();

            // Keeps the load order of listaItems and checks for cancellation before each item,
            // returning null so the success handler can tell it was dropped.
            for (Node node : listaItems) {
                if (node instanceof ItemFormatoEtiqueta) {
                    ItemFormatoEtiqueta item = (ItemFormatoEtiqueta) node;
                    if (isCancelled()) {
                        return null;
                    } else {
                        if (matchesFilter(item)) {
                            lista.add(item);
                        }
                    }
                }
            }

            return lista;
        }
    }

    /**
     * One clickable row showing a format's description and its dimensions; the style class
     * "item_drag" marks the highlighted row.
     */
    private class ItemFormatoEtiqueta extends AnchorPane {

        private final Label lbDescricao = new Label();
        private final Label lbDimensao = new Label();

        private FormatoEtiqueta formato;
        private boolean selecionado = false;

        public boolean isSelecionado() {
            return selecionado;
        }

        /**
         * removeAll drops every copy of the class, so setting true twice and then false once still
         * clears the highlight.
         */
        public void setSelecionado(boolean selecionado) {
            this.selecionado = selecionado;

            if (selecionado) {
                getStyleClass().add("item_drag");
            } else {
                getStyleClass().removeAll("item_drag");
            }
        }

        public FormatoEtiqueta getFormato() {
            return formato;
        }

        public void setFormato(FormatoEtiqueta formato) {
            this.formato = formato;

            if (formato != null) {
                exibeDados(formato);
            }
        }

        public ItemFormatoEtiqueta(FormatoEtiqueta etiqueta) {
            setVisible(true);
            setCursor(Cursor.HAND);
            // A width of -1 keeps the computed width; the height is fixed at 55.
            setPrefSize(-1, 55);
            getStyleClass().add("item");
            getStyleClass().add("frame_radius_all");

            lbDescricao.setFont(Font.font("Roboto", FontWeight.BOLD, 14));
            lbDescricao.setStyle("-fx-text-fill:-cor-base;");
            lbDescricao.setVisible(true);
            AnchorPane.setLeftAnchor(lbDescricao, 10.0);
            AnchorPane.setTopAnchor(lbDescricao, 10.0);

            lbDimensao.setFont(Font.font("Roboto", FontWeight.BOLD, 12));
            lbDimensao.setStyle("-fx-text-fill:-cor-base;");
            lbDimensao.setVisible(true);
            AnchorPane.setLeftAnchor(lbDimensao, 10.0);
            AnchorPane.setBottomAnchor(lbDimensao, 10.0);

            getChildren().addAll(lbDescricao, lbDimensao);
            // Called last so the labels are already added when exibeDados fills them.
            setFormato(etiqueta);
        }

        private void exibeDados(FormatoEtiqueta etiqueta) {
            if (etiqueta != null) {
                lbDescricao.setText(etiqueta.getDescricao());
                // Example: width 40 and height 30 give "Dimensões: 40 mm x 30 mm".
                lbDimensao.setText("Dimensões: " + etiqueta.getLargura() + " mm x " + etiqueta.getAltura() + " mm");
            }
        }
    }
    //Fim.

    private final EventHandler<MouseEvent> handleItemFormatoClicked = event -> {
        // Only rows built by TaskBuscaDados carry this handler; the check guards the cast.
        if (event.getSource() instanceof ItemFormatoEtiqueta) {
            ItemFormatoEtiqueta item = (ItemFormatoEtiqueta) event.getSource();

            // The first click of a double-click already ran the else branch and highlighted this
            // row, so confirming returns the clicked format. Outside picker mode a double-click
            // just selects the row again.
            if ((event.getClickCount() == 2) && isFormConsulta()) {
                handleBtConfirmar(new ActionEvent());
            } else {
                if (itemFormatoSelecionado != null) {
                    itemFormatoSelecionado.setSelecionado(false);
                }

                itemFormatoSelecionado = item;
                itemFormatoSelecionado.setSelecionado(true);
                // Shows the preview of the clicked format and hides the "none selected"
                // placeholder.
                imgImagem.setImage(ImageHelper.getImageOfFormato(item.getFormato()));

                pnNenhuma.setVisible(false);
            }
        }
    };

}
