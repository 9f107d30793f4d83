/*
 * Keeps a static registry of automatic-transmission services, one per import configuration, each
 * tied to that import's store. carregarServicos cancels and discards the current services before
 * building new ones. processar restarts the services that match a store on the JavaFX application
 * thread. All services share one single-thread executor for running, and each receives a fixed
 * pool of five threads for its transmissions.
 */
package br.com.altania.labelnetx.comunicacao;

import br.com.altania.labelnetx.DAO.ImportacaoJpaController;
import br.com.altania.labelnetx.GerenciadorBaseDados;
import br.com.altania.labelnetx.model.Loja;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javafx.application.Platform;

import javax.persistence.EntityManagerFactory;

public class TransmissaoAutomatica {
    
    private final static EntityManagerFactory emf = GerenciadorBaseDados.getEntityManagerFactory();
    private final static ImportacaoJpaController daoImportacao = new ImportacaoJpaController(emf);

    private final static List<ServiceTransmissaoAutomatica> services = new LinkedList<>();
    private final static ExecutorService executor = Executors.newSingleThreadExecutor();
    private final static ExecutorService executorTransmissoes = Executors.newFixedThreadPool(5);

    public static List<ServiceTransmissaoAutomatica> getServices() {
        return services;
    }

    public static ServiceTransmissaoAutomatica getServiceOfLoja(Loja loj){
        // Matches by store index; Optional.get throws NoSuchElementException when no service
        // exists for the store.
        return getServices().stream().filter((service) -> service.getLoja().getIndice().equals(loj.getIndice())).findFirst().get();
    }
    

    public static void carregarServicos() {
        limparServicos();
        daoImportacao.findImportacaoEntities().stream().forEachOrdered((imp) -> {
            ServiceTransmissaoAutomatica service = new ServiceTransmissaoAutomatica(imp.getLoja(), executorTransmissoes);
            service.setExecutor(executor);
            getServices().add(service);
        });
        
    }

    public static void limparServicos() {
        services.forEach((servico) -> servico.cancel());
        services.clear();
    }

    public static void processar(Loja loja) {

        services.stream().filter((service) -> service.getLoja().getIndice().equals(loja.getIndice())).forEach((serv) -> {
            Platform.runLater(() -> {
                // Every service of the store is reset and restarted, so a store with two import
                // entries runs two services.
                serv.reset();
                serv.start();
            });
        });
    }

}
