/*
 * JPA entity for the TEXTOETIQUETA table, holding a label text record whose conteudo is a hex
 * string with fields at fixed character offsets. Two helpers read those fields:
 * getFontIndexFromConteudo reads the font index, and getStringFromConteudo reads a length byte and
 * then that many bytes of text. Equality and hashing rely only on indice.
 */
package br.com.altania.labelnetx.model;

import br.com.altania.labelnetx.utils.BCD;

import java.io.Serializable;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Table;
import javax.xml.bind.DatatypeConverter;

@Entity
@Table(name = "TEXTOETIQUETA")
@NamedQueries({
    @NamedQuery(name = "Textoetiqueta.findAll", query = "SELECT t FROM Textoetiqueta t")
    ,
    @NamedQuery(name = "Textoetiqueta.findByIndice", query = "SELECT t FROM Textoetiqueta t WHERE t.indice = :indice")
    ,
    @NamedQuery(name = "Textoetiqueta.findByConteudo", query = "SELECT t FROM Textoetiqueta t WHERE t.conteudo = :conteudo")})
public class Textoetiqueta implements Serializable
{

    private static final long serialVersionUID = 1L;
    // There is no generated value, so the caller must set indice before persisting.
    @Id
    @Basic(optional = false)
    @Column(name = "INDICE")
    private Integer indice;
    @Column(name = "CONTEUDO")
    private String conteudo;

    public Textoetiqueta()
    {
    }

    public Textoetiqueta(Integer indice)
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

    public String getConteudo()
    {
        return conteudo;
    }

    public void setConteudo(String conteudo)
    {
        this.conteudo = conteudo;
    }

    public String getStringFromConteudo()
    {
        String hexString;
        // Characters 18–19 hold one byte that is read as BCD to give the text length in bytes; for
        // example, if BCDtoString returns "05", tamanho is 5 and characters 20 to 29 are taken.
        int tamanho = Integer.parseInt(BCD.BCDtoString(DatatypeConverter.parseHexBinary(conteudo.substring(18, 20))));
        // Each byte takes two hex characters, so the text spans tamanho * 2 characters starting at
        // offset 20; a shorter conteudo throws StringIndexOutOfBoundsException, and a null one
        // throws NullPointerException.
        hexString = conteudo.substring(20, 20 + (tamanho * 2));
        // The String constructor without a charset decodes with the platform default charset.
        return new String(DatatypeConverter.parseHexBinary(hexString));
    }

    public int getFontIndexFromConteudo()
    {
        // The font index is the single BCD byte at characters 16–17, just before the length byte.
        return Integer.parseInt(BCD.BCDtoString(DatatypeConverter.parseHexBinary(conteudo.substring(16,18))));
    }
    
    @Override
    public int hashCode()
    {
        int hash = 0;
        hash += (indice != null ? indice.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object)
    {

        if (!(object instanceof Textoetiqueta))
        {
            return false;
        }
        Textoetiqueta other = (Textoetiqueta) object;
        if ((this.indice == null && other.indice != null) || (this.indice != null && !this.indice.equals(other.indice)))
        {
            return false;
        }
        return true;
    }

    @Override
    public String toString()
    {
        return "br.com.altania.labelnetx.model.Textoetiqueta[ indice=" + indice + " ]";
    }
    
}
