/*
 * Picks the command generator that matches the runtime type of a model object, then collects that
 * generator's delete, send or receive commands into a new list. getGeradorComando is the single
 * dispatch point: each of the three collecting methods asks it for a generator and returns an
 * empty list when nothing matches. Generators come from their own getInstance methods, so repeated
 * calls reuse one shared instance per type. The raw GeradorComando type lets an Object reach a
 * typed method, and the instanceof chain guarantees the object has the type that generator
 * expects.
 */
package br.com.altania.labelnetx.comunicacao;

import br.com.altania.labelnetx.model.Balanca;
import br.com.altania.labelnetx.model.Flexibarcode;
import br.com.altania.labelnetx.model.FormatoEtiqueta;
import br.com.altania.labelnetx.model.ImagemEtiqueta;
import br.com.altania.labelnetx.model.Msgpropaganda;
import br.com.altania.labelnetx.model.NomeLoja;
import br.com.altania.labelnetx.model.Produto;
import br.com.altania.labelnetx.model.Teclado;
import br.com.altania.labelnetx.model.Textoetiqueta;

import java.time.LocalDateTime;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.Optional;

/**
 * Responsável por devolver o gerador de comando adequado para o devido tipo de
 * objeto.
 *
 */
public class FabricaGeradorComando {

    /**
     * Devolve qual o gerador de comando de acordo com o tipo de objeto
     * informado.
     * @param objeto objeto
     * @return Optional GeradorComando
     */
    public static Optional<GeradorComando> getGeradorComando(final Object objeto) {

        // Stays empty for null, since instanceof is false for null, and for any type not listed
        // below.
        Optional<GeradorComando> resultado = Optional.empty();
        if (objeto instanceof Msgpropaganda) {
            resultado = Optional.ofNullable(GeradorComandoMsgpropaganda.getInstance());
        } else if (objeto instanceof Teclado) {
           resultado = Optional.ofNullable(GeradorComandoTeclado.getInstance());
        } else if (objeto instanceof Produto) {
            resultado = Optional.ofNullable(GeradorComandoProduto.getInstance());
        } else if (objeto instanceof Flexibarcode) {
            resultado = Optional.ofNullable(GeradorComandoFlexibarcode.getInstance());
        } else if (objeto instanceof FormatoEtiqueta) {
            resultado = Optional.ofNullable(GeradorComandoFormatoEtiqueta.getInstance());
        } else if (objeto instanceof Textoetiqueta) {
            resultado = Optional.ofNullable(GeradorComandoTextoetiqueta.getInstance());
        } else if (objeto instanceof ImagemEtiqueta) {
            // ImagemEtiqueta maps to a generator whose delete and receive methods throw
            // UnsupportedOperationException.
            resultado = Optional.ofNullable(GeradorComandoImagem.getInstance());
        } else if (objeto instanceof NomeLoja) {
            resultado = Optional.ofNullable(GeradorComandoNomeLoja.getInstance());
        } else if (objeto instanceof LocalDateTime) {
            // LocalDateTime likewise selects a generator that supports only sending.
            resultado = Optional.ofNullable(GeradorComandoDataHora.getInstance());
        }
        return resultado;
    }

    /**
     * Coleção com o comando para deletar arquivo.
     * @param objeto objeto
     * @return Collection Comando
     */
    public static Collection<Comando> getComandoDeletar(final Object objeto) {
       
        final List<Comando> resultado = new LinkedList<>();
        // The generator's delete method takes no object, so the command depends only on which type
        // was matched.
        getGeradorComando(objeto).ifPresent(gerador -> resultado.addAll(gerador.getComandoDeletar()));
        return resultado;
    }

    /**
     * Coleção com o comando de enviar para balança.
     * @param objeto objeto
     * @param bal Balanca
     * @return Collection Comando
     * @throws Exception
     */
    public static Collection<Comando> getComandoEnviar(final Object objeto, Balanca bal) throws Exception {
        
        final List<Comando> resultado = new LinkedList<>();
        final Optional<GeradorComando> geradorOpt = getGeradorComando(objeto);
        try {
            if (geradorOpt.isPresent()) {
                // The original object goes to the generator's own send method; if that returns
                // null, addAll throws NullPointerException, which the catch below converts.
                resultado.addAll(geradorOpt.get().getComandoEnviar(objeto, bal));
            }
            
            return resultado;
        } catch (Exception e) {
            // Only the message survives: callers get a plain Exception without the original type
            // or stack trace.
            throw new Exception(e.getMessage());
        }
    }

    /**
     * Coleção de recebe arquivo.
     * @param objeto objeto
     * @return Collection Comando
     */
    public static Collection<Comando> getComandoReceber(final Object objeto) {

        final List<Comando> resultado = new LinkedList<>();
        getGeradorComando(objeto).ifPresent(gerador -> resultado.addAll(gerador.getComandoReceber(objeto)));
        return resultado;
    }
}
