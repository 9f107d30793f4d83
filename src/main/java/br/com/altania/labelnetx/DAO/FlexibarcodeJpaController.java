/*
 * Inserts, updates, deletes and queries Flexibarcode rows, asking the shared EntityManagerFactory
 * for a new manager in each method and closing it in finally. Writes run as begin, work and commit
 * in one transaction. edit and destroy throw NonexistentEntityException for rows that are absent,
 * rolling back first. Reads return detached entities, one by index or all of them via the named
 * query Flexibarcode.findAll.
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
 * Reads and writes Flexibarcode rows, each call in its own EntityManager.
 */
public class FlexibarcodeJpaController implements Serializable {

    private final EntityManagerFactory emf;

    public FlexibarcodeJpaController(EntityManagerFactory emf) {
        this.emf = emf;
    }

    /**
     * Each call makes a distinct manager that the caller owns and must close, as every method in
     * this class does.
     */
    public EntityManager getEntityManager() {
        return emf.createEntityManager();
    }

    public void create(Flexibarcode flexibarcode) {
        EntityManager em = getEntityManager();
        try {
            em.getTransaction().begin();
            em.persist(flexibarcode);
            em.getTransaction().commit();
        } finally {
            em.close();
        }
    }

    public void edit(Flexibarcode flexibarcode) throws NonexistentEntityException {
        EntityManager em = getEntityManager();
        try {
            em.getTransaction().begin();
            // A null index fails before any lookup. Otherwise find checks the row within the
            // transaction, and a miss throws, leaving the transaction to the rollback in finally.
            if (flexibarcode.getIndice() == null || em.find(Flexibarcode.class, flexibarcode.getIndice()) == null) {
                throw new NonexistentEntityException("The Flexibarcode with id " + flexibarcode.getIndice() + " no longer exists.");
            }
            em.merge(flexibarcode);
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
            Flexibarcode flexibarcode;
            try {
                // A reference to a missing row may only fail when its state is first read, hence
                // the getIndice call before remove.
                flexibarcode = em.getReference(Flexibarcode.class, id);
                flexibarcode.getIndice();
            } catch (EntityNotFoundException enfe) {
                throw new NonexistentEntityException("The Flexibarcode with id " + id + " no longer exists.");
            }
            em.remove(flexibarcode);
            em.getTransaction().commit();
        } finally {
            // An active transaction at this point means commit never ran, so its work is discarded
            // before the manager closes.
            if (em.getTransaction().isActive()) {
                em.getTransaction().rollback();
            }
            em.close();
        }
    }

    public Flexibarcode findFlexibarcode(Integer id) {
        EntityManager em = getEntityManager();
        try {
            return em.find(Flexibarcode.class, id);
        } finally {
            em.close();
        }
    }

    public List<Flexibarcode> findFlexibarcodeEntities() {
        EntityManager em = getEntityManager();
        try {
            // Returns the rows of the named query in the order it produces them; an empty table
            // gives an empty list.
            return em.createNamedQuery("Flexibarcode.findAll", Flexibarcode.class).getResultList();
        } finally {
            em.close();
        }
    }

    /**
     * Runs a named query of Flexibarcode with one parameter.
     */
    private List<Flexibarcode> findBy(String query, String parametro, Object valor) {
        EntityManager em = getEntityManager();
        try {
            // Generic one-parameter runner: the caller supplies the query name, the parameter name
            // and the bound value.
            return em.createNamedQuery(query, Flexibarcode.class).setParameter(parametro, valor).getResultList();
        } finally {
            em.close();
        }
    }
}
