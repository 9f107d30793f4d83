/*
 * Data access for Usuario entities over one shared EntityManagerFactory. Create, edit and destroy
 * each run in their own transaction, while the lookups open and close an EntityManager for each
 * call. The lookups are by id, all rows, login plus password hash, or a one-parameter named query.
 * Because the EntityManager closes before each method returns, every entity handed back is
 * detached. Edit and destroy roll back any transaction still active on exit, so a thrown
 * NonexistentEntityException or persistence error commits nothing.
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
 * Reads and writes Usuario rows, each call in its own EntityManager.
 */
public class UsuarioJpaController implements Serializable {

    private final EntityManagerFactory emf;

    public UsuarioJpaController(EntityManagerFactory emf) {
        this.emf = emf;
    }

    public EntityManager getEntityManager() {
        return emf.createEntityManager();
    }

    /**
     * The entity passed to persist stays managed only until the EntityManager closes in the
     * finally block.
     */
    public void create(Usuario usuario) {
        EntityManager em = getEntityManager();
        try {
            em.getTransaction().begin();
            em.persist(usuario);
            em.getTransaction().commit();
        } finally {
            em.close();
        }
    }

    public void edit(Usuario usuario) throws NonexistentEntityException {
        EntityManager em = getEntityManager();
        try {
            em.getTransaction().begin();
            // A null index and an id with no row both count as nonexistent; checking first keeps
            // merge from inserting a new row for an unknown id.
            if (usuario.getIndice() == null || em.find(Usuario.class, usuario.getIndice()) == null) {
                throw new NonexistentEntityException("The Usuario with id " + usuario.getIndice() + " no longer exists.");
            }
            em.merge(usuario);
            em.getTransaction().commit();
        } finally {
            // The transaction is still active here only when something threw before commit;
            // rolling it back leaves no open transaction on the connection.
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
            Usuario usuario;
            try {
                // getReference may defer the database check, so a missing row can show up as
                // EntityNotFoundException, which becomes NonexistentEntityException.
                usuario = em.getReference(Usuario.class, id);
                usuario.getIndice();
            } catch (EntityNotFoundException enfe) {
                throw new NonexistentEntityException("The Usuario with id " + id + " no longer exists.");
            }
            em.remove(usuario);
            em.getTransaction().commit();
        } finally {
            if (em.getTransaction().isActive()) {
                em.getTransaction().rollback();
            }
            em.close();
        }
    }

    public Usuario findUsuario(Integer id) {
        EntityManager em = getEntityManager();
        try {
            // Returns null when no row has this id.
            return em.find(Usuario.class, id);
        } finally {
            em.close();
        }
    }

    public List<Usuario> findUsuarioEntities() {
        EntityManager em = getEntityManager();
        try {
            // Uses the named query Usuario.findAll declared on the entity; an empty table gives an
            // empty list.
            return em.createNamedQuery("Usuario.findAll", Usuario.class).getResultList();
        } finally {
            em.close();
        }
    }

    /**
     * The user whose login and SHA-256 password hash match, or null.
     */
    public Usuario verificarSenha(String usuario, String hashSenha) {
        EntityManager em = getEntityManager();
        try {
            List<Usuario> lista = em.createNamedQuery("Usuario.findByUsuarioSenha", Usuario.class)
                    .setParameter("usuario", usuario).setParameter("senha", hashSenha).getResultList();
            // When several rows match, only the first in the query's result order is returned.
            return lista.isEmpty() ? null : lista.get(0);
        } finally {
            em.close();
        }
    }

    /**
     * Runs a named query of Usuario with one parameter.
     */
    private List<Usuario> findBy(String query, String parametro, Object valor) {
        EntityManager em = getEntityManager();
        try {
            // The parameter name must match one declared in the named query, or setParameter
            // throws IllegalArgumentException.
            return em.createNamedQuery(query, Usuario.class).setParameter(parametro, valor).getResultList();
        } finally {
            em.close();
        }
    }
}
