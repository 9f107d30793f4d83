/*
 * Manages Teclado entities and makes sure each returned keyboard already has its collection of
 * Tecla loaded. Every lookup touches getTeclaSet() before its EntityManager closes, so callers can
 * walk the keys of a detached keyboard. Writes follow the same one-EntityManager, one-transaction
 * pattern as the other controllers. The lookups by store and department go through findBy, which
 * also loads the key set of every result.
 */
package br.com.altania.labelnetx.DAO;

import br.com.altania.labelnetx.DAO.exceptions.IllegalOrphanException;
import br.com.altania.labelnetx.DAO.exceptions.NonexistentEntityException;
import br.com.altania.labelnetx.model.*;
import java.io.Serializable;
import java.util.List;
import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import javax.persistence.EntityNotFoundException;

/**
 * Reads and writes Teclado rows, each call in its own EntityManager.
 */
public class TecladoJpaController implements Serializable {

    /**
     * Factory that every call uses; no other state is shared.
     */
    private final EntityManagerFactory emf;

    public TecladoJpaController(EntityManagerFactory emf) {
        this.emf = emf;
    }

    /**
     * Each call returns a new EntityManager that the caller must close.
     */
    public EntityManager getEntityManager() {
        return emf.createEntityManager();
    }

    public void create(Teclado teclado) {
        EntityManager em = getEntityManager();
        try {
            em.getTransaction().begin();
            em.persist(teclado);
            em.getTransaction().commit();
        } finally {
            em.close();
        }
    }

    /**
     * A null index or a missing row throws NonexistentEntityException inside the transaction,
     * before the merge. The argument stays detached because the merged copy is discarded.
     */
    public void edit(Teclado teclado) throws NonexistentEntityException {
        EntityManager em = getEntityManager();
        try {
            em.getTransaction().begin();
            if (teclado.getIndice() == null || em.find(Teclado.class, teclado.getIndice()) == null) {
                throw new NonexistentEntityException("The Teclado with id " + teclado.getIndice() + " no longer exists.");
            }
            em.merge(teclado);
            em.getTransaction().commit();
        } finally {
            // Only reached with an active transaction after an exception, so the rollback undoes
            // just the failed edit.
            if (em.getTransaction().isActive()) {
                em.getTransaction().rollback();
            }
            em.close();
        }
    }

    /**
     * The body shown contains no throw of IllegalOrphanException; callers still have to handle it
     * because of the declaration.
     */
    public void destroy(Integer id) throws IllegalOrphanException, NonexistentEntityException {
        EntityManager em = getEntityManager();
        try {
            em.getTransaction().begin();
            Teclado teclado;
            try {
                // Both the reference and the read of its index are inside the try, since a missing
                // row may only be detected on first access.
                teclado = em.getReference(Teclado.class, id);
                teclado.getIndice();
            } catch (EntityNotFoundException enfe) {
                throw new NonexistentEntityException("The Teclado with id " + id + " no longer exists.");
            }
            em.remove(teclado);
            em.getTransaction().commit();
        } finally {
            if (em.getTransaction().isActive()) {
                em.getTransaction().rollback();
            }
            em.close();
        }
    }

    public Teclado findTeclado(Integer id) {
        EntityManager em = getEntityManager();
        try {
            Teclado teclado = em.find(Teclado.class, id);
            // The keys are loaded while the EntityManager is open; the screens read them after.
            if (teclado != null) {
                // Calling size() forces the lazy collection to load; an unknown index skips this
                // step and returns null.
                teclado.getTeclaSet().size();
            }
            return teclado;
        } finally {
            em.close();
        }
    }

    public List<Teclado> findTecladoEntities() {
        EntityManager em = getEntityManager();
        try {
            List<Teclado> teclados = em.createNamedQuery("Teclado.findAll", Teclado.class).getResultList();
            // The same loading step is applied to every keyboard, so the query is followed by one
            // collection load per keyboard before close.
            teclados.forEach(teclado -> teclado.getTeclaSet().size());
            return teclados;
        } finally {
            em.close();
        }
    }

    public List<Teclado> findTecladoEntitiesByLoja(Loja loja) {
        // The Loja entity is bound as the parameter, and each result has its key set loaded.
        return findBy("Teclado.findByLoja", "loja", loja);
    }

    public List<Teclado> findTecladoEntitiesByDepartamento(Departamento departamento) {
        // Unlike the store lookup, this binds the department's index rather than the entity, and a
        // null departamento throws NullPointerException before any query runs.
        return findBy("Teclado.findByDepartamento", "departamento", departamento.getIndice());
    }

    /**
     * Runs a named query of Teclado with one parameter.
     */
    private List<Teclado> findBy(String query, String parametro, Object valor) {
        EntityManager em = getEntityManager();
        try {
            List<Teclado> teclados = em.createNamedQuery(query, Teclado.class).setParameter(parametro, valor).getResultList();
            // Loads each result's keys before close so the detached keyboards can be read
            // afterwards.
            teclados.forEach(teclado -> teclado.getTeclaSet().size());
            return teclados;
        } finally {
            em.close();
        }
    }
}
