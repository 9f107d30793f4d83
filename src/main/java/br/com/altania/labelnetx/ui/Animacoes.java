/*
 * Effects and animations shared by the screens: the red shadow that marks a field in error,
 * fades between forms, height changes of collapsible panels and the layout graphic of a
 * flexi-barcode.
 */
package br.com.altania.labelnetx.ui;

import br.com.altania.labelnetx.model.Flexibarcode;

import javafx.animation.Animation;
import javafx.animation.FadeTransition;
import javafx.animation.KeyFrame;
import javafx.animation.KeyValue;
import javafx.animation.Timeline;
import javafx.scene.Node;
import javafx.scene.control.Label;
import javafx.scene.effect.DropShadow;
import javafx.scene.effect.Effect;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.Pane;
import javafx.scene.paint.Color;
import javafx.scene.text.Font;
import javafx.util.Duration;

public class Animacoes {

    public static Effect getSombraErro() {
        return getSombraOfColor(Color.RED);
    }

    public static Effect getSombraOfColor(Color cor) {
        return new DropShadow(10, cor);
    }

    public static Animation animateFadeIN(Pane painel) {
        return fade(painel, 0, 1);
    }

    public static Animation animateFadeOUT(Pane painel) {
        return fade(painel, 1, 0);
    }

    private static Animation fade(Pane painel, double de, double para) {
        FadeTransition fade = new FadeTransition(Duration.millis(200), painel);
        fade.setFromValue(de);
        fade.setToValue(para);
        return fade;
    }

    public static void animateNodeHeight(AnchorPane painel, int altura) {
        new Timeline(new KeyFrame(Duration.millis(200),
                new KeyValue(painel.minHeightProperty(), altura),
                new KeyValue(painel.prefHeightProperty(), altura),
                new KeyValue(painel.maxHeightProperty(), altura))).play();
    }

    /**
     * The layout of the barcode, one letter a digit as Flexibarcode.getStringFormato gives it, in
     * a font of the given size.
     */
    public static Node getCodigoFlexbarcode(Flexibarcode barcode, int tamanho) {
        Label codigo = new Label(barcode.getStringFormato());
        codigo.setFont(Font.font("Monospaced", tamanho));
        return codigo;
    }
}
