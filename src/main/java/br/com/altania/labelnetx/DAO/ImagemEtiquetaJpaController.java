/*
 * Manages ImagemEtiqueta label-image rows through the supplied EntityManagerFactory, one
 * short-lived manager per method. Writes commit inside the call, and edit and destroy throw
 * NonexistentEntityException for rows that no longer exist, rolling back first. Reads come by
 * index, as the full list from ImagemEtiqueta.findAll, or as a page of that list. findImagem and
 * findImagemEntities() only forward to the longer-named methods.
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
 * Reads and writes ImagemEtiqueta rows, each call in its own EntityManager.
 */
public class ImagemEtiquetaJpaController implements Serializable {

    private final EntityManagerFactory emf;

    public ImagemEtiquetaJpaController(EntityManagerFactory emf) {
        this.emf = emf;
    }

    public EntityManager getEntityManager() {
        return emf.createEntityManager();
    }

    public void create(ImagemEtiqueta imagemEtiqueta) {
        EntityManager em = getEntityManager();
        try {
            em.getTransaction().begin();
            em.persist(imagemEtiqueta);
            em.getTransaction().commit();
        } finally {
            em.close();
        }
    }

    public void edit(ImagemEtiqueta imagemEtiqueta) throws NonexistentEntityException {
        EntityManager em = getEntityManager();
        try {
            em.getTransaction().begin();
            // The existence test happens inside the transaction. If it fails, commit is skipped
            // and finally rolls back.
            if (imagemEtiqueta.getIndice() == null || em.find(ImagemEtiqueta.class, imagemEtiqueta.getIndice()) == null) {
                throw new NonexistentEntityException("The ImagemEtiqueta with id " + imagemEtiqueta.getIndice() + " no longer exists.");
            }
            em.merge(imagemEtiqueta);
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
            ImagemEtiqueta imagemEtiqueta;
            try {
                // Touching the reference's index forces a missing row to raise
                // EntityNotFoundException, which becomes NonexistentEntityException.
                imagemEtiqueta = em.getReference(ImagemEtiqueta.class, id);
                imagemEtiqueta.getIndice();
            } catch (EntityNotFoundException enfe) {
                throw new NonexistentEntityException("The ImagemEtiqueta with id " + id + " no longer exists.");
            }
            em.remove(imagemEtiqueta);
            em.getTransaction().commit();
        } finally {
            if (em.getTransaction().isActive()) {
                em.getTransaction().rollback();
            }
            em.close();
        }
    }

    public ImagemEtiqueta findImagemEtiqueta(Integer id) {
        EntityManager em = getEntityManager();
        try {
            // Returns null for an unknown index. JPA rejects a null index with
            // IllegalArgumentException.
            return em.find(ImagemEtiqueta.class, id);
        } finally {
            em.close();
        }
    }

    public List<ImagemEtiqueta> findImagemEtiquetaEntities() {
        EntityManager em = getEntityManager();
        try {
            return em.createNamedQuery("ImagemEtiqueta.findAll", ImagemEtiqueta.class).getResultList();
        } finally {
            em.close();
        }
    }

    /**
     * Same result as findImagemEtiqueta, including null for an unknown index.
     */
    public ImagemEtiqueta findImagem(Integer id) {
        return findImagemEtiqueta(id);
    }

    public List<ImagemEtiqueta> findImagemEntities() {
        return findImagemEtiquetaEntities();
    }

    /**
     * Pages through findAll: firstResult rows are skipped and at most maxResults are kept. With
     * maxResults 10 and firstResult 20, the 21st to 30th rows in the query's order come back, or
     * fewer near the end. JPA rejects negative values with IllegalArgumentException.
     */
    public List<ImagemEtiqueta> findImagemEntities(int maxResults, int firstResult) {
        EntityManager em = getEntityManager();
        try {
            return em.createNamedQuery("ImagemEtiqueta.findAll", ImagemEtiqueta.class).setMaxResults(maxResults).setFirstResult(firstResult).getResultList();
        } finally {
            em.close();
        }
    }

    /**
     * Runs a named query of ImagemEtiqueta with one parameter.
     */
    private List<ImagemEtiqueta> findBy(String query, String parametro, Object valor) {
        EntityManager em = getEntityManager();
        try {
            // Binds one named parameter and reads the full list before finally closes the manager.
            return em.createNamedQuery(query, ImagemEtiqueta.class).setParameter(parametro, valor).getResultList();
        } finally {
            em.close();
        }
    }
}
