/*
 * Maps a USUARIO row with a display name, a login name, the stored password text, an administrator
 * code and the user's store, which is loaded eagerly. findByUsuarioSenha matches the login and
 * password columns exactly, so the caller must pass the password in the same form it is stored.
 * Unlike the yes/no columns of the other entities, adm has no boolean accessor.
 */
package br.com.altania.labelnetx.model;

import java.io.Serializable;

import javax.persistence.*;

/**
 * A user of the program; adm 1 is an administrator, who sees every store, and 0 an operator of one store. senha holds the SHA-256 hex of the password.
 */
@Entity
@Table(name = "USUARIO")
@NamedQueries({
    @NamedQuery(name = "Usuario.findAll", query = "SELECT u FROM Usuario u"),
    @NamedQuery(name = "Usuario.findByUsuarioSenha", query = "SELECT u FROM Usuario u WHERE u.usuario = :usuario AND u.senha = :senha")})
public class Usuario implements Serializable {

    private static final long serialVersionUID = 1L;
    // The database identity column fills the key, so a new user has a null index until persisted.
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "INDICE")
    private Integer indice;
    @Column(name = "NOME")
    private String nome;
    @Column(name = "USUARIO")
    private String usuario;
    @Column(name = "SENHA")
    private String senha;
    // Callers must compare adm to 1 themselves; a row created without it holds null.
    @Column(name = "ADM")
    private Integer adm;
    // The store is loaded together with the user, so after login the user's store is available
    // without another query.
    @JoinColumn(name = "LOJA", referencedColumnName = "INDICE")
    @ManyToOne(fetch = FetchType.EAGER)
    private Loja loja;

    public Usuario() {
    }

    public Usuario(Integer indice) {
        this.indice = indice;
    }

    public Integer getIndice() {
        return indice;
    }

    public void setIndice(Integer indice) {
        this.indice = indice;
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public String getUsuario() {
        return usuario;
    }

    public void setUsuario(String usuario) {
        this.usuario = usuario;
    }

    public String getSenha() {
        return senha;
    }

    public void setSenha(String senha) {
        this.senha = senha;
    }

    public Integer getAdm() {
        return adm;
    }

    public void setAdm(Integer adm) {
        this.adm = adm;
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
        if (!(object instanceof Usuario)) {
            return false;
        }
        Usuario other = (Usuario) object;
        // Two users with no index yet count as equal, so unsaved users collapse into one entry in
        // a hash set.
        return (this.indice == null && other.indice == null) || (this.indice != null && this.indice.equals(other.indice));
    }

    @Override
    public String toString() {
        // toString gives the login name, not the display name.
        return usuario;
    }

}
