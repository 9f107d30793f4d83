/*
 * Forwards scale and product lifecycle events to the product-status JPA controller, and records
 * the command bytes a scale accepted after a batch was sent. tratarListaComandosOK hands the
 * command list to a TaskAtualizaStatus that runs on a new thread, so the caller does not wait for
 * it. The task picks out the matching send commands, keys their raw bytes by the code they carry
 * and saves them all in one controller call.
 */
package br.com.altania.labelnetx;

import br.com.altania.labelnetx.DAO.StatusprodutobalancaJpaController;
import br.com.altania.labelnetx.comunicacao.Comando;
import br.com.altania.labelnetx.comunicacao.GeradorComandoProduto;
import br.com.altania.labelnetx.model.Balanca;
import br.com.altania.labelnetx.model.Loja;
import br.com.altania.labelnetx.model.Produto;
import br.com.altania.labelnetx.utils.BCD;
import br.com.altania.labelnetx.utils.Cronometro;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javafx.concurrent.Task;

import javax.persistence.EntityManagerFactory;

public class ControleProdutoBalanca {

    private final static EntityManagerFactory emf = GerenciadorBaseDados.getEntityManagerFactory();
    private final static StatusprodutobalancaJpaController daoStatus = new StatusprodutobalancaJpaController(emf);

    public static void tratarBalancaNova(Balanca balanca, Loja loja) {
        daoStatus.tratarBalancaNova(balanca, loja);
    }

    public static void tratarExclusaoBalanca(Balanca balanca) {
        daoStatus.tratarExclusaoBalanca(balanca);
    }

    public static void tratarProdutoNovo(Produto produto, Loja loja) {
        daoStatus.tratarProdutoNovo(produto, loja);
    }

    /**
     * Nothing happens unless both arguments are non-null; each call starts its own thread.
     */
    public static void tratarListaComandosOK(Balanca balanca, List<Comando> lista) {
        if (lista != null && balanca != null) {
            TaskAtualizaStatus task = new TaskAtualizaStatus(balanca, lista);
            Thread thread = new Thread(task);
            thread.start();
        }
    }

    private static class TaskAtualizaStatus extends Task {

        /**
         * Each task builds its own controller over the same shared factory.
         */
        private final EntityManagerFactory emf = GerenciadorBaseDados.getEntityManagerFactory();
        private final StatusprodutobalancaJpaController daoStatus = new StatusprodutobalancaJpaController(emf);

        private Balanca balanca;
        private List<Comando> lista;

        public Balanca getBalanca() {
            return balanca;
        }

        public void setBalanca(Balanca balanca) {
            this.balanca = balanca;
        }

        public List<Comando> getLista() {
            return lista;
        }

        public void setLista(List<Comando> lista) {
            this.lista = lista;
        }

        public TaskAtualizaStatus(Balanca balanca, List<Comando> lista) {
            setBalanca(balanca);
            setLista(lista);
        }

        @Override
        public Object call() {
            if (getBalanca() != null && getLista() != null) {
                Cronometro crono = new Cronometro();
                crono.start();
                Map<Integer, byte[]> mapa = new LinkedHashMap<>();

                for (Comando cmd : getLista()) {
                    // Only commands whose first byte is Comando.ENVIAR and whose second byte is
                    // GeradorComandoProduto.ARQUIVO_PLU are kept, and such commands need at least
                    // six data bytes. Bytes 2 to 5 go through BCD.BCDtoString and Integer.parseInt
                    // to form the map key, so a result that is not a decimal integer throws
                    // NumberFormatException and ends the task. A repeated key keeps the latest
                    // bytes but stays in the position where the key was first inserted.
                    if (cmd.getDados()[0] == Comando.ENVIAR && cmd.getDados()[1] == GeradorComandoProduto.ARQUIVO_PLU) {
                        mapa.put(Integer.parseInt(BCD.BCDtoString(Arrays.copyOfRange(cmd.getDados(), 2, 6))), cmd.getDados());
                    }
                }
                // The controller is not called when no command matched.
                if (!mapa.isEmpty()) {
                    daoStatus.updateBinarioProdutosBalanca(balanca, mapa);
                }
                crono.stop();
                // Elapsed time goes to standard output.
                System.out.println(crono.getTime());
                mapa.clear();
            }
            return null;
        }
    }
}
