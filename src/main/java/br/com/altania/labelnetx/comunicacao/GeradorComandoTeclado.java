/*
 * Builds the byte commands that clear and load the preset key file (file code 0x41) on a scale.
 * getComandoDeletar returns a single delete command. getComandoEnviar walks the key set of a
 * Teclado and emits one fixed-layout record for each filled product slot, so one key can yield
 * zero to three commands. Receiving is not implemented and throws. getInstance hands out one
 * shared generator.
 */
package br.com.altania.labelnetx.comunicacao;

import br.com.altania.labelnetx.model.Balanca;
import br.com.altania.labelnetx.model.Tecla;
import br.com.altania.labelnetx.model.Teclado;
import br.com.altania.labelnetx.utils.BCD;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class GeradorComandoTeclado implements GeradorComando<Teclado>{
    private static GeradorComandoTeclado instancia = null;
    
        /**
         * File code written as the second byte of every command this class builds.
         */
        public final static byte ARQUIVO_PRESETKEY = 0x41;

    @Override
    public Collection<Comando> getComandoDeletar() {
        List<Comando> result = new LinkedList<>();
        // The command is only two bytes, the delete opcode and the file code, with no key address,
        // so it targets the whole key file.
        byte[] delete_key = new byte[]{Comando.DELETAR, ARQUIVO_PRESETKEY};
        result.add(new Comando(delete_key, "Excluindo teclados..."));
        return result;
    }

    @Override
    public Collection<Comando> getComandoEnviar(Teclado teclado, Balanca bal) {
                List<Comando> result = new LinkedList<>();
        
        teclado.getTeclaSet().size();
        // Each filled slot becomes its own record, addressed by adding 0, 0x100 or 0x200 to the
        // key position. For example, key 7 with products in slots 1 and 3 yields records addressed
        // 7 and 519.
        for (Tecla tecla : teclado.getTeclaSet()) {
            if (tecla.getProduto1() != null) {
                // Record layout is the opcode, the file code, the BCD position (length argument
                // 4), the short 0x2D written big-endian as two bytes, the BCD product code, 35
                // zero bytes and a final zero byte.
                try (ByteArrayOutputStream bOutput = new ByteArrayOutputStream(); DataOutputStream out = new DataOutputStream(bOutput);) {
                    out.writeByte(Comando.ENVIAR);
                    out.writeByte(ARQUIVO_PRESETKEY);
                    out.write(BCD.DecToBCDArray(tecla.getPosicao(),4));
                    out.writeShort(0x2D);
                    out.write(BCD.DecToBCDArray(tecla.getProduto1().getCodigo(),4));
                    out.write(new byte[35]);
                    out.writeByte(0);
                    out.flush();
                    result.add(new Comando(bOutput.toByteArray(), "Enviando teclas..."));
                } catch (IOException ex) {
                    Logger.getLogger(GeradorComandoTeclado.class.getName()).log(Level.SEVERE, null, ex);
                    // A write failure discards the commands already built, so the caller receives
                    // null rather than a partial list.
                    return null;
                }

            }
            if (tecla.getProduto2() != null) {
                try (ByteArrayOutputStream bOutput = new ByteArrayOutputStream(); DataOutputStream out = new DataOutputStream(bOutput);) {
                    out.writeByte(Comando.ENVIAR);
                    out.writeByte(ARQUIVO_PRESETKEY);
                    // Second slot offsets the position by 0x100 (256 decimal) before BCD encoding,
                    // so position 7 is sent as 263.
                    out.write(BCD.DecToBCDArray(tecla.getPosicao()+0x100,4));
                    out.writeShort(0x2D);
                    out.write(BCD.DecToBCDArray(tecla.getProduto2().getCodigo(),4));
                    out.write(new byte[35]);
                    out.writeByte(0);
                    out.flush();
                    result.add(new Comando(bOutput.toByteArray(), "Enviando teclas..."));
                } catch (IOException ex) {
                    Logger.getLogger(GeradorComandoTeclado.class.getName()).log(Level.SEVERE, null, ex);
                    return null;
                }

            }
            if (tecla.getProduto3() != null) {
                try (ByteArrayOutputStream bOutput = new ByteArrayOutputStream(); DataOutputStream out = new DataOutputStream(bOutput);) {
                    out.writeByte(Comando.ENVIAR);
                    out.writeByte(ARQUIVO_PRESETKEY);
                    // Third slot offsets by 0x200 (512), so position 7 is sent as 519.
                    out.write(BCD.DecToBCDArray(tecla.getPosicao()+0x200,4));
                    out.writeShort(0x2D);
                    out.write(BCD.DecToBCDArray(tecla.getProduto3().getCodigo(),4));
                    out.write(new byte[35]);
                    out.writeByte(0);
                    out.flush();
                    result.add(new Comando(bOutput.toByteArray(), "Enviando teclas..."));
                } catch (IOException ex) {
                    Logger.getLogger(GeradorComandoTeclado.class.getName()).log(Level.SEVERE, null, ex);
                    return null;
                }

            }
        }
        return result;

    }

    @Override
    public Collection<Comando> getComandoReceber(Teclado objeto) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    /**
     * gerador de comando
     */
    public static GeradorComando getInstance() {
        // Created on the first call and reused by every later call.
        if (instancia == null) {
            instancia = new GeradorComandoTeclado();
        }
        return instancia;
    }
}
