/*
 * Maps one row of the LOJA table to a store record holding its default label formats, the barcode
 * layouts and flag pairs for weighed and unit items, font numbers, and import and transmission
 * timestamps. Plain getters and setters move each column in and out. The exceptions are the
 * Code128 and product-load switches, which are kept as Integer columns but read and written as
 * booleans through a 1/0 mapping. Identity for equals and hashCode rests only on the generated
 * indice, and departments link back through their own loja field.
 */
package br.com.altania.labelnetx.model;

import java.io.Serializable;
import java.util.Date;
import java.util.Set;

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
import javax.persistence.OneToMany;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

@Entity
@Table(name = "LOJA")
@NamedQueries({
    // Each query's named parameter matches the field it filters; findByDescricao matches the whole
    // description exactly, not a prefix.
    @NamedQuery(name = "Loja.findAll", query = "SELECT l FROM Loja l"),
    @NamedQuery(name = "Loja.findByIndice", query = "SELECT l FROM Loja l WHERE l.indice = :indice"),
    @NamedQuery(name = "Loja.findByDescricao", query = "SELECT l FROM Loja l WHERE l.descricao = :descricao")})
public class Loja implements Serializable {
    private static final long serialVersionUID = 1L;
    // The database assigns indice on insert (IDENTITY), so a Loja built with the no-argument
    // constructor holds null here until it is persisted and flushed.
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "INDICE")
    private Integer indice;
    @Column(name = "DESCRICAO")
    private String descricao;
    // These are two separate foreign keys into the same label-format table; both are fetched
    // together with the store, and either may be null.
    @JoinColumn(name = "ETIQUETAPADRAO", referencedColumnName = "INDICE")
    @ManyToOne(fetch = FetchType.EAGER)
    private FormatoEtiqueta etiquetaPadrao;
    @JoinColumn(name = "ETIQUETAPADRAO2", referencedColumnName = "INDICE")
    @ManyToOne(fetch = FetchType.EAGER)
    private FormatoEtiqueta etiquetaPadrao2;
    // Weighed and unit items each get their own barcode layout and pair of integer flags, stored
    // in parallel columns; the code gives the flags no fixed range.
    @JoinColumn(name = "CODIGOBARRAS_PESADO", referencedColumnName = "INDICE")
    @ManyToOne(fetch = FetchType.EAGER)
    private Flexibarcode codigoBarras_pesado;
    @Column(name = "FLAG1_PESADO")
    private Integer flag1_pesado;
    @Column(name = "FLAG2_PESADO")
    private Integer flag2_pesado;
    @JoinColumn(name = "CODIGOBARRAS_UNITARIO", referencedColumnName = "INDICE")
    @ManyToOne(fetch = FetchType.EAGER)
    private Flexibarcode codigoBarras_unitario;
    @Column(name = "FLAG1_UNITARIO")
    private Integer flag1_unitario;
    @Column(name = "FLAG2_UNITARIO")
    private Integer flag2_unitario;
    // Stored as an integer rather than a boolean column; only the value 1 means enabled, see
    // isHabilitarCode128.
    @Column(name = "HABILITARCODE128")
    private Integer habilitarCode128;
    @Column(name = "CODE128")
    private String code128;
    @Column(name = "DESCRICAOETIQUETA")
    private String descricaoEtiqueta;
    @Column(name = "FONTEMSGESPECIAL")
    private Integer fonteMsgEspecial;
    @Column(name = "FONTEINGREDIENTE")
    private Integer fonteIngrediente;
    @Column(name = "FONTELINHA1")
    private Integer fonteLinha1;
    @Column(name = "FONTELINHA2")
    private Integer fonteLinha2;
    @Column(name = "APAGARPRODUTOCARGA")
    private Integer apagarProdutoCarga;
    // TIMESTAMP keeps both the date and the time of day in these two columns.
    @Column(name = "DATA_IMPORTACAO")
    @Temporal(TemporalType.TIMESTAMP)
    private Date dataImportacao;
    @Column(name = "DATA_TRANSMISSAO")
    @Temporal(TemporalType.TIMESTAMP)
    private Date dataTransmissao;
    // This is the inverse side of the link: Departamento.loja owns the foreign key, so adding to
    // or removing from this set alone writes nothing to the database, and as a default one-to-many
    // it loads lazily.
    @OneToMany(mappedBy = "loja")
    private Set<Departamento> departamentoSet;

    public Loja() {
    }

    // Sets only the key and leaves every other field null, which is enough for equals and hashCode
    // to treat it as the stored store with that indice.
    public Loja(Integer indice) {
        this.indice = indice;
    }

    public Integer getIndice() {
        return indice;
    }

    public Date getDataImportacao() {
        return dataImportacao;
    }

    public void setDataImportacao(Date dataImportacao) {
        this.dataImportacao = dataImportacao;
    }

    public Date getDataTransmissao() {
        return dataTransmissao;
    }

    public void setDataTransmissao(Date dataTransmissao) {
        this.dataTransmissao = dataTransmissao;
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

    public Set<Departamento> getDepartamentoSet() {
        return departamentoSet;
    }

    public void setDepartamentoSet(Set<Departamento> departamentoSet) {
        this.departamentoSet = departamentoSet;
    }

    public FormatoEtiqueta getEtiquetaPadrao() {
        return etiquetaPadrao;
    }

    public void setEtiquetaPadrao(FormatoEtiqueta etiquetapadrao) {
        this.etiquetaPadrao = etiquetapadrao;
    }

    public FormatoEtiqueta getEtiquetaPadrao2() {
        return etiquetaPadrao2;
    }

    public void setEtiquetaPadrao2(FormatoEtiqueta etiquetapadrao2) {
        this.etiquetaPadrao2 = etiquetapadrao2;
    }

    public Flexibarcode getCodigoBarras_Unitario() {
        return codigoBarras_unitario;
    }

    public void setCodigoBarras_Unitario(Flexibarcode codigoBarras) {
        this.codigoBarras_unitario = codigoBarras;
    }

    public Integer getFlag1_Unitario() {
        return flag1_unitario;
    }

    public void setFlag1_Unitario(Integer flag1) {
        this.flag1_unitario = flag1;
    }

    public Integer getFlag2_Unitario() {
        return flag2_unitario;
    }

    public void setFlag2_Unitario(Integer flag2) {
        this.flag2_unitario = flag2;
    }

    public Flexibarcode getCodigoBarras_Pesado() {
        return codigoBarras_pesado;
    }

    public void setCodigoBarras_Pesado(Flexibarcode codigoBarras) {
        this.codigoBarras_pesado = codigoBarras;
    }

    public Integer getFlag1_Pesado() {
        return flag1_pesado;
    }

    public void setFlag1_Pesado(Integer flag1) {
        this.flag1_pesado = flag1;
    }

    public Integer getFlag2_Pesado() {
        return flag2_pesado;
    }

    public void setFlag2_Pesado(Integer flag2) {
        this.flag2_pesado = flag2;
    }

    public String getDescricaoEtiqueta() {
        return descricaoEtiqueta;
    }

    public void setDescricaoEtiqueta(String descricaoEtiqueta) {
        this.descricaoEtiqueta = descricaoEtiqueta;
    }

    // Wraps descricaoEtiqueta in a new NomeLoja on every call, so nothing is cached and a later
    // setDescricaoEtiqueta shows up in the next result.
    public NomeLoja getNomeLoja() {
        return new NomeLoja(getDescricaoEtiqueta());
    }

    public String getCode128() {
        return code128;
    }

    public void setCode128(String code128) {
        this.code128 = code128;
    }

    // Null and any value other than 1 read as false; for example a stored 2 or 0 gives false, and
    // a stored 1 gives true.
    public boolean isHabilitarCode128() {
        return habilitarCode128 != null && habilitarCode128 == 1;
    }

    // Always writes 1 or 0, so once this is called the column is never null again.
    public void setHabilitarCode128(boolean valor) {
        this.habilitarCode128 = valor ? 1 : 0;
    }

    // Same rule as isHabilitarCode128: true only for a stored 1, false for null or anything else.
    public boolean isApagarProdutoCarga() {
        return apagarProdutoCarga != null && apagarProdutoCarga == 1;
    }

    public void setApagarProdutoCarga(boolean valor) {
        this.apagarProdutoCarga = valor ? 1 : 0;
    }

    public Integer getFonteMsgEspecial() {
        return fonteMsgEspecial;
    }

    public void setFonteMsgEspecial(Integer fonteMsgEspecial) {
        this.fonteMsgEspecial = fonteMsgEspecial;
    }

    public Integer getFonteIngrediente() {
        return fonteIngrediente;
    }

    public void setFonteIngrediente(Integer fonteIngrediente) {
        this.fonteIngrediente = fonteIngrediente;
    }

    public Integer getFonteLinha1() {
        return fonteLinha1;
    }

    public void setFonteLinha1(Integer fonteLinha1) {
        this.fonteLinha1 = fonteLinha1;
    }

    public Integer getFonteLinha2() {
        return fonteLinha2;
    }

    public void setFonteLinha2(Integer fonteLinha2) {
        this.fonteLinha2 = fonteLinha2;
    }

    @Override
    public int hashCode() {
        // The result is indice's own hash, or 0 when indice is null; for Integer that is the value
        // itself, so indice 42 hashes to 42.
        int hash = 0;
        hash += (indice != null ? indice.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof Loja)) {
            return false;
        }
        Loja other = (Loja) object;
        // Two stores with null indice compare equal, and a store with an indice equals any Loja
        // with the same indice regardless of every other field; instanceof also lets subclasses of
        // Loja match.
        if ((this.indice == null && other.indice != null) || (this.indice != null && !this.indice.equals(other.indice))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // Only the key appears in the text; descriptions and links are left out.
        return "br.com.altania.labelnetx.model.Loja[ indice=" + indice + " ]";
    }
}
