/*
 * Keeps one Statusprodutobalanca row per product and scale pair, holding a checksum of the data
 * last accepted by that scale for that product. When a scale or a product is added, rows are
 * created for the matching products or scales of the same store with an empty checksum. Deleting a
 * scale removes its rows in bulk. The checksum map read by getMapOfProdutoChecksumByBalanca is
 * keyed by product index. updateBinarioProdutosBalanca writes checksums found by scale and product
 * code. Each call uses its own EntityManager and transaction.
 */
package br.com.altania.labelnetx.DAO;

import br.com.altania.labelnetx.DAO.exceptions.NonexistentEntityException;
import br.com.altania.labelnetx.model.*;
import java.io.Serializable;
import java.util.List;
import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import javax.persistence.EntityNotFoundException;
import br.com.altania.labelnetx.utils.Utilidades;

/**
 * Reads and writes Statusprodutobalanca rows, each call in its own EntityManager.
 */
public class StatusprodutobalancaJpaController implements Serializable {

    /**
     * Factory shared by all calls; no other state is kept.
     */
    private final EntityManagerFactory emf;

    public StatusprodutobalancaJpaController(EntityManagerFactory emf) {
        this.emf = emf;
    }

    /**
     * A new EntityManager on every call; the caller closes it.
     */
    public EntityManager getEntityManager() {
        return emf.createEntityManager();
    }

    public void create(Statusprodutobalanca statusprodutobalanca) {
        EntityManager em = getEntityManager();
        try {
            em.getTransaction().begin();
            em.persist(statusprodutobalanca);
            em.getTransaction().commit();
        } finally {
            em.close();
        }
    }

    /**
     * A null index or a row that cannot be found throws NonexistentEntityException before the
     * merge, and the argument stays detached.
     */
    public void edit(Statusprodutobalanca statusprodutobalanca) throws NonexistentEntityException {
        EntityManager em = getEntityManager();
        try {
            em.getTransaction().begin();
            if (statusprodutobalanca.getIndice() == null || em.find(Statusprodutobalanca.class, statusprodutobalanca.getIndice()) == null) {
                throw new NonexistentEntityException("The Statusprodutobalanca with id " + statusprodutobalanca.getIndice() + " no longer exists.");
            }
            em.merge(statusprodutobalanca);
            em.getTransaction().commit();
        } finally {
            // Active here only after an exception, so the rollback drops the failed change.
            if (em.getTransaction().isActive()) {
                em.getTransaction().rollback();
            }
            em.close();
        }
    }

    /**
     * The key type is Long, unlike the Integer ids of the other controllers.
     */
    public void destroy(Long id) throws NonexistentEntityException {
        EntityManager em = getEntityManager();
        try {
            em.getTransaction().begin();
            Statusprodutobalanca statusprodutobalanca;
            try {
                // getReference and the index read both sit in the try, because a missing row can
                // surface at either point.
                statusprodutobalanca = em.getReference(Statusprodutobalanca.class, id);
                statusprodutobalanca.getIndice();
            } catch (EntityNotFoundException enfe) {
                throw new NonexistentEntityException("The Statusprodutobalanca with id " + id + " no longer exists.");
            }
            em.remove(statusprodutobalanca);
            em.getTransaction().commit();
        } finally {
            if (em.getTransaction().isActive()) {
                em.getTransaction().rollback();
            }
            em.close();
        }
    }

    public Statusprodutobalanca findStatusprodutobalanca(Long id) {
        EntityManager em = getEntityManager();
        try {
            // null when no row has this id.
            return em.find(Statusprodutobalanca.class, id);
        } finally {
            em.close();
        }
    }

    public List<Statusprodutobalanca> findStatusprodutobalancaEntities() {
        EntityManager em = getEntityManager();
        try {
            return em.createNamedQuery("Statusprodutobalanca.findAll", Statusprodutobalanca.class).getResultList();
        } finally {
            em.close();
        }
    }

    /**
     * One status row, with an empty checksum, for each product of the store on the new scale.
     */
    public void tratarBalancaNova(Balanca balanca, Loja loja) {
        EntityManager em = getEntityManager();
        try {
            em.getTransaction().begin();
            // Products are read and rows persisted in the same transaction, so the commit inserts
            // all of the new rows together. A store with no products commits nothing.
            for (Produto produto : em.createNamedQuery("Produto.findByLoja", Produto.class).setParameter("loja", loja).getResultList()) {
                // The scale parameter is only linked to each new row; it is not merged or
                // persisted here.
                em.persist(novo(balanca, produto));
            }
            em.getTransaction().commit();
        } finally {
            em.close();
        }
    }

    /**
     * One status row, with an empty checksum, for each scale of the store for the new product.
     */
    public void tratarProdutoNovo(Produto produto, Loja loja) {
        EntityManager em = getEntityManager();
        try {
            em.getTransaction().begin();
            // Mirrors tratarBalancaNova with the roles swapped: the store's scales are listed and
            // each is paired with the new product.
            for (Balanca balanca : em.createNamedQuery("Balanca.findByLoja", Balanca.class).setParameter("loja", loja).getResultList()) {
                em.persist(novo(balanca, produto));
            }
            em.getTransaction().commit();
        } finally {
            em.close();
        }
    }

    public void tratarExclusaoBalanca(Balanca balanca) {
        EntityManager em = getEntityManager();
        try {
            em.getTransaction().begin();
            // A bulk delete, so status entities already loaded elsewhere are not told their rows
            // are gone. A scale with no rows deletes nothing and still commits.
            em.createQuery("DELETE FROM Statusprodutobalanca s WHERE s.balanca = :balanca").setParameter("balanca", balanca).executeUpdate();
            em.getTransaction().commit();
        } finally {
            em.close();
        }
    }

    /**
     * Product index to the checksum of the bytes the scale last accepted for it.
     */
    public java.util.Map<Integer, String> getMapOfProdutoChecksumByBalanca(Balanca balanca) {
        java.util.Map<Integer, String> mapa = new java.util.HashMap<>();
        for (Statusprodutobalanca status : findBy("Statusprodutobalanca.findByBalanca", "balanca", balanca)) {
            // If two rows carried the same product index, the later one read would overwrite the
            // earlier one in the map. Rows created by novo and not yet updated map to "".
            mapa.put(status.getProduto().getIndice(), status.getChecksum());
        }
        return mapa;
    }

    /**
     * Stores the MD5 of the bytes accepted by the scale, keyed by product code.
     */
    public void updateBinarioProdutosBalanca(Balanca balanca, java.util.Map<Integer, byte[]> binarios) {
        EntityManager em = getEntityManager();
        try {
            em.getTransaction().begin();
            for (java.util.Map.Entry<Integer, byte[]> item : binarios.entrySet()) {
                // The map keys are matched against product codes through the named query's codigo
                // parameter, not against product indexes. A code with no status row is skipped,
                // and one that matches several rows updates each of them.
                for (Statusprodutobalanca status : em.createNamedQuery("Statusprodutobalanca.findByBalancaProdutoCodigo", Statusprodutobalanca.class)
                        .setParameter("balanca", balanca).setParameter("codigo", item.getKey()).getResultList()) {
                    // The rows were loaded inside this transaction, so they are managed. The new
                    // checksum is written at commit without any merge or persist.
                    status.setChecksum(Utilidades.getStringOfBytes(Utilidades.getMD5FromBytes(item.getValue())));
                }
            }
            em.getTransaction().commit();
        } finally {
            em.close();
        }
    }

    /**
     * Builds an unsaved row linking the scale and the product. The checksum starts as "", and
     * updateBinarioProdutosBalanca replaces it.
     */
    private static Statusprodutobalanca novo(Balanca balanca, Produto produto) {
        Statusprodutobalanca status = new Statusprodutobalanca();
        status.setBalanca(balanca);
        status.setProduto(produto);
        status.setChecksum("");
        return status;
    }

    /**
     * Runs a named query of Statusprodutobalanca with one parameter.
     */
    private List<Statusprodutobalanca> findBy(String query, String parametro, Object valor) {
        EntityManager em = getEntityManager();
        try {
            // Fully loaded before close, so getMapOfProdutoChecksumByBalanca can read each row's
            // produto index afterwards.
            return em.createNamedQuery(query, Statusprodutobalanca.class).setParameter(parametro, valor).getResultList();
        } finally {
            em.close();
        }
    }
}
