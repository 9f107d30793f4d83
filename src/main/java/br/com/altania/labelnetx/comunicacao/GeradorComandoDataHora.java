/*
 * Builds the single command that sets a scale's date and time from a LocalDateTime. The command
 * has a fixed byte layout: the send marker, the ARQUIVO_DATAHORA file code and two constant header
 * fields. Day, month, two-digit year, hour and minute follow, each BCD-encoded. Deleting and
 * receiving throw UnsupportedOperationException.
 */
package br.com.altania.labelnetx.comunicacao;

import br.com.altania.labelnetx.model.Balanca;
import br.com.altania.labelnetx.utils.BCD;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.time.LocalDateTime;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Classe responsável por gerar os comandos relacionados a data e hora e
 * comunicar com a balança de acordo com o tipo do arquivo especificado pelo
 * fabricante, que são: envio, recebimento e deleção.
 *
 */
public class GeradorComandoDataHora implements GeradorComando<LocalDateTime> {

    /**
     * Shared instance, created on the first getInstance call and returned by every later call.
     */
    private static GeradorComandoDataHora instancia = null;
 /**
     * Arquivo codigo DATA_HORA.
     */
    public static final byte ARQUIVO_DATAHORA = 78;
    /**
     * Geração do objeto.
     * @return GeradorComandoDataHora
     */
    public static GeradorComando getInstance() {
        if (instancia == null) {
            instancia = new GeradorComandoDataHora();
        }
        return instancia;
    }

    /**
     * Não utilizado
     * @return Collection Comando
     */
    @Override
    public Collection<Comando> getComandoDeletar() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    /**
     * Envia a data e hora para a balança de acordo com o código
     * ARQUIVO_DATAHORA.
     * @param datahora LocalDateTime
     * @param bal Balanca
     * @return Collection Comando
     */
    @Override
    public Collection<Comando> getComandoEnviar(LocalDateTime datahora, Balanca bal) {
        final List<Comando> result = new LinkedList<>();

        // A null date produces an empty list, not an error.
        if (datahora != null) {
            try (
                    final ByteArrayOutputStream bOutput = new ByteArrayOutputStream();
                    final DataOutputStream out = new DataOutputStream(bOutput)) {

                out.writeByte(Comando.ENVIAR);
                out.writeByte(ARQUIVO_DATAHORA);
                // Constant header fields: a four-byte int, then a two-byte short, both big-endian
                // because DataOutputStream writes them that way.
                out.writeInt(0x00FF);
                out.writeShort(0x000E);
                out.writeByte(0);
                out.write(BCD.DecToBCDArray(datahora.getDayOfMonth(), 1));
                out.write(BCD.DecToBCDArray(datahora.getMonthValue(), 1));
                // Only the last two decimal digits of the year are sent.
                out.write(BCD.DecToBCDArray(datahora.getYear() % 100, 1));
                // Two zero bytes sit between the year and the hour; seconds are never sent.
                out.writeShort(0);
                out.write(BCD.DecToBCDArray(datahora.getHour(), 1));
                out.write(BCD.DecToBCDArray(datahora.getMinute(), 1));
                out.flush();
                final byte[] res = bOutput.toByteArray();
                result.add(new Comando(res, "Enviando data e hora ..."));

            } catch (Exception ex) {
                Logger.getLogger(GeradorComandoDataHora.class.getName()).log(Level.SEVERE, null, ex);
                // Any failure returns null, unlike the empty list returned for a null date.
                return null;
            }
        }

        return result;
    }

    /**
     * Não utilizado.
     * @return Collection Comando
     */
    @Override
    public Collection<Comando> getComandoReceber(LocalDateTime objeto) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

}
