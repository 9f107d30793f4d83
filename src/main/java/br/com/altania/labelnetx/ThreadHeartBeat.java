/*
 * Checks that the database still answers by running a one-row native query on VERSAO through
 * GerenciadorBaseDados. It yields true on success and false on any exception.
 */
package br.com.altania.labelnetx;

import javafx.concurrent.Task;

import javax.persistence.Query;

public class ThreadHeartBeat extends Task<Boolean> {

    /**
     * Static, so heartbeat tasks run one at a time across all instances.
     */
    private static final Object lock = new Object();

    @Override
    protected Boolean call() throws Exception {

        synchronized (lock) {
            try {
                Query query = GerenciadorBaseDados.getEntityManager().createNativeQuery("SELECT BANCODEDADOS FROM VERSAO");
                query.getSingleResult();
            } catch (Exception e) {
               return false;
            }finally{
                GerenciadorBaseDados.closeEntityManager();
            }
            
            return true;
        }

    }

}
