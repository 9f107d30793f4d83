/*
 * Records a checksum string for one Balanca and Produto pair, as a row of STATUSPRODUTOBALANCA
 * keyed by a generated Long. The named queries find rows by Balanca alone, by Balanca and Produto
 * entity, or by Balanca and the product's codigo. Equality and hashing use only the key.
 */
package br.com.altania.labelnetx.model;

import java.io.Serializable;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Table;

@Entity
@Table(name = "STATUSPRODUTOBALANCA")
@NamedQueries({
    // findByBalancaProdutoCodigo walks the path s.produto.codigo, so it joins to the product and
    // matches on its code instead of needing a loaded Produto.
    @NamedQuery(name = "Statusprodutobalanca.findAll", query = "SELECT s FROM Statusprodutobalanca s"),
    @NamedQuery(name = "Statusprodutobalanca.findByBalancaProduto", query = "SELECT s FROM Statusprodutobalanca s WHERE s.balanca = :balanca AND s.produto = :produto"),
    @NamedQuery(name = "Statusprodutobalanca.findByBalanca", query = "SELECT s FROM Statusprodutobalanca s WHERE s.balanca = :balanca"),
    @NamedQuery(name = "Statusprodutobalanca.findByBalancaProdutoCodigo", query = "SELECT s FROM Statusprodutobalanca s WHERE s.balanca = :balanca AND s.produto.codigo = :codigo"),
    @NamedQuery(name = "Statusprodutobalanca.findByIndice", query = "SELECT s FROM Statusprodutobalanca s WHERE s.indice = :indice")})
public class Statusprodutobalanca implements Serializable {
    private static final long serialVersionUID = 1L;
    // This is a Long key, unlike the Integer keys of the other entities shown; the database
    // assigns it on insert.
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "INDICE")
    private Long indice;
    @Column(name = "CHECKSUM")
    private String checksum;
    // Both links are required (optional = false), so a row cannot be saved without a Balanca and a
    // Produto; with no fetch type given they load eagerly, the JPA default for many-to-one.
    @JoinColumn(name = "BALANCA", referencedColumnName = "INDICE")
    @ManyToOne(optional = false)
    private Balanca balanca;
    @JoinColumn(name = "PRODUTO", referencedColumnName = "INDICE")
    @ManyToOne(optional = false)
    private Produto produto;

    public Statusprodutobalanca() {
    }

    public Statusprodutobalanca(Long indice) {
        this.indice = indice;
    }

    public Long getIndice() {
        return indice;
    }

    public void setIndice(Long indice) {
        this.indice = indice;
    }

    public Balanca getBalanca() {
        return balanca;
    }

    public void setBalanca(Balanca balanca) {
        this.balanca = balanca;
    }

    public Produto getProduto() {
        return produto;
    }

    public void setProduto(Produto produto) {
        this.produto = produto;
    }

    public String getChecksum() {
        return checksum;
    }

    public void setChecksum(String checksum) {
        this.checksum = checksum;
    }

    @Override
    public int hashCode() {
        int hash = 0;
        // For a Long key the hash folds the high and low 32 bits together; a key of 42 gives 42,
        // and a null key gives 0.
        hash += (indice != null ? indice.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof Statusprodutobalanca)) {
            return false;
        }
        Statusprodutobalanca other = (Statusprodutobalanca) object;
        if ((this.indice == null && other.indice != null) || (this.indice != null && !this.indice.equals(other.indice))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "br.com.altania.labelnetx.model.Statusprodutobalanca[ indice=" + indice + " ]";
    }
    
}
