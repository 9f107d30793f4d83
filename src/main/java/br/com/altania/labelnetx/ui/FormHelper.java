/*
 * Navigation between the screens of the main window: it builds the window, shows the connection,
 * backup, login, store selection and menu screens, loads forms into the menu, and holds the
 * lock (travado) and contingency flags. It also starts the automatic services and closes the
 * system.
 */
package br.com.altania.labelnetx.ui;

import br.com.altania.labelnetx.GerenciadorBaseDados;
import br.com.altania.labelnetx.ServiceEmail;
import br.com.altania.labelnetx.ServiceHeartBeat;
import br.com.altania.labelnetx.SessaoAtual;
import br.com.altania.labelnetx.comunicacao.Monitoramento;
import br.com.altania.labelnetx.comunicacao.TransmissaoAutomatica;
import br.com.altania.labelnetx.importacao.ImportacaoAutomatica;
import br.com.altania.labelnetx.ui.controllers.FrmConexaoBancoController;
import br.com.altania.labelnetx.ui.controllers.FrmJanelaController;
import br.com.altania.labelnetx.ui.controllers.FrmMenuController;
import br.com.altania.labelnetx.utils.Configuracao;

import java.io.IOException;
import java.io.UncheckedIOException;

import javafx.application.Platform;
import javafx.concurrent.Worker;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.stage.Stage;
import javafx.util.Duration;

public class FormHelper {

    private static FrmJanelaController frmPrincipal;
    private static FrmMenuController formMenuController;
    private static boolean travado = false;
    private static boolean contingencia = false;

    private static FXMLLoader carrega(String fxml) {
        FXMLLoader loader = new FXMLLoader(FormHelper.class.getResource(fxml));
        try {
            loader.load();
        } catch (IOException ex) {
            throw new UncheckedIOException(ex);
        }
        return loader;
    }

    private static <T> T exibe(String fxml) {
        FXMLLoader loader = carrega(fxml);
        frmPrincipal.setConteudo(loader.getRoot());
        return loader.getController();
    }

    public static FrmJanelaController createJanelaController(Stage stage) {
        FXMLLoader loader = carrega("/fxml/frmJanela.fxml");
        Scene cena = new Scene(loader.getRoot());
        cena.getStylesheets().add(FormHelper.class.getResource("/css/estilo.css").toExternalForm());
        stage.setScene(cena);
        FrmJanelaController janela = loader.getController();
        janela.setStage(stage);
        return janela;
    }

    public static FrmJanelaController getFrmPrincipal() {
        return frmPrincipal;
    }

    public static void setFrmPrincipal(FrmJanelaController janela) {
        frmPrincipal = janela;
    }

    public static FrmMenuController getFormMenuController() {
        return formMenuController;
    }

    public static FrmConexaoBancoController gotoBancoDados() {
        return exibe("/fxml/frmConexaoBanco.fxml");
    }

    public static void gotoBackupBaseDados() {
        exibe("/fxml/frmBackupBaseDados.fxml");
    }

    public static void gotoLogin() {
        exibe("/fxml/frmLogin.fxml");
    }

    public static void gotoSelecaoLoja() {
        exibe("/fxml/frmSelecaoLoja.fxml");
    }

    /**
     * Off the server, whose login starts them, the automatic services start with the menu; the
     * monitoring follows the session's store.
     */
    public static void gotoMenu() {
        if (!Configuracao.isServidor()) {
            startServicosAutomaticos();
        }
        Monitoramento.recarregarServicos();
        formMenuController = exibe("/fxml/frmMenu.fxml");
        formMenuController.trataComponenteImportacaoAutomatica();
    }

    /**
     * Shows the form in the menu's panel, in place of the forms shown there.
     */
    public static void carregaFormulario(String fxml) {
        formMenuController.exibeFormulario(carrega(fxml).getRoot());
    }

    public static void logoff() {
        SessaoAtual.setUsuario(null);
        gotoLogin();
    }

    public static boolean isTravado() {
        return travado;
    }

    public static void setTravado(boolean valor) {
        travado = valor;
    }

    public static boolean isContingencia() {
        return contingencia;
    }

    public static void setContingencia(boolean valor) {
        contingencia = valor;
    }

    /**
     * Starts the automatic import and transmission services, the e-mail queue and the heartbeat,
     * whose failure shows the lost connection panel of the menu.
     */
    public static void startServicosAutomaticos() {
        ImportacaoAutomatica.carregarServicos();
        TransmissaoAutomatica.carregarServicos();
        // The e-mail and heartbeat services are started once and keep running.
        if (!ServiceEmail.getInstance().isHabilitado()) {
            ServiceEmail.getInstance().setHabilitado(true);
        }
        ServiceHeartBeat heartBeat = ServiceHeartBeat.getInstance();
        if (heartBeat.getState() == Worker.State.READY) {
            heartBeat.setPeriod(Duration.seconds(30));
            heartBeat.setOnSucceeded(evento -> {
                if (formMenuController != null) {
                    formMenuController.showConexaoPerdida(!heartBeat.getValue());
                }
            });
            heartBeat.start();
        }
    }

    public static void closeSystem() {
        GerenciadorBaseDados.closeEntityManager();
        Platform.exit();
        System.exit(0);
    }
}
