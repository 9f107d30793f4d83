/*
 * JPA entity for the TECLADO table: a keyboard layout with a generated key, a description, its
 * Tecla children and the Departamento it belongs to. The named queries fetch layouts by key, by
 * description, by the department's key or by the department's loja value. Children are fetched
 * lazily, so getTeclaSet and getTeclaByPosicao load them on first use. Equality and hashing rely
 * only on indice.
 */
package br.com.altania.labelnetx.model;

import java.io.Serializable;
import java.util.Set;

import javax.persistence.Basic;
import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.OneToMany;
import javax.persistence.Table;

@Entity
@Table(name = "TECLADO")
@NamedQueries({
    // findByDepartamento binds a department key, since it compares departamento.indice, while
    // findByLoja binds a value of the department's own loja field.
    @NamedQuery(name = "Teclado.findAll", query = "SELECT t FROM Teclado t")
    ,
    @NamedQuery(name = "Teclado.findByIndice", query = "SELECT t FROM Teclado t WHERE t.indice = :indice")
    ,
    @NamedQuery(name = "Teclado.findByDepartamento", query = "SELECT t FROM Teclado t WHERE t.departamento.indice = :departamento")
    ,
    @NamedQuery(name = "Teclado.findByLoja", query = "SELECT t FROM Teclado t WHERE t.departamento.loja = :loja")
    ,
    @NamedQuery(name = "Teclado.findByDescricao", query = "SELECT t FROM Teclado t WHERE t.descricao = :descricao")})
public class Teclado implements Serializable
{

    private static final long serialVersionUID = 1L;
    // IDENTITY means the database assigns indice on insert, so a new instance keeps a null key
    // until it is persisted and flushed.
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "INDICE")
    private Integer indice;
    @Column(name = "DESCRICAO")
    private String descricao;
    // The Tecla side owns the foreign key through its teclado field, and cascade ALL carries
    // persist, merge and remove from the layout down to its keys.
    @OneToMany(cascade = CascadeType.ALL, mappedBy = "teclado", fetch = FetchType.LAZY)
    private Set<Tecla> teclaSet;
    // The DEPARTAMENTO column holds the department's INDICE; the department is loaded together
    // with the layout.
    @JoinColumn(name = "DEPARTAMENTO", referencedColumnName = "INDICE")
    @ManyToOne(fetch = FetchType.EAGER)
    private Departamento departamento;

    public Teclado()
    {
    }

    public Teclado(Integer indice)
    {
        this.indice = indice;
    }

    public Integer getIndice()
    {
        return indice;
    }

    public void setIndice(Integer indice)
    {
        this.indice = indice;
    }

    public String getDescricao()
    {
        return descricao;
    }

    public void setDescricao(String descricao)
    {
        this.descricao = descricao;
    }

    public Set<Tecla> getTeclaSet()
    {
        return teclaSet;
    }

    public void setTeclaSet(Set<Tecla> teclaSet)
    {
        this.teclaSet = teclaSet;
    }

    public Departamento getDepartamento()
    {
        return departamento;
    }

    public void setDepartamento(Departamento departamento)
    {
        this.departamento = departamento;
    }

    // Linear scan of the child set that returns the first key whose posicao matches; returns null
    // when the set is null or nothing matches, and if two keys share a position, the set's
    // iteration order decides which one comes back.
    public Tecla getTeclaByPosicao(int posicao)
    {
        if (getTeclaSet() != null)
        {
            for (Tecla tecla : getTeclaSet())
            {
                if (Integer.valueOf(posicao).equals(tecla.getPosicao()))
                {
                    return tecla;
                }
            }
        }
        return null;
    }
    
    @Override
    public int hashCode()
    {
        int hash = 0;
        // Only indice feeds the hash, so an unsaved instance hashes to 0, and the value changes
        // once the database assigns the key.
        hash += (indice != null ? indice.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object)
    {

        if (!(object instanceof Teclado))
        {
            return false;
        }
        Teclado other = (Teclado) object;
        // Two instances that both have a null indice count as equal here.
        if ((this.indice == null && other.indice != null) || (this.indice != null && !this.indice.equals(other.indice)))
        {
            return false;
        }
        return true;
    }

    @Override
    public String toString()
    {
        return "br.com.altania.labelnetx.model.Teclado[ indice=" + indice + " ]";
    }
    
}
