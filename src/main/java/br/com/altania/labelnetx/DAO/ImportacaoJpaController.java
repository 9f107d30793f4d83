/*
 * Records Importacao rows: create, edit and destroy each commit their own transaction, and reads
 * fetch detached entities. edit and destroy check existence first and throw
 * NonexistentEntityException when the row is absent, with finally rolling back the still-open
 * transaction. The per-store lookup reduces the list from the named query Importacao.findByLoja to
 * a single row or null. All methods share only the factory, and each opens and closes its own
 * manager.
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
 * Reads and writes Importacao rows, each call in its own EntityManager.
 */
public class ImportacaoJpaController implements Serializable {

    /**
     * Shared factory. Managers drawn from it live only for the length of one call.
     */
    private final EntityManagerFactory emf;

    public ImportacaoJpaController(EntityManagerFactory emf) {
        this.emf = emf;
    }

    public EntityManager getEntityManager() {
        return emf.createEntityManager();
    }

    public void create(Importacao importacao) {
        EntityManager em = getEntityManager();
        try {
            em.getTransaction().begin();
            em.persist(importacao);
            em.getTransaction().commit();
        } finally {
            em.close();
        }
    }

    public void edit(Importacao importacao) throws NonexistentEntityException {
        EntityManager em = getEntityManager();
        try {
            em.getTransaction().begin();
            // A null index or an absent row stops the edit before merge. The thrown exception
            // leaves the transaction active for the rollback in finally.
            if (importacao.getIndice() == null || em.find(Importacao.class, importacao.getIndice()) == null) {
                throw new NonexistentEntityException("The Importacao with id " + importacao.getIndice() + " no longer exists.");
            }
            em.merge(importacao);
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
            Importacao importacao;
            try {
                // The proxy from getReference may not hit the database until read, so reading its
                // index is what detects a deleted row.
                importacao = em.getReference(Importacao.class, id);
                importacao.getIndice();
            } catch (EntityNotFoundException enfe) {
                throw new NonexistentEntityException("The Importacao with id " + id + " no longer exists.");
            }
            em.remove(importacao);
            em.getTransaction().commit();
        } finally {
            if (em.getTransaction().isActive()) {
                em.getTransaction().rollback();
            }
            em.close();
        }
    }

    public Importacao findImportacao(Integer id) {
        EntityManager em = getEntityManager();
        try {
            // Yields null for an index that no row has.
            return em.find(Importacao.class, id);
        } finally {
            em.close();
        }
    }

    public List<Importacao> findImportacaoEntities() {
        EntityManager em = getEntityManager();
        try {
            return em.createNamedQuery("Importacao.findAll", Importacao.class).getResultList();
        } finally {
            em.close();
        }
    }

    public Importacao findImportacaoByLoja(Loja loja) {
        // Only the first row is kept. For example, with two imports for the store, the one the
        // query lists first is returned, and with none, null.
        List<Importacao> lista = findBy("Importacao.findByLoja", "loja", loja);
        return lista.isEmpty() ? null : lista.get(0);
    }

    /**
     * Runs a named query of Importacao with one parameter.
     */
    private List<Importacao> findBy(String query, String parametro, Object valor) {
        EntityManager em = getEntityManager();
        try {
            // The parameter name must exist in the named query, otherwise setParameter throws
            // IllegalArgumentException.
            return em.createNamedQuery(query, Importacao.class).setParameter(parametro, valor).getResultList();
        } finally {
            em.close();
        }
    }
}
