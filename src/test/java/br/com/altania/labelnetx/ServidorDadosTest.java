package br.com.altania.labelnetx;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import br.com.altania.labelnetx.DAO.LojaJpaController;
import br.com.altania.labelnetx.utils.Configuracao;
import java.io.File;
import java.sql.Connection;
import javafx.application.Platform;
import org.junit.jupiter.api.Test;

/**
 * Multi-store: the data server starts on its port and answers the ping; a client in contingency
 * mode connects to //localhost:port/, where its store is created, and the connection task opens
 * the shared database and exports the store's backup.
 */
public class ServidorDadosTest {

    @Test
    public void servidorRespondeEClienteConectaEExportaBackup() throws Exception {
        Platform.startup(() -> { });
        int porta = 15270;
        assertTrue(GerenciadorBaseDados.startThreadServidorDados("target/servidor" + System.nanoTime(), porta));
        boolean respondeu = false;
        for (int i = 0; i < 50 && !respondeu; i++) {
            Thread.sleep(200);
            respondeu = GerenciadorBaseDados.pingServidorDados();
        }
        assertTrue(respondeu);

        Configuracao.setMultiloja(true);
        Configuracao.setServidor(false);
        Configuracao.setContingencia(true);
        new File("backup/loja.del.cpt").delete();
        AbstractConexaoBD cliente = GerenciadorBaseDados.getConexaoBD(GerenciadorBaseDados.CONEXAO_CLIENTE, "//localhost:" + porta + "/");
        try (Connection conn = cliente.getConexao()) {
            GerenciadorBaseDadosTest.script(conn, "/script/labelnetx.sql");
            GerenciadorBaseDadosTest.script(conn, "/script/dadospadrao.sql");
            Configuracao.setCodLoja(GerenciadorBaseDados.criarLoja(conn, "Filial"));
        }
        TaskConexaoBanco conexao = new TaskConexaoBanco(cliente);
        conexao.run();
        assertNotNull(conexao.get());
        assertNotNull(new LojaJpaController(GerenciadorBaseDados.getEntityManagerFactory()).findLoja(Configuracao.getCodLoja()));
        assertTrue(new File("backup/loja.del.cpt").exists());
    }
}
