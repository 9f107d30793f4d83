/*
 * Persists, updates, deletes and looks up Balanca scale rows through one EntityManagerFactory
 * given at construction. Each write runs begin, work and commit inside its own manager, and edit
 * and destroy roll back in finally whenever commit was not reached. Finders run named queries
 * declared on Balanca: the single-filter ones share the private findBy, while the two-filter ones
 * bind teclado or endereco together with loja. Only the factory is kept between calls, so the
 * methods need no particular order.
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
 * Reads and writes Balanca rows, each call in its own EntityManager.
 */
public class BalancaJpaController implements Serializable {

    private final EntityManagerFactory emf;

    public BalancaJpaController(EntityManagerFactory emf) {
        this.emf = emf;
    }

    public EntityManager getEntityManager() {
        return emf.createEntityManager();
    }

    public void create(Balanca balanca) {
        EntityManager em = getEntityManager();
        try {
            em.getTransaction().begin();
            em.persist(balanca);
            em.getTransaction().commit();
        } finally {
            em.close();
        }
    }

    /**
     * Only an existing row is updated. A null index or an absent row throws
     * NonexistentEntityException before merge, which leaves the transaction active so that the
     * finally block rolls it back.
     */
    public void edit(Balanca balanca) throws NonexistentEntityException {
        EntityManager em = getEntityManager();
        try {
            em.getTransaction().begin();
            if (balanca.getIndice() == null || em.find(Balanca.class, balanca.getIndice()) == null) {
                throw new NonexistentEntityException("The Balanca with id " + balanca.getIndice() + " no longer exists.");
            }
            em.merge(balanca);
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
            Balanca balanca;
            try {
                // getReference may return an unloaded proxy. Reading its index touches it, so an
                // absent row can surface here as EntityNotFoundException, which is reported as
                // NonexistentEntityException.
                balanca = em.getReference(Balanca.class, id);
                balanca.getIndice();
            } catch (EntityNotFoundException enfe) {
                throw new NonexistentEntityException("The Balanca with id " + id + " no longer exists.");
            }
            em.remove(balanca);
            em.getTransaction().commit();
        } finally {
            if (em.getTransaction().isActive()) {
                em.getTransaction().rollback();
            }
            em.close();
        }
    }

    /**
     * Returns null when no row has this index. The entity is detached by the time the caller sees
     * it, because the manager closes in finally.
     */
    public Balanca findBalanca(Integer id) {
        EntityManager em = getEntityManager();
        try {
            return em.find(Balanca.class, id);
        } finally {
            em.close();
        }
    }

    public List<Balanca> findBalancaEntities() {
        EntityManager em = getEntityManager();
        try {
            return em.createNamedQuery("Balanca.findAll", Balanca.class).getResultList();
        } finally {
            em.close();
        }
    }

    public List<Balanca> findBalancaByLoja(Loja loja) {
        return findBy("Balanca.findByLoja", "loja", loja);
    }

    public List<Balanca> findBalancaByProduto(Grupoproduto grupo) {
        return findBy("Balanca.findByGrupoproduto", "grupo", grupo);
    }

    /**
     * A product is matched through its group. The query receives produto.getGrupoproduto() under
     * the parameter name grupo, the same name the Grupoproduto overload binds for a different
     * query.
     */
    public List<Balanca> findBalancaByProduto(Produto produto) {
        return findBy("Balanca.findByProduto", "grupo", produto.getGrupoproduto());
    }

    public List<Balanca> findBalancaByTecladoLoja(Teclado teclado, Loja loja) {
        EntityManager em = getEntityManager();
        try {
            return em.createNamedQuery("Balanca.findByTecladoLoja", Balanca.class).setParameter("teclado", teclado).setParameter("loja", loja).getResultList();
        } finally {
            em.close();
        }
    }

    /**
     * The scale at this address in the store, or null.
     */
    public Balanca findBalancaByEnderecoLoja(String endereco, Loja loja) {
        EntityManager em = getEntityManager();
        try {
            // findFirst consumes the stream before finally closes the manager. With several
            // matches the first row the query yields is returned; with none, null.
            return em.createNamedQuery("Balanca.findByEnderecoLoja", Balanca.class).setParameter("endereco", endereco).setParameter("loja", loja)
                    .getResultStream().findFirst().orElse(null);
        } finally {
            em.close();
        }
    }

    /**
     * Runs a named query of Balanca with one parameter.
     */
    private List<Balanca> findBy(String query, String parametro, Object valor) {
        // The query name must be declared on Balanca and the parameter name must be declared in
        // that query, otherwise the JPA calls throw IllegalArgumentException.
        EntityManager em = getEntityManager();
        try {
            return em.createNamedQuery(query, Balanca.class).setParameter(parametro, valor).getResultList();
        } finally {
            em.close();
        }
    }
}
