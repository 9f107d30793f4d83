/*
 * Saves, edits, deletes and lists Log rows via the constructor's EntityManagerFactory, with a
 * fresh manager opened and closed in each method. Writes are committed before returning. edit and
 * destroy raise NonexistentEntityException for missing rows, having rolled back their transaction
 * in finally. Listing covers the whole table through Log.findAll or one store through
 * Log.findByLoja.
 */
package br.com.altania.labelnetx.DAO;

import br.com.altania.labelnetx.DAO.exceptions.NonexistentEntityException;
import br.com.altania.labelnetx.model.*;
import java.io.Serializable;
import java.util.List;
import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import javax.persistence.EntityNotFoundException;

/**
 * Reads and writes Log rows, each call in its own EntityManager.
 */
public class LogJpaController implements Serializable {

    private final EntityManagerFactory emf;

    public LogJpaController(EntityManagerFactory emf) {
        this.emf = emf;
    }

    public EntityManager getEntityManager() {
        return emf.createEntityManager();
    }

    /**
     * One transaction per entry: begin, persist and commit, then the manager closes in finally.
     */
    public void create(Log log) {
        EntityManager em = getEntityManager();
        try {
            em.getTransaction().begin();
            em.persist(log);
            em.getTransaction().commit();
        } finally {
            em.close();
        }
    }

    public void edit(Log log) throws NonexistentEntityException {
        EntityManager em = getEntityManager();
        try {
            em.getTransaction().begin();
            // An entry with a null index or a deleted row is refused, and the transaction begun
            // above is rolled back in finally.
            if (log.getIndice() == null || em.find(Log.class, log.getIndice()) == null) {
                throw new NonexistentEntityException("The Log with id " + log.getIndice() + " no longer exists.");
            }
            em.merge(log);
            em.getTransaction().commit();
        } finally {
            if (em.getTransaction().isActive()) {
                em.getTransaction().rollback();
            }
            em.close();
        }
    }

    public void destroy(Integer id) throws NonexistentEntityException {
        EntityManager em = getEntityManager();
        try {
            em.getTransaction().begin();
            Log log;
            try {
                // Reading the index of the reference forces a lookup, so a missing entry raises
                // EntityNotFoundException here.
                log = em.getReference(Log.class, id);
                log.getIndice();
            } catch (EntityNotFoundException enfe) {
                throw new NonexistentEntityException("The Log with id " + id + " no longer exists.");
            }
            em.remove(log);
            em.getTransaction().commit();
        } finally {
            if (em.getTransaction().isActive()) {
                em.getTransaction().rollback();
            }
            em.close();
        }
    }

    public Log findLog(Integer id) {
        EntityManager em = getEntityManager();
        try {
            // Null if no entry has this index; the entity returned is detached.
            return em.find(Log.class, id);
        } finally {
            em.close();
        }
    }

    public List<Log> findLogEntities() {
        EntityManager em = getEntityManager();
        try {
            return em.createNamedQuery("Log.findAll", Log.class).getResultList();
        } finally {
            em.close();
        }
    }

    public List<Log> findLogByLoja(Loja loja) {
        // Binds the store to the loja parameter. A store with no entries yields an empty list.
        return findBy("Log.findByLoja", "loja", loja);
    }

    /**
     * Runs a named query of Log with one parameter.
     */
    private List<Log> findBy(String query, String parametro, Object valor) {
        EntityManager em = getEntityManager();
        try {
            return em.createNamedQuery(query, Log.class).setParameter(parametro, valor).getResultList();
        } finally {
            em.close();
        }
    }
}
