/*
 * Keeps one scheduled import service for each Importacao flagged as automatic, in a static list
 * shared across the application. carregarServicos first stops and empties the list through
 * limparServicos, so a reload never leaves earlier services running or listed twice. It then adds
 * an enabled service for each automatic record the DAO returns. The factory field must stay above
 * the DAO field: static initializers run in textual order, and otherwise the DAO would be built
 * with a null factory.
 */
package br.com.altania.labelnetx.importacao;

import br.com.altania.labelnetx.DAO.ImportacaoJpaController;
import br.com.altania.labelnetx.GerenciadorBaseDados;

import java.util.LinkedList;
import java.util.List;

import javax.persistence.EntityManagerFactory;

/**
 * Classe responsável por inicializar, dar início e parar os serviços de
 * importação automática.
 *
 */
public class ImportacaoAutomatica {

    // Lista de serviços
    private final static List<ServiceImportacao> services = new LinkedList<>();
    // Obtém o banco de dados
    private final static EntityManagerFactory emf = GerenciadorBaseDados.getEntityManagerFactory();
    // Dao de importação
    private static final ImportacaoJpaController daoImportacao = new ImportacaoJpaController(emf);

    /**
     * Returns the live list, not a copy, so services that callers add here are also stopped by
     * limparServicos.
     */
    public static List<ServiceImportacao> getServices() {
        return services;
    }

    /**
     * Cria os serviços de rotina para cada importação parametrizada como
     * automática.
     */
    public static void carregarServicos() {
        // Limpa os serviços correntes
        limparServicos();
        // Cria os serviços de rotina
        daoImportacao.findImportacaoEntities().stream()
                .filter((imp) -> (imp.isAutomatica()))
                .forEachOrdered((imp) -> {
                    ServiceImportacao service = new ServiceImportacao(imp);
                    service.setHabilitado(true);
                    getServices().add(service);
                });
    }

    /**
     * Cancela todos os serviços de importação atuais, desmarca como habilitado.
     */
    public static void limparServicos() {
        services.forEach((servico) -> {
            servico.setHabilitado(false);
            servico.cancel();
        });
        services.clear();
    }

}
