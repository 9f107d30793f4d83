/*
 * Form for editing a label image: a description plus a bitmap of at most 128×64 pixels. The image
 * can be chosen with a file dialog or dropped onto the form. The owner passes the ImagemEtiqueta
 * through setImagem and a callback through setOnClose. Confirming writes the description and image
 * bytes back into that same object, then both confirming and cancelling pop this form off the
 * menu's form stack and run the callback. A "no image" placeholder pane is shown and brought to
 * the front whenever there is no image, and hidden behind the preview otherwise.
 */
package br.com.altania.labelnetx.ui.controllers;

import br.com.altania.labelnetx.model.ImagemEtiqueta;
import br.com.altania.labelnetx.ui.FormHelper;
import br.com.altania.labelnetx.ui.Formulario;
import br.com.altania.labelnetx.utils.Dialog;
import br.com.altania.labelnetx.utils.Utilidades;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.net.URL;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.DragEvent;
import javafx.scene.input.Dragboard;
import javafx.scene.input.MouseEvent;
import javafx.scene.input.TransferMode;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.StackPane;
import javafx.stage.FileChooser;

public class FrmAssociaImagemController implements Initializable, Formulario {

    @FXML
    private Button btConfirmar;
    @FXML
    private Button btCancelar;
    @FXML
    private ImageView imgImagem;
    @FXML
    private StackPane pnNenhuma;
    @FXML
    private TextField txtDescricao;
    @FXML
    private AnchorPane painel;
    @FXML
    private AnchorPane painelDrop;
    @FXML
    private Label lbTamanho;

    /**
     * Object being edited; confirming writes into it directly, and cancelling sets it to null.
     */
    private ImagemEtiqueta imagem;
    private EventHandler<ActionEvent> onClose;

    public ImagemEtiqueta getImagem() {
        return imagem;
    }

    /**
     * A null argument only clears the field and leaves the screen unchanged.
     */
    public void setImagem(ImagemEtiqueta imagem) {
        this.imagem = imagem;
        if (imagem != null) {
            exibeDados(imagem);
        }
    }

    public EventHandler<ActionEvent> getOnClose() {
        return onClose;
    }

    public void setOnClose(EventHandler<ActionEvent> onClose) {
        this.onClose = onClose;
    }

    @Override
    public void initialize(URL url, ResourceBundle rb) {
        pnNenhuma.setOnMouseClicked((event) -> {
            handleEditarImagem(event);
        });

        // A drag is accepted as a copy only when it carries files, and the drop overlay is shown
        // while it hovers.
        painel.setOnDragOver(new EventHandler<DragEvent>() {
            @Override
            public void handle(DragEvent event) {
                Dragboard db = event.getDragboard();
                if (db.hasFiles()) {
                    showDragPanel();
                    event.acceptTransferModes(TransferMode.COPY);
                } else {
                    event.consume();
                }
            }
        });

        painel.setOnDragExited(new EventHandler<DragEvent>() {
            @Override
            public void handle(DragEvent event) {
                hideDragPanel();
            }
        });

        // Only the first dropped file is used; associaArquivo then applies the format and size
        // checks to it.
        painel.setOnDragDropped(new EventHandler<DragEvent>() {
            @Override
            public void handle(DragEvent event) {
                Dragboard db = event.getDragboard();
                boolean success = false;
                if (db.hasFiles()) {
                    success = true;
                }
                hideDragPanel();
                event.setDropCompleted(success);

                event.consume();
                if (success) {
                    associaArquivo(db.getFiles().get(0));
                }
            }
        });

        // The drop overlay starts hidden and is shown only while a file drag is over the form.
        hideDragPanel();
        txtDescricao.requestFocus();
    }

    /**
     * Shows the stored image and its size as "WxH", or brings the placeholder forward when the
     * object has no image bytes.
     */
    private void exibeDados(ImagemEtiqueta img) {
        if (img != null) {
            txtDescricao.setText(img.getDescricao());
            if (img.getImagem() != null) {
                imgImagem.setImage(Utilidades.convertBytesToImage(img.getImagem()));
                lbTamanho.setText((int) imgImagem.getImage().getWidth() + "x" + (int) imgImagem.getImage().getHeight());
                pnNenhuma.setVisible(false);
                pnNenhuma.toBack();
            } else {
                imgImagem.setImage(null);
                lbTamanho.setText("");
                pnNenhuma.setVisible(true);
                pnNenhuma.toFront();
            }
        }
    }

    private boolean verificarCampos() {
        return true;
    }

    private void hideDragPanel() {
        painelDrop.toBack();
        painelDrop.setVisible(false);
    }

    private void showDragPanel() {
        painelDrop.toFront();
        painelDrop.setVisible(true);
    }

    /**
     * The image is cleared before the callback runs, so the onClose handler reads getImagem() as
     * null after a cancel.
     */
    @FXML
    void handleBtCancelar(ActionEvent event) {
        setImagem(null);
        FormHelper.getFormMenuController().desempilhaFormulario();
        onClose();
    }

    /**
     * Writes the edited values into the object given to setImagem before closing.
     */
    @FXML
    void handleBtConfirmar(ActionEvent event) {
        if (verificarCampos()) {
            getImagem().setDescricao(txtDescricao.getText());
            getImagem().setImagem(Utilidades.convertImageToBytes(imgImagem.getImage()));
            FormHelper.getFormMenuController().desempilhaFormulario();
            onClose();
        }
    }

    /**
     * Clears only the preview and size label; the object changes only on confirm.
     */
    @FXML
    void handleDeletarImagem(MouseEvent event) {
        imgImagem.setImage(null);
        lbTamanho.setText("");
        pnNenhuma.setVisible(true);
        pnNenhuma.toFront();
    }

    /**
     * Opens in the user's home folder and offers only *.bmp files; a cancelled dialog returns null
     * and changes nothing.
     */
    @FXML
    void handleEditarImagem(MouseEvent event) {
        FileChooser fileChooser = new FileChooser();
        fileChooser.setTitle("Selecione uma imagem");
        fileChooser.setInitialDirectory(new File(System.getProperty("user.home")));
        fileChooser.getExtensionFilters().addAll(new FileChooser.ExtensionFilter("BMP", "*.bmp"));
        File file = fileChooser.showOpenDialog(null);
        if (file != null) {
            associaArquivo(file);
        }
    }

    /**
     * The extension is lowercased before comparing, so an extension returned as "BMP" is accepted
     * too. Width is checked before height: a 200×50 image reports the width limit, 100×80 reports
     * the height limit, and 128×64 is shown with the label "128x64".
     */
    private void associaArquivo(File arquivo) {
        Image img = null;
        try {
            String type = Utilidades.getFileExtension(arquivo).toLowerCase();
            if (type.equals("bmp")) {
                FileInputStream input = new FileInputStream(arquivo);
                img = new Image(input);
                if (img.getWidth() > 128) {
                    Dialog.showError("Erro", "O sistema suporta imagens de no maximo 128 pixels de largura.\nLargura da imagem selecionada: " + img.getWidth());
                } else if (img.getHeight() > 64) {
                    Dialog.showError("Erro", "O sistema suporta imagens de no maximo 64 pixels de altura.\nAltura da imagem selecionada: " + img.getHeight());
                } else {
                    imgImagem.setImage(img);
                    lbTamanho.setText((int) img.getWidth() + "x" + (int) img.getHeight());
                    pnNenhuma.setVisible(false);
                    pnNenhuma.toBack();
                }
                System.out.println("");
            } else {
                Dialog.showError("Erro", "O sistema somente suporta imagens no formato Bitmap(.bmp)");
            }

        } catch (FileNotFoundException ex) {
            Logger.getLogger(FrmAssociaImagemController.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Runs the owner's callback, if one was set, with a new empty ActionEvent.
     */
    @Override
    public void onClose() {
        if (getOnClose() != null) {
            onClose.handle(new ActionEvent());
        }
    }

}
