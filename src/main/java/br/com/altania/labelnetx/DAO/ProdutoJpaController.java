/*
 * Manages Produto entities: single-row create, edit and delete, lookups by store, department or
 * store plus code, and store-wide bulk changes. Each call opens and closes its own EntityManager,
 * so results are detached. Bulk deletes and updates go through executa, which runs one JPQL
 * statement directly against the database in a transaction. Those statements skip the persistence
 * context, so Produto objects already loaded elsewhere keep their old values until they are read
 * again.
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
 * Reads and writes Produto rows, each call in its own EntityManager.
 */
public class ProdutoJpaController implements Serializable {

    /**
     * Factory that every operation draws a new EntityManager from.
     */
    private final EntityManagerFactory emf;

    public ProdutoJpaController(EntityManagerFactory emf) {
        this.emf = emf;
    }

    /**
     * The returned EntityManager is new on every call and must be closed by the caller.
     */
    public EntityManager getEntityManager() {
        return emf.createEntityManager();
    }

    public void create(Produto produto) {
        EntityManager em = getEntityManager();
        try {
            em.getTransaction().begin();
            em.persist(produto);
            em.getTransaction().commit();
        } finally {
            em.close();
        }
    }

    /**
     * The existence check and the merge happen in one transaction; a null index or an absent row
     * ends it with NonexistentEntityException before the merge.
     */
    public void edit(Produto produto) throws NonexistentEntityException {
        EntityManager em = getEntityManager();
        try {
            em.getTransaction().begin();
            if (produto.getIndice() == null || em.find(Produto.class, produto.getIndice()) == null) {
                throw new NonexistentEntityException("The Produto with id " + produto.getIndice() + " no longer exists.");
            }
            em.merge(produto);
            em.getTransaction().commit();
        } finally {
            // Only an exception leaves the transaction active at this point, so the rollback
            // undoes just the failed work.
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
            Produto produto;
            try {
                // A missing row may surface when getReference is called or only on first access;
                // both happen inside the try, so either one becomes NonexistentEntityException.
                produto = em.getReference(Produto.class, id);
                produto.getIndice();
            } catch (EntityNotFoundException enfe) {
                throw new NonexistentEntityException("The Produto with id " + id + " no longer exists.");
            }
            em.remove(produto);
            em.getTransaction().commit();
        } finally {
            if (em.getTransaction().isActive()) {
                em.getTransaction().rollback();
            }
            em.close();
        }
    }

    public Produto findProduto(Integer id) {
        EntityManager em = getEntityManager();
        try {
            // Returns null for an unknown index.
            return em.find(Produto.class, id);
        } finally {
            em.close();
        }
    }

    public List<Produto> findProdutoEntities() {
        EntityManager em = getEntityManager();
        try {
            return em.createNamedQuery("Produto.findAll", Produto.class).getResultList();
        } finally {
            em.close();
        }
    }

    /**
     * The whole Departamento entity is bound as the parameter value.
     */
    public List<Produto> findProdutoEntitiesByDepartamento(Departamento departamento) {
        return findBy("Produto.findByDepartamento", "departamento", departamento);
    }

    public List<Produto> findProdutoEntitiesByLoja(Loja loja) {
        return findBy("Produto.findByLoja", "loja", loja);
    }

    /**
     * The product of the store with this code, or null.
     */
    public Produto findProdutoByLojaCodigo(Loja loja, Integer codigo) {
        EntityManager em = getEntityManager();
        try {
            // getResultStream().findFirst() returns the first row when several match, in whatever
            // order the query yields them, and null when none match.
            return em.createNamedQuery("Produto.findByLojaCodigo", Produto.class).setParameter("loja", loja).setParameter("codigo", codigo)
                    .getResultStream().findFirst().orElse(null);
        } finally {
            em.close();
        }
    }

    public void deleteProdutosOfLoja(Loja loja) {
        // Bulk delete of every product of the store; the number of rows removed is discarded.
        executa("DELETE FROM Produto p WHERE p.loja = :loja", "loja", loja);
    }

    /**
     * Gives every weighed (pesado true) or unit product of the store the barcode and flags.
     */
    public void updateCodigoBarraOfLoja(Flexibarcode codigoBarras, Integer flag1, Integer flag2, Loja loja, boolean pesado) {
        // The boolean is sent as an integer: pesado true binds 1 and false binds 0, so only one of
        // the two product kinds changes per call. Example: (barcode, 2, 5, store, true) sets
        // barcode, flag1 = 2 and flag2 = 5 on that store's products whose pesado column is 1.
        executa("UPDATE Produto p SET p.codigoBarras = :codigo, p.flag1 = :flag1, p.flag2 = :flag2 WHERE p.loja = :loja AND p.pesado = :pesado",
                "codigo", codigoBarras, "flag1", flag1, "flag2", flag2, "loja", loja, "pesado", pesado ? 1 : 0);
    }

    /**
     * Sets the first label format on every product of the store, whatever its current value.
     */
    public void updateEtiqueta1OfLoja(FormatoEtiqueta etiqueta, Loja loja) {
        executa("UPDATE Produto p SET p.etiqueta1 = :etiqueta WHERE p.loja = :loja", "etiqueta", etiqueta, "loja", loja);
    }

    /**
     * Same as updateEtiqueta1OfLoja but for the second label column.
     */
    public void updateEtiqueta2OfLoja(FormatoEtiqueta etiqueta, Loja loja) {
        executa("UPDATE Produto p SET p.etiqueta2 = :etiqueta WHERE p.loja = :loja", "etiqueta", etiqueta, "loja", loja);
    }

    /**
     * Runs one JPQL update or delete in its own transaction.
     */
    private void executa(String jpql, Object... parametros) {
        EntityManager em = getEntityManager();
        try {
            em.getTransaction().begin();
            javax.persistence.Query q = em.createQuery(jpql);
            // Arguments come in name and value pairs. For ("loja", loja) i is 0, binding loja. An
            // odd count throws ArrayIndexOutOfBoundsException, and a name that is not a String
            // throws ClassCastException.
            for (int i = 0; i < parametros.length; i += 2) {
                q.setParameter((String) parametros[i], parametros[i + 1]);
            }
            // The number of rows changed is not returned, so callers cannot tell that nothing
            // matched.
            q.executeUpdate();
            em.getTransaction().commit();
        } finally {
            // The transaction is still active only if binding or executing threw, and the rollback
            // discards the statement.
            if (em.getTransaction().isActive()) {
                em.getTransaction().rollback();
            }
            em.close();
        }
    }

    /**
     * Runs a named query of Produto with one parameter.
     */
    private List<Produto> findBy(String query, String parametro, Object valor) {
        EntityManager em = getEntityManager();
        try {
            // Results are fully loaded before the EntityManager closes.
            return em.createNamedQuery(query, Produto.class).setParameter(parametro, valor).getResultList();
        } finally {
            em.close();
        }
    }
}
