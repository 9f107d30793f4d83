/*
 * Checked exception that carries only a text message, for failures while building commands.
 */
package br.com.altania.labelnetx.comunicacao;

/**
 * Exception para classes que geram comandos.
 *
 */
public class ExceptionComandos extends Exception {

    /**
     * Construtor que recebe um parâmetro de erro.
     * @param message mensagem
     */
    public ExceptionComandos(String message) {
        super(message);
    }
}
