/*
 * Maps a row of TECLA: one position on a required Teclado, with up to three Produto links, three
 * description strings and an optional Loja. Equality and hashing ignore the generated indice and
 * compare the position together with the Teclado, so two rows for the same slot of the same
 * Teclado count as the same key. clean() empties a key's products and descriptions while leaving
 * those identifying fields alone.
 */
package br.com.altania.labelnetx.model;

import java.io.Serializable;
import java.util.Objects;

import javax.persistence.Basic;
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
import javax.persistence.Table;

@Entity
@Table(name = "TECLA")
@NamedQueries({
    @NamedQuery(name = "Tecla.findAll", query = "SELECT t FROM Tecla t"),
    @NamedQuery(name = "Tecla.findByIndice", query = "SELECT t FROM Tecla t WHERE t.indice = :indice"),
    @NamedQuery(name = "Tecla.findByPosicao", query = "SELECT t FROM Tecla t WHERE t.posicao = :posicao")})
public class Tecla implements Serializable {
    private static final long serialVersionUID = 1L;
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "INDICE")
    private Integer indice;
    @Column(name = "POSICAO")
    private Integer posicao;
    @JoinColumn(name = "PRODUTO3", referencedColumnName = "INDICE")
    @ManyToOne(fetch = FetchType.EAGER)
    private Produto produto3;
    @JoinColumn(name = "PRODUTO2", referencedColumnName = "INDICE")
    @ManyToOne(fetch = FetchType.EAGER)
    private Produto produto2;
    @JoinColumn(name = "PRODUTO1", referencedColumnName = "INDICE")
    @ManyToOne(fetch = FetchType.EAGER)
    private Produto produto1;
    // This is the only required link: a Tecla cannot be stored without its Teclado, and it is one
    // of the two fields equals compares.
    @JoinColumn(name = "TECLADO", referencedColumnName = "INDICE")
    @ManyToOne(optional = false, fetch = FetchType.EAGER)
    private Teclado teclado;
    @Column(name = "DESCRICAO1")
    private String descricao1;
    @Column(name = "DESCRICAO2")
    private String descricao2;
    @Column(name = "DESCRICAO3")
    private String descricao3;
    
    // Optional store link, loaded with the key; it plays no part in equality.
    @JoinColumn(name = "LOJA", referencedColumnName = "INDICE")
    @ManyToOne(fetch = FetchType.EAGER)
    private Loja loja;
    
    public Tecla() {
    }

    public Tecla(Integer indice) {
        this.indice = indice;
    }

    public Integer getIndice() {
        return indice;
    }

    public void setIndice(Integer indice) {
        this.indice = indice;
    }

    public Integer getPosicao() {
        return posicao;
    }

    public void setPosicao(Integer posicao) {
        this.posicao = posicao;
    }

    public Produto getProduto3() {
        return produto3;
    }

    public void setProduto3(Produto produto3) {
        this.produto3 = produto3;
    }

    public Produto getProduto2() {
        return produto2;
    }

    public void setProduto2(Produto produto2) {
        this.produto2 = produto2;
    }

    public Produto getProduto1() {
        return produto1;
    }

    public void setProduto1(Produto produto1) {
        this.produto1 = produto1;
    }

    public Teclado getTeclado() {
        return teclado;
    }

    public void setTeclado(Teclado teclado) {
        this.teclado = teclado;
    }

    public String getDescricao1() {
        return descricao1;
    }

    public void setDescricao1(String descricao1) {
        this.descricao1 = descricao1;
    }

    public String getDescricao2() {
        return descricao2;
    }

    public void setDescricao2(String descricao2) {
        this.descricao2 = descricao2;
    }

    public String getDescricao3() {
        return descricao3;
    }

    public void setDescricao3(String descricao3) {
        this.descricao3 = descricao3;
    }
    
    // Descriptions become empty strings rather than null and all three products are cleared.
    // Posicao, teclado, loja and indice stay, so equals and hashCode give the same results
    // afterwards and a cleaned key keeps its place in a hash set.
    public void clean() {
        setDescricao1("");
        setDescricao2("");
        setDescricao3("");
        setProduto1(null);
        setProduto2(null);
        setProduto3(null);
    }

    @Override
    public int hashCode() {
        // Only the fields compared in equals, so equal keys share a hash code
        int hash = 7;
        // Starting from 7, each field is mixed in as 83 * hash + field hash; posicao 5 with a null
        // teclado gives 83 * 7 + 5 = 586, then 83 * 586 + 0 = 48638.
        hash = 83 * hash + Objects.hashCode(this.posicao);
        hash = 83 * hash + Objects.hashCode(this.teclado);
        return hash;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // Uses getClass rather than instanceof, so an instance of any subclass of Tecla never
        // equals a plain Tecla.
        if (getClass() != obj.getClass()) {
            return false;
        }
        final Tecla other = (Tecla) obj;
        // Objects.equals treats two nulls as equal, so keys with no position and no Teclado match
        // each other, and the teclado comparison relies on Teclado's own equals. For example, keys
        // with indice 10 and 11 at posicao 5 on the same Teclado are equal.
        if (!Objects.equals(this.posicao, other.posicao)) {
            return false;
        }
        if (!Objects.equals(this.teclado, other.teclado)) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // Prints only indice, so two keys that are equal by position and Teclado can still print
        // differently.
        return "br.com.altania.labelnetx.model.Tecla[ indice=" + indice + " ]";
    }
    
}
