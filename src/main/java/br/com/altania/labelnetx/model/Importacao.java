/*
 * Maps one IMPORTACAO row, tied to a store through the LOJA foreign key and loaded together with
 * it; findByLoja fetches the rows of a given store. The fields start with defaults, so a new
 * instance has type 0, is not automatic and has an interval of 60. The automatic flag is an INT
 * column but is read and written as a boolean through isAutomatica and setAutomatica.
 */
package br.com.altania.labelnetx.model;

import java.io.Serializable;

import javax.persistence.*;

/**
 * Import settings of a store: the file format (tipo, see FactoryImportacao), the folder read and whether and how often the import runs by itself.
 */
@Entity
@Table(name = "IMPORTACAO")
@NamedQueries({
    @NamedQuery(name = "Importacao.findAll", query = "SELECT i FROM Importacao i"),
    @NamedQuery(name = "Importacao.findByLoja", query = "SELECT i FROM Importacao i WHERE i.loja = :loja")})
public class Importacao implements Serializable {

    private static final long serialVersionUID = 1L;
    // The database identity column fills the key, so it stays null until the entity is persisted
    // and flushed.
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "INDICE")
    private Integer indice;
    @JoinColumn(name = "LOJA", referencedColumnName = "INDICE")
    @ManyToOne(fetch = FetchType.EAGER)
    private Loja loja;
    // The defaults here apply only to instances built by the constructors; a row loaded from the
    // table keeps its stored value, even when that is null.
    @Column(name = "TIPO")
    private Integer tipo = 0;
    @Column(name = "AUTOMATICA")
    private Integer automatica = 0;
    @Column(name = "CAMINHO")
    private String caminho;
    // The unit of the interval is not set by this class; 60 is only the starting value of a new
    // instance.
    @Column(name = "INTERVALO")
    private Integer intervalo = 60;

    public Importacao() {
    }

    public Importacao(Integer indice) {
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

    public Integer getTipo() {
        return tipo;
    }

    public void setTipo(Integer tipo) {
        this.tipo = tipo;
    }

    public boolean isAutomatica() {
        // Only 1 reads as true: a column holding null, 0 or 2 gives false. The setter writes only
        // 1 or 0, so after any call the column is never null.
        return automatica != null && automatica == 1;
    }

    public void setAutomatica(boolean automatica) {
        this.automatica = automatica ? 1 : 0;
    }

    public String getCaminho() {
        return caminho;
    }

    public void setCaminho(String caminho) {
        this.caminho = caminho;
    }

    public Integer getIntervalo() {
        return intervalo;
    }

    public void setIntervalo(Integer intervalo) {
        this.intervalo = intervalo;
    }

    @Override
    public int hashCode() {
        return indice != null ? indice.hashCode() : 0;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof Importacao)) {
            return false;
        }
        Importacao other = (Importacao) object;
        // Two imports with no index yet count as equal, so unsaved instances collapse into one
        // entry in a hash set.
        return (this.indice == null && other.indice == null) || (this.indice != null && this.indice.equals(other.indice));
    }

    @Override
    public String toString() {
        return "br.com.altania.labelnetx.model.Importacao[ indice=" + indice + " ]";
    }

}
