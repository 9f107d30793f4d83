package br.com.altania.labelnetx.ui;

import static br.com.altania.labelnetx.ui.MainAppTest.clica;
import static br.com.altania.labelnetx.ui.MainAppTest.espera;
import static br.com.altania.labelnetx.ui.MainAppTest.fx;
import static br.com.altania.labelnetx.ui.MainAppTest.ultimo;
import static org.junit.jupiter.api.Assertions.assertEquals;

import br.com.altania.labelnetx.MainApp;
import br.com.altania.labelnetx.SessaoAtual;
import br.com.altania.labelnetx.utils.Configuracao;
import br.com.altania.labelnetx.utils.Utilidades;
import java.util.Properties;
import javafx.application.Application;
import javafx.scene.control.TextField;
import org.junit.jupiter.api.Test;

/**
 * The multi-store server from its start: the data server comes up, the administrator logs in,
 * adds a store on the store selection screen and opens it into the menu.
 */
public class MainAppServidorTest {

    @Test
    public void servidorAdicionaLojaEAbreMenu() throws Exception {
        MainAppTest.apagaBase();
        Properties props = new Properties();
        props.put("Multiloja", "true");
        props.put("Servidor", "true");
        props.put("PortaServidor", "15280");
        props.put("UserNome", "Administrador");
        props.put("UserUsuario", "admin");
        props.put("UserHashSenha", Utilidades.toSHA256("senha"));
        Configuracao.salvarProps(props);
        new Thread(() -> Application.launch(MainApp.class)).start();

        TextField usuario = (TextField) espera("#txtUsuario");
        fx(() -> {
            usuario.setText("admin");
            ((TextField) usuario.getScene().lookup("#txtSenha")).setText("senha");
            return null;
        });
        clica(espera("#btLogin"));
        clica(espera("#handleAdicionarLoja"));
        TextField descricao = (TextField) ultimo("#txtDescricao");
        fx(() -> {
            descricao.setText("Filial Centro");
            return null;
        });
        clica(espera("#handleBtSalvar"));
        ItemLoja item = null;
        for (int i = 0; i < 100 && item == null; i++) {
            Thread.sleep(100);
            item = fx(() -> FormHelper.getFrmPrincipal().getStage().getScene().getRoot().lookupAll("*").stream()
                    .filter(n -> n instanceof ItemLoja).map(n -> (ItemLoja) n).findFirst().orElse(null));
        }
        MainAppTest.balancasNestaMaquina();
        clica(item, 2);
        espera("#lbUsuarioNome");
        assertEquals("Filial Centro", SessaoAtual.getLoja().getDescricao());
    }
}
