/*
 * Runs one automatic transmission for a store. It reloads the store, builds a TaskTransmissao for
 * each active scale and submits them all to the executor given at construction. It waits for every
 * task, then writes a summary to the system log and emails it. The store's transmission date is
 * saved when all active scales end up updated. Progress and message properties are updated
 * throughout, and the task and future collections are instance fields reused across runs of the
 * same service.
 */
package br.com.altania.labelnetx.comunicacao;

import br.com.altania.labelnetx.DAO.BalancaJpaController;
import br.com.altania.labelnetx.DAO.LojaJpaController;
import br.com.altania.labelnetx.GeradorLog;
import br.com.altania.labelnetx.GerenciadorBaseDados;
import br.com.altania.labelnetx.model.Balanca;
import br.com.altania.labelnetx.model.Loja;
import br.com.altania.labelnetx.utils.Utilidades;

import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.concurrent.Service;
import javafx.concurrent.Task;

import javax.persistence.EntityManagerFactory;

/**
 * Service que gera os comandos das balanças ativas da loja e os transmite
 * pelo executor informado.
 */
public class ServiceTransmissaoAutomatica extends Service<Boolean> {

    private Loja loja;
    private ExecutorService executorTransmissoes;
    // monta a fabrica do EntityManager
    private final static EntityManagerFactory emf = GerenciadorBaseDados.getEntityManagerFactory();
    private final static BalancaJpaController daoBalanca = new BalancaJpaController(emf);
    private final static LojaJpaController daoLoja = new LojaJpaController(emf);

    /**
     * Tasks built during a run, later submitted in the order they were added.
     */
    private final List<TaskTransmissao> transmissoes = new LinkedList<>();

    private final List<Future> listaFutures = new LinkedList<>();
    /**
     * Links each scale to its task so the summary can label each result; insertion order keeps the
     * report in submission order.
     */
    private final Map<Balanca, TaskTransmissao> mapaFuture = new LinkedHashMap<>();

    public ExecutorService getExecutorTransmissoes() {
        return executorTransmissoes;
    }

    public void setExecutorTransmissoes(ExecutorService executorTransmissoes) {
        this.executorTransmissoes = executorTransmissoes;
    }

    public Loja getLoja() {
        return loja;
    }

    public void setLoja(Loja loja) {
        this.loja = loja;
    }

    public ServiceTransmissaoAutomatica(Loja loja, ExecutorService executor) {
        super();
        setLoja(loja);
        setExecutorTransmissoes(executor);
    }

    @Override
    protected Task<Boolean> createTask() {
        return new Task<Boolean>() {
            @Override
            protected Boolean call() throws Exception {
                // Reloads the store by its index, so the scale query and the later edit work on
                // current database state instead of the object passed in.
                loja = daoLoja.findLoja(loja.getIndice());
                List<Balanca> lista = daoBalanca.findBalancaByLoja(loja);
                // With no scales nothing is sent, logged or emailed, and the task's value is null
                // instead of true.
                if (lista.size() > 0) {
                    AtomicInteger ct = new AtomicInteger(0);

                    System.out.println("gerando comandos loja " + loja.getDescricao());
                    updateMessage("Preparando transmissão...");
                    // Gerando comandos

                    for (Balanca bal : lista) {
                        if (bal.isAtiva()) {
                            // Inactive scales get no task. Each task reports the transmission
                            // count as it succeeds.
                            TaskTransmissao tasktransmissao = new TaskTransmissao(bal, TransmissaoAutomaticaComandosGenerator.getInstance().generateComandos(bal), null);
                            // monitora a transmissão
                            tasktransmissao.setOnSucceeded((event) -> {
                                updateMessage("Transmitindo dados ..." + "(" + ct.incrementAndGet() + "/" + lista.size() + ")");
                                updateProgress(ct.get(), lista.size());

                            });
                            transmissoes.add(tasktransmissao);
                        }
                        // The counter advances for every scale, active or not, so with 4 scales
                        // preparation progress goes 1/4 through 4/4.
                        updateProgress(ct.incrementAndGet(), lista.size());
                        updateMessage("Preparando transmissão..." + "(" + ct.get() + "/" + lista.size() + ")");
                    }
                    System.out.println("gerou comandos loja " + loja.getDescricao());
                    GeradorLog.logMensagemSistema(loja, "Iniciando transmissão automática...");

                    // monta o log para enviar por email
                    StringBuilder sb = new StringBuilder();
                    sb.append("Transmissão automática iniciada em ").append(Utilidades.getCurrentLocalDateTimeStamp()).append(".\n");

                    updateMessage("Transmitindo dados ...");
                    updateProgress(0, lista.size());
                    // The counter is reused for the waiting phase, so it restarts at zero.
                    ct.set(0);

                    transmissoes.forEach((task) -> {

                        // All tasks are submitted before any is awaited, so they can run
                        // concurrently as far as the executor allows.
                        listaFutures.add(executorTransmissoes.submit(task));
                        mapaFuture.put(task.getBalanca(), task);
                    });

                    // Waits on each future in submission order. A failed transmission is logged
                    // and the loop moves on to the next; a cancelled service ends the run here.
                    listaFutures.forEach((t) -> {
                        try {
                            t.get();
                        } catch (InterruptedException ex) {
                            Logger.getLogger(ServiceTransmissaoAutomatica.class.getName()).log(Level.SEVERE, null, ex);
                            Thread.currentThread().interrupt();
                        } catch (ExecutionException ex) {
                            Logger.getLogger(ServiceTransmissaoAutomatica.class.getName()).log(Level.SEVERE, null, ex);
                        }
                        // The success handlers count the finished transmissions.
                        updateProgress(ct.get(), lista.size());

                    });
                    if (isCancelled()) {
                        mapaFuture.clear();
                        listaFutures.clear();
                        transmissoes.clear();
                        return null;
                    }

                    mapaFuture.forEach((balanca, task) -> {

                        // The task's own boolean result picks between OK and ERRO; if reading it
                        // throws, that scale is left out of the report.
                        try {
                            // acrescenta ao log a linha com o status da transmissão
                            if (task.get()) {
                                sb.append("[OK] ").append(" Balança: ").append(balanca.getDescricao()).append(" (").append(balanca.getEndereco()).append(").\n");
                            } else {
                                sb.append("[ERRO] ").append(" Balança: ").append(balanca.getDescricao()).append(" (").append(balanca.getEndereco()).append(").\n");
                            }
                        } catch (Exception ex) {
                            Logger.getLogger(ServiceTransmissaoAutomatica.class.getName()).log(Level.SEVERE, null, ex);
                        }

                    });
                    // Queries the scales again instead of reusing the earlier list, so the check
                    // sees the current updated flags. The date is saved only when no active scale
                    // remains out of date.
                    if (daoBalanca.findBalancaByLoja(loja).stream().filter((b) -> b.isAtiva() && (!b.isAtualizada())).count() == 0) {
                        try {
                            loja.setDataTransmissao(new Date());
                            daoLoja.edit(loja);
                        } catch (Exception ex) {
                            Logger.getLogger(ServiceTransmissaoAutomatica.class.getName()).log(Level.SEVERE, null, ex);
                        }

                    }
                    // Cleared so a later run of the service starts without stale futures or scale
                    // entries.
                    mapaFuture.clear();
                    listaFutures.clear();
                    transmissoes.clear();

                    GeradorLog.logMensagemSistema(loja, "Transmissão automática finalizada.");
                    sb.append("Transmissão automática finalizada em ").append(Utilidades.getCurrentLocalDateTimeStamp()).append(".\n");
                    // envia o email
                    GeradorLog.mandarEmail("[" + loja.getDescricao() + "] Transmissão Automática", sb.toString());
                    
                    System.out.println("Terminou de transmitir comandos loja " + loja.getDescricao());
                    
                    // The value true only marks that the run completed; per-scale outcomes appear
                    // only in the emailed summary.
                    return true;
                }
                return null;
            }
        };
    }
}
