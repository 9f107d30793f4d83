/*
 * A fixed-size card that shows a Teclado's description and its department's description, with a
 * settings button at the right edge. Clicking the button opens a context menu whose only entry,
 * "Clonar", passes the event to the handler stored in onClone. setTeclado refreshes both labels,
 * and setSelecionado adds or removes the "item_drag" style class. The constructor lays out the
 * children and then calls setTeclado, so the Teclado passed in and its departamento must not be
 * null.
 */
package br.com.altania.labelnetx.ui;

import br.com.altania.labelnetx.model.Teclado;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.Cursor;
import javafx.scene.control.Button;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.Label;
import javafx.scene.control.MenuItem;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.AnchorPane;
import javafx.scene.text.Font;
import javafx.scene.text.FontWeight;

public class ItemTeclado extends AnchorPane {

    /**
     * Shared by every card and loaded once from the classpath. It is scaled to exactly 32x32
     * without keeping its proportions, with smoothing on.
     */
    private static final Image IMAGEM_CONFIG = new Image(ItemTeclado.class.getResourceAsStream("/images/img_mnu_config.png"),
            32.0, 32.0,
            false,//nao geenciar proporcao
            true//suavizar
    );
    private final MenuItem mnuClonar = new MenuItem("Clonar");
    private final ContextMenu ctxMenu = new ContextMenu(mnuClonar);
    private final Label lbDescricao = new Label();
    private final Label lbDepartamento = new Label();
    private final Button btConfig = new Button();
    private final ImageView imgConfig = new ImageView(IMAGEM_CONFIG);
    /**
     * Holds the handler run when "Clonar" is chosen. While it is null, choosing the menu entry
     * does nothing.
     */
    private final ObjectProperty<EventHandler<ActionEvent>> propertyOnClone = new SimpleObjectProperty<>();
    private Teclado teclado;
    private boolean selecionado = false;

    public final ObjectProperty<EventHandler<ActionEvent>> onCloneProperty() {
        return propertyOnClone;
    }

    public final void setOnClone(EventHandler<ActionEvent> handler) {
        propertyOnClone.set(handler);
    }

    public final EventHandler<ActionEvent> getOnClone() {
        return propertyOnClone.get();
    }

    public void setDisableConfig(boolean value) {
        btConfig.setDisable(value);
    }

    public boolean isDisableConfig() {
        return btConfig.isDisable();
    }

    public boolean isSelecionado() {
        return selecionado;
    }

    /**
     * Calling this twice with true adds "item_drag" twice, so removeAll is used to strip every
     * copy when the card is deselected.
     */
    public void setSelecionado(boolean selecionado) {
        this.selecionado = selecionado;
        if (selecionado) {
            getStyleClass().add("item_drag");
        } else {
            getStyleClass().removeAll("item_drag");
        }
    }

    public Teclado getTeclado() {
        return teclado;
    }

    /**
     * The labels are rewritten at once. A null Teclado, or one without a departamento, throws
     * inside updateInfos.
     */
    public void setTeclado(Teclado teclado) {
        this.teclado = teclado;
        updateInfos();
    }

    public ItemTeclado(Teclado valor) {
        setVisible(true);
        setPrefSize(279.0, 45.0);
        getStyleClass().add("frame_radius_all");
        getStyleClass().add("item");
        setCursor(Cursor.HAND);

        lbDescricao.setFont(Font.font("Roboto", FontWeight.BOLD, 14.0));
        lbDescricao.setStyle("-fx-text-fill:-cor-base;");
        lbDescricao.setVisible(true);
        AnchorPane.setLeftAnchor(lbDescricao, 9.0);
        AnchorPane.setTopAnchor(lbDescricao, 7.0);

        lbDepartamento.setFont(Font.font("Roboto", FontWeight.NORMAL, 12.0));
        lbDepartamento.setStyle("-fx-text-fill:-cor-base;");
        lbDepartamento.setVisible(true);
        AnchorPane.setLeftAnchor(lbDepartamento, 9.0);
        AnchorPane.setTopAnchor(lbDepartamento, 22.0);

        btConfig.setVisible(true);
        btConfig.getStyleClass().add("frame_radius_all");
        btConfig.getStyleClass().add("item_menu");
        btConfig.setMinSize(0.0, 0.0);
        btConfig.setPrefSize(32.0, 32.0);
        btConfig.setGraphic(imgConfig);
        // The menu opens at the mouse's screen coordinates, over the window that owns this card's
        // scene, so the card must already be in a scene.
        btConfig.setOnMouseClicked(event -> {
            ctxMenu.show(getScene().getWindow(),
                    event.getScreenX(), event.getScreenY());
        });
        AnchorPane.setTopAnchor(btConfig, 6.0);
        AnchorPane.setRightAnchor(btConfig, 6.0);
        AnchorPane.setBottomAnchor(btConfig, 6.0);

        // The event's source and target are both this card, so one handler shared by many cards
        // can tell which card is being cloned.
        mnuClonar.setOnAction(event -> {
            if (getOnClone() != null) {
                getOnClone().handle(new ActionEvent(this, this));
            }
        });

        // The labels are fields that already exist, so their text can be set before they are added
        // as children.
        setTeclado(valor);

        getChildren().addAll(lbDescricao, lbDepartamento, btConfig);
    }

    private void updateInfos() {
        lbDescricao.setText(teclado.getDescricao());
        // For example, a department described as "Frios" shows as "Departamento: Frios".
        lbDepartamento.setText("Departamento: " + teclado.getDepartamento().getDescricao());
    }
}
