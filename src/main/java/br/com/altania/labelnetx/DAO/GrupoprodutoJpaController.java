/*
 * Handles Grupoproduto product-group rows: create, edit and destroy each commit a transaction in a
 * manager of their own, and the finders read detached rows. edit and destroy throw
 * NonexistentEntityException when the targeted row is missing, after the finally block rolls back
 * the open transaction. Store filtering goes through findBy with the named query
 * Grupoproduto.findByLoja, and the whole table comes from Grupoproduto.findAll.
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
 * Reads and writes Grupoproduto rows, each call in its own EntityManager.
 */
public class GrupoprodutoJpaController implements Serializable {

    /**
     * The factory is the only state kept, so calls may come in any order.
     */
    private final EntityManagerFactory emf;

    public GrupoprodutoJpaController(EntityManagerFactory emf) {
        this.emf = emf;
    }

    public EntityManager getEntityManager() {
        return emf.createEntityManager();
    }

    public void create(Grupoproduto grupoproduto) {
        EntityManager em = getEntityManager();
        try {
            em.getTransaction().begin();
            em.persist(grupoproduto);
            em.getTransaction().commit();
        } finally {
            em.close();
        }
    }

    public void edit(Grupoproduto grupoproduto) throws NonexistentEntityException {
        EntityManager em = getEntityManager();
        try {
            em.getTransaction().begin();
            // Checks the index first, so an unsaved group with a null index is refused without
            // querying. A missing row also throws, and the begun transaction is rolled back in
            // finally.
            if (grupoproduto.getIndice() == null || em.find(Grupoproduto.class, grupoproduto.getIndice()) == null) {
                throw new NonexistentEntityException("The Grupoproduto with id " + grupoproduto.getIndice() + " no longer exists.");
            }
            em.merge(grupoproduto);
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
            Grupoproduto grupoproduto;
            try {
                // The reference may be a lazy proxy. Calling getIndice touches it so that
                // EntityNotFoundException, if any, is raised here and translated.
                grupoproduto = em.getReference(Grupoproduto.class, id);
                grupoproduto.getIndice();
            } catch (EntityNotFoundException enfe) {
                throw new NonexistentEntityException("The Grupoproduto with id " + id + " no longer exists.");
            }
            em.remove(grupoproduto);
            em.getTransaction().commit();
        } finally {
            // Rolls back only when commit was not reached, which keeps a failed removal out of the
            // database.
            if (em.getTransaction().isActive()) {
                em.getTransaction().rollback();
            }
            em.close();
        }
    }

    public Grupoproduto findGrupoproduto(Integer id) {
        EntityManager em = getEntityManager();
        try {
            // Null if no group has this index. The returned object is detached once the manager
            // closes.
            return em.find(Grupoproduto.class, id);
        } finally {
            em.close();
        }
    }

    public List<Grupoproduto> findGrupoprodutoEntities() {
        EntityManager em = getEntityManager();
        try {
            return em.createNamedQuery("Grupoproduto.findAll", Grupoproduto.class).getResultList();
        } finally {
            em.close();
        }
    }

    public List<Grupoproduto> findGrupoprodutoEntitiesByLoja(Loja loja) {
        // Binds the given store to the loja parameter. A store without groups returns an empty
        // list, not null.
        return findBy("Grupoproduto.findByLoja", "loja", loja);
    }

    /**
     * Runs a named query of Grupoproduto with one parameter.
     */
    private List<Grupoproduto> findBy(String query, String parametro, Object valor) {
        EntityManager em = getEntityManager();
        try {
            return em.createNamedQuery(query, Grupoproduto.class).setParameter(parametro, valor).getResultList();
        } finally {
            em.close();
        }
    }
}
