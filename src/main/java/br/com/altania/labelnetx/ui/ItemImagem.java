/*
 * Builds a fixed-size tile that shows one ImagemEtiqueta: its picture centred in a padded
 * StackPane, its description along the bottom, and its index in a top-left label that stays
 * hidden. The constructor lays out the children and then passes the item to setImagem, which
 * stores it and, when it is not null, calls exibirDados to fill the labels and the picture. An
 * item without image bytes shows the shared IMAGEM_ADD icon, faded, with no description.
 */
package br.com.altania.labelnetx.ui;

import br.com.altania.labelnetx.model.ImagemEtiqueta;
import br.com.altania.labelnetx.utils.Utilidades;

import javafx.geometry.Pos;
import javafx.scene.Cursor;
import javafx.scene.control.Label;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.StackPane;
import javafx.scene.text.Font;
import javafx.scene.text.FontWeight;

public class ItemImagem extends AnchorPane {

    /**
     * Loaded once for all tiles and scaled to fit 70 by 70 with its ratio kept, the same fit size
     * as imgImagem, so the placeholder and real pictures take the same space.
     */
    public static final Image IMAGEM_ADD = new Image(ItemImagem.class.getResourceAsStream("/images/add_image.png"), 70, 70, true, true);
    private final Label lbIndice = new Label();
    private final Label lbDescricao = new Label();
    private final StackPane painel = new StackPane();
    private final ImageView imgImagem = new ImageView();
    private ImagemEtiqueta imagem;

    public ImagemEtiqueta getImagem() {
        return imagem;
    }

    /**
     * A null item is stored, but the tile keeps showing whatever the previous item displayed.
     */
    public void setImagem(ImagemEtiqueta imagem) {
        this.imagem = imagem;
        if (imagem != null) {
            exibirDados(imagem);
        }
    }

    public ItemImagem(ImagemEtiqueta img) {
        setVisible(true);
        getStyleClass().add("tecla");    
        setStyle("-fx-background-radius:15;-fx-border-radius:15;");
        setPrefSize(107, 107);
        // Min and max are pinned to the 107 by 107 preferred size, so a parent layout cannot
        // stretch or shrink the tile.
        setMinSize(ItemImagem.USE_PREF_SIZE, ItemImagem.USE_PREF_SIZE);
        setMaxSize(ItemImagem.USE_PREF_SIZE, ItemImagem.USE_PREF_SIZE);
        setCursor(Cursor.HAND);
        lbIndice.setFont(Font.font("Roboto", FontWeight.BOLD, 14));
        lbIndice.getStyleClass().add("label-titulo");
        lbIndice.setVisible(false);
        AnchorPane.setLeftAnchor(lbIndice, 5d);
        AnchorPane.setTopAnchor(lbIndice, 2d);
        lbDescricao.setFont(Font.font("Roboto", FontWeight.BOLD, 14));
        lbDescricao.getStyleClass().add("label-titulo");
        lbDescricao.setAlignment(Pos.CENTER);
        lbDescricao.setVisible(true);
        AnchorPane.setLeftAnchor(lbDescricao, 5d);
        AnchorPane.setRightAnchor(lbDescricao, 5d);
        AnchorPane.setBottomAnchor(lbDescricao, 3d);
        painel.setVisible(true);
        painel.setAlignment(Pos.CENTER);
        // Insets of 18 at each side and 16 plus 20 top and bottom leave a 71 by 71 area for the
        // 70-pixel image, clear of the description.
        AnchorPane.setLeftAnchor(painel, 18d);
        AnchorPane.setRightAnchor(painel, 18d);
        AnchorPane.setBottomAnchor(painel, 20d);
        AnchorPane.setTopAnchor(painel, 16d);
        imgImagem.setVisible(true);
        imgImagem.setFitHeight(70);
        imgImagem.setFitWidth(70);
        imgImagem.setSmooth(true);
        imgImagem.setPreserveRatio(true);
        painel.getChildren().add(imgImagem);
        getChildren().addAll(lbIndice, lbDescricao, painel);
        setImagem(img);
    }

    private void exibirDados(ImagemEtiqueta img) {
        if (img != null) {
            lbIndice.setText(String.valueOf(img.getIndice()));
            // Only the presence of image bytes picks the mode; full opacity here undoes the 0.4
            // fade left by an earlier placeholder state.
            if (img.getImagem() != null) {
                lbDescricao.setText(img.getDescricao());
                imgImagem.setImage(Utilidades.convertBytesToImage(img.getImagem()));
                imgImagem.setOpacity(1.0d);
            } else {
                // No image yet: show the faded "add" placeholder
                imgImagem.setImage(IMAGEM_ADD);
                imgImagem.setOpacity(0.4d);
                // Clears a description left from a previous item, since this branch never reads
                // the item's own description.
                lbDescricao.setText("");
            }
        }
    }
}
