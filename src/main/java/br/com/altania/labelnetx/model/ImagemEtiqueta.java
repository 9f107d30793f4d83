/*
 * Maps a row of the IMAGEM table to an entity whose key is an index chosen by the caller, with a
 * description and a large binary column. Equality and hash go by that index alone. toString gives
 * the description, so the entity shows by its text wherever it is displayed.
 */
package br.com.altania.labelnetx.model;

import java.io.Serializable;

import javax.persistence.*;

/**
 * An image printed on labels, kept as PNG bytes; its index is the number the scale knows it by.
 */
@Entity
@Table(name = "IMAGEM")
@NamedQueries({
    @NamedQuery(name = "ImagemEtiqueta.findAll", query = "SELECT i FROM ImagemEtiqueta i")})
public class ImagemEtiqueta implements Serializable {

    private static final long serialVersionUID = 1L;
    // The key has no generated value, so it must be set, by constructor or setter, before the
    // entity is persisted.
    @Id
    @Column(name = "INDICE")
    private Integer indice;
    @Column(name = "DESCRICAO")
    private String descricao;
    @Lob
    @Column(name = "IMAGEM")
    private byte[] imagem;

    public ImagemEtiqueta() {
    }

    public ImagemEtiqueta(Integer indice) {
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

    public byte[] getImagem() {
        return imagem;
    }

    public void setImagem(byte[] imagem) {
        this.imagem = imagem;
    }

    @Override
    public int hashCode() {
        // A null key hashes to 0, which keeps hashCode consistent with equals for unsaved images.
        return indice != null ? indice.hashCode() : 0;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof ImagemEtiqueta)) {
            return false;
        }
        ImagemEtiqueta other = (ImagemEtiqueta) object;
        // Two images with no index yet count as equal, so a hash set keeps only one of them until
        // each has its own index.
        return (this.indice == null && other.indice == null) || (this.indice != null && this.indice.equals(other.indice));
    }

    @Override
    public String toString() {
        return descricao;
    }

}
