/*
 * JPA entity for a FORMATOETIQUETA row holding a label format's description, its height and width
 * as text, and the binary record as a LOB, under an application-assigned index. Two helpers read
 * the size in dots straight from the binary at fixed offsets. Equality and hashing use only the
 * index.
 */
package br.com.altania.labelnetx.model;

import java.io.Serializable;

import javax.persistence.*;

/**
 * A label format: the binary record the scale takes, with its size in millimetres. The binary starts with the code and length, then height and width in dots as big-endian shorts.
 */
@Entity
@Table(name = "FORMATOETIQUETA")
@NamedQueries({
    @NamedQuery(name = "FormatoEtiqueta.findAll", query = "SELECT f FROM FormatoEtiqueta f")})
public class FormatoEtiqueta implements Serializable {

    private static final long serialVersionUID = 1L;
    @Id
    @Column(name = "INDICE")
    private Integer indice;
    @Column(name = "DESCRICAO")
    private String descricao;
    // Height and width are kept as strings, apart from the dot values inside the binary; nothing
    // here keeps the two in step.
    @Column(name = "ALTURA")
    private String altura;
    @Column(name = "LARGURA")
    private String largura;
    // The getter and setter pass this same array in and out, so changes made to it change the
    // entity's data.
    @Lob
    @Column(name = "BINARIO")
    private byte[] binario;

    public FormatoEtiqueta() {
    }

    public FormatoEtiqueta(Integer indice) {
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

    public String getAltura() {
        return altura;
    }

    public void setAltura(String altura) {
        this.altura = altura;
    }

    public String getLargura() {
        return largura;
    }

    public void setLargura(String largura) {
        this.largura = largura;
    }

    public byte[] getBinario() {
        return binario;
    }

    public void setBinario(byte[] binario) {
        this.binario = binario;
    }

    public Integer getAlturaFromBinario() {
        // Reads bytes 6 and 7 as an unsigned big-endian 16-bit value, masking with 0xFF so a byte
        // such as 0x90 is not taken as negative; 0x01 then 0x90 gives 256 + 144 = 400. The binary
        // needs at least 8 bytes.
        return ((binario[6] & 0xFF) << 8) | (binario[7] & 0xFF);
    }

    public Integer getLarguraFromBinario() {
        // Same reading on bytes 8 and 9, so the binary needs at least 10 bytes.
        return ((binario[8] & 0xFF) << 8) | (binario[9] & 0xFF);
    }

    @Override
    public int hashCode() {
        return indice != null ? indice.hashCode() : 0;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof FormatoEtiqueta)) {
            return false;
        }
        FormatoEtiqueta other = (FormatoEtiqueta) object;
        return (this.indice == null && other.indice == null) || (this.indice != null && this.indice.equals(other.indice));
    }

    @Override
    public String toString() {
        return descricao;
    }

}
