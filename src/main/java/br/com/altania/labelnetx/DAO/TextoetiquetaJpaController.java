/*
 * Gives JPA access to Textoetiqueta entities: persist, merge after an existence check, remove by
 * index, and single or full lookups. Every operation opens its own EntityManager and closes it in
 * a finally block, so no managed state survives a call and returned objects are detached. Each
 * write commits in its own transaction. edit and destroy roll back if an exception leaves that
 * transaction open.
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
 * Reads and writes Textoetiqueta rows, each call in its own EntityManager.
 */
public class TextoetiquetaJpaController implements Serializable {

    /**
     * The factory is the only field; every call draws its own EntityManager from it.
     */
    private final EntityManagerFactory emf;

    public TextoetiquetaJpaController(EntityManagerFactory emf) {
        this.emf = emf;
    }

    /**
     * Returns a new EntityManager on every call, and closing it is the caller's job.
     */
    public EntityManager getEntityManager() {
        return emf.createEntityManager();
    }

    public void create(Textoetiqueta textoetiqueta) {
        EntityManager em = getEntityManager();
        try {
            em.getTransaction().begin();
            em.persist(textoetiqueta);
            em.getTransaction().commit();
        } finally {
            em.close();
        }
    }

    /**
     * The existence check and the merge run in the same transaction. A null index or an unknown
     * row stops the edit with NonexistentEntityException. The merge result is ignored, so the
     * passed object is left detached.
     */
    public void edit(Textoetiqueta textoetiqueta) throws NonexistentEntityException {
        EntityManager em = getEntityManager();
        try {
            em.getTransaction().begin();
            if (textoetiqueta.getIndice() == null || em.find(Textoetiqueta.class, textoetiqueta.getIndice()) == null) {
                throw new NonexistentEntityException("The Textoetiqueta with id " + textoetiqueta.getIndice() + " no longer exists.");
            }
            em.merge(textoetiqueta);
            em.getTransaction().commit();
        } finally {
            // An active transaction here means something threw before the commit; rolling it back
            // prevents a partial write.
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
            Textoetiqueta textoetiqueta;
            try {
                // getReference may report a missing row immediately or only when the reference is
                // first used; calling the getter inside the try catches both cases. A null id
                // fails with IllegalArgumentException instead.
                textoetiqueta = em.getReference(Textoetiqueta.class, id);
                textoetiqueta.getIndice();
            } catch (EntityNotFoundException enfe) {
                throw new NonexistentEntityException("The Textoetiqueta with id " + id + " no longer exists.");
            }
            em.remove(textoetiqueta);
            em.getTransaction().commit();
        } finally {
            if (em.getTransaction().isActive()) {
                em.getTransaction().rollback();
            }
            em.close();
        }
    }

    public Textoetiqueta findTextoetiqueta(Integer id) {
        EntityManager em = getEntityManager();
        try {
            // null when the index does not exist; the object is detached once the EntityManager
            // closes.
            return em.find(Textoetiqueta.class, id);
        } finally {
            em.close();
        }
    }

    public List<Textoetiqueta> findTextoetiquetaEntities() {
        EntityManager em = getEntityManager();
        try {
            // Returns every row the named query selects, loaded before close.
            return em.createNamedQuery("Textoetiqueta.findAll", Textoetiqueta.class).getResultList();
        } finally {
            em.close();
        }
    }

    /**
     * Runs a named query of Textoetiqueta with one parameter.
     */
    private List<Textoetiqueta> findBy(String query, String parametro, Object valor) {
        EntityManager em = getEntityManager();
        try {
            // Binds exactly one named parameter, and the list is complete before the EntityManager
            // closes.
            return em.createNamedQuery(query, Textoetiqueta.class).setParameter(parametro, valor).getResultList();
        } finally {
            em.close();
        }
    }
}
