/*
 * Maps a GerenciadorBaseDados connection-type constant to its connection class and returns null
 * for any other value.
 */
package br.com.altania.labelnetx;

public class FactoryConexaoBD {

    public static AbstractConexaoBD getConexao(int tipo, String caminho) {
        switch (tipo) {
            case GerenciadorBaseDados.CONEXAO_LOCAL:
                // The local connection ignores caminho.
                return new ConexaoBDLocal("");
            case GerenciadorBaseDados.CONEXAO_CLIENTE:
                return new ConexaoBDCliente(caminho);
            case GerenciadorBaseDados.CONEXAO_BACKUP:
                return new ConexaoBDBackup(caminho);
            default:
                return null;
        }
    }
}
