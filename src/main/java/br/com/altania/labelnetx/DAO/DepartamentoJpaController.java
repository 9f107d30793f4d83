/*
 * Stores, changes, removes and fetches Departamento rows through the injected
 * EntityManagerFactory, opening and closing a manager inside every method. create, edit and
 * destroy each wrap their work in a transaction that is committed before the manager closes. edit
 * and destroy first check that the row exists and throw NonexistentEntityException otherwise.
 * Reads return detached entities by index, for the whole table through Departamento.findAll, or
 * per store through findBy.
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
 * Reads and writes Departamento rows, each call in its own EntityManager.
 */
public class DepartamentoJpaController implements Serializable {

    /**
     * The factory is the only state kept. Managers are short-lived and never shared between calls.
     */
    private final EntityManagerFactory emf;

    public DepartamentoJpaController(EntityManagerFactory emf) {
        this.emf = emf;
    }

    public EntityManager getEntityManager() {
        return emf.createEntityManager();
    }

    public void create(Departamento departamento) {
        EntityManager em = getEntityManager();
        try {
            em.getTransaction().begin();
            em.persist(departamento);
            em.getTransaction().commit();
        } finally {
            em.close();
        }
    }

    public void edit(Departamento departamento) throws NonexistentEntityException {
        EntityManager em = getEntityManager();
        try {
            em.getTransaction().begin();
            // The existence check runs inside the same transaction as merge. When it fails, the
            // throw skips commit and the still-active transaction is rolled back in finally.
            if (departamento.getIndice() == null || em.find(Departamento.class, departamento.getIndice()) == null) {
                throw new NonexistentEntityException("The Departamento with id " + departamento.getIndice() + " no longer exists.");
            }
            em.merge(departamento);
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
            Departamento departamento;
            try {
                // Touching the reference's index is what makes a missing row raise
                // EntityNotFoundException before remove is attempted.
                departamento = em.getReference(Departamento.class, id);
                departamento.getIndice();
            } catch (EntityNotFoundException enfe) {
                throw new NonexistentEntityException("The Departamento with id " + id + " no longer exists.");
            }
            em.remove(departamento);
            em.getTransaction().commit();
        } finally {
            // The transaction is still active only if something before commit threw, and rolling
            // it back keeps a partial removal from reaching the database.
            if (em.getTransaction().isActive()) {
                em.getTransaction().rollback();
            }
            em.close();
        }
    }

    public Departamento findDepartamento(Integer id) {
        EntityManager em = getEntityManager();
        try {
            // A null id makes find throw IllegalArgumentException under JPA; an unknown id yields
            // null.
            return em.find(Departamento.class, id);
        } finally {
            em.close();
        }
    }

    public List<Departamento> findDepartamentoEntities() {
        EntityManager em = getEntityManager();
        try {
            return em.createNamedQuery("Departamento.findAll", Departamento.class).getResultList();
        } finally {
            em.close();
        }
    }

    public List<Departamento> findDepartamentoByLoja(Loja loja) {
        // Binds the store entity itself to the loja parameter of the named query, so a store with
        // no departments gives an empty list.
        return findBy("Departamento.findByLoja", "loja", loja);
    }

    /**
     * Runs a named query of Departamento with one parameter.
     */
    private List<Departamento> findBy(String query, String parametro, Object valor) {
        EntityManager em = getEntityManager();
        try {
            return em.createNamedQuery(query, Departamento.class).setParameter(parametro, valor).getResultList();
        } finally {
            em.close();
        }
    }
}
