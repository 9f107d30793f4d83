/*
 * Gives create, edit, delete and lookup access to Loja entities through JPA. Every public
 * operation opens its own EntityManager from the shared factory and closes it in a finally block,
 * so no persistence context outlives a call and every entity returned is detached. Writes run
 * inside their own transaction. edit and destroy also roll back a transaction that an exception
 * left active before they close the EntityManager.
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
 * Reads and writes Loja rows, each call in its own EntityManager.
 */
public class LojaJpaController implements Serializable {

    /**
     * The only state the controller holds; every method derives its EntityManager from it.
     */
    private final EntityManagerFactory emf;

    public LojaJpaController(EntityManagerFactory emf) {
        this.emf = emf;
    }

    /**
     * Each call creates a new EntityManager, which the caller then owns and must close.
     */
    public EntityManager getEntityManager() {
        return emf.createEntityManager();
    }

    public void create(Loja loja) {
        EntityManager em = getEntityManager();
        try {
            em.getTransaction().begin();
            em.persist(loja);
            em.getTransaction().commit();
        } finally {
            em.close();
        }
    }

    /**
     * The existence check and the merge share one transaction, so a null index or a missing row
     * throws NonexistentEntityException before anything is written. merge copies the state onto a
     * managed instance and that result is discarded, so the object passed in stays detached.
     */
    public void edit(Loja loja) throws NonexistentEntityException {
        EntityManager em = getEntityManager();
        try {
            em.getTransaction().begin();
            if (loja.getIndice() == null || em.find(Loja.class, loja.getIndice()) == null) {
                throw new NonexistentEntityException("The Loja with id " + loja.getIndice() + " no longer exists.");
            }
            em.merge(loja);
            em.getTransaction().commit();
        } finally {
            // The transaction is still active here only when something threw before commit, so the
            // rollback discards that partial work.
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
            Loja loja;
            try {
                // getReference may throw EntityNotFoundException at once or only when the
                // reference is first used; reading the index inside the try turns both cases into
                // NonexistentEntityException. JPA rejects a null id with IllegalArgumentException
                // instead.
                loja = em.getReference(Loja.class, id);
                loja.getIndice();
            } catch (EntityNotFoundException enfe) {
                throw new NonexistentEntityException("The Loja with id " + id + " no longer exists.");
            }
            em.remove(loja);
            em.getTransaction().commit();
        } finally {
            if (em.getTransaction().isActive()) {
                em.getTransaction().rollback();
            }
            em.close();
        }
    }

    public Loja findLoja(Integer id) {
        EntityManager em = getEntityManager();
        try {
            // Returns null when no row has this index.
            return em.find(Loja.class, id);
        } finally {
            em.close();
        }
    }

    public List<Loja> findLojaEntities() {
        EntityManager em = getEntityManager();
        try {
            return em.createNamedQuery("Loja.findAll", Loja.class).getResultList();
        } finally {
            em.close();
        }
    }

    /**
     * Runs a named query of Loja with one parameter.
     */
    private List<Loja> findBy(String query, String parametro, Object valor) {
        EntityManager em = getEntityManager();
        try {
            // The list is fully read before close, so callers can iterate it afterwards.
            return em.createNamedQuery(query, Loja.class).setParameter(parametro, valor).getResultList();
        } finally {
            em.close();
        }
    }
}
