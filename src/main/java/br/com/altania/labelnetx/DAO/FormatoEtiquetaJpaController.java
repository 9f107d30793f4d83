/*
 * Writes and reads FormatoEtiqueta label-format rows through an EntityManagerFactory handed to the
 * constructor. Every method obtains its own manager and closes it before returning, so no
 * persistence context outlives a call. create, edit and destroy commit in a transaction of their
 * own, and edit and destroy first confirm that the row exists, raising NonexistentEntityException
 * otherwise. Lookups go by index, by the named query FormatoEtiqueta.findAll, or by any
 * one-parameter named query through findBy.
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
 * Reads and writes FormatoEtiqueta rows, each call in its own EntityManager.
 */
public class FormatoEtiquetaJpaController implements Serializable {

    private final EntityManagerFactory emf;

    public FormatoEtiquetaJpaController(EntityManagerFactory emf) {
        this.emf = emf;
    }

    public EntityManager getEntityManager() {
        return emf.createEntityManager();
    }

    /**
     * Inserts and commits at once. A failure in persist or commit still closes the manager via
     * finally.
     */
    public void create(FormatoEtiqueta formatoEtiqueta) {
        EntityManager em = getEntityManager();
        try {
            em.getTransaction().begin();
            em.persist(formatoEtiqueta);
            em.getTransaction().commit();
        } finally {
            em.close();
        }
    }

    public void edit(FormatoEtiqueta formatoEtiqueta) throws NonexistentEntityException {
        EntityManager em = getEntityManager();
        try {
            em.getTransaction().begin();
            // Editing requires a saved row. A missing index or a row removed meanwhile throws
            // before merge runs, and the active transaction is then rolled back in finally.
            if (formatoEtiqueta.getIndice() == null || em.find(FormatoEtiqueta.class, formatoEtiqueta.getIndice()) == null) {
                throw new NonexistentEntityException("The FormatoEtiqueta with id " + formatoEtiqueta.getIndice() + " no longer exists.");
            }
            // merge copies the given object's state onto the managed instance, which commit then
            // writes.
            em.merge(formatoEtiqueta);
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
            FormatoEtiqueta formatoEtiqueta;
            try {
                // Reading the index of the reference forces the lookup, so a row that is gone
                // turns into NonexistentEntityException rather than failing later at remove.
                formatoEtiqueta = em.getReference(FormatoEtiqueta.class, id);
                formatoEtiqueta.getIndice();
            } catch (EntityNotFoundException enfe) {
                throw new NonexistentEntityException("The FormatoEtiqueta with id " + id + " no longer exists.");
            }
            em.remove(formatoEtiqueta);
            em.getTransaction().commit();
        } finally {
            if (em.getTransaction().isActive()) {
                em.getTransaction().rollback();
            }
            em.close();
        }
    }

    public FormatoEtiqueta findFormatoEtiqueta(Integer id) {
        EntityManager em = getEntityManager();
        try {
            // Unknown indexes return null. A null index is rejected by JPA with
            // IllegalArgumentException.
            return em.find(FormatoEtiqueta.class, id);
        } finally {
            em.close();
        }
    }

    public List<FormatoEtiqueta> findFormatoEtiquetaEntities() {
        EntityManager em = getEntityManager();
        try {
            return em.createNamedQuery("FormatoEtiqueta.findAll", FormatoEtiqueta.class).getResultList();
        } finally {
            em.close();
        }
    }

    /**
     * Runs a named query of FormatoEtiqueta with one parameter.
     */
    private List<FormatoEtiqueta> findBy(String query, String parametro, Object valor) {
        EntityManager em = getEntityManager();
        try {
            // Runs the named query with its single parameter bound, and closes the manager after
            // the list has been read.
            return em.createNamedQuery(query, FormatoEtiqueta.class).setParameter(parametro, valor).getResultList();
        } finally {
            em.close();
        }
    }
}
