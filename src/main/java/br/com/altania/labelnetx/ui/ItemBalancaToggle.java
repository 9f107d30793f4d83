/*
 * Scale row that adds a JFoenix toggle at the left, bidirectionally bound to the inherited
 * selecionado property. Selection shows through the item_drag_borderless style class, driven by a
 * listener. The base item_drag class never appears, because the overridden setSelecionado only
 * sets the property, including during the base constructor.
 */
package br.com.altania.labelnetx.ui;

import br.com.altania.labelnetx.model.Balanca;

import com.jfoenix.controls.JFXToggleButton;

import javafx.scene.layout.AnchorPane;

public class ItemBalancaToggle extends ItemBalanca
{

    private JFXToggleButton toggle = new JFXToggleButton();
    
    public ItemBalancaToggle(Balanca bal)
    {
        super(bal);
        toggle.setPrefHeight(24.00);
        toggle.setMaxHeight(Double.NEGATIVE_INFINITY);
        toggle.setMinHeight(Double.NEGATIVE_INFINITY);
        AnchorPane.setLeftAnchor(toggle, -6.0);
        AnchorPane.setTopAnchor(toggle, 4.0);
        AnchorPane.setBottomAnchor(toggle, 4.0);
        // Moves the description label right to leave room for the toggle anchored at the left.
        AnchorPane.setLeftAnchor(lbDescricao, 50.0);
        // The two values follow each other both ways; binding first copies the toggle's value,
        // initially false, into selecionado.
        selecionadoProperty().bindBidirectional(toggle.selectedProperty());
        // This listener handles the style, because the override below no longer does; removeAll
        // clears any duplicate entries.
        selecionadoProperty().addListener((observable, oldValue, newValue) ->
                {
                    if (newValue)
                    {
                        getStyleClass().add("item_drag_borderless");
                    }
                    else
                    {
                        getStyleClass().removeAll("item_drag_borderless");
                    }
        });

        getChildren().add(this.toggle);
    }
    
    /**
     * Skips the base style-class handling, so clicks on the toggle and calls from code both style
     * the row only through the listener.
     */
    @Override
    public void setSelecionado(boolean value)
    {
        selecionado.set(value);
    }
}
