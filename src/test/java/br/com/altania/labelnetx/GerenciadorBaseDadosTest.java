/*
 * Each test gets a new, empty database in a directory named after System.nanoTime, opened through
 * the backup connection type. Over JDBC, the schema script and the default-data script run first,
 * then a store is created, and only after that connection closes is the JPA factory opened on the
 * same connection data. The test then reads the store and its scales back through the JPA
 * controllers, persists a product, and checks the status row and the scale link that
 * tratarProdutoNovo leaves. The other test classes reuse script and criaBase to build their
 * starting data.
 */
package br.com.altania.labelnetx;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import br.com.altania.labelnetx.DAO.BalancaJpaController;
import br.com.altania.labelnetx.DAO.LojaJpaController;
import br.com.altania.labelnetx.DAO.ProdutoJpaController;
import br.com.altania.labelnetx.DAO.StatusprodutobalancaJpaController;
import br.com.altania.labelnetx.model.Balanca;
import br.com.altania.labelnetx.model.Loja;
import br.com.altania.labelnetx.model.Produto;
import java.io.InputStream;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.Statement;
import java.util.List;
import org.junit.jupiter.api.Test;

public class GerenciadorBaseDadosTest {

    /**
     * Splits on every semicolon and runs all parts but the last, so text after the final ";" is
     * dropped. A statement must therefore end with ";" and may not contain a semicolon inside a
     * literal. A missing resource leaves in null, and readAllBytes then throws
     * NullPointerException.
     */
    static void script(Connection conn, String nome) throws Exception {
        try (InputStream in = GerenciadorBaseDadosTest.class.getResourceAsStream(nome); Statement st = conn.createStatement()) {
            String[] partes = new String(in.readAllBytes(), StandardCharsets.UTF_8).split(";");
            for (int i = 0; i < partes.length - 1; i++) {
                st.executeUpdate(partes[i]);
            }
        }
    }

    /**
     * A new database with the schema, the default rows and one store, whose index it returns, as
     * the program's entity manager factory.
     */
    static int criaBase() throws Exception {
        // The nanoTime in the path gives each call its own directory, so no two tests share rows.
        AbstractConexaoBD conexao = GerenciadorBaseDados.getConexaoBD(GerenciadorBaseDados.CONEXAO_BACKUP, "db" + System.nanoTime() + "/");
        int loja;
        try (Connection conn = conexao.getConexao()) {
            script(conn, "/script/labelnetx.sql");
            script(conn, "/script/dadospadrao.sql");
            loja = GerenciadorBaseDados.criarLoja(conn, "Loja");
        }
        // Opened after the JDBC connection is closed, so the entities see the rows that the
        // scripts and criarLoja committed.
        GerenciadorBaseDados.createEntitymanagerFactory(conexao);
        return loja;
    }

    @Test
    public void criaBaseLojaEPersisteEntidades() throws Exception {
        AbstractConexaoBD conexao = GerenciadorBaseDados.getConexaoBD(GerenciadorBaseDados.CONEXAO_BACKUP, "db" + System.nanoTime() + "/");
        assertTrue(conexao.verificaConexao());
        int loja;
        try (Connection conn = conexao.getConexao()) {
            script(conn, "/script/labelnetx.sql");
            script(conn, "/script/dadospadrao.sql");
            loja = GerenciadorBaseDados.criarLoja(conn, "Loja teste");
        }
        // criarLoja returns the new store's index, which is positive here.
        assertTrue(loja > 0);

        GerenciadorBaseDados.createEntitymanagerFactory(conexao);
        assertNotNull(GerenciadorBaseDados.getEntityManagerFactory());
        LojaJpaController daoLoja = new LojaJpaController(GerenciadorBaseDados.getEntityManagerFactory());
        Loja l = daoLoja.findLoja(loja);
        assertEquals("Loja teste", l.getDescricao());
        assertEquals(8, l.getEtiquetaPadrao().getIndice());

        BalancaJpaController daoBalanca = new BalancaJpaController(GerenciadorBaseDados.getEntityManagerFactory());
        List<Balanca> balancas = daoBalanca.findBalancaByLoja(l);
        assertEquals(1, balancas.size());
        assertEquals(BalancaStatusEnum.getTotalValue(), balancas.get(0).getFlagAtualizacao());

        Produto p = new Produto();
        p.setCodigo(123);
        p.setDescricao("Queijo");
        p.setPreco(new BigDecimal("10.50"));
        p.setLoja(l);
        // Takes the first product group of the scale's department. This needs the default data to
        // give that department at least one group, or next() throws NoSuchElementException.
        p.setGrupoproduto(balancas.get(0).getDepartamento().getGrupoprodutoSet().iterator().next());
        new ProdutoJpaController(GerenciadorBaseDados.getEntityManagerFactory()).create(p);
        ControleProdutoBalanca.tratarProdutoNovo(p, l);
        StatusprodutobalancaJpaController daoStatus = new StatusprodutobalancaJpaController(GerenciadorBaseDados.getEntityManagerFactory());
        // After tratarProdutoNovo the product has a status row at the store's single scale, with
        // an empty checksum.
        assertEquals("", daoStatus.getMapOfProdutoChecksumByBalanca(balancas.get(0)).get(p.getIndice()));
        assertEquals(1, daoBalanca.findBalancaByProduto(p).size());
        // Closed so that the next test opens its own factory on its own database.
        GerenciadorBaseDados.closeEntityManager();
    }
}
