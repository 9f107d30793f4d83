/*
 * JPA entity for a DEPARTAMENTO row: a store department with a description, a default flag, its
 * store, a keyboard and the product groups joined through DEPARTAMENTOGRUPOPRODUTO. All three
 * relations load eagerly, so a found department arrives with its store, keyboard and group set
 * already read. Identity, equality and hashing follow only the database-generated index.
 */
package br.com.altania.labelnetx.model;

import java.io.Serializable;
import java.util.Set;
import javax.persistence.*;

/**
 * A store department: its scales and keyboards belong to it, and its product groups say which products its scales get.
 */
@Entity
@Table(name = "DEPARTAMENTO")
@NamedQueries({
    @NamedQuery(name = "Departamento.findAll", query = "SELECT d FROM Departamento d"),
    @NamedQuery(name = "Departamento.findByLoja", query = "SELECT d FROM Departamento d WHERE d.loja = :loja")})
public class Departamento implements Serializable {

    private static final long serialVersionUID = 1L;
    // The database identity column produces the key on insert, so a new department has a null
    // index until it is persisted.
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "INDICE")
    private Integer indice;
    @Column(name = "DESCRICAO")
    private String descricao;
    // Stored as an integer but used as a boolean through isPadrao and setPadrao; only 1 reads as
    // true, and null or any other value reads as false.
    @Column(name = "PADRAO")
    private Integer padrao;
    @JoinColumn(name = "LOJA", referencedColumnName = "INDICE")
    @ManyToOne(fetch = FetchType.EAGER)
    private Loja loja;
    @JoinColumn(name = "TECLADO", referencedColumnName = "INDICE")
    @ManyToOne(fetch = FetchType.EAGER)
    private Teclado teclado;
    // This side declares the join table, so changes to this set are what get written to
    // DEPARTAMENTOGRUPOPRODUTO.
    @JoinTable(name = "DEPARTAMENTOGRUPOPRODUTO", joinColumns = @JoinColumn(name = "DEPARTAMENTO", referencedColumnName = "INDICE"), inverseJoinColumns = @JoinColumn(name = "GRUPOPRODUTO", referencedColumnName = "INDICE"))
    @ManyToMany(fetch = FetchType.EAGER)
    private Set<Grupoproduto> grupoprodutoSet;

    public Departamento() {
    }

    public Departamento(Integer indice) {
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

    public Teclado getTeclado() {
        return teclado;
    }

    public void setTeclado(Teclado teclado) {
        this.teclado = teclado;
    }

    public Set<Grupoproduto> getGrupoprodutoSet() {
        return grupoprodutoSet;
    }

    public void setGrupoprodutoSet(Set<Grupoproduto> grupoprodutoSet) {
        this.grupoprodutoSet = grupoprodutoSet;
    }

    @Override
    public int hashCode() {
        // Hashes on the index alone, so the hash of a new department changes once the database
        // assigns its key; a department kept in a hash set across its persist will no longer be
        // found there.
        return indice != null ? indice.hashCode() : 0;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof Departamento)) {
            return false;
        }
        Departamento other = (Departamento) object;
        // Two unsaved departments, with both indexes null, count as equal, so a set keeps only one
        // of them.
        return (this.indice == null && other.indice == null) || (this.indice != null && this.indice.equals(other.indice));
    }

    @Override
    public String toString() {
        // Returns the description as display text, which is null when unset.
        return descricao;
    }

}
