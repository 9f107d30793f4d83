/*
 * Holds the fixed application version string that getAtual returns.
 */
package br.com.altania.labelnetx;

public class Versao {

    private static final String VERSAO = "1.2.8";

    public static String getAtual() {
        return VERSAO;
    }
}
