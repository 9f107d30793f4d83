/*
 * Creates, updates, deletes and reads Email rows through the given EntityManagerFactory. Each
 * write commits within the call that makes it. edit and destroy reject absent rows with
 * NonexistentEntityException after rolling back their transaction. Reads cover lookup by index and
 * the whole table through the named query Email.findAll, while the helper findBy can run any
 * one-parameter named query of Email.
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
 * Reads and writes Email rows, each call in its own EntityManager.
 */
public class EmailJpaController implements Serializable {

    private final EntityManagerFactory emf;

    public EmailJpaController(EntityManagerFactory emf) {
        this.emf = emf;
    }

    public EntityManager getEntityManager() {
        return emf.createEntityManager();
    }

    /**
     * persist and commit share one transaction, so the row is in the database once this returns.
     */
    public void create(Email email) {
        EntityManager em = getEntityManager();
        try {
            em.getTransaction().begin();
            em.persist(email);
            em.getTransaction().commit();
        } finally {
            em.close();
        }
    }

    public void edit(Email email) throws NonexistentEntityException {
        EntityManager em = getEntityManager();
        try {
            em.getTransaction().begin();
            // Both a never-saved entity with a null index and one whose row was deleted count as
            // nonexistent. The rollback in finally undoes the begun transaction.
            if (email.getIndice() == null || em.find(Email.class, email.getIndice()) == null) {
                throw new NonexistentEntityException("The Email with id " + email.getIndice() + " no longer exists.");
            }
            em.merge(email);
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
            Email email;
            try {
                // getReference can defer loading, so reading the index below forces a missing row
                // to show up as EntityNotFoundException.
                email = em.getReference(Email.class, id);
                email.getIndice();
            } catch (EntityNotFoundException enfe) {
                throw new NonexistentEntityException("The Email with id " + id + " no longer exists.");
            }
            em.remove(email);
            em.getTransaction().commit();
        } finally {
            if (em.getTransaction().isActive()) {
                em.getTransaction().rollback();
            }
            em.close();
        }
    }

    public Email findEmail(Integer id) {
        EntityManager em = getEntityManager();
        try {
            // Gives null for an unknown index. The result is detached after the manager closes.
            return em.find(Email.class, id);
        } finally {
            em.close();
        }
    }

    public List<Email> findEmailEntities() {
        EntityManager em = getEntityManager();
        try {
            return em.createNamedQuery("Email.findAll", Email.class).getResultList();
        } finally {
            em.close();
        }
    }

    /**
     * Runs a named query of Email with one parameter.
     */
    private List<Email> findBy(String query, String parametro, Object valor) {
        EntityManager em = getEntityManager();
        try {
            // The parameter name must match one declared in the named query, otherwise
            // setParameter throws IllegalArgumentException.
            return em.createNamedQuery(query, Email.class).setParameter(parametro, valor).getResultList();
        } finally {
            em.close();
        }
    }
}
