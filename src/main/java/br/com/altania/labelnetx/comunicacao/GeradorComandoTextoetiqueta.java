/*
 * Builds the commands for the label text file, code 0x38: a two-byte delete, a send whose payload
 * is the text's content converted from a hex string to raw bytes, and a receive request. Each
 * method returns a fresh list holding at most one command, and getInstance hands out one shared
 * generator.
 */
package br.com.altania.labelnetx.comunicacao;

import br.com.altania.labelnetx.model.Balanca;
import br.com.altania.labelnetx.model.Textoetiqueta;
import br.com.altania.labelnetx.utils.Utilidades;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class GeradorComandoTextoetiqueta implements GeradorComando<Textoetiqueta>{
    private static GeradorComandoTextoetiqueta instancia = null;
    
    public final static byte ARQUIVO_TEXTO = 0x38;

    @Override
    public Collection<Comando> getComandoDeletar() {
        final List<Comando> result = new LinkedList<>();
        byte[] delete_texto = new byte[]{Comando.DELETAR, ARQUIVO_TEXTO};
        result.add(new Comando(delete_texto, "Excluindo textos de etiquetas..."));
        return result;
    }

    @Override
    public Collection<Comando> getComandoEnviar(Textoetiqueta texto, Balanca bal) {
        final List<Comando> result = new LinkedList<>();

        // The converted payload follows the opcode and file code with nothing added, so
        // getConteudo has to carry the whole record body as hex digits.
        try (ByteArrayOutputStream bOutput = new ByteArrayOutputStream(); DataOutputStream out = new DataOutputStream(bOutput);) {
            out.writeByte(Comando.ENVIAR);
            out.writeByte(ARQUIVO_TEXTO);
            out.write(Utilidades.hexStringToByteArray(texto.getConteudo()));
            out.flush();
            result.add(new Comando(bOutput.toByteArray(), "Enviando textos de etiqueta..."));
        } catch (IOException ex) {
            // On failure the error is logged and the list is returned without the send command, so
            // callers get an empty collection, not null.
            Logger.getLogger(getClass().getName()).log(Level.SEVERE, null, ex);
            
        }  
        return result;
    }

    @Override
    public Collection<Comando> getComandoReceber(Textoetiqueta objeto) {
        final List<Comando> result = new LinkedList<>();
        // Receive request made of the receive opcode, the file code and four zero bytes.
        byte[] cmd_receber = new byte[]{Comando.RECEBER, ARQUIVO_TEXTO, 0, 0, 0, 0};
        result.add(new Comando(cmd_receber, "Recebendo textos..."));
        return result;
    }

    /**
     * gerador de comando
     */
    public static GeradorComando getInstance() {
        if (instancia == null) {
            instancia = new GeradorComandoTextoetiqueta();
        }
        return instancia;
    }

}
