/*
 * A single test whose steps build on each other. The data server starts in a new directory on port
 * 15270 and is pinged until it answers. Next the wizard's client step is checked. Then the
 * configuration becomes a multi-store client in contingency mode, and the client connection builds
 * the schema, a store and linked rows. TaskConexaoBanco opens the database and writes the backup
 * exports. Finally one export is hidden so that the first contingency restore fails, and with the
 * file back, a second restore reaches the login and the restored rows are queried through JPA.
 */
package br.com.altania.labelnetx;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import br.com.altania.labelnetx.DAO.LojaJpaController;
import br.com.altania.labelnetx.model.Produto;
import br.com.altania.labelnetx.ui.AssistenteInicialWizard;
import br.com.altania.labelnetx.ui.FormHelper;
import br.com.altania.labelnetx.ui.MainAppTest;
import br.com.altania.labelnetx.utils.Configuracao;
import java.io.File;
import java.sql.Connection;
import java.sql.Statement;
import javafx.application.Platform;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonType;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.stage.Stage;
import javax.persistence.EntityManager;
import org.junit.jupiter.api.Test;

/**
 * Multi-store: the data server starts on its port and answers the ping; a client in contingency
 * mode connects to //localhost:port/, where its store is created, and the connection task opens
 * the shared database and exports the store's backup, which contingency restores locally.
 */
public class ServidorDadosTest {

    @Test
    public void servidorRespondeEClienteConectaEExportaBackup() throws Exception {
        Platform.startup(() -> { });
        int porta = 15270;
        assertTrue(GerenciadorBaseDados.startThreadServidorDados("servidor" + System.nanoTime(), porta));
        boolean respondeu = false;
        // Pings up to 50 times at 200 ms, about 10 seconds, while the server thread starts.
        for (int i = 0; i < 50 && !respondeu; i++) {
            Thread.sleep(200);
            respondeu = GerenciadorBaseDados.pingServidorDados();
        }
        assertTrue(respondeu);

        // The client step of the wizard: a port edited after a successful test asks for a new test.
        Scene assistente = MainAppTest.fx(() -> {
            AssistenteInicialWizard wizard = new AssistenteInicialWizard(new Stage(), "Assistente");
            wizard.loadFxml(AssistenteInicialWizard.FXML_ASSISTENTE_INICIAL_PERFILCLIENTE);
            wizard.getStage().show();
            ((TextField) wizard.getStage().getScene().lookup("#txtEndereco")).setText("127.0.0.1");
            ((TextField) wizard.getStage().getScene().lookup("#txtPorta")).setText(String.valueOf(porta));
            ((Button) wizard.getStage().getScene().lookup("#btTestar")).fire();
            return wizard.getStage().getScene();
        });
        // Waits up to 100 times 100 ms for the connection test to report success in #lbStatus.
        for (int i = 0; i < 100 && !MainAppTest.fx(() -> ((Label) assistente.lookup("#lbStatus")).getText()).contains("sucesso"); i++) {
            Thread.sleep(100);
        }
        assertTrue(MainAppTest.fx(() -> ((Label) assistente.lookup("#lbStatus")).getText()).contains("sucesso"));
        Platform.runLater(() -> {
            ((TextField) assistente.lookup("#txtPorta")).setText("1");
            ((Button) assistente.lookup("#btAvancar")).fire();
        });
        MainAppTest.espera(".dialog-pane");
        MainAppTest.responde(ButtonType.OK);
        // After the dialog, the next step's #txtUsuario field is absent, which shows the wizard
        // stayed on the client step after the port changed from the tested one.
        assertNull(MainAppTest.fx(() -> assistente.lookup("#txtUsuario")));

        Configuracao.setMultiloja(true);
        Configuracao.setServidor(false);
        Configuracao.setContingencia(true);
        // Deleted first so the exists check after the connection task proves that this run wrote
        // the file.
        new File("backup/loja.del.cpt").delete();
        AbstractConexaoBD cliente = GerenciadorBaseDados.getConexaoBD(GerenciadorBaseDados.CONEXAO_CLIENTE, "//localhost:" + porta + "/");
        try (Connection conn = cliente.getConexao()) {
            GerenciadorBaseDadosTest.script(conn, "/script/labelnetx.sql");
            GerenciadorBaseDadosTest.script(conn, "/script/dadospadrao.sql");
            int loja = GerenciadorBaseDados.criarLoja(conn, "Filial");
            Configuracao.setCodLoja(loja);
            try (Statement st = conn.createStatement()) {
                st.executeUpdate("INSERT INTO ALTANIA.PRODUTO(CODIGO, DESCRICAO, LOJA) VALUES (7, 'Queijo', " + loja + ")");
                // A cross join that gives one status row for every scale and product pair; here
                // there is only the one product.
                st.executeUpdate("INSERT INTO ALTANIA.STATUSPRODUTOBALANCA(BALANCA, PRODUTO) SELECT B.INDICE, P.INDICE FROM ALTANIA.BALANCA B, ALTANIA.PRODUTO P");
                st.executeUpdate("INSERT INTO ALTANIA.TECLADO(DESCRICAO, DEPARTAMENTO) SELECT 'Frios', INDICE FROM ALTANIA.DEPARTAMENTO");
                // One key at position 1 for each keyboard and product pair, all pointing at
                // product 7 of the new store.
                st.executeUpdate("INSERT INTO ALTANIA.TECLA(POSICAO, TECLADO, PRODUTO1, LOJA) SELECT 1, T.INDICE, P.INDICE, " + loja + " FROM ALTANIA.TECLADO T, ALTANIA.PRODUTO P");
                // The user exists so that its export is what the restore below hides and then
                // needs.
                st.executeUpdate("INSERT INTO ALTANIA.USUARIO(NOME, USUARIO, SENHA, LOJA) VALUES ('Caixa', 'caixa', 'x', " + loja + ")");
            }
        }
        TaskConexaoBanco conexao = new TaskConexaoBanco(cliente);
        // Runs the task on this thread, so get() has its result at once.
        conexao.run();
        assertNotNull(conexao.get());
        assertNotNull(new LojaJpaController(GerenciadorBaseDados.getEntityManagerFactory()).findLoja(Configuracao.getCodLoja()));
        assertTrue(new File("backup/loja.del.cpt").exists());

        // The server is lost: the connection screen's contingency answer restores the exports
        // into a local database under backup/ and goes on to the login.
        // A missing export first stops the restore with an error instead of the login.
        MainAppTest.apaga("backup/LabelNetX");
        File usuarios = new File("backup/usuario.del.cpt");
        File guardado = new File("backup/usuario.guardado");
        // renameTo returns false on failure, so the assert makes sure the export is really missing
        // for the first attempt.
        assertTrue(usuarios.renameTo(guardado));
        // Each attempt builds a new main window and answers yes on the contingency prompt of the
        // database screen.
        for (int tentativa = 0; tentativa < 2; tentativa++) {
            MainAppTest.fx(() -> {
                Stage janela = new Stage();
                FormHelper.setFrmPrincipal(FormHelper.createJanelaController(janela));
                janela.show();
                FormHelper.gotoBancoDados();
                ((Button) FormHelper.getFrmPrincipal().getStage().getScene().lookup("#btContingenciaSim")).fire();
                return null;
            });
            if (tentativa == 0) {
                MainAppTest.espera(".dialog-pane");
                // While the error dialog is open, no login field is shown.
                assertNull(MainAppTest.fx(() -> FormHelper.getFrmPrincipal().getStage().getScene().lookup("#txtUsuario")));
                MainAppTest.responde(ButtonType.OK);
                // The export is put back so the second attempt can restore every file.
                assertTrue(guardado.renameTo(usuarios));
            }
        }
        MainAppTest.espera("#txtUsuario");
        EntityManager em = GerenciadorBaseDados.getEntityManager();
        Produto produto = em.createQuery("SELECT p FROM Produto p WHERE p.codigo = 7", Produto.class).getSingleResult();
        // The restored product still belongs to the store index saved in the configuration.
        assertEquals(Configuracao.getCodLoja(), produto.getLoja().getIndice());
        assertEquals(1, em.createQuery("SELECT t FROM Tecla t WHERE t.produto1 = :p").setParameter("p", produto).getResultList().size());
        assertEquals(1, em.createQuery("SELECT u FROM Usuario u WHERE u.usuario = 'caixa'").getResultList().size());
    }
}
