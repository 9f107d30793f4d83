/*
 * Contract for classes that turn one scale into its typed command lists.
 */
package br.com.altania.labelnetx.comunicacao;

import br.com.altania.labelnetx.model.Balanca;

import java.util.List;

public abstract class TransmissaoGenerator {
    public abstract List<ListaComandos> generateComandos(Balanca bal) throws Exception;
}
