/*
 * Holds the static helpers every end-to-end UI test in the package uses, and one long test that
 * launches the real application on a background thread. That test walks from the first-run wizard
 * to login, every menu screen, scale cloning, and an e-mail test against a GreenMail SMTP server.
 * It goes on to a manual transmission to a scale process on port 2001, the log viewer and
 * monitoring. fx runs a supplier on the FX application thread and blocks for its result, espera
 * polls all windows for a visible node, ultimo narrows to the last match in the main window, and
 * clica fires buttons or synthetic clicks. UI reads and writes go through fx, while waiting
 * happens on the test thread with sleeps and polling loops.
 */
package br.com.altania.labelnetx.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import br.com.altania.labelnetx.DAO.BalancaJpaController;
import br.com.altania.labelnetx.DAO.LogJpaController;
import br.com.altania.labelnetx.GerenciadorBaseDados;
import br.com.altania.labelnetx.MainApp;
import br.com.altania.labelnetx.SessaoAtual;
import br.com.altania.labelnetx.comunicacao.Monitoramento;
import br.com.altania.labelnetx.comunicacao.StatusBalanca;
import br.com.altania.labelnetx.model.Log;
import br.com.altania.labelnetx.ui.monitoramento.ComponenteMonitoramento;
import br.com.altania.labelnetx.ui.monitoramento.ComponenteMonitoramentoGrade;
import br.com.altania.labelnetx.ui.monitoramento.FactoryUIMonitoramento;
import br.com.altania.labelnetx.ui.monitoramento.FactoryUIMonitoramento.TipoStatusMonitoramento;
import br.com.altania.labelnetx.utils.Configuracao;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetupTest;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;
import javafx.application.Application;
import javafx.application.Platform;
import javafx.scene.Node;
import javafx.scene.control.ButtonBase;
import javafx.scene.control.ButtonType;
import javafx.scene.control.CheckBox;
import javafx.scene.control.DialogPane;
import javafx.scene.control.Labeled;
import javafx.scene.control.RadioButton;
import javafx.scene.control.ScrollPane;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;
import javafx.scene.paint.Paint;
import javafx.stage.Window;
import org.junit.jupiter.api.Test;

/**
 * The program from its start: the first-run wizard writing the configuration, the database
 * connection screen creating the local database, login, and every menu item opening its screen.
 */
public class MainAppTest {

    /**
     * Wraps the supplier in a FutureTask, queues it with Platform.runLater and waits at most 30
     * seconds; get rethrows a failure in the action as ExecutionException and a timeout as
     * TimeoutException. Called from the FX thread itself, the queued task could not run and the
     * call would wait out the timeout.
     */
    public static <T> T fx(Supplier<T> acao) throws Exception {
        FutureTask<T> t = new FutureTask<>(acao::get);
        Platform.runLater(t);
        return t.get(30, TimeUnit.SECONDS);
    }

    /**
     * Polls up to 600 times, 100 ms apart (about 60 seconds), returning the first visible node the
     * selector finds in any window, or failing with an AssertionError that names the selector.
     */
    public static Node espera(String id) throws Exception {
        for (int i = 0; i < 600; i++) {
            Node n = null;
            // Platform.runLater throws IllegalStateException until the JavaFX toolkit has started,
            // which is still happening while the launch thread runs; that case counts as not found
            // yet.
            try {
                // Windows without a scene map to null and are dropped, and invisible matches are
                // ignored, so hidden nodes do not end the wait.
                n = fx(() -> Window.getWindows().stream().map(Window::getScene)
                    .map(cena -> cena == null ? null : cena.lookup(id)).filter(no -> no != null && no.isVisible()).findFirst().orElse(null));
            } catch (IllegalStateException toolkitAindaNaoIniciado) {
            }
            if (n != null) {
                return n;
            }
            Thread.sleep(100);
        }
        throw new AssertionError(id);
    }

    /**
     * The last node the selector finds in the main window: the form on top of the stack.
     */
    static Node ultimo(String seletor) throws Exception {
        // espera may find its match in any window, but the returned node comes from the main
        // window's scene only; an empty list there makes get throw IndexOutOfBoundsException.
        espera(seletor);
        return fx(() -> {
            List<Node> nos = new ArrayList<>(FormHelper.getFrmPrincipal().getStage().getScene().getRoot().lookupAll(seletor));
            return nos.get(nos.size() - 1);
        });
    }

    static void clica(Node n) throws Exception {
        clica(n, 1);
    }

    static void clica(Node n, int cliques) throws Exception {
        fx(() -> {
            // A button with an action handler is fired, which runs the handler as a press would;
            // any other node gets a MOUSE_CLICKED with the given click count, so a click-count
            // check such as a double click can be reached.
            if (n instanceof ButtonBase && ((ButtonBase) n).getOnAction() != null) {
                ((ButtonBase) n).fire();
            } else {
                // Of the boolean flags, only primaryButtonDown is true, with no modifier keys
                // held.
                n.fireEvent(new MouseEvent(MouseEvent.MOUSE_CLICKED, 0, 0, 0, 0, MouseButton.PRIMARY, cliques, false, false, false, false, true, false, false, false, false, false, null));
            }
            return null;
        });
    }

    /**
     * Points the scales of the new database, created at the default address, at this machine, so
     * that monitoring and transmission reach no other host.
     */
    static void balancasNestaMaquina() {
        // The JPQL bulk update runs in its own transaction and rewrites the address of every
        // Balanca row, not only the current store's.
        javax.persistence.EntityManager em = GerenciadorBaseDados.getEntityManager();
        em.getTransaction().begin();
        em.createQuery("UPDATE Balanca b SET b.endereco = :endereco").setParameter("endereco", "127.0.0.1").executeUpdate();
        em.getTransaction().commit();
    }

    /**
     * Removes the database and configuration an earlier run left in the working folder.
     */
    static void apagaBase() throws Exception {
        // File.delete returns false rather than throwing when the file is absent, so a first run
        // passes.
        Configuracao.ARQUIVOCONFIG.delete();
        apaga("LabelNetX");
    }

    public static void apaga(String pasta) throws Exception {
        if (new java.io.File(pasta).exists()) {
            // Files.walk lists the folder and all below it; reverse order puts children before
            // their parents, so each directory is empty when deleted. A failed delete only returns
            // false.
            try (java.util.stream.Stream<java.nio.file.Path> velhos = java.nio.file.Files.walk(java.nio.file.Paths.get(pasta))) {
                velhos.sorted(java.util.Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
            }
        }
    }

    /**
     * Answers every open dialog that has the button.
     */
    public static void responde(ButtonType botao) throws Exception {
        fx(() -> {
            // The window list is copied because firing a button can close its dialog and change
            // Window.getWindows mid-stream; lookupButton returns null for a dialog without that
            // button type, and those are skipped.
            new ArrayList<>(Window.getWindows()).stream().map(w -> w.getScene().getRoot()).filter(r -> r instanceof DialogPane)
                    .map(r -> (ButtonBase) ((DialogPane) r).lookupButton(botao)).filter(b -> b != null).forEach(ButtonBase::fire);
            return null;
        });
    }

    @Test
    public void iniciaEntraEAbreCadaTelaDoMenu() throws Exception {
        List<Throwable> erros = new ArrayList<>();
        // Exceptions left uncaught on any thread that has no handler of its own, the FX thread
        // included, land in erros, so later checks fail on errors the UI would not show.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> erros.add(e));
        apagaBase();
        // Application.launch blocks until the program exits, so it runs on its own thread and this
        // thread drives the UI.
        new Thread(() -> Application.launch(MainApp.class)).start();

        // First-run wizard: single store, then the administrator user, then the end page.
        RadioButton local = (RadioButton) espera("#rdLocal");
        // Controls are changed only on the FX thread, hence fx even for a single setter.
        fx(() -> {
            local.setSelected(true);
            return null;
        });
        clica(espera("#btAvancar"));
        TextField nome = (TextField) espera("#txtNome");
        fx(() -> {
            nome.setText("Administrador");
            // One loop fills the three fields found in the same scene as #txtNome: the user field
            // gets admin, both password fields senha.
            for (String campo : new String[]{"#txtUsuario", "#txtSenha", "#txtConfirmaSenha"}) {
                ((TextField) nome.getScene().lookup(campo)).setText(campo.equals("#txtUsuario") ? "admin" : "senha");
            }
            return null;
        });
        // Two advances: past the user page, then past the end page, after which the login screen
        // shows.
        clica(espera("#handleBtAvancar"));
        clica(espera("#btAvancar"));

        Node login = espera("#btLogin");
        // Done before login, so screens opened afterwards contact no scale at another host.
        balancasNestaMaquina();
        assertTrue(Configuracao.ARQUIVOCONFIG.exists());
        TextField usuario = (TextField) login.getScene().lookup("#txtUsuario");
        fx(() -> {
            usuario.setText("admin");
            ((TextField) usuario.getScene().lookup("#txtSenha")).setText("senha");
            return null;
        });
        clica(login);
        assertEquals("Administrador", ((Labeled) espera("#lbUsuarioNome")).getText());
        assertNotNull(SessaoAtual.getLoja());

        // Each item gets 500 ms and then the error check, so a failure names the item whose screen
        // threw.
        for (String item : new String[]{"#btConsultaDepartamento", "#btCadastroProduto", "#btTransmissao", "#btConfigLoja", "#btMonitoramento",
            "#mnuMensagemPropaganda", "#mnuCadastroTeclado", "#mnuCadastroFlexibarcode", "#mnuImportacaoAutomatica", "#mnuImportacaoManual", "#mnuVisualizarLog"}) {
            clica(espera(item));
            Thread.sleep(500);
            assertTrue(erros.isEmpty(), item + ": " + erros);
        }

        // Store configuration: the default scale cloned to a new address through FrmClonaBalanca.
        clica(espera("#btConfigLoja"));
        Thread.sleep(500);
        // In the 1024x768 window the form scrolls: the menu stays in view and the scales tab
        // keeps its height.
        Node abas = ultimo("#pnAbas");
        // The tab pane must be taller than 100 and the menu button's top must not be above the
        // scene's top, meaning it has not scrolled out of view.
        assertTrue(fx(() -> abas.getLayoutBounds().getHeight() > 100 && abas.getScene().lookup("#btConsultaDepartamento").localToScene(0, 0).getY() >= 0));
        // The last .item node is a scale row of the form on top; selecting it enables cloning.
        clica(ultimo(".item"));
        clica(espera("#handleBtClonar"));
        Thread.sleep(500);
        TextField descricao = (TextField) ultimo("#txtDescricao");
        TextField endereco = (TextField) ultimo("#txtEndereco");
        fx(() -> {
            descricao.setText("Balança 2");
            endereco.setText("127.0.0.2");
            return null;
        });
        clica(ultimo("#btConfirmar"));
        // Confirming the clone must leave exactly two scales stored for the current store.
        assertEquals(2, new BalancaJpaController(GerenciadorBaseDados.getEntityManagerFactory()).findBalancaByLoja(SessaoAtual.getLoja()).size());
        assertTrue(erros.isEmpty(), erros.toString());

        // The e-mail test of the store configuration, sent to a local SMTP test server.
        GreenMail smtp = new GreenMail(ServerSetupTest.SMTP);
        // The SMTP server stops in finally, freeing its port even when an assertion fails.
        smtp.start();
        try {
            clica(espera("#btConfigLoja"));
            Thread.sleep(500);
            CheckBox habilitar = (CheckBox) ultimo("#ckHabilitarEmail");
            TextField servidor = (TextField) ultimo("#txtServidor");
            TextField porta = (TextField) ultimo("#txtPorta");
            TextField conta = (TextField) ultimo("#txtUsuario");
            TextField destinatario = (TextField) ultimo("#txtEmailDestinatario");
            ButtonBase testar = (ButtonBase) ultimo("#btTestar");
            fx(() -> {
                habilitar.setSelected(true);
                servidor.setText("127.0.0.1");
                porta.setText(String.valueOf(ServerSetupTest.SMTP.getPort()));
                conta.setText("labelnetx@loja.test");
                destinatario.setText("adm@loja.test");
                // The test button fires through a second runLater, so this fx call returns before
                // the handler runs; if the handler opens a modal dialog that waits, fx would
                // otherwise block until its timeout.
                Platform.runLater(testar::fire);
                return null;
            });
            Thread.sleep(500);
            // Every open dialog with a YES button is answered YES, and after the mail arrives
            // every one with OK.
            responde(ButtonType.YES);
            // Waits up to 15 seconds for one message, whose first recipient must be the address
            // typed above.
            assertTrue(smtp.waitForIncomingEmail(15000, 1));
            assertEquals("adm@loja.test", smtp.getReceivedMessages()[0].getAllRecipients()[0].toString());
            Thread.sleep(500);
            responde(ButtonType.OK);
        } finally {
            smtp.stop();
        }

        // Manual transmission to the scale at this machine, with the screen's default choices,
        // answered by the scale stand-in, through the confirmation and the status screen.
        Process balanca = new ProcessBuilder("java", System.getProperty("basedir") + "/stubs/BalancaStandIn.java", "2001").redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
        try {
            // Three seconds for the java process to compile the source and listen on port 2001
            // before the transmission screen opens.
            Thread.sleep(3000);
            clica(espera("#btTransmissao"));
            Thread.sleep(500);
            Node transmitir = ultimo("#btTransmitir");
            fx(() -> {
                for (Node n : new ArrayList<>(transmitir.getScene().getRoot().lookupAll("*"))) {
                    if (n instanceof ItemBalancaToggle) {
                        ((ItemBalancaToggle) n).setSelecionado(((ItemBalancaToggle) n).getBalanca().getEndereco().equals("127.0.0.1"));
                    }
                }
                return null;
            });
            clica(transmitir);
            Thread.sleep(500);
            responde(ButtonType.YES);
            LogJpaController daoLog = new LogJpaController(GerenciadorBaseDados.getEntityManagerFactory());
            boolean concluida = false;
            // Polls the stored log up to 300 times, 100 ms apart (30 seconds), for the success
            // message, the only sign here that transmission finished.
            for (int i = 0; i < 300 && !concluida; i++) {
                Thread.sleep(100);
                concluida = daoLog.findLogEntities().stream().anyMatch(l -> l.getMensagem().startsWith("Transmissão manual concluída com sucesso"));
            }
            assertTrue(concluida);
            assertTrue(erros.isEmpty(), erros.toString());
            clica(espera("#mnuVisualizarLog"));
            Thread.sleep(1000);
            TableView<?> log = (TableView<?>) ultimo("#tbLog");
            // The log screen's table must show the same entry.
            assertTrue(fx(() -> log.getItems().stream().anyMatch(l -> ((Log) l).getMensagem().startsWith("Transmissão manual concluída"))));

            // Monitoring: the scale at this machine answers in the grid of the monitoring screen,
            // and the list built from the same services paints its row with that status.
            clica(espera("#btMonitoramento"));
            StatusBalanca status = null;
            for (int i = 0; i < 200 && (status == null || status == StatusBalanca.SEM_CONEXAO); i++) {
                Thread.sleep(100);
                status = fx(() -> FormHelper.getFrmPrincipal().getStage().getScene().getRoot().lookupAll("*").stream()
                        .filter(n -> n instanceof ComponenteMonitoramentoGrade).map(n -> (ComponenteMonitoramento) n)
                        .filter(c -> c.getServiceMonitoramento().getBalanca().getEndereco().equals("127.0.0.1") && c.getStatusMonitoramento() != null)
                        .map(c -> c.getStatusMonitoramento().getStatus()).findFirst().orElse(null));
            }
            assertTrue(status == StatusBalanca.COMUNICANDO || status == StatusBalanca.DESATUALIZADA, String.valueOf(status));
            Paint cor = fx(() -> ((VBox) ((ScrollPane) FactoryUIMonitoramento.getInterface(TipoStatusMonitoramento.STATUSMONITORAMENTO_LISTA, Monitoramento.getServices()))
                    .getContent()).getChildren().stream().map(n -> (ComponenteMonitoramento) n)
                    .filter(c -> c.getServiceMonitoramento().getBalanca().getEndereco().equals("127.0.0.1"))
                    .findFirst().get().getBackground().getFills().get(0).getFill());
            assertEquals(status == StatusBalanca.COMUNICANDO ? Color.GREEN : Color.ORANGE, cor);
        } finally {
            // destroy runs even when an assertion fails, freeing port 2001 for later runs.
            balanca.destroy();
        }
    }
}
