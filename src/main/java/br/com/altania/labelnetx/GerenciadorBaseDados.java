/*
 * Holds the application's two JPA setups, a main one and a backup one, each made of an
 * EntityManagerFactory, a ThreadLocal of per-thread EntityManagers and the AbstractConexaoBD it
 * was built from, plus the data server thread and a file logger. createEntitymanagerFactory (or
 * its backup twin) must run first: getEntityManager dereferences the ThreadLocal and factory it
 * sets, and other classes copy getEntityManagerFactory into static fields when they load. Each
 * thread then reuses one EntityManager from getEntityManager until closeEntityManager drops it.
 * criarLoja works below JPA and seeds a new store with plain JDBC inserts on a Connection supplied
 * by the caller.
 */
package br.com.altania.labelnetx;

import br.com.altania.labelnetx.utils.Utilidades;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import javax.persistence.Persistence;

public class GerenciadorBaseDados {

    private static ThreadServidorDados threadServidorDados;
    private static ThreadLocal<EntityManager> threadLocal;
    private static EntityManagerFactory factory;
    private static ThreadLocal<EntityManager> threadLocalBackup;
    private static EntityManagerFactory factoryBackup;
    private static AbstractConexaoBD conexao;
    private static AbstractConexaoBD conexaoBackup;

    /**
     * Type codes understood by FactoryConexaoBD.getConexao.
     */
    public final static int CONEXAO_LOCAL = 0;
    public final static int CONEXAO_CLIENTE = 1;
    public final static int CONEXAO_BACKUP = 2;

    /**
     * The path is relative, so the log file lands in the process's working directory.
     */
    public final static Path ARQUIVOLOGSERVIDOR = Paths.get("./logservidor.txt");

    /**
     * The URL and driver from the connection override the persistence unit's JDBC settings. On any
     * exception the failure is only logged, the previous factory and ThreadLocal stay in place,
     * and the connection is not recorded, because setConexao runs last.
     */
    public static void createEntitymanagerFactory(AbstractConexaoBD conexao) {
        try {
            Map properties = new HashMap();
            properties.put("javax.persistence.jdbc.url", conexao.getURLString());
            properties.put("javax.persistence.jdbc.driver", conexao.getDriverString());
            properties.put("hibernate.show_sql", false);
            factory = Persistence.createEntityManagerFactory("LABELNETX_PU", properties);
            // With a fresh ThreadLocal, getEntityManager hands out managers from the new factory
            // only.
            threadLocal = new ThreadLocal<>();
            setConexao(conexao);
        } catch (Exception ex) {
            Logger.getLogger(GerenciadorBaseDados.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Same steps as createEntitymanagerFactory, run against the backup persistence unit and
     * filling only the backup fields.
     */
    public static void createEntitymanagerFactoryBackup(AbstractConexaoBD conexao) {
        try {
            Map properties = new HashMap();
            properties.put("javax.persistence.jdbc.url", conexao.getURLString());
            properties.put("javax.persistence.jdbc.driver", conexao.getDriverString());
            properties.put("hibernate.show_sql", false);
            factoryBackup = Persistence.createEntityManagerFactory("LABELNETX_PU_BACKUP", properties);
            threadLocalBackup = new ThreadLocal<>();
            setConexaoBackup(conexao);
        } catch (Exception ex) {
            Logger.getLogger(GerenciadorBaseDados.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    public static AbstractConexaoBD getConexao() {
        return conexao;
    }

    public static void setConexao(AbstractConexaoBD conexao) {
        GerenciadorBaseDados.conexao = conexao;
    }

    public static AbstractConexaoBD getConexaoBackup() {
        return conexaoBackup;
    }

    public static void setConexaoBackup(AbstractConexaoBD conexaoBackup) {
        GerenciadorBaseDados.conexaoBackup = conexaoBackup;
    }

    public static ThreadServidorDados getThreadServidorDados() {
        return threadServidorDados;
    }

    public static void setThreadServidorDados(ThreadServidorDados threadServidorDados) {
        GerenciadorBaseDados.threadServidorDados = threadServidorDados;
    }

    public static EntityManagerFactory getEntityManagerFactory() {
        return factory;
    }

    public static EntityManagerFactory getEntityManagerFactoryBackup() {
        return factoryBackup;
    }

    /**
     * Appends one timestamped UTF-8 line and creates the file if it is missing; an I/O error is
     * logged, not thrown.
     */
    public static void log(String msg) {
        try {
            Files.write(ARQUIVOLOGSERVIDOR, (Utilidades.getCurrentLocalDateTimeStamp() + " : " + msg + System.lineSeparator()).getBytes("UTF-8"), StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        } catch (IOException ex) {
            Logger.getLogger(GerenciadorBaseDados.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Lazily creates one manager per thread from factory and returns that same manager on later
     * calls from the thread; it throws NullPointerException if no factory was ever created,
     * because threadLocal is still null.
     */
    public static EntityManager getEntityManager() {
        if (threadLocal.get() == null) {
            threadLocal.set(factory.createEntityManager());
        }
        return threadLocal.get();
    }

    /**
     * Backup twin of getEntityManager, with the same lazy per-thread rule.
     */
    public static EntityManager getEntityManagerBackup() {
        if (threadLocalBackup.get() == null) {
            threadLocalBackup.set(factoryBackup.createEntityManager());
        }
        return threadLocalBackup.get();
    }

    /**
     * The manager is removed from the ThreadLocal before it is closed, so the next
     * getEntityManager on this thread opens a new one; with no factory or no open manager this
     * does nothing.
     */
    public static void closeEntityManager() {
        if (threadLocal != null) {
            EntityManager em = threadLocal.get();
            if (em != null) {
                threadLocal.remove();
                em.close();
            }
        }
    }

    public static void closeEntityManagerBackup() {
        if (threadLocalBackup != null) {
            EntityManager em = threadLocalBackup.get();
            if (em != null) {
                threadLocalBackup.remove();
                em.close();
            }
        }
    }

    /**
     * The stored thread is replaced before the ping, so the ping is sent through the new,
     * unstarted instance. A successful ping returns false without starting that instance;
     * otherwise it is started and true is returned.
     */
    public static boolean startThreadServidorDados(String dir, Integer porta) {
        setThreadServidorDados(new ThreadServidorDados(dir, porta));
        if (GerenciadorBaseDados.pingServidorDados()) {
            return false;
        } else {
            getThreadServidorDados().start();
            return true;
        }
    }

    /**
     * Any exception from ping, or no stored thread at all, counts as unreachable.
     */
    public static boolean pingServidorDados() {
        if (getThreadServidorDados() != null) {
            try {
                getThreadServidorDados().ping();
                return true;
            } catch (Exception ex) {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Thin wrapper over FactoryConexaoBD; returns null for an unknown tipo.
     */
    public static AbstractConexaoBD getConexaoBD(int tipo, String caminho) {
        return FactoryConexaoBD.getConexao(tipo, caminho);
    }

    /**
     * The inserts run in dependency order: the store's generated id feeds the import, department,
     * group and message rows, and the department and group ids feed their link row and the default
     * scale. A missing generated key leaves its id at 0. Returns the store id, or 0 when the
     * connection is null or any insert throws SQLException; rows inserted before a failure are not
     * removed here, so whether they persist depends on the connection's commit mode.
     */
    public static int criarLoja(Connection conexao, String descricao) {
        if (conexao != null) {
            PreparedStatement sql;

            try {

                sql = conexao.prepareStatement("INSERT INTO ALTANIA.LOJA"
                        + "(DESCRICAO,"
                        + "DESCRICAOETIQUETA,"
                        + "ETIQUETAPADRAO,"
                        + "ETIQUETAPADRAO2,"
                        + "FLAG2_UNITARIO,"
                        + "FLAG2_PESADO,"
                        + "CODIGOBARRAS_UNITARIO,"
                        + "CODIGOBARRAS_PESADO,"
                        + "FONTEINGREDIENTE,"
                        + "FONTEMSGESPECIAL,"
                        + "FONTELINHA1,"
                        + "FONTELINHA2)"
                        + " VALUES (?,?,8,null,2,2,6,3,1,1,7,2)", Statement.RETURN_GENERATED_KEYS);
                sql.setString(1, descricao);
                sql.setString(2, descricao);
                sql.executeUpdate();
                int indice = 0;
                ResultSet rs = sql.getGeneratedKeys();
                if (rs.next()) {
                    indice = rs.getInt(1);
                }

                PreparedStatement sqlImportacao = conexao.prepareStatement("INSERT INTO ALTANIA.IMPORTACAO(LOJA)"
                        + " VALUES (?)");
                sqlImportacao.setInt(1, indice);
                sqlImportacao.executeUpdate();

                PreparedStatement sqlDepto = conexao.prepareStatement("INSERT INTO ALTANIA.DEPARTAMENTO(DESCRICAO,PADRAO,LOJA)"
                        + " VALUES ('Padrão',1,?)", Statement.RETURN_GENERATED_KEYS);
                sqlDepto.setInt(1, indice);
                sqlDepto.executeUpdate();

                int indiceDepto = 0;
                ResultSet rsDepto = sqlDepto.getGeneratedKeys();
                if (rsDepto.next()) {
                    indiceDepto = rsDepto.getInt(1);
                }

                PreparedStatement sqlGrupo = conexao.prepareStatement("INSERT INTO ALTANIA.GRUPOPRODUTO(DESCRICAO,PADRAO,LOJA)"
                        + " VALUES ('Padrão',1,?)", Statement.RETURN_GENERATED_KEYS);
                sqlGrupo.setInt(1, indice);
                sqlGrupo.executeUpdate();

                int indiceGrupo = 0;
                ResultSet rsGrupo = sqlGrupo.getGeneratedKeys();
                if (rsGrupo.next()) {
                    indiceGrupo = rsGrupo.getInt(1);
                }

                PreparedStatement sqlGrupoDepto = conexao.prepareStatement("INSERT INTO ALTANIA.DEPARTAMENTOGRUPOPRODUTO(DEPARTAMENTO,GRUPOPRODUTO)"
                        + " VALUES (?,?)");
                sqlGrupoDepto.setInt(1, indiceDepto);
                sqlGrupoDepto.setInt(2, indiceGrupo);
                sqlGrupoDepto.executeUpdate();

                // The new scale's ATUALIZADA status starts at BalancaStatusEnum.getTotalValue().
                PreparedStatement sqlBalanca = conexao.prepareStatement("INSERT INTO ALTANIA.BALANCA(DEPARTAMENTO,DESCRICAO,ENDERECO,ATIVA,ATUALIZADA,MSGESPECIAL)"
                        + " VALUES (?,'Balança 1','192.168.0.1',1,?,'')");
                sqlBalanca.setInt(1, indiceDepto);
                sqlBalanca.setInt(2, BalancaStatusEnum.getTotalValue());
                sqlBalanca.executeUpdate();

                PreparedStatement sqlMsg = conexao.prepareStatement("INSERT INTO ALTANIA.MSGPROPAGANDA (LOJA,MENSAGEM1,MENSAGEM2,MENSAGEM3,EFEITO1,EFEITO2,EFEITO3,VELOCIDADE1,VELOCIDADE2,VELOCIDADE3)"
                        + " VALUES (?,'BALANÇA ACME SM-100','OBRIGADO E VOLTE SEMPRE','ACME, PRESENTE NO SEU DIA A DIA...',1,4,0,1,2,2)");
                sqlMsg.setInt(1, indice);
                sqlMsg.executeUpdate();

                return indice;
            } catch (SQLException ex) {
                Logger.getLogger(GerenciadorBaseDados.class.getName()).log(Level.SEVERE, null, ex);
            }

        }
        return 0;
    }

}
