/*
 * Provides JPA create, edit, delete and lookup operations for Tecla entities. Each method opens a
 * private EntityManager and closes it before returning, so entities handed back are detached and
 * nothing is cached between calls. Writes commit in a transaction of their own. edit and destroy
 * roll back a transaction left active by an exception.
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
 * Reads and writes Tecla rows, each call in its own EntityManager.
 */
public class TeclaJpaController implements Serializable {

    /**
     * Only state held; each operation makes its EntityManager from it.
     */
    private final EntityManagerFactory emf;

    public TeclaJpaController(EntityManagerFactory emf) {
        this.emf = emf;
    }

    /**
     * Every call produces a separate EntityManager that the caller is responsible for closing.
     */
    public EntityManager getEntityManager() {
        return emf.createEntityManager();
    }

    public void create(Tecla tecla) {
        EntityManager em = getEntityManager();
        try {
            em.getTransaction().begin();
            em.persist(tecla);
            em.getTransaction().commit();
        } finally {
            em.close();
        }
    }

    /**
     * Checks existence and merges in one transaction. A null index or an absent row throws
     * NonexistentEntityException and nothing is written. The merged copy is dropped, so the
     * argument is not attached.
     */
    public void edit(Tecla tecla) throws NonexistentEntityException {
        EntityManager em = getEntityManager();
        try {
            em.getTransaction().begin();
            if (tecla.getIndice() == null || em.find(Tecla.class, tecla.getIndice()) == null) {
                throw new NonexistentEntityException("The Tecla with id " + tecla.getIndice() + " no longer exists.");
            }
            em.merge(tecla);
            em.getTransaction().commit();
        } finally {
            // Still active only when an exception interrupted the try, so this rollback discards
            // only failed work.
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
            Tecla tecla;
            try {
                // JPA allows the missing-row error to appear on getReference or on first access,
                // so both sit in the try. A null id throws IllegalArgumentException rather than
                // NonexistentEntityException.
                tecla = em.getReference(Tecla.class, id);
                tecla.getIndice();
            } catch (EntityNotFoundException enfe) {
                throw new NonexistentEntityException("The Tecla with id " + id + " no longer exists.");
            }
            em.remove(tecla);
            em.getTransaction().commit();
        } finally {
            if (em.getTransaction().isActive()) {
                em.getTransaction().rollback();
            }
            em.close();
        }
    }

    public Tecla findTecla(Integer id) {
        EntityManager em = getEntityManager();
        try {
            // Returns null when the index is not found.
            return em.find(Tecla.class, id);
        } finally {
            em.close();
        }
    }

    public List<Tecla> findTeclaEntities() {
        EntityManager em = getEntityManager();
        try {
            return em.createNamedQuery("Tecla.findAll", Tecla.class).getResultList();
        } finally {
            em.close();
        }
    }

    /**
     * Runs a named query of Tecla with one parameter.
     */
    private List<Tecla> findBy(String query, String parametro, Object valor) {
        EntityManager em = getEntityManager();
        try {
            // The list is complete before the EntityManager closes.
            return em.createNamedQuery(query, Tecla.class).setParameter(parametro, valor).getResultList();
        } finally {
            em.close();
        }
    }
}
