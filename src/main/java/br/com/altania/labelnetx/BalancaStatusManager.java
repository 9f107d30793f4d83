/*
 * Keeps per-scale bit flags that record, for each kind of data (advertising messages, keyboards,
 * flexible barcodes, label formats, products), whether a scale is up to date, editing each
 * affected Balanca through one shared JPA controller. Each updateBalancasOf overload picks the
 * scales to touch, by store or by product, and passes them with a fixed BalancaStatusEnum field to
 * updateStatusListaBalanca, which calls updateStatusBalanca once per scale. The controller is
 * built from the factory read when the class loads, so the main entity manager factory must exist
 * before this class is first used.
 */
package br.com.altania.labelnetx;

import br.com.altania.labelnetx.DAO.BalancaJpaController;
import br.com.altania.labelnetx.model.Balanca;
import br.com.altania.labelnetx.model.Flexibarcode;
import br.com.altania.labelnetx.model.Grupoproduto;
import br.com.altania.labelnetx.model.ImagemEtiqueta;
import br.com.altania.labelnetx.model.Loja;
import br.com.altania.labelnetx.model.Msgpropaganda;
import br.com.altania.labelnetx.model.Produto;
import br.com.altania.labelnetx.model.Teclado;

import java.util.Collection;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.persistence.EntityManagerFactory;

public class BalancaStatusManager {

    private final static EntityManagerFactory emf = GerenciadorBaseDados.getEntityManagerFactory();
    private final static BalancaJpaController daoBalanca = new BalancaJpaController(emf);

    /**
     * A true value clears the field's bits and false sets them, starting from getFlagAtualizacao
     * and storing through setFlagAtualizada; e.g. flags 6 with a field value of 2 become 4 on true
     * and stay 6 on false. Any exception, including one from edit, is logged and swallowed, so
     * callers are never told that a save failed.
     */
    public static void updateStatusBalanca(Balanca bal, BalancaStatusEnum campo, boolean value) {
        try {
            if (value) {
                bal.setFlagAtualizada(bal.getFlagAtualizacao() & ~campo.getValorStatus());
            } else {
                bal.setFlagAtualizada(bal.getFlagAtualizacao() | campo.getValorStatus());
            }
            daoBalanca.edit(bal);
        } catch (Exception ex) {
            Logger.getLogger(BalancaStatusManager.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * A null collection does nothing; scales are saved one at a time, so a failure on one does not
     * stop the rest.
     */
    public static void updateStatusListaBalanca(Collection<Balanca> lista, BalancaStatusEnum campo, boolean valor) {
        if (lista != null) {
            lista.stream().forEach((balanca) -> {
                updateStatusBalanca(balanca, campo, valor);
            });
        }
    }

    public static void updateBalancasOf(Msgpropaganda msg, boolean atualizada) {
        Collection lista = daoBalanca.findBalancaByLoja(msg.getLoja());
        updateStatusListaBalanca(lista, BalancaStatusEnum.MSGPROPAGANDA, atualizada);
    }

    /**
     * Scales are looked up by this keyboard within the session's current store.
     */
    public static void updateBalancasOf(Teclado teclado, boolean atualizada) {
        Collection lista = daoBalanca.findBalancaByTecladoLoja(teclado, SessaoAtual.getLoja());
        updateStatusListaBalanca(lista, BalancaStatusEnum.TECLADO, atualizada);
    }

    /**
     * The Flexibarcode and ImagemEtiqueta arguments only select the overload: the scales come from
     * the session's current store, not from the argument.
     */
    public static void updateBalancasOf(Flexibarcode flexi, boolean atualizada) {
        Collection lista = daoBalanca.findBalancaByLoja(SessaoAtual.getLoja());
        updateStatusListaBalanca(lista, BalancaStatusEnum.FLEXIBARCODE, atualizada);
    }

    public static void updateBalancasOf(ImagemEtiqueta imagem, boolean atualizada) {
        Collection lista = daoBalanca.findBalancaByLoja(SessaoAtual.getLoja());
        updateStatusListaBalanca(lista, BalancaStatusEnum.FORMATOETIQUETA, atualizada);
    }

    public static void updateBalancasOf(Produto prod, boolean atualizada) {
        Collection lista = daoBalanca.findBalancaByProduto(prod);
        updateStatusListaBalanca(lista, BalancaStatusEnum.PRODUTO, atualizada);
    }

    /**
     * A group change marks the same PRODUTO field as a single product change.
     */
    public static void updateBalancasOf(Grupoproduto grupo, boolean atualizada) {
        Collection lista = daoBalanca.findBalancaByProduto(grupo);
        updateStatusListaBalanca(lista, BalancaStatusEnum.PRODUTO, atualizada);
    }

    public static void updateBalancasOf(Loja loja, BalancaStatusEnum campo, boolean atualizada) {
        Collection lista = daoBalanca.findBalancaByLoja(loja);
        updateStatusListaBalanca(lista, campo, atualizada);
    }
}
