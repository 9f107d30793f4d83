/*
 * Boots the application and prepares its database connection before any window is shown. A
 * "servico" launch argument marks a service boot, which skips the first-run wizard and never shows
 * the main window. Once configuration is loaded, start picks one of three connection modes: a
 * single store, a multi-store server that first starts and pings its own data server, or a
 * multi-store client pointing at the configured host. The main window controller is then
 * registered with FormHelper, and the database form receives the chosen connection. stop releases
 * the entity manager and ends the JVM, and a separate helper builds a system-tray icon that brings
 * the stage back to the front.
 */
package br.com.altania.labelnetx;

import br.com.altania.labelnetx.ui.AssistenteInicialWizard;
import br.com.altania.labelnetx.ui.FormHelper;
import br.com.altania.labelnetx.ui.controllers.FrmConexaoBancoController;
import br.com.altania.labelnetx.ui.controllers.FrmJanelaController;
import br.com.altania.labelnetx.utils.Configuracao;

import java.awt.SystemTray;
import java.awt.Toolkit;
import java.awt.TrayIcon;
import java.io.IOException;

import javafx.application.Application;
import javafx.application.Platform;
import javafx.fxml.FXMLLoader;
import javafx.stage.Stage;

public class MainApp extends Application {

    /**
     * The primary stage, kept by start for showStage, which the tray icon calls.
     */
    private Stage stage;

    private final FXMLLoader loader = new FXMLLoader();

    /**
     * Set by exactly one of the three branches in start and then handed to the database form.
     */
    private AbstractConexaoBD conexaoBD = null;
    private FrmJanelaController janela = null;
    private FrmConexaoBancoController frmConexao = null;

    @Override
    public void start(Stage stage) throws Exception {
        this.stage = stage;
        //verifica se boot por servico
        Configuracao.setServico(this.getParameters().getUnnamed().contains("servico"));

        //se for boot normal e nao houver arquivo de configuracao...
        if (!Configuracao.isServico() && !Configuracao.ARQUIVOCONFIG.exists()) {
            // The wizard gets a fresh Stage so the primary stage stays free for the main window.
            AssistenteInicialWizard assistente = new AssistenteInicialWizard(new Stage(), "Assistente de configuração inicial");
            assistente.start();
            if (assistente.isDone()) {
                //pula salvar config Banco de Dados
                assistente.getValores().remove("conexaoBD");
                // salvarProps writes the wizard answers to the configuration file, and carregar
                // reads them back.
                Configuracao.salvarProps(assistente.getValores());
                Configuracao.carregar();
            } else {
                // Cancelling the wizard shuts the system down, because no configuration file
                // exists to start from.
                FormHelper.closeSystem();
            }
        }

        // Runs on every path, including service boots and existing configurations; after a
        // completed wizard the configuration is simply loaded a second time.
        Configuracao.carregar();

        if (Configuracao.isMultiloja()) {
            if (Configuracao.isServidor()) {
                GerenciadorBaseDados.log("Iniciando servidor de dados...");
                // If the server thread cannot start, the application exits at once instead of
                // trying to connect.
                if (!GerenciadorBaseDados.startThreadServidorDados(System.getProperty("user.dir"), Configuracao.getPortaServidor())) {
                    GerenciadorBaseDados.log("Servidor não respondeu.Verifique se a porta TCP " + Configuracao.getPortaServidor() + " não esteja em uso.");
                    GerenciadorBaseDados.log("Finalizando sistema.");
                    Platform.exit();
                    System.exit(0);
                }
                // tentativa is incremented before it is compared, so there are at most three pings
                // and two 3333 ms pauses: failures on the first and second pings log and sleep,
                // and a third failure exits.
                int tentativa = 0;
                while (!GerenciadorBaseDados.pingServidorDados()) {
                    if (++tentativa >= 3) {
                        GerenciadorBaseDados.log("Servidor não respondeu.Verifique se a porta TCP " + Configuracao.getPortaServidor() + " não esteja em uso.");
                        GerenciadorBaseDados.log("Finalizando sistema.");
                        Platform.exit();
                        System.exit(0);
                    }
                    GerenciadorBaseDados.log("Servidor não respondendo, tentando novamente (" + tentativa + ")...");
                    Thread.sleep(3333);
                }
                GerenciadorBaseDados.log("Servidor de dados iniciado com sucesso!");
                // The server connects to its own data server through localhost on the configured
                // port, so port P gives the address //localhost:P/.
                conexaoBD = GerenciadorBaseDados.getConexaoBD(GerenciadorBaseDados.CONEXAO_CLIENTE, "//localhost:" + Configuracao.getPortaServidor() + "/");
            } else {
                conexaoBD = GerenciadorBaseDados.getConexaoBD(GerenciadorBaseDados.CONEXAO_CLIENTE, "//" + Configuracao.getEnderecoServidor() + ":" + Configuracao.getPortaServidor() + "/");
            }
        } else {
            // The local connection takes an empty address; only the client one is given a host and
            // port.
            conexaoBD = GerenciadorBaseDados.getConexaoBD(GerenciadorBaseDados.CONEXAO_LOCAL, "");
        }

        // FormHelper keeps this controller as the main form, and the forms it opens later rely on
        // it.
        janela = FormHelper.createJanelaController(stage);
        janela.setTitulo("LabelNetX " + Versao.getAtual());
        FormHelper.setFrmPrincipal(janela);

        // The database form is opened even on a service boot, so the connection is always attached
        // to it.
        frmConexao = FormHelper.gotoBancoDados();
        frmConexao.setConexaoBD(conexaoBD);

        // On a service boot the primary stage is never shown.
        if (!Configuracao.isServico()) {        //se nao for um boot por servico, exibe a janela principal
            janela.setSize(1024, 768);
            janela.getStage().show();
            janela.maximize();
        } else {
            addAppToTray();
        }
    }

    @Override
    public void stop() {
        // The entity manager is closed first; System.exit then ends the JVM even if other threads,
        // such as the data server or scheduled services, are still running.
        GerenciadorBaseDados.closeEntityManager();
        Platform.exit();
        System.exit(0);
    }

    public static void main(String[] args) {
        launch(args);
    }

    /**
     * Builds an AWT tray icon whose click and "Abrir" item both call showStage through
     * Platform.runLater, because AWT listeners run on the AWT event thread while the stage must be
     * touched on the JavaFX thread. Image and tray errors are only printed.
     */
    private void addAppToTray() {
        try {
            //ensure awt toolkit is initialized.
            Toolkit.getDefaultToolkit();

            // app requires system tray support, just exit if there is no support.
            if (!SystemTray.isSupported()) {
                System.out.println("No system tray support, application exiting.");
                Platform.exit();
                return;
            }

            //get system tray.
            SystemTray tray = SystemTray.getSystemTray();

            // load image
            java.awt.Image image = javax.imageio.ImageIO.read(getClass().getResourceAsStream("/images/tray_icon.png"));

            //create a popup menu
            java.awt.PopupMenu popup = new java.awt.PopupMenu();

            //create menu item for the default action
            java.awt.MenuItem defaultItem = null;
            final TrayIcon trayIcon = new TrayIcon(image);
            trayIcon.setImageAutoSize(true);
            trayIcon.addActionListener((java.awt.event.ActionEvent e) -> {
                Platform.runLater(this::showStage);
            });

            defaultItem = new java.awt.MenuItem("Abrir");
            defaultItem.addActionListener((java.awt.event.ActionEvent e) -> {
                Platform.runLater(this::showStage);
            });
            //bold the default item.
            java.awt.Font defaultFont = java.awt.Font.decode(null);
            java.awt.Font boldFont = defaultFont.deriveFont(java.awt.Font.BOLD);
            defaultItem.setFont(boldFont);
            /**
             * Exit ***
             */
            java.awt.MenuItem exitItem = new java.awt.MenuItem("Exit");
            // Exit stops the JavaFX platform and then removes the icon from the tray.
            exitItem.addActionListener((java.awt.event.ActionEvent e) -> {
                Platform.exit();
                tray.remove(trayIcon);
            });

            // construct a  popup menu items for the app
            popup.add(defaultItem);

            popup.addSeparator();

            popup.add(exitItem);

            trayIcon.setPopupMenu(popup);

            // add the application tray icon to the system tray.
            tray.add(trayIcon);

        } catch (java.awt.AWTException | IOException awtException) {
            System.out.println("Unable to init system tray");

        }
    }

    private void showStage() {
        if (stage != null) {
            stage.show();
            stage.toFront();
        }
    }
}
