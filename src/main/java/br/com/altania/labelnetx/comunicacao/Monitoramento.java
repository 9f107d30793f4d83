/*
 * Keeps one running ServiceMonitoramento per scale of the current session's store in a static
 * list. carregarServicos queries the scales and starts a service for each one. pararServicos
 * cancels and forgets them all. recarregarServicos chains the two, so a reload never leaves old
 * services running beside new ones.
 */
package br.com.altania.labelnetx.comunicacao;

import br.com.altania.labelnetx.DAO.BalancaJpaController;
import br.com.altania.labelnetx.GerenciadorBaseDados;
import br.com.altania.labelnetx.SessaoAtual;
import br.com.altania.labelnetx.model.Balanca;

import java.util.LinkedList;
import java.util.List;

import javafx.util.Duration;

import javax.persistence.EntityManagerFactory;

public class Monitoramento {

    private final static EntityManagerFactory emf = GerenciadorBaseDados.getEntityManagerFactory();
    private final static BalancaJpaController daoBalanca = new BalancaJpaController(emf);

    private final static List<ServiceMonitoramento> services = new LinkedList<>();

    public static void recarregarServicos() {
        pararServicos();
        carregarServicos();
    }

    public static List<ServiceMonitoramento> getServices() {
        return services;
    }

    private static void carregarServicos() {
        List<Balanca> balancas = daoBalanca.findBalancaByLoja(SessaoAtual.getLoja());
        for (Balanca bal : balancas) {
            ServiceMonitoramento servico = new ServiceMonitoramento(bal);
            servico.setPeriod(Duration.seconds(30));
            // Staggers first runs by 200 ms per service already started, so the third scale waits
            // 400 ms; each service then repeats every 30 seconds.
            servico.setDelay(Duration.millis(services.size()*1000/5));
            servico.start();
            services.add(servico);
        }
    }

    public static void pararServicos() {
        services.forEach((serv) -> {
            serv.cancel();
        });
        services.clear();
    }
}
