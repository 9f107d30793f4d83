/*
 * JavaFX row that shows one scale (Balanca): its description and address on the left and middle,
 * and a colored status circle on the right. The circle is grey when the scale is inactive, orange
 * when it is active but not updated, and green when it is active and updated. Clicking the circle
 * of an active scale opens a popup that breaks the update flag down into five categories.
 * Selection is a boolean property that setSelecionado keeps in step with the item_drag style
 * class. One static popup serves every row, so at most one breakdown is on screen at a time.
 */
package br.com.altania.labelnetx.ui;

import br.com.altania.labelnetx.BalancaStatusEnum;
import br.com.altania.labelnetx.model.Balanca;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.geometry.Insets;
import javafx.scene.Cursor;
import javafx.scene.control.Label;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;
import javafx.scene.shape.Circle;
import javafx.scene.text.Font;
import javafx.scene.text.FontWeight;
import javafx.stage.Popup;

public class ItemBalanca extends AnchorPane
{

    private Balanca balanca;
    final Label lbDescricao = new Label();
    final Label lbEndereco = new Label();
    /**
     * Setting this property directly, for example through a binding, skips the style-class update
     * that setSelecionado performs.
     */
    final BooleanProperty selecionado = new SimpleBooleanProperty();
    final Circle ciStatus = new Circle();
    /**
     * Shared by every row; showPopupStatus hides it and replaces its content before each show.
     */
    final static Popup POPUP = new Popup();

    public boolean isSelecionado()
    {
        return selecionado.get();
    }

    public void setSelecionado(boolean value)
    {
        selecionado.set(value);
        // The style-class list accepts duplicates, so removeAll is used to strip every copy that
        // repeated true calls may have added.
        if(selecionado.get())
        {
            getStyleClass().add("item_drag");
        }
        else
        {
            getStyleClass().removeAll("item_drag");
        }
    }

    public BooleanProperty selecionadoProperty()
    {
        return selecionado;
    }

    public Balanca getBalanca()
    {
        return balanca;
    }

    public void setBalanca(Balanca balanca)
    {
        this.balanca = balanca;
        updateInfos();
    }

    /**
     * Resets the cursor to default first, and only an active scale gets the hand cursor again;
     * with a null balanca, the labels and fill keep their previous values.
     */
    public void updateInfos()
    {
        ciStatus.setCursor(Cursor.DEFAULT);
        if (getBalanca() != null)
        {
            lbDescricao.setText(getBalanca().getDescricao());
            lbEndereco.setText(getBalanca().getEndereco());
            if (getBalanca().isAtiva())
            {
                ciStatus.setCursor(Cursor.HAND);
                if (getBalanca().isAtualizada())
                {
                    ciStatus.setFill(Color.GREEN);
                }
                else
                {
                    ciStatus.setFill(Color.ORANGE);
                }
            }
            else
            {
                ciStatus.setFill(Color.GREY);
            }
        }
    }

    public ItemBalanca(Balanca bal)
    {

        getStyleClass().add("frame_radius_all");
        getStyleClass().add("item");
        setCursor(Cursor.HAND);

        //Label da esquerda
        lbDescricao.setFont(Font.font("Roboto", FontWeight.BOLD, 14));
        lbDescricao.setStyle("-fx-text-fill:-cor-base;");
        lbDescricao.setVisible(true);
        AnchorPane.setLeftAnchor(lbDescricao, 12.0);
        AnchorPane.setTopAnchor(lbDescricao, 7.0);
        AnchorPane.setBottomAnchor(lbDescricao, 7.0);

        //Label do meio
        lbEndereco.setFont(Font.font("Roboto", FontWeight.BOLD, 14));
        lbEndereco.setStyle("-fx-text-fill:-cor-base;");
        lbEndereco.setVisible(true);
        AnchorPane.setRightAnchor(lbEndereco, 32.0);
        AnchorPane.setTopAnchor(lbEndereco, 7.0);
        AnchorPane.setBottomAnchor(lbEndereco, 7.0);

        //Status
        ciStatus.setVisible(true);
        ciStatus.setStrokeWidth(0);
        ciStatus.setRadius(10.0);
        AnchorPane.setRightAnchor(ciStatus, 7.0);
        AnchorPane.setTopAnchor(ciStatus, 6.0);
        AnchorPane.setBottomAnchor(ciStatus, 7.0);
        // The handler reads balanca at click time, so it uses the latest value set; consuming the
        // event keeps the click from reaching the row's own handlers.
        ciStatus.setOnMouseClicked((event)
                ->
                {
                    if(balanca.isAtiva()){
                        POPUP.hide();
                        showPopupStatus(event);
                    }
                    event.consume();
                }
        );

        setPrefHeight(32.0);
        setVisible(true);
        // Called before the children are added; updateInfos only changes properties on the nodes,
        // so the order does not matter here.
        setBalanca(bal);

        getChildren().addAll(lbDescricao, lbEndereco, ciStatus);
        
        
        
        // Leaves the row unselected with no item_drag class. Because this is a virtual call,
        // ItemBalancaToggle's override runs here instead, before its toggle and listener exist.
        setSelecionado(true);
        setSelecionado(false);
    }

    private void showPopupStatus(MouseEvent event)
    {
        // Preferred size -1 uses the computed size, and the negative-infinity maximum caps the box
        // at its preferred size, so it fits its rows.
        VBox caixa = new VBox();
        caixa.setCursor(Cursor.HAND);
        caixa.getStyleClass().add("frame_radius_all");
        caixa.getStyleClass().add("frame_transparente");
        caixa.setPrefSize(-1, -1);
        caixa.setMaxSize(Double.NEGATIVE_INFINITY, Double.NEGATIVE_INFINITY);
        caixa.setSpacing(3);
        caixa.setPadding(new Insets(2));
        caixa.setOnMouseClicked((evento)
                ->
                {
                    POPUP.hide();
                }
        );
        
        // Each category turns orange when its bit from BalancaStatusEnum is set in the update flag
        // and green when it is clear; for example, a flag with only the TECLADO bit set makes just
        // the Teclado row orange.
        caixa.getChildren().add(new ItemStatus("Produtos",((balanca.getFlagAtualizacao() & BalancaStatusEnum.PRODUTO.getValorStatus()) != 0)?Color.ORANGE:Color.GREEN));
        caixa.getChildren().add(new ItemStatus("Teclado",((balanca.getFlagAtualizacao() & BalancaStatusEnum.TECLADO.getValorStatus()) != 0)?Color.ORANGE:Color.GREEN));
        caixa.getChildren().add(new ItemStatus("Mensagens de propaganda",((balanca.getFlagAtualizacao() & BalancaStatusEnum.MSGPROPAGANDA.getValorStatus()) != 0)?Color.ORANGE:Color.GREEN));
        caixa.getChildren().add(new ItemStatus("Formatos de etiqueta",((balanca.getFlagAtualizacao() & BalancaStatusEnum.FORMATOETIQUETA.getValorStatus()) != 0)?Color.ORANGE:Color.GREEN));
        caixa.getChildren().add(new ItemStatus("Flexibarcode",((balanca.getFlagAtualizacao() & BalancaStatusEnum.FLEXIBARCODE.getValorStatus()) != 0)?Color.ORANGE:Color.GREEN));
        
        // autoHide closes the popup on a click elsewhere, and autoFix moves it back inside the
        // screen when it would open off the edge.
        POPUP.setAutoHide(true);
        POPUP.setAutoFix(true);
        // Clearing first stops the content of a popup shown from another row from stacking up.
        POPUP.getContent().clear();
        POPUP.setX(event.getScreenX());
        POPUP.setY(event.getScreenY());
        POPUP.getContent().add(caixa);
        POPUP.show(getScene().getWindow());
        
    }

    /**
     * One popup row with a label and a circle in a fixed color, at 200 by 30 preferred size.
     */
    private class ItemStatus extends AnchorPane
    {

        final Label lbDescricao = new Label();
        final Circle ciStatus = new Circle();

        public ItemStatus(String texto, Color cor)
        {

            getStyleClass().add("frame_radius_all");
            setStyle("-fx-background-color: derive(-cor-secundaria,80%);-fx-text-fill: -cor-base;");

            //Label da esquerda
            lbDescricao.setFont(Font.font("Roboto", FontWeight.BOLD, 13));
            lbDescricao.setStyle("-fx-text-fill:-cor-base;");
            lbDescricao.setVisible(true);
            lbDescricao.setText(texto);
            AnchorPane.setLeftAnchor(lbDescricao, 7.0);
            AnchorPane.setTopAnchor(lbDescricao, 0.0);
            AnchorPane.setBottomAnchor(lbDescricao, 0.0);

            //Status
            ciStatus.setVisible(true);
            ciStatus.setStrokeWidth(0);
            ciStatus.setRadius(10.0);
            ciStatus.setFill(cor);
            AnchorPane.setRightAnchor(ciStatus, 7.0);
            AnchorPane.setTopAnchor(ciStatus, 5.0);
            AnchorPane.setBottomAnchor(ciStatus, 5.0);

            setPrefHeight(30.0);
            setPrefWidth(200.0);
            setVisible(true);

            getChildren().addAll(lbDescricao, ciStatus);
        }
    }
}
