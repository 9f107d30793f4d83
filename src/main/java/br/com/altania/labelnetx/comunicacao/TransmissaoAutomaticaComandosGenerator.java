/*
 * Builds one PRODUTO command list for a scale, holding the send commands of every product in the
 * scale's department. When the store is set to erase products on load, a delete command built from
 * an empty Produto comes first and every product is sent. Otherwise a product is skipped when the
 * MD5 of one of its command payloads matches the checksum recorded for it on this scale. The
 * instance is a lazily created singleton.
 */
package br.com.altania.labelnetx.comunicacao;

import br.com.altania.labelnetx.BalancaStatusEnum;
import br.com.altania.labelnetx.DAO.ProdutoJpaController;
import br.com.altania.labelnetx.DAO.StatusprodutobalancaJpaController;
import br.com.altania.labelnetx.GerenciadorBaseDados;
import br.com.altania.labelnetx.model.Balanca;
import br.com.altania.labelnetx.model.Produto;
import br.com.altania.labelnetx.utils.Utilidades;

import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.persistence.EntityManagerFactory;

public class TransmissaoAutomaticaComandosGenerator extends TransmissaoGenerator {

    private final static EntityManagerFactory emf = GerenciadorBaseDados.getEntityManagerFactory();
    private final static ProdutoJpaController daoProduto = new ProdutoJpaController(emf);
    private final static StatusprodutobalancaJpaController daoStatus = new StatusprodutobalancaJpaController(emf);

    private static class TransmissaoAutomaticaComandosGeneratorHelper {

        /**
         * Holder class: the instance is created when getInstance first loads it, and class
         * initialisation makes that thread-safe.
         */
        private static final TransmissaoAutomaticaComandosGenerator INSTANCE = new TransmissaoAutomaticaComandosGenerator();
    }

    public static TransmissaoAutomaticaComandosGenerator getInstance() {
        return TransmissaoAutomaticaComandosGeneratorHelper.INSTANCE;
    }

    @Override
    public List<ListaComandos> generateComandos(Balanca bal) {
        List<ListaComandos> resultado = new LinkedList<>();
        try {
            ListaComandos tmsProd = new ListaComandos(BalancaStatusEnum.PRODUTO);

            if (bal.getDepartamento().getLoja().isApagarProdutoCarga()) {
                tmsProd.getListaComando().addAll(FabricaGeradorComando.getComandoDeletar(new Produto()));
            }

            // Maps each product index to its stored checksum text for this scale; a product absent
            // from it gets null and is always sent.
            Map<Integer, String> mapa = daoStatus.getMapOfProdutoChecksumByBalanca(bal);

            for (Produto prod : daoProduto.findProdutoEntitiesByDepartamento(bal.getDepartamento())) {
                Collection<Comando> lista = FabricaGeradorComando.getComandoEnviar(prod, bal);
                if (!bal.getDepartamento().getLoja().isApagarProdutoCarga()) {
                    for (Comando cmd : lista) {
                        // produto ainda sem checksum na balança deve ser enviado
                        if (Utilidades.getStringOfBytes(Utilidades.getMD5FromBytes(cmd.getDados())).equals(mapa.get(prod.getIndice()))) {
                            // One matching payload discards all commands of that product, e.g. a
                            // product with two commands is skipped if either hash matches.
                            lista.clear();
                        }
                    }
                }
                tmsProd.getListaComando().addAll(lista);
            }
            resultado.add(tmsProd);
        } catch (Exception ex) {
            // Failures are only logged; the result is empty if the error came before the list was
            // added.
            Logger.getLogger(getClass().getName()).log(Level.SEVERE, null, ex);
        }
        return resultado;
    }

}
