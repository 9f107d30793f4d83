/*
 * Login and form-filling helpers shared by the UI tests, plus a test of the user registry and
 * password change on the running program. inicia writes a configuration holding an administrator
 * and launches the application; iniciaComoAdministrador adds the wipe, scale redirect and login in
 * front. entra, preenche and ultimo_ act on the last matching node of the main window, and
 * saiDoUsuario logs off by answering the confirmation with YES.
 */
package br.com.altania.labelnetx.ui;

import static br.com.altania.labelnetx.ui.MainAppTest.clica;
import static br.com.altania.labelnetx.ui.MainAppTest.espera;
import static br.com.altania.labelnetx.ui.MainAppTest.fx;
import static br.com.altania.labelnetx.ui.MainAppTest.responde;
import static br.com.altania.labelnetx.ui.MainAppTest.ultimo;
import static org.junit.jupiter.api.Assertions.assertEquals;

import br.com.altania.labelnetx.MainApp;
import br.com.altania.labelnetx.utils.Configuracao;
import br.com.altania.labelnetx.utils.Utilidades;
import java.util.Properties;
import javafx.application.Application;
import javafx.scene.control.ButtonType;
import javafx.scene.control.Labeled;
import javafx.scene.control.TextField;
import org.junit.jupiter.api.Test;

/**
 * Users from the program's start: the administrator registers an operator in the user registry,
 * logs off, and the operator logs in, changes the password and logs in again with the new one.
 */
public class MainAppUsuarioTest {

    static void entra(String usuario, String senha) throws Exception {
        TextField campo = (TextField) ultimo("#txtUsuario");
        fx(() -> {
            campo.setText(usuario);
            ((TextField) ultimo_("#txtSenha")).setText(senha);
            return null;
        });
        clica(ultimo("#btLogin"));
    }

    static javafx.scene.Node ultimo_(String seletor) {
        // reduce keeps the last element; get throws NoSuchElementException when nothing matches,
        // and the call belongs on the FX thread.
        return FormHelper.getFrmPrincipal().getStage().getScene().getRoot().lookupAll(seletor).stream().reduce((a, b) -> b).get();
    }

    static void preenche(String... idsETextos) throws Exception {
        fx(() -> {
            // Arguments alternate selector and text; an odd count makes the final i + 1 index out
            // of bounds.
            for (int i = 0; i < idsETextos.length; i += 2) {
                ((TextField) ultimo_(idsETextos[i])).setText(idsETextos[i + 1]);
            }
            return null;
        });
    }

    static void saiDoUsuario() throws Exception {
        clica(espera("#imgLogOff"));
        // Pause so the log-off confirmation is open before it is answered.
        Thread.sleep(500);
        responde(ButtonType.YES);
    }

    /**
     * Starts the program on a new database whose administrator is admin/senha, with the given
     * configuration keys and values.
     */
    static void inicia(String... chavesEValores) {
        Properties props = new Properties();
        for (int i = 0; i < chavesEValores.length; i += 2) {
            props.put(chavesEValores[i], chavesEValores[i + 1]);
        }
        props.put("UserNome", "Administrador");
        props.put("UserUsuario", "admin");
        // The password is saved as Utilidades.toSHA256 of senha, the value callers then log in
        // with.
        props.put("UserHashSenha", Utilidades.toSHA256("senha"));
        // Saved before the launch so the program starts from this file; MainAppTest, which starts
        // with none, gets the first-run wizard instead.
        Configuracao.salvarProps(props);
        new Thread(() -> Application.launch(MainApp.class)).start();
    }

    /**
     * Starts the program on a new single-store database and logs in as its administrator.
     */
    static void iniciaComoAdministrador() throws Exception {
        MainAppTest.apagaBase();
        // Only the Multiloja key is given, so this start lands directly on the login screen.
        inicia("Multiloja", "false");
        espera("#btLogin");
        MainAppTest.balancasNestaMaquina();
        entra("admin", "senha");
        espera("#lbUsuarioNome");
    }

    @Test
    public void cadastraUsuarioQueTrocaASenha() throws Exception {
        iniciaComoAdministrador();
        clica(espera("#imgCadastroUsuario"));
        Thread.sleep(500);
        // Fills the registry form, the last opened, with the new operator's name, login and
        // password.
        preenche("#txtNome", "Operador", "#txtUsuario", "caixa", "#txtSenha", "um");
        clica(ultimo("#handleBtSalvar"));
        saiDoUsuario();

        entra("caixa", "um");
        assertEquals("Operador", ((Labeled) espera("#lbUsuarioNome")).getText());
        clica(espera("#imgCadastroUsuario"));
        Thread.sleep(500);
        // As the operator, the same registry button leads to the current, new and confirm password
        // fields.
        preenche("#txtSenhaAtual", "um", "#txtNovaSenha", "dois", "#txtConfirmaSenha", "dois");
        clica(ultimo("#handleBtSalvar"));
        saiDoUsuario();

        // Logging in with dois proves the new password was saved.
        entra("caixa", "dois");
        assertEquals("Operador", ((Labeled) espera("#lbUsuarioNome")).getText());
    }
}
