package br.com.altania.labelnetx;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Connection;
import java.sql.ResultSet;
import org.junit.jupiter.api.Test;

/**
 * Multi-store: the data server starts on its port and answers the ping, and a client connection
 * to //localhost:port/ creates and reads the shared database, as MainApp joins them.
 */
public class ServidorDadosTest {

    @Test
    public void servidorRespondeEClienteConecta() throws Exception {
        int porta = 15270;
        assertTrue(GerenciadorBaseDados.startThreadServidorDados("target/servidor" + System.nanoTime(), porta));
        boolean respondeu = false;
        for (int i = 0; i < 50 && !respondeu; i++) {
            Thread.sleep(200);
            respondeu = GerenciadorBaseDados.pingServidorDados();
        }
        assertTrue(respondeu);
        AbstractConexaoBD cliente = GerenciadorBaseDados.getConexaoBD(GerenciadorBaseDados.CONEXAO_CLIENTE, "//localhost:" + porta + "/");
        assertTrue(cliente.verificaConexao());
        try (Connection conn = cliente.getConexao()) {
            GerenciadorBaseDadosTest.script(conn, "/script/labelnetx.sql");
            GerenciadorBaseDadosTest.script(conn, "/script/dadospadrao.sql");
            assertTrue(GerenciadorBaseDados.criarLoja(conn, "Filial") > 0);
            ResultSet rs = conn.createStatement().executeQuery("SELECT DESCRICAO FROM ALTANIA.LOJA");
            assertTrue(rs.next());
        }
    }
}
