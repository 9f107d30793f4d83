/*
 * Returns true only when the current session user's adm flag equals 1; any other value gives
 * false.
 */
package br.com.altania.labelnetx;

public class Permissoes {

    public static boolean verificarAdm() {
        return SessaoAtual.getUsuario().getAdm() == 1;
    }

}
