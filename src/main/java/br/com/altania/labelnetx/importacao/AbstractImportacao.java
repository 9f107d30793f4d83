/*
 * An import of the products of a store from the file its format names, in the folder of the
 * store's Importacao. Without forcar the file is read only when it changed after the last import.
 * Each line read becomes a product, created or updated by its code with the store's defaults;
 * the store gets the import date, the log a message and, with executar_carga, the store's
 * automatic transmission runs. The value is false when the import fails. Each run first loads the
 * external data files (texts, formats, images) waiting in the import directory.
 */
package br.com.altania.labelnetx.importacao;

import br.com.altania.labelnetx.DAO.GrupoprodutoJpaController;
import br.com.altania.labelnetx.DAO.LojaJpaController;
import br.com.altania.labelnetx.DAO.ProdutoJpaController;
import br.com.altania.labelnetx.GeradorLog;
import br.com.altania.labelnetx.GerenciadorBaseDados;
import br.com.altania.labelnetx.comunicacao.TransmissaoAutomatica;
import br.com.altania.labelnetx.model.Grupoproduto;
import br.com.altania.labelnetx.model.Importacao;
import br.com.altania.labelnetx.model.Loja;
import br.com.altania.labelnetx.model.Produto;
import br.com.altania.labelnetx.model.Usuario;
import br.com.altania.labelnetx.utils.Utilidades;

import java.io.File;
import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

import javafx.concurrent.Task;

import javax.persistence.EntityManagerFactory;

public abstract class AbstractImportacao extends Task<Boolean> {

    private final EntityManagerFactory emf = GerenciadorBaseDados.getEntityManagerFactory();
    private final ProdutoJpaController daoProduto = new ProdutoJpaController(emf);
    private final LojaJpaController daoLoja = new LojaJpaController(emf);
    private final GrupoprodutoJpaController daoGrupo = new GrupoprodutoJpaController(emf);

    private final Importacao importacao;
    private final Usuario usuario;
    private final boolean forcar;
    private final boolean executar_carga;

    public AbstractImportacao(Importacao importacao, Usuario usuario, boolean forcar, boolean executar_carga) {
        this.importacao = importacao;
        this.usuario = usuario;
        this.forcar = forcar;
        this.executar_carga = executar_carga;
    }

    /**
     * Name of the file of the format, in the import folder.
     */
    abstract String getNomeArquivo();

    /**
     * The product of one line, with codigo, descricao, preco, pesado and validadeDias, or null
     * for a line that holds none.
     */
    abstract Produto lerProduto(String linha);

    @Override
    protected Boolean call() throws Exception {
        ImportacaoDadosExternos.getInstance().verificaImportacoes();
        Loja loja = daoLoja.findLoja(importacao.getLoja().getIndice());
        File arquivo = new File(importacao.getCaminho() == null ? "" : importacao.getCaminho(), getNomeArquivo());
        if (!arquivo.isFile()) {
            updateMessage("Arquivo " + arquivo + " não encontrado.");
            return !forcar;
        }
        if (!forcar && loja.getDataImportacao() != null && arquivo.lastModified() <= loja.getDataImportacao().getTime()) {
            return true;
        }
        updateMessage("Importando produtos...");
        if (loja.isApagarProdutoCarga()) {
            daoProduto.deleteProdutosOfLoja(loja);
        }
        Grupoproduto grupo = daoGrupo.findGrupoprodutoEntitiesByLoja(loja).stream().filter(Grupoproduto::isPadrao).findFirst().orElse(null);
        List<String> linhas = Utilidades.readAllLines(arquivo);
        int importados = 0;
        for (int i = 0; i < linhas.size(); i++) {
            updateProgress(i, linhas.size());
            Produto lido = lerProduto(linhas.get(i));
            if (lido == null) {
                continue;
            }
            Produto produto = daoProduto.findProdutoByLojaCodigo(loja, lido.getCodigo());
            if (produto == null) {
                produto = lido;
                produto.setLoja(loja);
                produto.setGrupoproduto(grupo);
                produto.setItemCodigo(lido.getCodigo());
                produto.setTara(BigDecimal.ZERO);
                produto.setQuantidade(0);
                produto.setEtiqueta1(loja.getEtiquetaPadrao());
                produto.setEtiqueta2(loja.getEtiquetaPadrao2());
                produto.setCodigoBarras(lido.isPesado() ? loja.getCodigoBarras_Pesado() : loja.getCodigoBarras_Unitario());
                produto.setFlag1(lido.isPesado() ? loja.getFlag1_Pesado() : loja.getFlag1_Unitario());
                produto.setFlag2(lido.isPesado() ? loja.getFlag2_Pesado() : loja.getFlag2_Unitario());
                daoProduto.create(produto);
            } else {
                produto.setDescricao(lido.getDescricao());
                produto.setDescricao2(lido.getDescricao2());
                produto.setPreco(lido.getPreco());
                produto.setPesado(lido.isPesado());
                produto.setValidadeDias(lido.getValidadeDias());
                daoProduto.edit(produto);
            }
            importados++;
        }
        updateProgress(1, 1);
        loja.setDataImportacao(new Date());
        daoLoja.edit(loja);
        GeradorLog.logMensagem(usuario, loja, usuario == null ? 0 : 1, "Importação de " + importados + " produtos.");
        updateMessage("");
        if (executar_carga) {
            TransmissaoAutomatica.processar(loja);
        }
        return true;
    }

    /**
     * The number in the columns [inicio, fim) of the line.
     */
    static int campo(String linha, int inicio, int fim) {
        return Integer.parseInt(linha.substring(inicio, fim).trim());
    }
}
