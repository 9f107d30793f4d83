/*
 * A wizard in its own window. loadFxml shows a page and keeps the one it replaces on a stack, so
 * loadFromStack goes back to it; every page shares one set of values.
 */
package br.com.altania.labelnetx.ui;

import br.com.altania.labelnetx.ui.controllers.FrmJanelaController;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Properties;

import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.stage.Stage;

/**
 * A subclass drives the flow by calling loadFxml for each next page. The controller of each FXML
 * must be a FormularioWizard, or the cast throws ClassCastException.
 */
public abstract class AbstractWizard {

    private final FrmJanelaController janela;
    private final Properties valores = new Properties();
    /**
     * The page on screen is always on top of the stack, and the first page stays at the bottom.
     */
    private final Deque<FXMLLoader> pilha = new ArrayDeque<>();
    private boolean done = false;

    /**
     * FormHelper sets a new scene on the given stage, replacing any scene it already had.
     */
    public AbstractWizard(Stage stage, String titulo) {
        janela = FormHelper.createJanelaController(stage);
        janela.setTitulo(titulo);
    }

    public void loadFxml(String fxml) {
        FXMLLoader loader = new FXMLLoader(getClass().getResource(fxml));
        try {
            loader.load();
        } catch (IOException ex) {
            // When loading fails, the error is rethrown unchecked before the push, so the stack
            // and the screen stay as they were.
            throw new UncheckedIOException(ex);
        }
        FormularioWizard pagina = loader.getController();
        // The page gets the wizard before it is shown, so it can call loadFxml or loadFromStack.
        pagina.setWizard(this);
        pilha.push(loader);
        exibe(loader);
    }

    public void loadFromStack() {
        // With one page or none there is nothing to go back to, so the call does nothing and the
        // first page stays.
        if (pilha.size() > 1) {
            pilha.pop();
            exibe(pilha.peek());
        }
    }

    /**
     * The shared Properties are handed to the page each time it is shown, including when going
     * back, so the page also sees values set by the pages after it.
     */
    private void exibe(FXMLLoader loader) {
        ((FormularioWizard) loader.getController()).setValores(valores);
        janela.setConteudo((Parent) loader.getRoot());
    }

    public FrmJanelaController getJanela() {
        return janela;
    }

    public Stage getStage() {
        return janela.getStage();
    }

    public Properties getValores() {
        return valores;
    }

    public boolean isDone() {
        return done;
    }

    public void setDone(boolean done) {
        this.done = done;
    }
}
