/*
 * Drives the running JavaFX program end to end in multi-store server mode. It wipes the working
 * folder, writes a configuration with server, port and e-mail keys plus an administrator, and
 * launches the application. It then clicks through the store selection screen using the static
 * helpers of MainAppTest and MainAppUsuarioTest. Store rows are found by scanning the main
 * window's scene for ItemLoja nodes. Results are checked on screen, through LojaJpaController, and
 * in the static SessaoAtual and Configuracao state the program shares with the test.
 */
package br.com.altania.labelnetx.ui;

import static br.com.altania.labelnetx.ui.MainAppTest.clica;
import static br.com.altania.labelnetx.ui.MainAppTest.espera;
import static br.com.altania.labelnetx.ui.MainAppTest.fx;
import static br.com.altania.labelnetx.ui.MainAppTest.ultimo;
import static br.com.altania.labelnetx.ui.MainAppUsuarioTest.preenche;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import br.com.altania.labelnetx.DAO.LojaJpaController;
import br.com.altania.labelnetx.GerenciadorBaseDados;
import br.com.altania.labelnetx.SessaoAtual;
import br.com.altania.labelnetx.utils.Configuracao;
import java.util.List;
import java.util.stream.Collectors;
import javafx.scene.control.Button;
import javafx.scene.control.ContextMenu;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.stage.Window;
import org.junit.jupiter.api.Test;

/**
 * The multi-store server from its start: the data server comes up, the administrator logs in,
 * adds a store on the store selection screen, edits and clones it, and opens it into the menu.
 */
public class MainAppServidorTest {

    @Test
    public void servidorAdicionaLojaEAbreMenu() throws Exception {
        // Must run before inicia, since inicia saves the very configuration file that apagaBase
        // deletes.
        MainAppTest.apagaBase();
        // Keys and values alternate; inicia also adds the administrator admin with the hash of
        // senha, which is why entra below logs in with those.
        MainAppUsuarioTest.inicia("Multiloja", "true", "Servidor", "true", "PortaServidor", "15280",
                "EmailHabilitar", "true", "EmailServidor", "smtp.loja", "EmailPorta", "25");
        MainAppUsuarioTest.entra("admin", "senha");
        // espera polls for up to about 60 seconds, which covers the program's start and login.
        clica(espera("#handleAdicionarLoja"));
        espera("#txtDescricao");
        preenche("#txtDescricao", "Filial Centro");
        clica(espera("#handleBtSalvar"));
        // itens(1) waits until at least one store row is in the main window; on the emptied
        // database the saved store is taken as the first row.
        ItemLoja item = itens(1).get(0);

        // Edit: the row's edit button renames the store.
        clica(fx(() -> item.getChildrenUnmodifiable().stream().filter(n -> n instanceof Button).findFirst().get()));
        preenche("#txtDescricao", "Filial Centro Sul");
        // ultimo takes the last match in the main window, the form on top, in case more than one
        // save button is in the scene.
        clica(ultimo("#handleBtSalvar"));
        // The row may update after the click returns, so this polls up to 100 times at 100 ms (10
        // seconds); on timeout it ends quietly and the database assertion below decides.
        for (int i = 0; i < 100 && !itens(1).get(0).getLoja().getDescricao().equals("Filial Centro Sul"); i++) {
            Thread.sleep(100);
        }
        // A new LojaJpaController reads the store back, confirming the rename reached the database
        // and not only the row.
        assertEquals("Filial Centro Sul", new LojaJpaController(GerenciadorBaseDados.getEntityManagerFactory()).findLojaEntities().get(0).getDescricao());

        // Clone: the row's context menu opens the store form in clone mode.
        ItemLoja editado = itens(1).get(0);
        // The right click is built by hand and fired on the FX thread; the context menu it opens
        // is found among the open windows and its first item fired.
        fx(() -> {
            // Of the boolean flags, only secondaryButtonDown is true, matching the SECONDARY
            // button and one click.
            editado.fireEvent(new MouseEvent(MouseEvent.MOUSE_CLICKED, 0, 0, 0, 0, MouseButton.SECONDARY, 1,
                    false, false, false, false, false, false, true, false, false, false, null));
            Window.getWindows().stream().filter(w -> w instanceof ContextMenu).map(w -> (ContextMenu) w).findFirst().get().getItems().get(0).fire();
            return null;
        });
        preenche("#txtDescricao", "Filial Norte");
        clica(ultimo("#handleBtSalvar"));
        List<ItemLoja> lojas = itens(2);
        // Descriptions are sorted so the check does not depend on the row order on screen.
        assertEquals(List.of("Filial Centro Sul", "Filial Norte"), lojas.stream().map(l -> l.getLoja().getDescricao()).sorted().collect(Collectors.toList()));
        // The clone is taken as the row that is not the edited node by reference; its
        // getCodigoBarras_Pesado must equal the original's, so cloning copies more than the
        // description.
        assertEquals(editado.getLoja().getCodigoBarras_Pesado(), lojas.stream().filter(l -> l != editado).findFirst().get().getLoja().getCodigoBarras_Pesado());

        ItemLoja escolhida = lojas.stream().filter(l -> l.getLoja().getDescricao().equals("Filial Centro Sul")).findFirst().get();
        MainAppTest.balancasNestaMaquina();
        // Click count 2 makes a double click on the row; #lbUsuarioNome appearing shows the menu
        // has loaded.
        clica(escolhida, 2);
        espera("#lbUsuarioNome");
        assertEquals("Filial Centro Sul", SessaoAtual.getLoja().getDescricao());

        // The store's configuration has no e-mail tab here, and confirming it keeps the e-mail settings.
        clica(espera("#btConfigLoja"));
        // Fixed pause for the configuration form to load before its confirm button is taken.
        Thread.sleep(500);
        clica(ultimo("#btConfirmar"));
        // Configuracao is static, so these reads see what confirming left behind; they must still
        // equal the values given to inicia.
        assertEquals("smtp.loja", Configuracao.getEmailServidor());
        assertTrue(Configuracao.isEmailHabilitar());
    }

    /**
     * The store rows of the selection screen, once there are that many.
     */
    static List<ItemLoja> itens(int quantos) throws Exception {
        // Starts empty so the loop runs at least once; it polls up to 100 times, 100 ms apart, and
        // returns what it last found even if fewer than quantos.
        List<ItemLoja> itens = List.of();
        for (int i = 0; i < 100 && itens.size() < quantos; i++) {
            Thread.sleep(100);
            itens = fx(() -> FormHelper.getFrmPrincipal().getStage().getScene().getRoot().lookupAll("*").stream()
                    .filter(n -> n instanceof ItemLoja).map(n -> (ItemLoja) n).collect(Collectors.toList()));
        }
        return itens;
    }
}
