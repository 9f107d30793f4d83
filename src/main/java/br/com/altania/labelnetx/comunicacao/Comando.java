/*
 * One message for a scale: the bytes to send and the text shown while it is sent. The first byte
 * of every message is one of the operation codes below.
 */
package br.com.altania.labelnetx.comunicacao;

public class Comando {

    public static final byte ENVIAR = 0x01;
    public static final byte RECEBER = 0x02;
    public static final byte DELETAR = 0x03;

    private final byte[] dados;
    private final String mensagem;

    public Comando(byte[] dados, String mensagem) {
        this.dados = dados;
        this.mensagem = mensagem;
    }

    public byte[] getDados() {
        return dados;
    }

    public String getMensagem() {
        return mensagem;
    }
}
