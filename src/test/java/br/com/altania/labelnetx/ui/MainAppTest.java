package br.com.altania.labelnetx.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import br.com.altania.labelnetx.MainApp;
import br.com.altania.labelnetx.SessaoAtual;
import br.com.altania.labelnetx.utils.Configuracao;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;
import javafx.application.Application;
import javafx.application.Platform;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.control.ButtonBase;
import javafx.scene.control.Labeled;
import javafx.scene.control.TextField;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import org.junit.jupiter.api.Test;

/**
 * The program from its start: a configuration as the first-run wizard writes it, the database
 * connection screen creating the local database, login, and every menu item opening its screen.
 */
public class MainAppTest {

    static <T> T fx(Supplier<T> acao) throws Exception {
        FutureTask<T> t = new FutureTask<>(acao::get);
        Platform.runLater(t);
        return t.get(30, TimeUnit.SECONDS);
    }

    static Node espera(String id) throws Exception {
        for (int i = 0; i < 600; i++) {
            Node n = FormHelper.getFrmPrincipal() == null ? null : fx(() -> {
                Scene cena = FormHelper.getFrmPrincipal().getStage().getScene();
                return cena == null ? null : cena.lookup(id);
            });
            if (n != null) {
                return n;
            }
            Thread.sleep(100);
        }
        throw new AssertionError(id);
    }

    static void clica(Node n) throws Exception {
        fx(() -> {
            if (n instanceof ButtonBase) {
                ((ButtonBase) n).fire();
            } else {
                n.fireEvent(new MouseEvent(MouseEvent.MOUSE_CLICKED, 0, 0, 0, 0, MouseButton.PRIMARY, 1, false, false, false, false, true, false, false, false, false, false, null));
            }
            return null;
        });
    }

    @Test
    public void iniciaEntraEAbreCadaTelaDoMenu() throws Exception {
        List<Throwable> erros = new ArrayList<>();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> erros.add(e));
        Properties props = new Properties();
        props.put("Multiloja", "false");
        props.put("UserNome", "Administrador");
        props.put("UserUsuario", "admin");
        props.put("UserHashSenha", br.com.altania.labelnetx.utils.Utilidades.toSHA256("senha"));
        Configuracao.salvarProps(props);
        if (new java.io.File("LabelNetX").exists()) {
            try (java.util.stream.Stream<java.nio.file.Path> velhos = java.nio.file.Files.walk(java.nio.file.Paths.get("LabelNetX"))) {
                velhos.sorted(java.util.Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
            }
        }
        new Thread(() -> Application.launch(MainApp.class)).start();

        TextField usuario = (TextField) espera("#txtUsuario");
        fx(() -> {
            usuario.setText("admin");
            ((TextField) usuario.getScene().lookup("#txtSenha")).setText("senha");
            return null;
        });
        clica(espera("#btLogin"));
        assertEquals("Administrador", ((Labeled) espera("#lbUsuarioNome")).getText());
        assertNotNull(SessaoAtual.getLoja());

        for (String item : new String[]{"#btConsultaDepartamento", "#btCadastroProduto", "#btTransmissao", "#btConfigLoja", "#btMonitoramento",
            "#mnuMensagemPropaganda", "#mnuCadastroTeclado", "#mnuCadastroFlexibarcode", "#mnuImportacaoAutomatica", "#mnuImportacaoManual", "#mnuVisualizarLog"}) {
            clica(espera(item));
            Thread.sleep(500);
            assertTrue(erros.isEmpty(), item + ": " + erros);
        }
    }
}
