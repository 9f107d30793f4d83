/*
 * Connection states a monitored scale can be reported in.
 */
package br.com.altania.labelnetx.comunicacao;

public enum StatusBalanca {
    DESATIVADA,
    SEM_CONEXAO,
    COMUNICANDO,
    DESATUALIZADA
}
