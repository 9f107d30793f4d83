/*
 * Builds the byte commands that delete or upload the store-name file, each paired with a status
 * text. Deletion is a single two-byte command. Upload is a single command that writes the name as
 * record 1 between fixed framing bytes. Asking for a receive command throws, and getInstance
 * returns one shared instance.
 */
package br.com.altania.labelnetx.comunicacao;

import br.com.altania.labelnetx.model.Balanca;
import br.com.altania.labelnetx.model.NomeLoja;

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
 * Gerador de comandos para o arquivo de nome da loja.
 */
public class GeradorComandoNomeLoja implements GeradorComando<NomeLoja> {

    // Usado para implementar o padrão singleton.
    private static GeradorComandoNomeLoja instancia = null;

    // ID do arquivo nome da loja.
    public static final byte ARQUIVO_NOMELOJA = 0x3D;

    /**
     * Obtém a instância do singleton.
     */
    public static GeradorComando getInstance() {
        // The instance is created on the first call, and every later call returns it.
        if (instancia == null) {
            instancia = new GeradorComandoNomeLoja();
        }

        return instancia;
    }

    /**
     * Obtém comandos de deletar o arquivo nome da loja.
     *
     * @return Lista de comandos.
     */
    @Override
    public Collection<Comando> getComandoDeletar() {
        List<Comando> result = new LinkedList<>();

        // The command is just the delete opcode followed by the store-name file id.
        byte[] delete_key = {
            Comando.DELETAR, ARQUIVO_NOMELOJA
        };

        result.add(new Comando(delete_key, "Excluindo nome da loja..."));

        return result;
    }

    /**
     * Obtém comandos de enviar o arquivo nome da loja.
     *
     * @param nome Objeto que contém os dados do arquivo de nome da loja.
     * @return Lista de comandos.
     */
    @Override
    public Collection<Comando> getComandoEnviar(NomeLoja nome, Balanca bal) {
        List<Comando> result = new LinkedList<>();

        // On IOException the error is logged and an empty list is returned.
        try (ByteArrayOutputStream bOutput = new ByteArrayOutputStream()) {
            try (DataOutputStream out = new DataOutputStream(bOutput)) {
                out.writeByte(Comando.ENVIAR);
                out.writeByte(ARQUIVO_NOMELOJA);

                // The name is stored as record 1.
                out.writeInt(1);
                // The size counts the index (4), this size field (2), the zero short (2), two
                // single bytes, the name and the trailing byte. For example, "LOJA" gives 7 + 4 +
                // 4 = 15, which is 4 + 2 + 2 + 1 + 1 + 4 + 1.
                out.writeShort(7 + 4 + nome.getNome().length());

                out.writeShort(0);

                out.writeByte(4);
                // getNome must be non-null, and only the low 8 bits of its length fit in this
                // byte.
                out.writeByte(nome.getNome().length());

                // writeBytes writes one byte per char, keeping only its low byte.
                out.writeBytes(nome.getNome());
                // A fixed byte of 12 follows the name and is counted in the size above.
                out.writeByte(12);

                out.flush();

                result.add(new Comando(bOutput.toByteArray(), "Enviando nome da loja..."));
            }
        } catch (IOException ex) {
            Logger.getLogger(getClass().getName()).log(Level.SEVERE, null, ex);
        }

        return result;
    }

    /**
     * O gerador de comandos de receber o arquivo de nome da loja da Servidor
     * não é necessário.
     *
     * @param objeto Dados do arquivo
     * @throws UnsupportedOperationException sempre.
     */
    @Override
    public Collection<Comando> getComandoReceber(NomeLoja objeto) {
        // Every call throws, so callers must not request a receive command for this file.
        throw new UnsupportedOperationException("Not supported yet.");
    }

}
