/*
 * Wraps a label format's prebuilt binary in the commands that delete, store or request label
 * formats on the scale. Sending puts only the send marker and the ARQUIVO_FORMATO code in front of
 * getBinario, so that binary must already hold the whole record the scale expects. Deleting and
 * requesting are fixed byte sequences that depend only on the file code.
 */
package br.com.altania.labelnetx.comunicacao;

import br.com.altania.labelnetx.model.Balanca;
import br.com.altania.labelnetx.model.FormatoEtiqueta;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Classe responsável por gerar os comandos relacionados a Formato de etiquetas
 * e comunicar com a balança de acordo com o tipo do arquivo especificado pelo
 * fabricante, que são: envio, recebimento e deleção.
 *
 */
public class GeradorComandoFormatoEtiqueta implements GeradorComando<FormatoEtiqueta> {

    private static GeradorComandoFormatoEtiqueta instancia = null;
/**
     * Arquivo código FORMATO.
     */
    public static final byte ARQUIVO_FORMATO = 52;

    /**
     * Deleta arquivo de acordo com o código ARQUIVO_FORMATO.
     * @return Collection Comando
     */
    @Override
    public Collection<Comando> getComandoDeletar() {
        final List<Comando> result = new LinkedList<>();
        final byte[] delete_format = {Comando.DELETAR, ARQUIVO_FORMATO};
        result.add(new Comando(delete_format, "Excluindo formatos de etiquetas..."));
        return result;
    }

    /**
     * Envia arquivo FORMATO para a balança de acordo com o código
     * ARQUIVO_FORMATO.
     * @param formato FormatoEtiqueta
     * @param bal Balanca
     * @return Collection Comando
     */
    @Override
    public Collection<Comando> getComandoEnviar(FormatoEtiqueta formato, Balanca bal) {
        final List<Comando> result = new LinkedList<>();
        // Only IOException is caught; a null formato or a null binary throws NullPointerException
        // out of this method.
        try (ByteArrayOutputStream bOutput = new ByteArrayOutputStream();
                DataOutputStream out = new DataOutputStream(bOutput)) {

            out.writeByte(Comando.ENVIAR);
            out.writeByte(ARQUIVO_FORMATO);
            out.write(formato.getBinario());
            out.flush();

            result.add(new Comando(bOutput.toByteArray(), "Enviando formato de etiquetas..."));
        } catch (IOException ex) {
            // After a logged write failure, the method returns an empty list, never null.
            Logger.getLogger(getClass().getName()).log(Level.SEVERE, null, ex);
        }
        return result;
    }

    /**
     * Devolve o próximo pacote de arquivos quando for feito o envio em partes.
     * @param objeto T
     * @return Collection Comando
     */
    @Override
    public Collection<Comando> getComandoReceber(FormatoEtiqueta objeto) {
        final List<Comando> result = new LinkedList<>();
        // Six-byte request: the receive marker, the file code, then four zero bytes.
        final byte[] cmd_receber = {Comando.RECEBER, ARQUIVO_FORMATO, 0, 0, 0, 0};
        result.add(new Comando(cmd_receber, "Recebendo imagens..."));
        return result;
    }

    /**
     * Geração do objeto.
     * @return GeradorComandoFormatoEtiqueta
     */
    public static GeradorComando getInstance() {
        // Created on the first call and shared by all later callers.
        if (instancia == null) {
            instancia = new GeradorComandoFormatoEtiqueta();
        }
        return instancia;
    }
}
