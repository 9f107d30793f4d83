/*
 * JPA entity for the BALANCA table, with named queries that look up rows by their own columns, by
 * department, by the department's store or by a product group in the department. Several on/off
 * settings are held as nullable Integer columns and exposed as booleans, where 1 means true and
 * null or any other value means false. The update state works the other way round: 0 means up to
 * date, and any other value means pending. Identity, equality and hashing rest on the generated
 * indice alone.
 */
package br.com.altania.labelnetx.model;

import br.com.altania.labelnetx.BalancaStatusEnum;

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

/**
 * Classe representa o item Balanca.
 * 
 */
@Entity
@Table(name = "BALANCA")
@NamedQueries({
    @NamedQuery(name = "Balanca.findAll", query = "SELECT b FROM Balanca b"),
    @NamedQuery(name = "Balanca.findByIndice", query = "SELECT b FROM Balanca b WHERE b.indice = :indice"),
    @NamedQuery(name = "Balanca.findByDescricao", query = "SELECT b FROM Balanca b WHERE b.descricao = :descricao"),
    @NamedQuery(name = "Balanca.findByAtiva", query = "SELECT b FROM Balanca b WHERE b.ativa = :ativa"),
    @NamedQuery(name = "Balanca.findByDepartamento", query = "SELECT b FROM Balanca b WHERE b.departamento = :departamento"),
    @NamedQuery(name = "Balanca.findByLoja", query = "SELECT b FROM Balanca b WHERE b.departamento.loja = :loja"),
    @NamedQuery(name = "Balanca.findByProduto", query = "SELECT b FROM Balanca b WHERE :grupo MEMBER OF b.departamento.grupoprodutoSet"),
    @NamedQuery(name = "Balanca.findByGrupoproduto", query = "SELECT b FROM Balanca b WHERE :grupo MEMBER OF b.departamento.grupoprodutoSet"),
    @NamedQuery(name = "Balanca.findByAtualizada", query = "SELECT b FROM Balanca b WHERE b.atualizada = :atualizada"),
    @NamedQuery(name = "Balanca.findByEnderecoLoja", query = "SELECT b FROM Balanca b WHERE b.endereco = :endereco AND b.departamento.loja = :loja"),
    @NamedQuery(name = "Balanca.findByTecladoLoja", query = "SELECT b FROM Balanca b WHERE b.teclado = :teclado AND b.departamento.loja = :loja"),
    @NamedQuery(name = "Balanca.findByEndereco", query = "SELECT b FROM Balanca b WHERE b.endereco = :endereco")})
public class Balanca implements Serializable {

    private static final long serialVersionUID = 1L;

    // Filled by the database identity column on insert, so a new Balanca built with the
    // no-argument constructor has a null indice until it is persisted.
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "INDICE")
    private Integer indice;

    @Column(name = "DESCRICAO")
    private String descricao;

    @Column(name = "ENDERECO")
    private String endereco;

    @Column(name = "ATIVA")
    private Integer ativa;

    // 0 means updated. setAtualizada(false) stores the value from BalancaStatusEnum.getTotalValue,
    // and setFlagAtualizada may store any other number.
    @Column(name = "ATUALIZADA")
    private Integer atualizada;

    @Column(name = "INIBIRVALIDADE")
    private Integer inibirValidade;

    @Column(name = "FABDIASEGUINTE")
    private Integer fabDiaSeguinte;

    @Column(name = "MSGESPECIAL")
    private String msgEspecial;

    @Column(name = "DEFINIRETIQUETA")
    private Integer definirEtiqueta;

    @Column(name = "DEFINIRMSGESPECIAL")
    private Integer definirMsgEspecial;

    // Required and eagerly loaded. findByLoja and findByEnderecoLoja reach the store through this
    // association.
    @JoinColumn(name = "DEPARTAMENTO", referencedColumnName = "INDICE")
    @ManyToOne(optional = false, fetch = FetchType.EAGER)
    private Departamento departamento;

    @JoinColumn(name = "TECLADO", referencedColumnName = "INDICE")
    @ManyToOne(fetch = FetchType.EAGER)
    private Teclado teclado;

    // Both label slots point at FormatoEtiqueta rows by INDICE and may be left null.
    @JoinColumn(name = "ETIQUETA2", referencedColumnName = "INDICE")
    @ManyToOne(fetch = FetchType.EAGER)
    private FormatoEtiqueta etiqueta2;

    @JoinColumn(name = "ETIQUETA1", referencedColumnName = "INDICE")
    @ManyToOne(fetch = FetchType.EAGER)
    private FormatoEtiqueta etiqueta1;

    public Balanca() {
    }

    public Balanca(Integer indice) {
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

    public String getEndereco() {
        return endereco;
    }

    public void setEndereco(String endereco) {
        this.endereco = endereco;
    }

    // Porta = 2000 + último octeto do endereço IP
    public int getPorta() {
        if (getEndereco() != null) {
            return 2000 + Integer.valueOf(getEndereco().split("\\.")[3]);
        }
        return 0;
    }

    public Departamento getDepartamento() {
        return departamento;
    }

    public void setDepartamento(Departamento departamento) {
        this.departamento = departamento;
    }

    public Teclado getTeclado() {
        return teclado;
    }

    public void setTeclado(Teclado teclado) {
        this.teclado = teclado;
    }

    public boolean isAtiva() {
        // Null and any value other than 1, such as 2, read as false.
        return ativa != null && ativa == 1;
    }

    public void setAtiva(boolean ativa) {
        // Stores 1 or 0, never null, so a value set here always reads back as the same boolean.
        this.ativa = ativa ? 1 : 0;
    }

    public boolean isAtualizada() {
        // Null reads as not updated, so a row whose column was never written counts as pending.
        return (atualizada != null && atualizada == 0);
    }

    public void setAtualizada(boolean atualizada) {
        // Marking as not updated stores the enum's total value rather than 1, so
        // getFlagAtualizacao then returns that value.
        this.atualizada = (atualizada ? 0 : BalancaStatusEnum.getTotalValue());
    }

    public int getFlagAtualizacao() {
        // Returns the raw column value that setAtualizada and setFlagAtualizada write; an unset
        // column is pending in every part, as isAtualizada reads it.
        return atualizada == null ? BalancaStatusEnum.getTotalValue() : atualizada;
    }

    public void setFlagAtualizada(int valor) {
        // Any non-zero value makes isAtualizada return false.
        atualizada = valor;
    }

    public FormatoEtiqueta getEtiqueta2() {
        return etiqueta2;
    }

    public void setEtiqueta2(FormatoEtiqueta etiqueta2) {
        this.etiqueta2 = etiqueta2;
    }

    public FormatoEtiqueta getEtiqueta1() {
        return etiqueta1;
    }

    public void setEtiqueta1(FormatoEtiqueta etiqueta1) {
        this.etiqueta1 = etiqueta1;
    }

    /**
     * @return the inibirValidade
     */
    public boolean isInibirValidade() {
        // Same convention as ativa: only 1 is true, and null reads as false.
        return inibirValidade != null && inibirValidade == 1;
    }

    /**
     * @param inibirValidade the inibirValidade to set
     */
    public void setInibirValidade(boolean inibirValidade) {
        this.inibirValidade = inibirValidade ? 1 : 0;
    }

    /**
     * @return the fabDiaSeguinte
     */
    public boolean isFabDiaSeguinte() {
        return fabDiaSeguinte != null && fabDiaSeguinte == 1;
    }

    /**
     * @param fabDiaSeguinte the fabDiaSeguinte to set
     */
    public void setFabDiaSeguinte(boolean fabDiaSeguinte) {
        this.fabDiaSeguinte = fabDiaSeguinte ? 1 : 0;
    }

    /**
     * @return the msgEspecial
     */
    public String getMsgEspecial() {
        return msgEspecial;
    }

    /**
     * @param msgEspecial the msgEspecial to set
     */
    public void setMsgEspecial(String msgEspecial) {
        this.msgEspecial = msgEspecial;
    }

    /**
     * @return the definirEtiqueta
     */
    public boolean isDefinirEtiqueta() {
        return definirEtiqueta != null && definirEtiqueta == 1;
    }

    /**
     * @param definirEtiqueta the definirEtiqueta to set
     */
    public void setDefinirEtiqueta(boolean definirEtiqueta) {
        this.definirEtiqueta = definirEtiqueta ? 1 : 0;
    }

    /**
     * @return the definirMsgEspecial
     */
    public boolean isDefinirMsgEspecial() {
        return definirMsgEspecial != null && definirMsgEspecial == 1;
    }

    /**
     * @param definirMsgEspecial the definirMsgEspecial to set
     */
    public void setDefinirMsgEspecial(boolean definirMsgEspecial) {
        this.definirMsgEspecial = definirMsgEspecial ? 1 : 0;
    }

    // Depends only on indice, so every unsaved instance hashes to 0. indice must not change while
    // the object sits in a hash-based collection.
    @Override
    public int hashCode() {
        int hash = 0;
        hash += (indice != null ? indice.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // Also rejects null, since instanceof is false for it.
        if (!(object instanceof Balanca)) {
            return false;
        }
        Balanca other = (Balanca) object;
        // Two instances are equal when both indices are null or both are equal, so two unsaved
        // Balancas compare equal.
        if ((this.indice == null && other.indice != null) || (this.indice != null && !this.indice.equals(other.indice))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "br.com.altania.labelnetx.model.Balanca[ indice=" + indice + " ]";
    }

}
