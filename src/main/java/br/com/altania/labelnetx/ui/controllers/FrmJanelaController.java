/*
 * The main window: a stack of nodes over the stage. setConteudo replaces the whole stack with one
 * screen, empilhaNodo lays a form over it and desempilhaNodo removes the form on top.
 */
package br.com.altania.labelnetx.ui.controllers;

import javafx.fxml.FXML;
import javafx.scene.Node;
import javafx.scene.layout.StackPane;
import javafx.stage.Stage;

public class FrmJanelaController {

    @FXML
    private StackPane painel;

    private Stage stage;

    public Stage getStage() {
        return stage;
    }

    public void setStage(Stage stage) {
        this.stage = stage;
    }

    public void setTitulo(String titulo) {
        stage.setTitle(titulo);
    }

    public void setSize(int largura, int altura) {
        stage.setWidth(largura);
        stage.setHeight(altura);
    }

    public void maximize() {
        stage.setMaximized(true);
    }

    public void setConteudo(Node nodo) {
        painel.getChildren().setAll(nodo);
    }

    public void empilhaNodo(Node nodo) {
        painel.getChildren().add(nodo);
    }

    public void desempilhaNodo() {
        if (painel.getChildren().size() > 1) {
            painel.getChildren().remove(painel.getChildren().size() - 1);
        }
    }
}
