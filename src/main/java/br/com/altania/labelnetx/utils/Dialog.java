/*
 * Message and confirmation dialogs. A confirmation is built with the actions of its Yes and No
 * buttons, which run when the dialog closes with that button.
 */
package br.com.altania.labelnetx.utils;

import javafx.application.Platform;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.control.Alert;
import javafx.scene.control.ButtonType;

/**
 * Extends Alert with a private constructor that sets the title and message and removes the header.
 * A confirmation is built in steps: buildConfirmation, then addYesButton and addNoButton to store
 * the actions, then build. build installs the Yes and No buttons and an on-hidden handler that
 * picks the action by the result. The static show methods create one-off alerts and move to the FX
 * thread when called from another thread.
 */
public class Dialog extends Alert {

    private EventHandler<ActionEvent> acaoSim;
    private EventHandler<ActionEvent> acaoNao;

    private Dialog(AlertType tipo, String titulo, String mensagem) {
        super(tipo, mensagem);
        setTitle(titulo);
        // A null header leaves only the message in the dialog's content.
        setHeaderText(null);
    }

    public static Dialog buildConfirmation(String titulo, String mensagem) {
        return new Dialog(AlertType.CONFIRMATION, titulo, mensagem);
    }

    public Dialog addYesButton(EventHandler<ActionEvent> acao) {
        acaoSim = acao;
        return this;
    }

    public Dialog addNoButton(EventHandler<ActionEvent> acao) {
        acaoNao = acao;
        return this;
    }

    /**
     * The handler reads acaoSim and acaoNao only when the dialog hides, so actions added after
     * build still run. Without build, the confirmation keeps Alert's default OK and Cancel buttons
     * and runs no action.
     */
    public Dialog build() {
        getButtonTypes().setAll(ButtonType.YES, ButtonType.NO);
        setOnHidden(evento -> {
            // Any result other than YES runs the No action.
            EventHandler<ActionEvent> acao = getResult() == ButtonType.YES ? acaoSim : acaoNao;
            if (acao != null) {
                // A new ActionEvent with no source is passed, so handlers get nothing useful from
                // the event.
                acao.handle(new ActionEvent());
            }
        });
        return this;
    }

    public static void showError(String titulo, String mensagem) {
        exibe(AlertType.ERROR, titulo, mensagem);
    }

    public static void showInfo(String titulo, String mensagem) {
        exibe(AlertType.INFORMATION, titulo, mensagem);
    }

    public static void showWarning(String titulo, String mensagem) {
        exibe(AlertType.WARNING, titulo, mensagem);
    }

    private static void exibe(AlertType tipo, String titulo, String mensagem) {
        // Alerts must be created and shown on the FX thread. From any other thread the work is
        // queued with runLater, and this method returns before the dialog appears.
        if (Platform.isFxApplicationThread()) {
            new Dialog(tipo, titulo, mensagem).show();
        } else {
            Platform.runLater(() -> new Dialog(tipo, titulo, mensagem).show());
        }
    }
}
