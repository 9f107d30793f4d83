/*
 * Builds the byte commands that delete or upload the advertising-message files, each command
 * paired with a status text. Deleting yields two commands, one for each file id. Sending yields a
 * text command for each non-null message, in order 1 to 3, then a single sequence command that
 * always describes three slots. Each upload starts with the send opcode, the file id, a 4-byte
 * record index and a 2-byte record size, all written big-endian by DataOutputStream, followed by
 * the record fields. Receiving produces no commands, and getInstance hands out one shared
 * instance.
 */
package br.com.altania.labelnetx.comunicacao;

import br.com.altania.labelnetx.model.Balanca;
import br.com.altania.labelnetx.model.Msgpropaganda;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 *
 * Gerador de comandos para o arquivo de mensagens de propaganda.
 */
public class GeradorComandoMsgpropaganda implements GeradorComando<Msgpropaganda> {

    // Usado para implementar o padrão singleton.
    private static GeradorComandoMsgpropaganda instancia = null;

    // Id da mensagem de texto.
    public static final byte ARQUIVO_SCROLLTEXT = 0x3F;

    // Id da sequência das mensagens.
    public static final byte ARQUIVO_SCROLLSEQUENCE = 0x40;

    /**
     * Obtém os comandos de deletar o arquivo de mensagens de propaganda.
     *
     * @return Lista de comandos.
     */
    @Override
    public Collection<Comando> getComandoDeletar() {
        // The text file's delete command comes before the sequence file's, and callers receive
        // them in this list order.
        List<Comando> result = new LinkedList<>();

        byte[] delete_text = {
            Comando.DELETAR, ARQUIVO_SCROLLTEXT
        };
        byte[] delete_seq = {
            Comando.DELETAR, ARQUIVO_SCROLLSEQUENCE
        };

        result.add(new Comando(delete_text, "Excluindo mensagens..."));
        result.add(new Comando(delete_seq, "Excluindo mensagens..."));

        return result;
    }

    /**
     * Obtém os comandos de enviar o arquivo de mensagens de propaganda.
     *
     * @param objeto Objeto com os dados do arquivo.
     * @return Lista de comandos
     */
    @Override
    public Collection<Comando> getComandoEnviar(Msgpropaganda objeto, Balanca bal) {
        List<Comando> result = new LinkedList<>();

        // A null message gets no text command, but the sequence record below still lists all three
        // slots.
        if (objeto.getMensagem1() != null) {
            result.add(gerarComandoEnviarTexto(1, objeto.getMensagem1()));
        }
        if (objeto.getMensagem2() != null) {
            result.add(gerarComandoEnviarTexto(2, objeto.getMensagem2()));
        }
        if (objeto.getMensagem3() != null) {
            result.add(gerarComandoEnviarTexto(3, objeto.getMensagem3()));
        }

        // On IOException the error is logged and the list is returned without the sequence
        // command.
        try (
                ByteArrayOutputStream bOutput = new ByteArrayOutputStream()) {

            try (DataOutputStream out = new DataOutputStream(bOutput)) {
                out.writeByte(Comando.ENVIAR);
                out.writeByte(ARQUIVO_SCROLLSEQUENCE);

                // The whole sequence is stored as record 1.
                out.writeInt(1);

                // Tamanho do registro; cada mensagem ocupa 5 bytes: 0, índice, efeito, indicador e velocidade.
                out.writeShort(21);
                // The size of 21 counts the 4-byte index and the 2-byte size as well as the three
                // 5-byte slots: 4 + 2 + 15 = 21.
                out.writeByte(0);

                out.writeByte(1);
                // Effect 4 is written as effect 1 with the next byte set to 0. Any other effect is
                // written unchanged with that byte set to 1, so effect 2 gives 2 then 1.
                // getEfeito1 and getVelocidade1 must be non-null because their values are unboxed
                // here.
                out.writeByte((objeto.getEfeito1().intValue() == 4) ? 1 : objeto.getEfeito1().byteValue());
                out.writeByte((objeto.getEfeito1().intValue() == 4) ? 0 : 1);
                // byteValue keeps only the low 8 bits of the speed.
                out.writeByte(objeto.getVelocidade1().byteValue());

                out.writeByte(0);

                out.writeByte(2);
                // Slot 2 uses the same effect mapping as slot 1.
                out.writeByte((objeto.getEfeito2().intValue() == 4) ? 1 : objeto.getEfeito2().byteValue());
                out.writeByte((objeto.getEfeito2().intValue() == 4) ? 0 : 1);
                out.writeByte(objeto.getVelocidade2().byteValue());

                out.writeByte(0);
                out.writeByte(3);

                // Slot 3 uses the same effect mapping. Its three bytes complete the 15 slot bytes
                // counted in the size.
                out.writeByte((objeto.getEfeito3().intValue() == 4) ? 1 : objeto.getEfeito3().byteValue());
                out.writeByte((objeto.getEfeito3().intValue() == 4) ? 0 : 1);
                out.writeByte(objeto.getVelocidade3().byteValue());

                // Flushing before toByteArray makes sure every written byte is in bOutput.
                out.flush();

                result.add(new Comando(bOutput.toByteArray(), "Enviando mensagens..."));
            }
        } catch (IOException ex) {
            Logger.getLogger(GeradorComandoMsgpropaganda.class
                    .getName()).log(Level.SEVERE, null, ex);
        }

        return result;
    }

    /**
     * Gera o comando de enviar um texto.
     *
     * @param indice Índice da mensagem.
     * @param mensagem Texto da mensagem.
     * @return Comando para enviar o texto.
     */
    private Comando gerarComandoEnviarTexto(int indice, String mensagem) {
        // Frames one message as the record numbered indice in the text file. On IOException it
        // logs the error and returns null, and getComandoEnviar adds that value to its list as is.
        try (
                ByteArrayOutputStream bOutput = new ByteArrayOutputStream()) {

            try (DataOutputStream out = new DataOutputStream(bOutput)) {
                out.writeByte(Comando.ENVIAR);
                out.writeByte(ARQUIVO_SCROLLTEXT);

                // The message slot number is also the record index, so message 2 becomes record 2.
                out.writeInt(indice);

                // Tamanho do registro = texto + índice (4) + tamanho (2) + byte de tamanho e byte null (2).
                out.writeShort(mensagem.length() + 4 + 2 + 2);

                // Tamanho da mensagem.
                out.writeByte(mensagem.length());

                // writeBytes writes only the low byte of each char, and the length byte above
                // keeps only 8 bits. For example, "PROMO" gives a length byte of 5 and a record
                // size of 5 + 8 = 13, which is 4 + 2 + 1 + 5 + 1.
                out.writeBytes(mensagem);
                out.writeByte(0); // Null.

                out.flush();

                return new Comando(bOutput.toByteArray(), "Enviando mensagens...");
            }
        } catch (IOException ex) {
            Logger.getLogger(GeradorComandoMsgpropaganda.class
                    .getName()).log(Level.SEVERE, null, ex);
        }

        return null;
    }

    /**
     * Um gerador de comandos para receber o arquivo de mensagens de propaganda
     * da Server não é necessário.
     *
     * @param objeto Objeto com os dados do arquivo.
     * @return Lista vazia.
     */
    @Override
    public Collection<Comando> getComandoReceber(Msgpropaganda objeto) {
        // Returns a new empty list on each call, so there is nothing to send for receiving.
        return new LinkedList<>();
    }

    /**
     * Obtém a instância do singleton.
     */
    public static GeradorComando getInstance() {
        // The instance is created on the first call, and later calls return that same object.
        if (instancia == null) {
            instancia = new GeradorComandoMsgpropaganda();
        }

        return instancia;
    }

}
