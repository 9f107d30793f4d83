/*
 * Builds a row that pairs one Produto with an editable text. It shows a label with the product's
 * code and description at the top left, a centred TextField whose content getDescricao and
 * setDescricao read and write, and a square delete area at the right edge. A click on that area
 * fires the handler held in the onDelete property, if one is set, with this row as the event
 * source. The constructor sets the product and the starting text before adding the children.
 */
package br.com.altania.labelnetx.ui;

import br.com.altania.labelnetx.model.Produto;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.geometry.Pos;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.AnchorPane;
import javafx.scene.text.Font;
import javafx.scene.text.FontWeight;

public class ItemProdutoTecla extends AnchorPane {

    /**
     * Shared by all rows and scaled to 26 by 26; across the panel's 40-pixel preferred width, the
     * 7-pixel anchors on each side leave exactly 26.
     */
    private static final Image IMG_DELETA = new Image(ItemProdutoTecla.class.getResourceAsStream("/images/img_cancel.png"), 26, 26, false, true);
    private final Label lbDescricao = new Label();
    private final TextField txtDescricao = new TextField();
    private final AnchorPane pnDeleta = new AnchorPane();
    private final ImageView imgDeleta = new ImageView(IMG_DELETA);

    private Produto produto;
    private final ObjectProperty<EventHandler<ActionEvent>> propertyOnDelete = new SimpleObjectProperty<>();

    public Produto getProduto() {
        return produto;
    }

    /**
     * For code 12 and description Cafe the label reads "12 - Cafe"; a null product is stored but
     * the label keeps its old text.
     */
    public void setProduto(Produto produto) {
        this.produto = produto;
        if (produto != null) {
            lbDescricao.setText(produto.getCodigo() + " - " + produto.getDescricao());
        }
    }

    public final ObjectProperty<EventHandler<ActionEvent>> onDeleteProperty() {
        return propertyOnDelete;
    }

    public final void setOnDelete(EventHandler<ActionEvent> value) {
        propertyOnDelete.set(value);
    }

    public final EventHandler<ActionEvent> getOnDelete() {
        return propertyOnDelete.get();
    }

    public String getDescricao() {
        return txtDescricao.getText();
    }

    public void setDescricao(String descricao) {
        txtDescricao.setText(descricao);
    }

    public ItemProdutoTecla(Produto prod, String descricao) {
        setVisible(true);
        getStyleClass().add("frame_radius_all");
        getStyleClass().add("item");
        pnDeleta.getStyleClass().add("item_menu");
        pnDeleta.getStyleClass().add("frame_radius_all");
        // Keeps the panel receiving mouse clicks, which the delete handler below relies on.
        pnDeleta.setMouseTransparent(false);
        lbDescricao.setFont(Font.font("Roboto", FontWeight.BOLD, 12));
        lbDescricao.setStyle("-fx-text-fill:-cor-base;");
        lbDescricao.setVisible(true);
        lbDescricao.setAlignment(Pos.CENTER);
        AnchorPane.setLeftAnchor(lbDescricao, 9d);
        AnchorPane.setTopAnchor(lbDescricao, 5d);
        AnchorPane.setBottomAnchor(lbDescricao, 40d);
        AnchorPane.setRightAnchor(lbDescricao, 50d);
        txtDescricao.setVisible(true);
        txtDescricao.setFont(Font.font("Roboto", FontWeight.BOLD, 14));
        txtDescricao.setStyle("-fx-background-color: derive(-cor-base,40%);-fx-text-fill:white;-fx-border-color:transparent");
        txtDescricao.setAlignment(Pos.CENTER);
        // A right anchor of 102 leaves room for the delete panel (10 from the edge plus 40 wide)
        // with a 52-pixel gap before it.
        AnchorPane.setLeftAnchor(txtDescricao, 62d);
        AnchorPane.setTopAnchor(txtDescricao, 20d);
        AnchorPane.setBottomAnchor(txtDescricao, 10d);
        AnchorPane.setRightAnchor(txtDescricao, 102d);
        pnDeleta.setVisible(true);
        pnDeleta.setPrefSize(40, 40);
        AnchorPane.setRightAnchor(pnDeleta, 10d);
        AnchorPane.setTopAnchor(pnDeleta, 10d);
        AnchorPane.setBottomAnchor(pnDeleta, 10d);
        pnDeleta.getChildren().add(imgDeleta);
        AnchorPane.setLeftAnchor(imgDeleta, 7d);
        AnchorPane.setTopAnchor(imgDeleta, 7d);
        AnchorPane.setBottomAnchor(imgDeleta, 7d);
        AnchorPane.setRightAnchor(imgDeleta, 7d);
        // A plain panel with a click handler stands in for a button, so a click with any mouse
        // button fires it; the handler is read at click time, so setOnDelete can change it later.
        pnDeleta.setOnMouseClicked((event) -> {
            if (onDeleteProperty().get() != null) {
                onDeleteProperty().get().handle(new ActionEvent(ItemProdutoTecla.this, null));
            }
        });
        // Fills the label and field before the children are attached; a null descricao leaves the
        // field empty.
        setProduto(prod);
        setDescricao(descricao);
        // The text field is added last, so it is drawn above the label and panel wherever their
        // anchored areas overlap.
        getChildren().addAll(lbDescricao, pnDeleta, txtDescricao);
    }
}
