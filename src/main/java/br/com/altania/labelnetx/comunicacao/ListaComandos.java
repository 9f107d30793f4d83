/*
 * Pairs a settable BalancaStatusEnum with a final command collection that starts empty.
 * getListaComando returns the live list, so callers fill it through that getter.
 */
package br.com.altania.labelnetx.comunicacao;

import br.com.altania.labelnetx.BalancaStatusEnum;

import java.util.Collection;
import java.util.LinkedList;

/**
 * classe que agrupa uma lista de comandos e o seu tipo
 */
public class ListaComandos {

    public Collection<Comando> getListaComando() {
        return listaComando;
    }

    public BalancaStatusEnum getTipo() {
        return tipo;
    }

    public void setTipo(BalancaStatusEnum tipo) {
        this.tipo = tipo;
    }

    public ListaComandos(BalancaStatusEnum tipo) {
        this.tipo = tipo;
    }
    private final Collection<Comando> listaComando = new LinkedList<>();
    private BalancaStatusEnum tipo;
}
