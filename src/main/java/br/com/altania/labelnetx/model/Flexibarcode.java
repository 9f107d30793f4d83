/*
 * JPA entity for a FLEXIBARCODE row that describes a barcode layout through field lengths, a flag
 * and a check digit. A helper renders the layout as a pattern string with one letter per digit.
 * Unlike departments and groups, its index is assigned by the application, not generated. The
 * especial column is an integer exposed as a boolean, and equality uses only the index.
 */
package br.com.altania.labelnetx.model;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;
import javax.persistence.*;

/**
 * A barcode layout (flexi-barcode): flag, product code and two information fields with their lengths, and the check digit. A special layout is sent under its fixed index.
 */
@Entity
@Table(name = "FLEXIBARCODE")
@NamedQueries({
    @NamedQuery(name = "Flexibarcode.findAll", query = "SELECT f FROM Flexibarcode f")})
public class Flexibarcode implements Serializable {

    private static final long serialVersionUID = 1L;

    // Display labels for layout types; Arrays.asList gives a fixed-size list, so adding or
    // removing throws UnsupportedOperationException.
    public static final List<String> TIPOS = Arrays.asList("EAN-13", "Especial");
    // There is no @GeneratedValue, so the index must be set before persisting.
    @Id
    @Column(name = "INDICE")
    private Integer indice;
    @Column(name = "DESCRICAO")
    private String descricao;
    @Column(name = "TIPO")
    private Integer tipo;
    @Column(name = "FLAG")
    private Integer flag;
    @Column(name = "TAMANHOCODIGO")
    private Integer tamanhocodigo;
    @Column(name = "INFO1")
    private Integer info1;
    @Column(name = "TAMANHOINFO1")
    private Integer tamanhoinfo1;
    @Column(name = "INFO2")
    private Integer info2;
    @Column(name = "TAMANHOINFO2")
    private Integer tamanhoinfo2;
    @Column(name = "CHECKDIGIT")
    private Integer checkdigit;
    // Only the value 1 reads as true in isEspecial; null or any other number is false.
    @Column(name = "ESPECIAL")
    private Integer especial;
    @Column(name = "INDICEFIXO")
    private Integer indiceFixo;

    public Flexibarcode() {
    }

    public Flexibarcode(Integer indice) {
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

    public Integer getTipo() {
        return tipo;
    }

    public void setTipo(Integer tipo) {
        this.tipo = tipo;
    }

    public Integer getFlag() {
        return flag;
    }

    public void setFlag(Integer flag) {
        this.flag = flag;
    }

    public Integer getTamanhocodigo() {
        return tamanhocodigo;
    }

    public void setTamanhocodigo(Integer tamanhocodigo) {
        this.tamanhocodigo = tamanhocodigo;
    }

    public Integer getInfo1() {
        return info1;
    }

    public void setInfo1(Integer info1) {
        this.info1 = info1;
    }

    public Integer getTamanhoinfo1() {
        return tamanhoinfo1;
    }

    public void setTamanhoinfo1(Integer tamanhoinfo1) {
        this.tamanhoinfo1 = tamanhoinfo1;
    }

    public Integer getInfo2() {
        return info2;
    }

    public void setInfo2(Integer info2) {
        this.info2 = info2;
    }

    public Integer getTamanhoinfo2() {
        return tamanhoinfo2;
    }

    public void setTamanhoinfo2(Integer tamanhoinfo2) {
        this.tamanhoinfo2 = tamanhoinfo2;
    }

    public Integer getCheckdigit() {
        return checkdigit;
    }

    public void setCheckdigit(Integer checkdigit) {
        this.checkdigit = checkdigit;
    }

    public boolean isEspecial() {
        return especial != null && especial == 1;
    }

    public void setEspecial(boolean especial) {
        this.especial = especial ? 1 : 0;
    }

    public Integer getIndiceFixo() {
        return indiceFixo;
    }

    public void setIndiceFixo(Integer indiceFixo) {
        this.indiceFixo = indiceFixo;
    }

    /**
     * The layout as one letter a digit: F flag, C code, I and J the two information fields, D the
     * check digit.
     */
    public String getStringFormato() {
        StringBuilder sb = new StringBuilder();
        // Any positive flag gives exactly two F characters whatever its value; zero, negative or
        // null gives none.
        sb.append(repete('F', flag != null && flag > 0 ? 2 : 0));
        // Example: with a flag of 20, tamanhocodigo 5, tamanhoinfo1 5, tamanhoinfo2 0 and a
        // positive checkdigit, the result is FFCCCCCIIIIID, 13 characters.
        sb.append(repete('C', tamanhocodigo));
        sb.append(repete('I', tamanhoinfo1));
        sb.append(repete('J', tamanhoinfo2));
        // Like the flag, checkdigit acts as on or off: any positive value adds a single D.
        sb.append(repete('D', checkdigit != null && checkdigit > 0 ? 1 : 0));
        return sb.toString();
    }

    private static String repete(char c, Integer vezes) {
        // Null or non-positive counts give an empty string, so unset columns drop out of the
        // pattern; String.repeat needs Java 11 or later.
        return vezes == null || vezes <= 0 ? "" : String.valueOf(c).repeat(vezes);
    }

    @Override
    public int hashCode() {
        return indice != null ? indice.hashCode() : 0;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof Flexibarcode)) {
            return false;
        }
        Flexibarcode other = (Flexibarcode) object;
        // Two layouts with null indexes count as equal.
        return (this.indice == null && other.indice == null) || (this.indice != null && this.indice.equals(other.indice));
    }

    @Override
    public String toString() {
        // Returns the description as display text, which is null when unset.
        return descricao;
    }

}
