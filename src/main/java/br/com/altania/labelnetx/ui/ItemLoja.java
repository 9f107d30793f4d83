/*
 * Builds a 35-pixel-high row for one Loja: its description centred across the full width, edit and
 * delete icon buttons pinned to the right edge, and a context menu with a single Clonar entry.
 * Each of the three actions is exposed as an ObjectProperty holding an EventHandler. The internal
 * listeners read the current handler when the user acts and forward a new ActionEvent to it, doing
 * nothing when it is null. The row never opens the menu itself; a caller must invoke
 * showMenuClonar with the triggering MouseEvent.
 */
package br.com.altania.labelnetx.ui;

import br.com.altania.labelnetx.model.Loja;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.geometry.Pos;
import javafx.scene.Cursor;
import javafx.scene.control.Button;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.Label;
import javafx.scene.control.MenuItem;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.AnchorPane;
import javafx.scene.text.Font;
import javafx.scene.text.FontWeight;

public class ItemLoja extends AnchorPane {

    /**
     * Shared by all rows; each icon is scaled to exactly 25 by 25 without keeping its ratio.
     */
    private static final Image IMAGEM_EDIT = new Image(ItemLoja.class.getResourceAsStream("/images/img_edit.png"), 25, 25, false, true);
    private static final Image IMAGEM_DELETE = new Image(ItemLoja.class.getResourceAsStream("/images/img_delete.png"), 25, 25, false, true);

    private final MenuItem mnuClonar = new MenuItem("Clonar");
    private final ContextMenu ctxMenu = new ContextMenu(mnuClonar);
    private final ObjectProperty<EventHandler<ActionEvent>> propertyOnClone = new SimpleObjectProperty<>();
    private final Label lbDescricao = new Label();
    private final ImageView imgEditar = new ImageView(IMAGEM_EDIT);
    private final Button btEditar = new Button();
    private final ImageView imgDeletar = new ImageView(IMAGEM_DELETE);
    private final Button btDeletar = new Button();

    private final ObjectProperty<EventHandler<ActionEvent>> propertyOnEdit = new SimpleObjectProperty<>();
    private final ObjectProperty<EventHandler<ActionEvent>> propertyOnDelete = new SimpleObjectProperty<>();

    private Loja loja;

    public Loja getLoja() {
        return loja;
    }

    /**
     * A null store is kept, but the label still shows the previous description.
     */
    public void setLoja(Loja loja) {
        this.loja = loja;
        if (loja != null) {
            lbDescricao.setText(loja.getDescricao());
        }
    }

    public final ObjectProperty<EventHandler<ActionEvent>> onEditProperty() {
        return propertyOnEdit;
    }

    public final void setOnEdit(EventHandler<ActionEvent> value) {
        propertyOnEdit.set(value);
    }

    public final EventHandler<ActionEvent> getOnEdit() {
        return propertyOnEdit.get();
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

    public final ObjectProperty<EventHandler<ActionEvent>> onCloneProperty() {
        return propertyOnClone;
    }

    public final void setOnClone(EventHandler<ActionEvent> value) {
        propertyOnClone.set(value);
    }

    public final EventHandler<ActionEvent> getOnClone() {
        return propertyOnClone.get();
    }

    /**
     * Places the menu at the pointer's screen coordinates on this row's window; getScene returns
     * null until the row is in a scene, so this needs a displayed row.
     */
    public void showMenuClonar(MouseEvent event) {
        ctxMenu.show(getScene().getWindow(), event.getScreenX(), event.getScreenY());
    }

    public ItemLoja(Loja valor) {
        getStyleClass().add("item");
        getStyleClass().add("frame_radius_all");
        setCursor(Cursor.HAND);
        setPrefHeight(35);
        setPrefWidth(USE_COMPUTED_SIZE);
        lbDescricao.getStyleClass().add("label-titulo");
        lbDescricao.setFont(Font.font("Roboto", FontWeight.BOLD, 14));
        lbDescricao.setAlignment(Pos.CENTER);
        // The label spans the whole row width, including the 82 pixels the two buttons cover, so
        // centred text is measured against the full row.
        AnchorPane.setLeftAnchor(lbDescricao, 0d);
        AnchorPane.setRightAnchor(lbDescricao, 0d);
        AnchorPane.setTopAnchor(lbDescricao, 4d);
        AnchorPane.setBottomAnchor(lbDescricao, 4d);
        lbDescricao.setVisible(true);
        btEditar.setGraphicTextGap(0);
        btEditar.setGraphic(imgEditar);
        btEditar.getStyleClass().add("botao_menu");
        btEditar.getStyleClass().add("item_opaco");
        btEditar.setPrefSize(41, 35);
        // A right anchor of 41 equals the delete button's width, so delete takes the last 41
        // pixels and edit the 41 just before them.
        AnchorPane.setRightAnchor(btEditar, 41d);
        AnchorPane.setTopAnchor(btEditar, 0d);
        AnchorPane.setBottomAnchor(btEditar, 0d);
        btEditar.setVisible(true);
        btDeletar.setGraphicTextGap(0);
        btDeletar.setGraphic(imgDeletar);
        btDeletar.getStyleClass().add("botao_menu");
        btDeletar.getStyleClass().add("item_opaco");
        btDeletar.setPrefSize(41, 35);
        AnchorPane.setRightAnchor(btDeletar, 0d);
        AnchorPane.setTopAnchor(btDeletar, 0d);
        AnchorPane.setBottomAnchor(btDeletar, 0d);
        btDeletar.setVisible(true);
        // Clone fires with this row as both source and target, while edit and delete pass this row
        // as source and no target; in every case handlers can get the row from the event source
        // and reach the store through getLoja.
        mnuClonar.setOnAction((ActionEvent event) -> {
            if (getOnClone() != null) {
                getOnClone().handle(new ActionEvent(this, this));
            }
        });
        // The handler is looked up at click time, so a later setOnEdit takes effect without
        // rewiring the button.
        btEditar.setOnAction((event) -> {
            if (onEditProperty().get() != null) {
                onEditProperty().get().handle(new ActionEvent(ItemLoja.this, null));
            }
        });
        btDeletar.setOnAction((event) -> {
            if (onDeleteProperty().get() != null) {
                onDeleteProperty().get().handle(new ActionEvent(ItemLoja.this, null));
            }
        });
        // Child order sets stacking: the label is drawn first, so the buttons lie over its right
        // end and receive the clicks there.
        getChildren().addAll(lbDescricao, btEditar, btDeletar);
        // Runs last, once the layout is complete; a null valor leaves the label empty.
        setLoja(valor);
    }
}
