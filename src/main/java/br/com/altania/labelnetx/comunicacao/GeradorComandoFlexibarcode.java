/*
 * Turns a Flexibarcode record into the byte commands that delete or store barcode definitions on
 * the scale. Deletion is one two-byte command that names only the file code, not a single record.
 * Sending writes one fixed-layout record: the BCD index, the flag and length fields, a bit-packed
 * options byte from calcularCheckDigit, and the two info values. Receiving has nothing to request
 * and returns an empty list.
 */
package br.com.altania.labelnetx.comunicacao;

import br.com.altania.labelnetx.model.Balanca;
import br.com.altania.labelnetx.model.Flexibarcode;
import br.com.altania.labelnetx.utils.BCD;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Classe responsável por gerar os comandos relacionados a flexibarcodes e
 * comunicar com a balança de acordo com o tipo do arquivo especificado pelo
 * fabricante.
 *
 */
public class GeradorComandoFlexibarcode implements GeradorComando<Flexibarcode> {

    private static GeradorComandoFlexibarcode instancia = null;

    /**
     * Arquivo codigo FLEXI.
     */
    public static final byte ARQUIVO_FLEXI = 0x14;

    /**
     * Geração do objeto.
     * @return GeradorComandoFlexibarcode
     */
    public static GeradorComando getInstance() {
        if (instancia == null) {
            instancia = new GeradorComandoFlexibarcode();
        }
        return instancia;
    }

    /**
     * Deleta arquivo FLEXIBARCODE de acordo com o código ARQUIVO_FLEXI.
     * @return Collection Comando
     */
    @Override
    public Collection<Comando> getComandoDeletar() {
        final List<Comando> result = new LinkedList<>();
        final byte[] delete_key = {Comando.DELETAR, ARQUIVO_FLEXI};
        result.add(new Comando(delete_key, "Excluindo códigos de barra..."));
        return result;
    }

    /**
     * Envia arquivo FLEXIBARCODE para a balança de acordo com o código
     * ARQUIVO_FLEXI.
     * @param flexi Flexibarcodes
     * @param bal Balanca
     * @return Collection Comando
     */
    @Override
    public Collection<Comando> getComandoEnviar(Flexibarcode flexi, Balanca bal) {
        final List<Comando> result = new LinkedList<>();
        // A null record yields an empty list; a failure while writing yields null.
        if (flexi != null) {
            try (
                    final ByteArrayOutputStream bOutput = new ByteArrayOutputStream();
                    final DataOutputStream out = new DataOutputStream(bOutput)) {

                out.writeByte(Comando.ENVIAR);
                out.writeByte(ARQUIVO_FLEXI);
                // The index is BCD-encoded with width argument 4; a null getIndice throws here and
                // the catch returns null.
                out.write(BCD.DecToBCDArray(flexi.getIndice().intValue(), 4));
                out.writeShort(0x10);
                out.writeByte(flexi.getFlag());
                out.writeByte(flexi.getTamanhocodigo());
                out.writeByte(flexi.getTamanhoinfo1());
                out.writeByte(flexi.getTamanhoinfo2());
                out.writeByte(0);
                out.writeByte(calcularCheckDigit(flexi));
                // DataOutputStream.write(int) keeps only the low eight bits, so an info value of
                // 300 is sent as 44.
                out.write(flexi.getInfo1().intValue());
                out.write(flexi.getInfo2().intValue());
                out.writeByte(0);
                out.writeByte(0);
                out.flush();
                final byte[] res = bOutput.toByteArray();
                result.add(new Comando(res, "Enviando flexibarcodes ..."));

            } catch (Exception ex) {
                Logger.getLogger(GeradorComandoFlexibarcode.class.getName()).log(Level.SEVERE, null, ex);
                return null;
            }
        }

        return result;
    }

    /**
     * Devolve o próximo pacote de arquivos quando for feito o envio em partes.
     * @param objeto T
     * @return Collection Comando
     */
    @Override
    public Collection<Comando> getComandoReceber(Flexibarcode objeto) {
        return new LinkedList<>();
    }

    /**
     * Packs the check-digit and type settings into one byte. Bit 0 is set when getCheckdigit is 1
     * or 3, bit 1 when it is 2 or 3, and bit 7 when getTipo is 1; bits 2 to 6 are always zero. For
     * example, checkdigit 3 with tipo 1 gives 0x83, which is -125 as a signed byte, and checkdigit
     * 2 with tipo 0 gives 0x02.
     */
    public byte calcularCheckDigit(Flexibarcode flexi) {
        byte temp1 = 0;
        temp1 = (byte) (flexi.getCheckdigit() == 1 || flexi.getCheckdigit() == 3 ? (temp1 | 0x01)
                : (temp1 & 0xFE));
        temp1 = (byte) (flexi.getCheckdigit() == 2 || flexi.getCheckdigit() == 3 ? (temp1 | 0x02)
                : (temp1 & 0xFD));
        temp1 &= 0xFB;
        temp1 &= 0xF7;
        temp1 &= 0xEF;
        temp1 &= 0xDF;
        temp1 &= 0xBF;
        temp1 = (byte) (flexi.getTipo() == 1 ? (temp1 | 0x80) : (temp1 & 0x7F));
        return temp1;
    }
}
