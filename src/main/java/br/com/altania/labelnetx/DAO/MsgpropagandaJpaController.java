/*
 * Handles persistence of Msgpropaganda entities, including listing those that belong to one Loja.
 * Each method runs on a fresh EntityManager that it closes before returning, so callers always
 * receive detached objects and the controller keeps nothing between calls. Changes are committed
 * in a per-call transaction. Lookups by store go through a private helper that binds a single
 * parameter to a named query.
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
 * Reads and writes Msgpropaganda rows, each call in its own EntityManager.
 */
public class MsgpropagandaJpaController implements Serializable {

    /**
     * Shared by every call; the controller keeps no other state.
     */
    private final EntityManagerFactory emf;

    public MsgpropagandaJpaController(EntityManagerFactory emf) {
        this.emf = emf;
    }

    /**
     * Hands out a new EntityManager on every call; whoever receives it must close it.
     */
    public EntityManager getEntityManager() {
        return emf.createEntityManager();
    }

    public void create(Msgpropaganda msgpropaganda) {
        EntityManager em = getEntityManager();
        try {
            em.getTransaction().begin();
            em.persist(msgpropaganda);
            em.getTransaction().commit();
        } finally {
            em.close();
        }
    }

    /**
     * Throws NonexistentEntityException when the index is null or no row with it is found. The
     * merged copy is not returned, so later changes to the argument are not tracked.
     */
    public void edit(Msgpropaganda msgpropaganda) throws NonexistentEntityException {
        EntityManager em = getEntityManager();
        try {
            em.getTransaction().begin();
            if (msgpropaganda.getIndice() == null || em.find(Msgpropaganda.class, msgpropaganda.getIndice()) == null) {
                throw new NonexistentEntityException("The Msgpropaganda with id " + msgpropaganda.getIndice() + " no longer exists.");
            }
            em.merge(msgpropaganda);
            em.getTransaction().commit();
        } finally {
            // Reached with an active transaction only after an exception, including the
            // NonexistentEntityException above; rolling back keeps nothing half-applied.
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
            Msgpropaganda msgpropaganda;
            try {
                // JPA lets getReference defer the existence check until first access, so the
                // getter is called inside the try to catch a missing row as
                // EntityNotFoundException here. A null id fails with IllegalArgumentException,
                // which is not converted.
                msgpropaganda = em.getReference(Msgpropaganda.class, id);
                msgpropaganda.getIndice();
            } catch (EntityNotFoundException enfe) {
                throw new NonexistentEntityException("The Msgpropaganda with id " + id + " no longer exists.");
            }
            em.remove(msgpropaganda);
            em.getTransaction().commit();
        } finally {
            if (em.getTransaction().isActive()) {
                em.getTransaction().rollback();
            }
            em.close();
        }
    }

    public Msgpropaganda findMsgpropaganda(Integer id) {
        EntityManager em = getEntityManager();
        try {
            // null when the index is unknown; lazy associations not read before close may not be
            // readable afterwards.
            return em.find(Msgpropaganda.class, id);
        } finally {
            em.close();
        }
    }

    public List<Msgpropaganda> findMsgpropagandaEntities() {
        EntityManager em = getEntityManager();
        try {
            return em.createNamedQuery("Msgpropaganda.findAll", Msgpropaganda.class).getResultList();
        } finally {
            em.close();
        }
    }

    /**
     * The Loja is bound as the value of the named query's loja parameter. An empty list means the
     * store has no messages.
     */
    public List<Msgpropaganda> findMsgpropagandaEntitiesByLoja(Loja loja) {
        return findBy("Msgpropaganda.findByLoja", "loja", loja);
    }

    /**
     * Runs a named query of Msgpropaganda with one parameter.
     */
    private List<Msgpropaganda> findBy(String query, String parametro, Object valor) {
        EntityManager em = getEntityManager();
        try {
            // One parameter only; a query that declares more parameters fails when run because the
            // others are unbound.
            return em.createNamedQuery(query, Msgpropaganda.class).setParameter(parametro, valor).getResultList();
        } finally {
            em.close();
        }
    }
}
