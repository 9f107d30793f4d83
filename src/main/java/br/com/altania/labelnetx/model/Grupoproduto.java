/*
 * JPA entity for a GRUPOPRODUTO row: a store's product group with a description and a default
 * flag, loaded together with its store. The named query Grupoproduto.findByLoja compares the whole
 * store entity, so it matches on the store's key. Equality and hashing use only the
 * database-generated index.
 */
package br.com.altania.labelnetx.model;

import java.io.Serializable;

import javax.persistence.*;

/**
 * A product group of a store; departments list the groups their scales carry.
 */
@Entity
@Table(name = "GRUPOPRODUTO")
@NamedQueries({
    @NamedQuery(name = "Grupoproduto.findAll", query = "SELECT g FROM Grupoproduto g"),
    @NamedQuery(name = "Grupoproduto.findByLoja", query = "SELECT g FROM Grupoproduto g WHERE g.loja = :loja")})
public class Grupoproduto implements Serializable {

    private static final long serialVersionUID = 1L;
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "INDICE")
    private Integer indice;
    @Column(name = "DESCRICAO")
    private String descricao;
    // Integer column read as a boolean, where only 1 is true. The product import gives new
    // products the first group of the store with this flag set, so with several defaults the
    // query's result order decides.
    @Column(name = "PADRAO")
    private Integer padrao;
    @JoinColumn(name = "LOJA", referencedColumnName = "INDICE")
    @ManyToOne(fetch = FetchType.EAGER)
    private Loja loja;

    public Grupoproduto() {
    }

    public Grupoproduto(Integer indice) {
        this.indice = indice;
    }

    public Integer getIndice() {
        return indice;
    }

    public void setIndice(Integer indice) {
        this.indice = indice;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }

    public boolean isPadrao() {
        return padrao != null && padrao == 1;
    }

    public void setPadrao(boolean padrao) {
        this.padrao = padrao ? 1 : 0;
    }

    public Loja getLoja() {
        return loja;
    }

    public void setLoja(Loja loja) {
        this.loja = loja;
    }

    @Override
    public int hashCode() {
        return indice != null ? indice.hashCode() : 0;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof Grupoproduto)) {
            return false;
        }
        Grupoproduto other = (Grupoproduto) object;
        // Unsaved groups, with both indexes null, are all equal to one another.
        return (this.indice == null && other.indice == null) || (this.indice != null && this.indice.equals(other.indice));
    }

    @Override
    public String toString() {
        // Returns the description as display text, which is null when unset.
        return descricao;
    }

}
