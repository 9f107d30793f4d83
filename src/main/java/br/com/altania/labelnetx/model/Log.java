/*
 * Maps a LOG row holding a type code, the message text, a timestamp, a user name and the store,
 * which is loaded eagerly with the row. findByLoja returns a store's entries newest first. The key
 * is a database identity, so a new entry has a null index until it is persisted. Equality and hash
 * use that index.
 */
package br.com.altania.labelnetx.model;

import java.io.Serializable;
import java.util.Date;
import javax.persistence.*;

/**
 * One line of the activity log of a store: tipo 1 for a user action, 0 for the system.
 */
@Entity
@Table(name = "LOG")
@NamedQueries({
    @NamedQuery(name = "Log.findAll", query = "SELECT l FROM Log l"),
    @NamedQuery(name = "Log.findByLoja", query = "SELECT l FROM Log l WHERE l.loja = :loja ORDER BY l.date DESC")})
public class Log implements Serializable {

    private static final long serialVersionUID = 1L;
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "INDICE")
    private Integer indice;
    @Column(name = "TIPO")
    private Integer tipo;
    @Column(name = "MENSAGEM")
    private String mensagem;
    // TIMESTAMP keeps both the date and the time of day, which is what lets findByLoja order
    // entries within a single day.
    @Column(name = "DATA")
    @Temporal(TemporalType.TIMESTAMP)
    private Date date;
    // The user is stored as plain text rather than as a relation to Usuario, so nothing in this
    // mapping links an entry to a user row.
    @Column(name = "USUARIO")
    private String usuario;
    @JoinColumn(name = "LOJA", referencedColumnName = "INDICE")
    @ManyToOne(fetch = FetchType.EAGER)
    private Loja loja;

    public Log() {
    }

    public Log(Integer indice) {
        this.indice = indice;
    }

    public Integer getIndice() {
        return indice;
    }

    public void setIndice(Integer indice) {
        this.indice = indice;
    }

    public Integer getTipo() {
        return tipo;
    }

    public void setTipo(Integer tipo) {
        this.tipo = tipo;
    }

    public String getMensagem() {
        return mensagem;
    }

    public void setMensagem(String mensagem) {
        this.mensagem = mensagem;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public String getUsuario() {
        return usuario;
    }

    public void setUsuario(String usuario) {
        this.usuario = usuario;
    }

    public Loja getLoja() {
        return loja;
    }

    public void setLoja(Loja loja) {
        this.loja = loja;
    }

    @Override
    public int hashCode() {
        return indice != null ? indice.hashCode() : 0;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof Log)) {
            return false;
        }
        Log other = (Log) object;
        // Two entries with no index yet count as equal, so unsaved entries collapse into one in a
        // hash set.
        return (this.indice == null && other.indice == null) || (this.indice != null && this.indice.equals(other.indice));
    }

    @Override
    public String toString() {
        return "br.com.altania.labelnetx.model.Log[ indice=" + indice + " ]";
    }

}
