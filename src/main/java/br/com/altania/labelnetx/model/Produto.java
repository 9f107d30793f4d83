/*
 * Maps a PRODUTO row: a product of one store, identified in the database by a generated index and
 * within its store by codigo. Price, tare and most nutrient amounts are BigDecimal, so they hold
 * decimal values exactly as given. The sale and package hours are TIME columns that keep only the
 * time of day. The yes/no columns are exposed as booleans whose setters write 1 or 0, while flag1
 * and flag2 stay raw integers. The label formats, barcode, store and product group are many-to-one
 * relations loaded eagerly with each product.
 */
package br.com.altania.labelnetx.model;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;
import javax.persistence.*;

/**
 * A product of a store (PLU) as the scale gets it: price, tare, label formats, barcode, dates and nutrition data. Flags stored as INT read 1 as true.
 */
@Entity
@Table(name = "PRODUTO")
@NamedQueries({
    // findByDepartamento reads Departamento only for its group set: a product matches when its
    // group is a member of that set, so a product with no group never matches.
    @NamedQuery(name = "Produto.findAll", query = "SELECT p FROM Produto p"),
    @NamedQuery(name = "Produto.findByLoja", query = "SELECT p FROM Produto p WHERE p.loja = :loja"),
    @NamedQuery(name = "Produto.findByLojaCodigo", query = "SELECT p FROM Produto p WHERE p.loja = :loja AND p.codigo = :codigo"),
    @NamedQuery(name = "Produto.findByDepartamento", query = "SELECT p FROM Produto p, Departamento d WHERE d = :departamento AND p.grupoproduto MEMBER OF d.grupoprodutoSet")})
public class Produto implements Serializable {

    private static final long serialVersionUID = 1L;
    // The database identity column fills the key, so a new product has a null index until it is
    // persisted and flushed.
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "INDICE")
    private Integer indice;
    // Unlike indice, codigo is not generated; together with the store it is what findByLojaCodigo
    // searches by.
    @Column(name = "CODIGO")
    private Integer codigo;
    @Column(name = "DESCRICAO")
    private String descricao;
    @Column(name = "DESCRICAO2")
    private String descricao2;
    @Column(name = "DESCRICAO3")
    private String descricao3;
    // BigDecimal keeps the scale of the value given, so 10.50 and 10.5 are stored without rounding
    // by this class.
    @Column(name = "PRECO")
    private BigDecimal preco;
    @Column(name = "TARA")
    private BigDecimal tara;
    @Column(name = "QUANTIDADE")
    private Integer quantidade;
    // This INT column is read and written only through isPesado and setPesado.
    @Column(name = "PESADO")
    private Integer pesado;
    @Column(name = "ITEMCODIGO")
    private Integer itemCodigo;
    // flag1 and flag2 have no boolean view, unlike the other INT flags, so callers read and write
    // the raw integer.
    @Column(name = "FLAG1")
    private Integer flag1;
    @Column(name = "FLAG2")
    private Integer flag2;
    // The product has two label format slots, each a separate foreign key into the same format
    // table; either one may be left null.
    @JoinColumn(name = "ETIQUETA1", referencedColumnName = "INDICE")
    @ManyToOne(fetch = FetchType.EAGER)
    private FormatoEtiqueta etiqueta1;
    @JoinColumn(name = "ETIQUETA2", referencedColumnName = "INDICE")
    @ManyToOne(fetch = FetchType.EAGER)
    private FormatoEtiqueta etiqueta2;
    // CODIGOBARRAS holds the index of a Flexibarcode row, not the digits of a barcode.
    @JoinColumn(name = "CODIGOBARRAS", referencedColumnName = "INDICE")
    @ManyToOne(fetch = FetchType.EAGER)
    private Flexibarcode codigoBarras;
    @Column(name = "VALIDADEDIAS")
    private Integer validadeDias;
    // The por-data fields are integers, while the matching por-hora fields below are times of day.
    @Column(name = "VENDAPORDATA")
    private Integer vendaPorData;
    // A TIME column drops the date part of the Date, so only hours, minutes and seconds come back
    // when the row is read.
    @Column(name = "VENDAPORHORA")
    @Temporal(TemporalType.TIME)
    private Date vendaPorHora;
    @Column(name = "PACOTEPORDATA")
    private Integer pacotePorData;
    @Column(name = "PACOTEPORHORA")
    @Temporal(TemporalType.TIME)
    private Date pacotePorHora;
    // The imprimir columns are yes/no flags, each read and written through its own boolean
    // accessor.
    @Column(name = "IMPRIMIRVALIDADEDIAS")
    private Integer imprimirValidadeDias;
    @Column(name = "IMPRIMIRVENDAPORDATA")
    private Integer imprimirVendaPorData;
    @Column(name = "IMPRIMIRVENDAPORHORA")
    private Integer imprimirVendaPorHora;
    @Column(name = "IMPRIMIRPACOTEPORDATA")
    private Integer imprimirPacotePorData;
    @Column(name = "IMPRIMIRPACOTEPORHORA")
    private Integer imprimirPacotePorHora;
    // The rtc flags follow the same rule: only 1 reads as true.
    @Column(name = "RTCVENDAPORHORA")
    private Integer rtcVendaPorHora;
    @Column(name = "RTCPACOTEPORHORA")
    private Integer rtcPacotePorHora;
    // The print flag is stored apart from the nutrition data. Because hasNutriData looks only at
    // porcao, the flag can be true on a product that has no portion text.
    @Column(name = "IMPRIMIRNUTRI")
    private Integer imprimirNutri;
    @Column(name = "PORCAO")
    private String porcao;
    // Calories are whole numbers, while the nutrient amounts below are BigDecimal and can carry
    // decimals.
    @Column(name = "CALORIAS")
    private Integer calorias;
    @Column(name = "CARBOIDRATOS")
    private BigDecimal carboidratos;
    @Column(name = "PROTEINAS")
    private BigDecimal proteinas;
    @Column(name = "GORDURASTOTAIS")
    private BigDecimal gordurastotais;
    @Column(name = "GORDURASSATURADAS")
    private BigDecimal gordurassaturadas;
    @Column(name = "GORDURASTRANS")
    private BigDecimal gordurastrans;
    @Column(name = "FIBRAALIMENTAR")
    private BigDecimal fibraalimentar;
    @Column(name = "SODIO")
    private BigDecimal sodio;
    @Column(name = "INGREDIENTES")
    private String ingredientes;
    @Column(name = "MSGESPECIAL")
    private String msgEspecial;
    // The store is loaded together with the product, so getLoja needs no further query.
    @JoinColumn(name = "LOJA", referencedColumnName = "INDICE")
    @ManyToOne(fetch = FetchType.EAGER)
    private Loja loja;
    // This is the group that findByDepartamento tests for membership in a department's group set.
    @JoinColumn(name = "GRUPOPRODUTO", referencedColumnName = "INDICE")
    @ManyToOne(fetch = FetchType.EAGER)
    private Grupoproduto grupoproduto;

    public Produto() {
    }

    public Produto(Integer indice) {
        this.indice = indice;
    }

    public Integer getIndice() {
        return indice;
    }

    public void setIndice(Integer indice) {
        this.indice = indice;
    }

    public Integer getCodigo() {
        return codigo;
    }

    public void setCodigo(Integer codigo) {
        this.codigo = codigo;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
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

    public BigDecimal getPreco() {
        return preco;
    }

    public void setPreco(BigDecimal preco) {
        this.preco = preco;
    }

    public BigDecimal getTara() {
        return tara;
    }

    public void setTara(BigDecimal tara) {
        this.tara = tara;
    }

    public Integer getQuantidade() {
        return quantidade;
    }

    public void setQuantidade(Integer quantidade) {
        this.quantidade = quantidade;
    }

    public boolean isPesado() {
        // For example, a row with PESADO 2 or null reads as not weighed, and after setPesado(true)
        // the column holds 1.
        return pesado != null && pesado == 1;
    }

    public void setPesado(boolean pesado) {
        this.pesado = pesado ? 1 : 0;
    }

    public Integer getItemCodigo() {
        return itemCodigo;
    }

    public void setItemCodigo(Integer itemCodigo) {
        this.itemCodigo = itemCodigo;
    }

    public Integer getFlag1() {
        return flag1;
    }

    public void setFlag1(Integer flag1) {
        this.flag1 = flag1;
    }

    public Integer getFlag2() {
        return flag2;
    }

    public void setFlag2(Integer flag2) {
        this.flag2 = flag2;
    }

    public FormatoEtiqueta getEtiqueta1() {
        return etiqueta1;
    }

    public void setEtiqueta1(FormatoEtiqueta etiqueta1) {
        this.etiqueta1 = etiqueta1;
    }

    public FormatoEtiqueta getEtiqueta2() {
        return etiqueta2;
    }

    public void setEtiqueta2(FormatoEtiqueta etiqueta2) {
        this.etiqueta2 = etiqueta2;
    }

    public Flexibarcode getCodigoBarras() {
        return codigoBarras;
    }

    public void setCodigoBarras(Flexibarcode codigoBarras) {
        this.codigoBarras = codigoBarras;
    }

    public Integer getValidadeDias() {
        return validadeDias;
    }

    public void setValidadeDias(Integer validadeDias) {
        this.validadeDias = validadeDias;
    }

    public Integer getVendaPorData() {
        return vendaPorData;
    }

    public void setVendaPorData(Integer vendaPorData) {
        this.vendaPorData = vendaPorData;
    }

    public Date getVendaPorHora() {
        return vendaPorHora;
    }

    public void setVendaPorHora(Date vendaPorHora) {
        this.vendaPorHora = vendaPorHora;
    }

    public Integer getPacotePorData() {
        return pacotePorData;
    }

    public void setPacotePorData(Integer pacotePorData) {
        this.pacotePorData = pacotePorData;
    }

    public Date getPacotePorHora() {
        return pacotePorHora;
    }

    public void setPacotePorHora(Date pacotePorHora) {
        this.pacotePorHora = pacotePorHora;
    }

    public boolean isImprimirValidadeDias() {
        // A product loaded with a null column reads false here and keeps null until its setter is
        // called.
        return imprimirValidadeDias != null && imprimirValidadeDias == 1;
    }

    public void setImprimirValidadeDias(boolean imprimirValidadeDias) {
        this.imprimirValidadeDias = imprimirValidadeDias ? 1 : 0;
    }

    public boolean isImprimirVendaPorData() {
        return imprimirVendaPorData != null && imprimirVendaPorData == 1;
    }

    public void setImprimirVendaPorData(boolean imprimirVendaPorData) {
        this.imprimirVendaPorData = imprimirVendaPorData ? 1 : 0;
    }

    public boolean isImprimirVendaPorHora() {
        return imprimirVendaPorHora != null && imprimirVendaPorHora == 1;
    }

    public void setImprimirVendaPorHora(boolean imprimirVendaPorHora) {
        this.imprimirVendaPorHora = imprimirVendaPorHora ? 1 : 0;
    }

    public boolean isImprimirPacotePorData() {
        return imprimirPacotePorData != null && imprimirPacotePorData == 1;
    }

    public void setImprimirPacotePorData(boolean imprimirPacotePorData) {
        this.imprimirPacotePorData = imprimirPacotePorData ? 1 : 0;
    }

    public boolean isImprimirPacotePorHora() {
        return imprimirPacotePorHora != null && imprimirPacotePorHora == 1;
    }

    public void setImprimirPacotePorHora(boolean imprimirPacotePorHora) {
        this.imprimirPacotePorHora = imprimirPacotePorHora ? 1 : 0;
    }

    public boolean isRtcVendaPorHora() {
        return rtcVendaPorHora != null && rtcVendaPorHora == 1;
    }

    public void setRtcVendaPorHora(boolean rtcVendaPorHora) {
        this.rtcVendaPorHora = rtcVendaPorHora ? 1 : 0;
    }

    public boolean isRtcPacotePorHora() {
        return rtcPacotePorHora != null && rtcPacotePorHora == 1;
    }

    public void setRtcPacotePorHora(boolean rtcPacotePorHora) {
        this.rtcPacotePorHora = rtcPacotePorHora ? 1 : 0;
    }

    public boolean isImprimirNutri() {
        return imprimirNutri != null && imprimirNutri == 1;
    }

    public void setImprimirNutri(boolean imprimirNutri) {
        this.imprimirNutri = imprimirNutri ? 1 : 0;
    }

    public String getPorcao() {
        return porcao;
    }

    public void setPorcao(String porcao) {
        this.porcao = porcao;
    }

    public Integer getCalorias() {
        return calorias;
    }

    public void setCalorias(Integer calorias) {
        this.calorias = calorias;
    }

    public BigDecimal getCarboidratos() {
        return carboidratos;
    }

    public void setCarboidratos(BigDecimal carboidratos) {
        this.carboidratos = carboidratos;
    }

    public BigDecimal getProteinas() {
        return proteinas;
    }

    public void setProteinas(BigDecimal proteinas) {
        this.proteinas = proteinas;
    }

    public BigDecimal getGordurastotais() {
        return gordurastotais;
    }

    public void setGordurastotais(BigDecimal gordurastotais) {
        this.gordurastotais = gordurastotais;
    }

    public BigDecimal getGordurassaturadas() {
        return gordurassaturadas;
    }

    public void setGordurassaturadas(BigDecimal gordurassaturadas) {
        this.gordurassaturadas = gordurassaturadas;
    }

    public BigDecimal getGordurastrans() {
        return gordurastrans;
    }

    public void setGordurastrans(BigDecimal gordurastrans) {
        this.gordurastrans = gordurastrans;
    }

    public BigDecimal getFibraalimentar() {
        return fibraalimentar;
    }

    public void setFibraalimentar(BigDecimal fibraalimentar) {
        this.fibraalimentar = fibraalimentar;
    }

    public BigDecimal getSodio() {
        return sodio;
    }

    public void setSodio(BigDecimal sodio) {
        this.sodio = sodio;
    }

    public String getIngredientes() {
        return ingredientes;
    }

    public void setIngredientes(String ingredientes) {
        this.ingredientes = ingredientes;
    }

    public String getMsgEspecial() {
        return msgEspecial;
    }

    public void setMsgEspecial(String msgEspecial) {
        this.msgEspecial = msgEspecial;
    }

    public Loja getLoja() {
        return loja;
    }

    public void setLoja(Loja loja) {
        this.loja = loja;
    }

    public Grupoproduto getGrupoproduto() {
        return grupoproduto;
    }

    public void setGrupoproduto(Grupoproduto grupoproduto) {
        this.grupoproduto = grupoproduto;
    }

    /**
     * A product has nutrition data when its portion text is filled in.
     */
    public boolean hasNutriData() {
        // An empty string counts as no data, but a string of spaces counts as data, because
        // isEmpty does not trim.
        return porcao != null && !porcao.isEmpty();
    }

    @Override
    public int hashCode() {
        return indice != null ? indice.hashCode() : 0;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof Produto)) {
            return false;
        }
        Produto other = (Produto) object;
        // Two products with no index yet count as equal, so unsaved products collapse into one
        // entry in a hash set.
        return (this.indice == null && other.indice == null) || (this.indice != null && this.indice.equals(other.indice));
    }

    @Override
    public String toString() {
        // toString returns the description, which is null until one is set.
        return descricao;
    }

}
