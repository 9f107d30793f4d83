package br.com.altania.labelnetx;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import br.com.altania.labelnetx.DAO.BalancaJpaController;
import br.com.altania.labelnetx.DAO.ImportacaoJpaController;
import br.com.altania.labelnetx.DAO.LojaJpaController;
import br.com.altania.labelnetx.DAO.ProdutoJpaController;
import br.com.altania.labelnetx.comunicacao.FabricaGeradorComando;
import br.com.altania.labelnetx.comunicacao.TransmissaoAutomatica;
import br.com.altania.labelnetx.importacao.FactoryImportacao;
import br.com.altania.labelnetx.model.Balanca;
import br.com.altania.labelnetx.model.Importacao;
import br.com.altania.labelnetx.model.Loja;
import br.com.altania.labelnetx.model.Produto;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import javafx.application.Platform;
import org.junit.jupiter.api.Test;

/**
 * A Filizola product file imported into a new store, whose automatic transmission then sends the
 * store's products to the scale stand-in of stubs/ over TCP.
 */
public class ImportacaoTransmissaoTest {

    @Test
    public void importaArquivoETransmiteParaBalanca() throws Exception {
        // Platform.startup throws IllegalStateException once the toolkit is running in this JVM,
        // as it is after an earlier test, so that case is ignored.
        try {
            Platform.startup(() -> { });
        } catch (IllegalStateException jaIniciado) {
        }
        int indice = GerenciadorBaseDadosTest.criaBase();
        Loja loja = new LojaJpaController(GerenciadorBaseDados.getEntityManagerFactory()).findLoja(indice);

        Path pasta = Files.createTempDirectory("importacao");
        // A fixed-width record with the description padded to 22 characters, followed by the line
        // "curta". That line is too short to be a record, yet the import still succeeds and yields
        // one product, as asserted below.
        Files.write(pasta.resolve("CADTXT.TXT"), List.of(String.format("000123P%-22s0001990010", "QUEIJO PRATO"), "curta"));
        ImportacaoJpaController daoImportacao = new ImportacaoJpaController(GerenciadorBaseDados.getEntityManagerFactory());
        Importacao importacao = daoImportacao.findImportacaoByLoja(loja);
        importacao.setCaminho(pasta.toString());
        daoImportacao.edit(importacao);
        BalancaJpaController daoBalanca = new BalancaJpaController(GerenciadorBaseDados.getEntityManagerFactory());
        for (Balanca balanca : daoBalanca.findBalancaByLoja(loja)) {
            // Loopback, so the transmission reaches the process started below.
            balanca.setEndereco("127.0.0.1");
            balanca.setFlagAtualizada(BalancaStatusEnum.PRODUTO.getValorStatus());
            daoBalanca.edit(balanca);
        }
        TransmissaoAutomatica.carregarServicos();
        // Java runs the single source file directly, with 2001 as its argument. Its output is
        // discarded so a full pipe can't block it.
        Process standIn = new ProcessBuilder("java", System.getProperty("basedir") + "/stubs/BalancaStandIn.java", "2001").redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
        try {
            // Gives the process time to compile and start listening before anything is
            // transmitted.
            Thread.sleep(3000);
            javafx.concurrent.Task<Boolean> tarefa = FactoryImportacao.getImportacaoByType(importacao, null, true, true);
            tarefa.run();
            assertTrue(tarefa.get());
            List<Produto> produtos = new ProdutoJpaController(GerenciadorBaseDados.getEntityManagerFactory()).findProdutoEntitiesByLoja(loja);
            assertEquals(1, produtos.size());
            assertEquals("QUEIJO PRATO", produtos.get(0).getDescricao());
            // BigDecimal.equals also compares the scale, so the price must be 19.90 with exactly
            // two decimals.
            assertEquals(new BigDecimal("19.90"), produtos.get(0).getPreco());
            assertTrue(produtos.get(0).isPesado());

            // With no validity days, and at a scale that defines an empty special message, the
            // product still gets its command.
            Produto produto = produtos.get(0);
            Balanca balanca = daoBalanca.findBalancaByLoja(loja).get(0);
            produto.setValidadeDias(null);
            assertEquals(1, FabricaGeradorComando.getComandoEnviar(produto, balanca).size());
            balanca.setDefinirMsgEspecial(true);
            balanca.setMsgEspecial("");
            produto.setMsgEspecial(null);
            assertEquals(1, FabricaGeradorComando.getComandoEnviar(produto, balanca).size());

            // The import hands the store to its automatic transmission, which sends the products
            // the scales lack, so they are up to date and the store's transmission is dated.
            LojaJpaController daoLoja = new LojaJpaController(GerenciadorBaseDados.getEntityManagerFactory());
            // Rereads the store up to 300 times at 100 ms, about 30 seconds, since the
            // transmission runs on its own threads.
            for (int i = 0; i < 300 && daoLoja.findLoja(indice).getDataTransmissao() == null; i++) {
                Thread.sleep(100);
            }
            assertNotNull(daoLoja.findLoja(indice).getDataTransmissao());
        } finally {
            // In finally, so the process ends even when an assertion fails.
            standIn.destroy();
        }
    }

    /**
     * The Toledo file, read by the automatic import (not forced): a second run finds the file
     * unchanged since the last import and leaves the products alone.
     */
    @Test
    public void importaToledoSoQuandoArquivoMuda() throws Exception {
        try {
            Platform.startup(() -> { });
        } catch (IllegalStateException jaIniciado) {
        }
        Loja loja = new LojaJpaController(GerenciadorBaseDados.getEntityManagerFactory()).findLoja(GerenciadorBaseDadosTest.criaBase());
        Path pasta = Files.createTempDirectory("importacao");
        // Two 25-character padded fields follow the leading digits. The two asserts below show
        // they become descricao and descricao2.
        Files.write(pasta.resolve("ITENSMGV.TXT"), List.of(String.format("011000045000350005%-25s%-25s", "PAO FRANCES", "UNIDADE")));
        // Puts the file's modification time a minute in the past, so it lies clearly before the
        // first import, and the second run sees no change.
        Files.setLastModifiedTime(pasta.resolve("ITENSMGV.TXT"), java.nio.file.attribute.FileTime.fromMillis(System.currentTimeMillis() - 60000));
        ImportacaoJpaController daoImportacao = new ImportacaoJpaController(GerenciadorBaseDados.getEntityManagerFactory());
        Importacao importacao = daoImportacao.findImportacaoByLoja(loja);
        importacao.setTipo(1);
        importacao.setCaminho(pasta.toString());
        daoImportacao.edit(importacao);
        FactoryImportacao.getImportacaoByType(importacao, null, false, false).run();
        ProdutoJpaController daoProduto = new ProdutoJpaController(GerenciadorBaseDados.getEntityManagerFactory());
        Produto produto = daoProduto.findProdutoByLojaCodigo(loja, 45);
        assertEquals("PAO FRANCES", produto.getDescricao());
        assertEquals("UNIDADE", produto.getDescricao2());
        assertEquals(new BigDecimal("3.50"), produto.getPreco());
        assertEquals(false, produto.isPesado());

        // A marker price: if the second run read the file again, the price would go back to 3.50.
        produto.setPreco(BigDecimal.ONE);
        daoProduto.edit(produto);
        javafx.concurrent.Task<Boolean> segunda = FactoryImportacao.getImportacaoByType(importacao, null, false, false);
        segunda.run();
        // The run that leaves the products alone still reports success.
        assertTrue(segunda.get());
        // compareTo ignores the scale, so 1 and 1.00 both pass, unlike the equals check at 339.
        assertEquals(0, BigDecimal.ONE.compareTo(daoProduto.findProdutoByLojaCodigo(loja, 45).getPreco()));
    }
}
