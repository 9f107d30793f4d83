/*
 * JPA entity for an EMAIL row holding only a subject and a message body under a database-generated
 * index. The named query Email.findAll reads every row. Equality and hashing use only the index.
 */
package br.com.altania.labelnetx.model;

import java.io.Serializable;

import javax.persistence.*;

/**
 * An e-mail waiting in the queue that the e-mail service sends and then deletes.
 */
@Entity
@Table(name = "EMAIL")
@NamedQueries({
    @NamedQuery(name = "Email.findAll", query = "SELECT e FROM Email e")})
public class Email implements Serializable {

    private static final long serialVersionUID = 1L;
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "INDICE")
    private Integer indice;
    @Column(name = "ASSUNTO")
    private String assunto;
    @Column(name = "MENSAGEM")
    private String mensagem;

    public Email() {
    }

    public Email(Integer indice) {
        this.indice = indice;
    }

    public Integer getIndice() {
        return indice;
    }

    public void setIndice(Integer indice) {
        this.indice = indice;
    }

    public String getAssunto() {
        return assunto;
    }

    public void setAssunto(String assunto) {
        this.assunto = assunto;
    }

    public String getMensagem() {
        return mensagem;
    }

    public void setMensagem(String mensagem) {
        this.mensagem = mensagem;
    }

    @Override
    public int hashCode() {
        return indice != null ? indice.hashCode() : 0;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof Email)) {
            return false;
        }
        Email other = (Email) object;
        // Two unsaved e-mails, with both indexes null, compare equal, so adding several new ones
        // to a set keeps only one.
        return (this.indice == null && other.indice == null) || (this.indice != null && this.indice.equals(other.indice));
    }

    @Override
    public String toString() {
        // Unlike the other entities here, shows the class name and index rather than any content.
        return "br.com.altania.labelnetx.model.Email[ indice=" + indice + " ]";
    }

}
