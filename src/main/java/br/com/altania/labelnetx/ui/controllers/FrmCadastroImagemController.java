/*
 * Lists the stored label images as clickable tiles and exports them to a flat file. On startup,
 * `updateImagens` shows a loading overlay and queries all image entities on a background thread.
 * When the query succeeds, the tiles are rebuilt on the FX thread. Clicking a tile opens the image
 * association form through the menu controller. When that form closes holding an image, the image
 * is saved with `edit` and the list is reloaded. The export button writes one pipe-separated line
 * per image that has bytes to `37.DAT` in a chosen directory.
 */
package br.com.altania.labelnetx.ui.controllers;

import br.com.altania.labelnetx.DAO.ImagemEtiquetaJpaController;
import br.com.altania.labelnetx.DAO.exceptions.NonexistentEntityException;
import br.com.altania.labelnetx.GerenciadorBaseDados;
import br.com.altania.labelnetx.model.ImagemEtiqueta;
import br.com.altania.labelnetx.ui.FormHelper;
import br.com.altania.labelnetx.ui.ItemImagem;
import br.com.altania.labelnetx.utils.Dialog;
import br.com.altania.labelnetx.utils.Utilidades;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.LinkedList;
import java.util.List;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.concurrent.Task;
import javafx.concurrent.WorkerStateEvent;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.fxml.Initializable;
import javafx.scene.Parent;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.ProgressIndicator;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.FlowPane;
import javafx.stage.DirectoryChooser;

import javax.persistence.EntityManagerFactory;

public class FrmCadastroImagemController implements Initializable {

    @FXML
    private AnchorPane pnCarregando;

    @FXML
    private ProgressIndicator piCarregando;

    @FXML
    private Label lbCarregandoStatus;

    @FXML
    private FlowPane pnImagens;

    @FXML
    private Button btExportar;

    /**
     * Field initializers run before FXML injection. The same DAO serves the background query, the
     * click handler's save and the export.
     */
    EntityManagerFactory emf = GerenciadorBaseDados.getEntityManagerFactory();
    ImagemEtiquetaJpaController daoImagem = new ImagemEtiquetaJpaController(emf);
    
    /**
     * Only `ItemImagem` sources open the form. The event is consumed in every case, so a click
     * never reaches the parent pane.
     */
    private final EventHandler<MouseEvent> handleItemImagemClicked = (MouseEvent event) -> {
        if (event.getSource() instanceof ItemImagem) {
            try {
                FXMLLoader fxmlLoader = new FXMLLoader();

                fxmlLoader.setLocation(FormHelper.class.getResource("/fxml/frmAssociaImagem.fxml"));
                Parent root = fxmlLoader.load();

                FrmAssociaImagemController controller = fxmlLoader.getController();

                controller.setImagem(((ItemImagem)event.getSource()).getImagem());
                // A null image on close means nothing is saved and nothing is reloaded. If `edit`
                // fails, the exception is logged and the list is still reloaded.
                controller.setOnClose(evento -> {
                    if (controller.getImagem() != null) {
                        try {
                            daoImagem.edit(controller.getImagem());
                        } catch (NonexistentEntityException ex) {
                            Logger.getLogger(getClass().getName()).log(Level.SEVERE, null, ex);
                        } catch (Exception ex) {
                            Logger.getLogger(getClass().getName()).log(Level.SEVERE, null, ex);
                        }

                        updateImagens();
                    }
                });

                FormHelper.getFormMenuController().empilhaFormulario(root);
            } catch (IOException ex) {
                Logger.getLogger(getClass().getName()).log(Level.SEVERE, null, ex);
            }
        }
        event.consume();
    };
    
    @Override
    public void initialize(URL url, ResourceBundle rb) {
        // FXML fields are injected before `initialize` runs, so the overlay controls that
        // `updateImagens` touches are available here.
        updateImagens();
    }

    private void updateImagens() {
        TaskBuscaDados task = new TaskBuscaDados();

        pnCarregando.setVisible(true);
        // In JavaFX, -1 makes the progress indicator show an indeterminate spinner.
        piCarregando.setProgress(-1.0d);
        lbCarregandoStatus.setText("Carregando imagens...");
        pnCarregando.toFront();

        // `setOnSucceeded` handlers run on the FX thread, so touching the panes here is allowed.
        task.setOnSucceeded((WorkerStateEvent event) -> {
            try {
                // Clearing first keeps repeated reloads, such as after each edit, from duplicating
                // tiles.
                pnImagens.getChildren().clear();

                List<ImagemEtiqueta> results = task.getValue();

                for (ImagemEtiqueta img : results) {
                    ItemImagem item = new ItemImagem(img);
                    item.setOnMouseClicked(handleItemImagemClicked);

                    pnImagens.getChildren().add(item);
                }
            } finally {
                // Placed in `finally` so the overlay is hidden even if building a tile throws.
                pnCarregando.toBack();
                pnCarregando.setVisible(false);
            }
        });
        task.setOnFailed((WorkerStateEvent event) -> {
            pnCarregando.toBack();
            pnCarregando.setVisible(false);
            Dialog.showError("Erro", task.getException().getMessage());
        });

        new Thread(task).start();
    }

    @FXML
    void handleBtExportar(ActionEvent event) {
        DirectoryChooser directoryChooser = new DirectoryChooser();
        directoryChooser.setTitle("Selecione o diretorio para exportar o arquivo 37.DAT");
        
        File selectedDirectory = directoryChooser.showDialog(FormHelper.getFrmPrincipal().getStage());
        
        // `showDialog` returns null when the user cancels, and then no file is written.
        if(selectedDirectory != null) {
            try {
                List<String> lines = new LinkedList<>();
                
                 // This query runs synchronously on the FX thread. Entities whose image bytes are
                 // null are skipped, so they do not appear in the file. For example, indice 5 with
                 // descricao "Logo" produces "5|Logo|" followed by the hex text of its bytes.
                 daoImagem.findImagemEntities().forEach(imagem -> {
                    if(imagem.getImagem() != null) {
                        lines.add(imagem.getIndice() + "|" + imagem.getDescricao() + "|" + Utilidades.bytesToHex(imagem.getImagem()));
                    }
                });

                // `TRUNCATE_EXISTING` overwrites any previous `37.DAT` completely. `Files.write`
                // encodes the lines as UTF-8 and ends each with the platform line separator.
                Files.write(Paths.get(selectedDirectory.getAbsolutePath(), "37.DAT"), lines, 
                    StandardOpenOption.CREATE, StandardOpenOption.WRITE, StandardOpenOption.TRUNCATE_EXISTING);
            }
            catch (IOException ex) {
                Logger.getLogger(FrmCadastroImagemController.class.getName()).log(Level.SEVERE, null, ex);
                Dialog.showError("Erro", ex.getMessage());
            }
        }
    }

    /**
     * `call` runs on the worker thread started by `updateImagens`. Its result is read back through
     * `getValue` in the success handler.
     */
    private class TaskBuscaDados extends Task<List<ImagemEtiqueta>> {
        @Override
        protected List<ImagemEtiqueta> call() throws Exception {
            return daoImagem.findImagemEntities();
        }
    }
}
