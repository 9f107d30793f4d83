/*
 * Maps a row of MSGPROPAGANDA holding up to three text messages for a store, each paired by number
 * with an effect code and a speed code. Setters store values as given, including null. Every
 * getter for messages, effects and speeds replaces a null with a default (an empty string or 0),
 * so callers never have to null-check them. Equality and hashing depend only on the generated
 * indice.
 */
package br.com.altania.labelnetx.model;

import java.io.Serializable;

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
@Table(name = "MSGPROPAGANDA")
@NamedQueries({
    // Every field has a matching exact-match finder; findByLoja takes a Loja entity as its
    // parameter, not a number.
    @NamedQuery(name = "Msgpropaganda.findAll", query = "SELECT m FROM Msgpropaganda m"),
    @NamedQuery(name = "Msgpropaganda.findByIndice", query = "SELECT m FROM Msgpropaganda m WHERE m.indice = :indice"),
    @NamedQuery(name = "Msgpropaganda.findByLoja", query = "SELECT m FROM Msgpropaganda m WHERE m.loja = :loja"),
    @NamedQuery(name = "Msgpropaganda.findByMensagem1", query = "SELECT m FROM Msgpropaganda m WHERE m.mensagem1 = :mensagem1"),
    @NamedQuery(name = "Msgpropaganda.findByMensagem2", query = "SELECT m FROM Msgpropaganda m WHERE m.mensagem2 = :mensagem2"),
    @NamedQuery(name = "Msgpropaganda.findByMensagem3", query = "SELECT m FROM Msgpropaganda m WHERE m.mensagem3 = :mensagem3"),
    @NamedQuery(name = "Msgpropaganda.findByEfeito1", query = "SELECT m FROM Msgpropaganda m WHERE m.efeito1 = :efeito1"),
    @NamedQuery(name = "Msgpropaganda.findByEfeito2", query = "SELECT m FROM Msgpropaganda m WHERE m.efeito2 = :efeito2"),
    @NamedQuery(name = "Msgpropaganda.findByEfeito3", query = "SELECT m FROM Msgpropaganda m WHERE m.efeito3 = :efeito3"),
    @NamedQuery(name = "Msgpropaganda.findByVelocidade1", query = "SELECT m FROM Msgpropaganda m WHERE m.velocidade1 = :velocidade1"),
    @NamedQuery(name = "Msgpropaganda.findByVelocidade2", query = "SELECT m FROM Msgpropaganda m WHERE m.velocidade2 = :velocidade2"),
    @NamedQuery(name = "Msgpropaganda.findByVelocidade3", query = "SELECT m FROM Msgpropaganda m WHERE m.velocidade3 = :velocidade3")})
public class Msgpropaganda implements Serializable {
    private static final long serialVersionUID = 1L;
    // Filled in by the database on insert (IDENTITY); it is null on a new instance until that
    // instance is persisted and flushed.
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "INDICE")
    private Integer indice;
    // Loaded together with the message row; it may be null because the join is not declared
    // required.
    @JoinColumn(name = "LOJA", referencedColumnName = "INDICE")
    @ManyToOne(fetch = FetchType.EAGER)
    private Loja loja;
    @Column(name = "MENSAGEM1")
    private String mensagem1;
    @Column(name = "MENSAGEM2")
    private String mensagem2;
    @Column(name = "MENSAGEM3")
    private String mensagem3;
    // The digits 1 to 3 tie each effect and speed to the message with the same number; the code
    // stores them as plain integers with no range check.
    @Column(name = "EFEITO1")
    private Integer efeito1;
    @Column(name = "EFEITO2")
    private Integer efeito2;
    @Column(name = "EFEITO3")
    private Integer efeito3;
    @Column(name = "VELOCIDADE1")
    private Integer velocidade1;
    @Column(name = "VELOCIDADE2")
    private Integer velocidade2;
    @Column(name = "VELOCIDADE3")
    private Integer velocidade3;

    public Msgpropaganda() {
    }

    public Msgpropaganda(Integer indice) {
        this.indice = indice;
    }

    public Integer getIndice() {
        return indice;
    }

    public void setIndice(Integer indice) {
        this.indice = indice;
    }

    public Loja getLoja() {
        return loja;
    }

    public void setLoja(Loja loja) {
        this.loja = loja;
    }

    // Returns an empty string when no message is set, so a null in the column reads the same as
    // blank text.
    public String getMensagem1() {
        return mensagem1 != null ? mensagem1 : "";
    }

    public void setMensagem1(String mensagem1) {
        this.mensagem1 = mensagem1;
    }

    public String getMensagem2() {
        return mensagem2 != null ? mensagem2 : "";
    }

    public void setMensagem2(String mensagem2) {
        this.mensagem2 = mensagem2;
    }

    public String getMensagem3() {
        return mensagem3 != null ? mensagem3 : "";
    }

    public void setMensagem3(String mensagem3) {
        this.mensagem3 = mensagem3;
    }

    // The conditional unboxes efeito1 only on the non-null branch, so a null column reads as 0
    // without a NullPointerException; an effect explicitly set to 0 looks the same.
    public Integer getEfeito1() {
        return efeito1 != null ? efeito1 : 0;
    }

    public void setEfeito1(Integer efeito1) {
        this.efeito1 = efeito1;
    }

    public Integer getEfeito2() {
        return efeito2 != null ? efeito2 : 0;
    }

    public void setEfeito2(Integer efeito2) {
        this.efeito2 = efeito2;
    }

    public Integer getEfeito3() {
        return efeito3 != null ? efeito3 : 0;
    }

    public void setEfeito3(Integer efeito3) {
        this.efeito3 = efeito3;
    }

    // Same null-to-0 rule as the effect getters; from here a speed of 0 and an unset speed cannot
    // be told apart.
    public Integer getVelocidade1() {
        return velocidade1 != null ? velocidade1 : 0;
    }

    public void setVelocidade1(Integer velocidade1) {
        this.velocidade1 = velocidade1;
    }

    public Integer getVelocidade2() {
        return velocidade2 != null ? velocidade2 : 0;
    }

    public void setVelocidade2(Integer velocidade2) {
        this.velocidade2 = velocidade2;
    }

    public Integer getVelocidade3() {
        return velocidade3 != null ? velocidade3 : 0;
    }

    public void setVelocidade3(Integer velocidade3) {
        this.velocidade3 = velocidade3;
    }

    @Override
    public int hashCode() {
        int hash = 0;
        // Equals the indice's int value, or 0 when there is none, so all unsaved messages share
        // hash 0.
        hash += (indice != null ? indice.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof Msgpropaganda)) {
            return false;
        }
        Msgpropaganda other = (Msgpropaganda) object;
        // A null indice equals only another null indice; otherwise Integer.equals decides, and
        // messages, effects and store are never compared.
        if ((this.indice == null && other.indice != null) || (this.indice != null && !this.indice.equals(other.indice))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "br.com.altania.labelnetx.model.Msgpropaganda[ indice=" + indice + " ]";
    }
    
}
