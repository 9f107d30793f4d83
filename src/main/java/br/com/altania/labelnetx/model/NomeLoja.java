/*
 * The store name as the scales print it; not a table of its own, it comes from Loja.
 */
package br.com.altania.labelnetx.model;

public class NomeLoja {

    private final String nome;

    public NomeLoja(String nome) {
        this.nome = nome;
    }

    public String getNome() {
        return nome;
    }
}
