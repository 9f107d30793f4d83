/*
 * Builds the byte commands that delete, send or request product records, turning a Produto plus
 * settings from a Balanca into one send command. getComandoEnviar writes a fixed header and then
 * status bytes from calcularStatus1 and calcularStatus2. The bits in those status bytes announce
 * which optional fields follow, and the fields are then written in a fixed order. After them come
 * the text sections and a trailer, and the record length is patched into the header last. The
 * presence tests in getComandoEnviar mirror those bits, so a field change must update both places.
 * Callers reach the class through a lazily created shared instance.
 */
package br.com.altania.labelnetx.comunicacao;

import br.com.altania.labelnetx.GeradorLog;
import br.com.altania.labelnetx.model.Balanca;
import br.com.altania.labelnetx.model.Produto;
import br.com.altania.labelnetx.utils.BCD;
import br.com.altania.labelnetx.utils.Utilidades;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.math.BigDecimal;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class GeradorComandoProduto implements GeradorComando<Produto> {

    /**
     * Shared instance returned by getInstance; it stays null until the first call.
     */
    private static GeradorComandoProduto instancia = null;
    /**
     * File selector byte. The delete and send commands place it right after the command byte.
     */
    public static final byte ARQUIVO_PLU = 0x25;

    /**
     * Returns one fixed two-byte command, the delete code followed by ARQUIVO_PLU, with no product
     * data.
     */
    @Override
    public Collection<Comando> getComandoDeletar() {
        List<Comando> result = new LinkedList<>();

        byte[] delete_key = {Comando.DELETAR, ARQUIVO_PLU};
        result.add(new Comando(delete_key, "Excluindo produtos..."));

        return result;

    }

    @Override
    public Collection<Comando> getComandoEnviar(Produto produto, Balanca bal)throws Exception {

            List<Comando> result = new LinkedList<>();

        if (produto != null) {

            try {
                try (ByteArrayOutputStream bOutput = new ByteArrayOutputStream()) {
                    try (DataOutputStream out = new DataOutputStream(bOutput)) {



                        out.writeByte(Comando.ENVIAR);

                        out.writeByte(ARQUIVO_PLU);

                        // Header layout: byte 0 is the command, byte 1 is the file, bytes 2 to 5
                        // hold the product code in four BCD bytes, and bytes 6 and 7 follow.
                        out.write(BCD.DecToBCDArray(produto.getCodigo(), 4));

                        // Placeholder for the record length. It keeps every later byte at its
                        // final offset and is overwritten once the full size is known.
                        out.writeShort(0);

                        // Two bytes, high byte first, built from product and device print options.
                        out.writeShort(calcularStatus1(produto, bal));


                        // Three flag bytes. Each optional field written below must appear exactly
                        // when its bit here is set.
                        out.write(calcularStatus2(produto, bal));

                        // Price is scaled by 100 and truncated by intValue. For example, 12.345
                        // becomes 1234, stored as four BCD bytes.
                        out.write(BCD.DecToBCDArray(produto.getPreco().multiply(BigDecimal.valueOf(100)).intValue(), 4));

                        // First label byte is index + 16, e.g. index 2 gives 18. The device's
                        // label wins when it defines labels and has one; otherwise the product's
                        // label is used, or 24 when it has none.
                        if ((bal.isDefinirEtiqueta() && bal.getEtiqueta1() != null)) {
                            out.writeByte(bal.getEtiqueta1() != null ? bal.getEtiqueta1().getIndice() + 16 : 24);
                        } else {
                            out.writeByte(produto.getEtiqueta1() != null ? produto.getEtiqueta1().getIndice() + 16 : 24);
                        }
                        
                        // Same test as bit 0x02 of the first calcularStatus2 byte. Index 10 counts
                        // only when nutritional printing is on, and the device's second label
                        // takes precedence as with the first.
                        if ((produto.getEtiqueta2() != null && (produto.getEtiqueta2().getIndice() != 10 || produto.isImprimirNutri())) || (bal.isDefinirEtiqueta() && bal.getEtiqueta2() != null && (bal.getEtiqueta2().getIndice() != 10 || produto.isImprimirNutri()))) {
                            if ((bal.isDefinirEtiqueta() && bal.getEtiqueta2() != null)) {
                                out.writeByte(bal.getEtiqueta2().getIndice());
                            } else {
                                out.writeByte(produto.getEtiqueta2().getIndice());
                            }
                        }

                        // Special barcodes write their fixed index as is; the others are offset by
                        // 32, e.g. index 3 gives 35.
                        if(produto.getCodigoBarras().isEspecial()){
                            out.writeByte(produto.getCodigoBarras().getIndiceFixo());
                        }else{
                            out.writeByte(produto.getCodigoBarras().getIndice()+32);
                        }
                        

                        // Both flags are packed into one decimal value, with a null flag counting
                        // as 0. For example, flag1 = 2 and flag2 = 5 give 25, stored in one BCD
                        // byte.
                        out.write(BCD.DecToBCDArray(((produto.getFlag1() == null ? 0 : produto.getFlag1()) * 10) + ((produto.getFlag2() == null ? 0 : produto.getFlag2())), 1));

                        try{
                            // The item code is shifted left by 12 minus the code size in decimal
                            // digits and stored in six BCD bytes. For example, a code size of 6
                            // gives 10^6, so item 1234 becomes 1234000000. Any exception here is
                            // logged and rethrown as ExceptionComandos, which the outer catch
                            // passes on.
                            out.write(BCD.DecToBCDArray((long)produto.getItemCodigo()*(long)Math.pow(10, (11-produto.getCodigoBarras().getTamanhocodigo()+1)), 6));
                        }catch(Exception erro){
                             GeradorLog.logMensagemSistema(produto.getLoja(), "Erro no campo Código Item do produto ("+ produto.getCodigo() +") "+ produto.getDescricao());
                             throw new ExceptionComandos("Erro no campo Código Item do produto ("+ produto.getCodigo() +") "+ produto.getDescricao());
                        }

                        // This changes the caller's Produto. With the device setting on, the
                        // sale-by-date field is always written as 1. calcularStatus2 tests the
                        // same setting, so bit 0x01 of its third byte agrees even though it ran
                        // before this change.
                        if (bal.isFabDiaSeguinte()) {
                            produto.setVendaPorData(1);
                        }
                        if (produto.getVendaPorData() != null && produto.getVendaPorData() > 0) {

                            out.write(BCD.DecToBCDArray(produto.getVendaPorData(), 2));
                        }

                        if (Utilidades.dateToShort(produto.getVendaPorHora()) > 0) {

                            out.write(BCD.DecToBCDArray(Utilidades.dateToShort(produto.getVendaPorHora()), 2));

                        }

                        // The stored value is one less than the days, e.g. 5 days is written as 4.
                        if (produto.getValidadeDias() != null && produto.getValidadeDias() > 0) {
                            out.write(BCD.DecToBCDArray(produto.getValidadeDias() - 1, 2));
                        }

                        if (produto.getPacotePorData() != null && produto.getPacotePorData() > 0) {


                            out.write(BCD.DecToBCDArray(produto.getPacotePorData(), 2));

                        }

                        if (Utilidades.dateToShort(produto.getPacotePorHora()) > 0) {

                            out.write(BCD.DecToBCDArray(Utilidades.dateToShort(produto.getPacotePorHora()), 2));
                        }

                        // Tare is scaled by 1000 and truncated, e.g. 0.250 becomes 250 in two BCD
                        // bytes. Like quantity below, it is written only when positive, matching
                        // bits 0x40 and 0x80 of the first status2 byte.
                        if (produto.getTara().doubleValue() > 0) {
                            out.write(BCD.DecToBCDArray(produto.getTara().multiply(BigDecimal.valueOf(1000)).intValue(), 2));
                        }

                        if(produto.getQuantidade() > 0){
                            out.write(BCD.DecToBCDArray(produto.getQuantidade(), 2));
                        }

                        out.write(0x70);
                        out.write(0x71);
                        out.write(0x72);

                        out.write(0x00);
                        out.write(0x00);
                        out.write(0x00);
                        out.write(0x00);
                        out.write(0x00);
                        out.write(0x00);
                        out.write(0x00);

                        // Extra block announced by bit 0x80 of the third status2 byte. It holds
                        // four bytes from calcularStatusB, eight from calcularStatus2B and the
                        // barcode record from calcularMultiBarcode.
                        if(produto.getLoja().isHabilitarCode128()){
                            out.writeInt(calcularStatusB(produto));
                            out.write(calcularStatus2B(produto));
                            out.write(calcularMultiBarcode(produto));
                        }

                        // Nutrition block, announced by bit 0x10 of the second status2 byte. The
                        // portion text is zero-padded to 20 bytes, and writeBytes keeps only the
                        // low byte of each char.
                        if(produto.hasNutriData()){
                            
                            out.writeBytes(produto.getPorcao());
                            if(produto.getPorcao().length() < 20){
                                out.write(new byte[ 20 - produto.getPorcao().length()]);
                            }
                            

                            try{
                                // Each guarded value falls back to two zero bytes on any
                                // exception, such as a null field, so the block keeps its layout.
                                out.write(BCD.DecToBCDArray(produto.getCalorias(), 2));
                            }catch(Exception erro){
                                out.writeShort(0);
                            }

                            out.writeShort(0);

                            out.writeShort(0);

                            try{
                                // Grams-style values are scaled by 10 and truncated, e.g. 12.5
                                // becomes 125 in two BCD bytes.
                                out.write(BCD.DecToBCDArray(produto.getCarboidratos().multiply(BigDecimal.valueOf(10)).intValue(), 2));
                            }catch(Exception erro){
                                out.writeShort(0);
                            }
                        
                            out.writeShort(0);

                            try{
                                out.write(BCD.DecToBCDArray(produto.getProteinas().multiply(BigDecimal.valueOf(10)).intValue(), 2));
                            }catch(Exception erro){
                                out.writeShort(0);
                            }

                            out.writeShort(0);

                            try{
                                out.write(BCD.DecToBCDArray(produto.getGordurastotais().multiply(BigDecimal.valueOf(10)).intValue(), 2));
                            }catch(Exception erro){
                                out.writeShort(0);
                            }

                            out.writeShort(0);

                            try{
                                out.write(BCD.DecToBCDArray(produto.getGordurassaturadas().multiply(BigDecimal.valueOf(10)).intValue(), 2));
                           }catch(Exception erro){
                                out.writeShort(0);
                           }

                            out.writeShort(0);

                            try{
                                out.write(BCD.DecToBCDArray(produto.getGordurastrans().multiply(BigDecimal.valueOf(10)).intValue(), 2));
                            }catch(Exception erro){
                                out.writeShort(0);
                            }

                            
                            try{
                                out.write(BCD.DecToBCDArray(produto.getFibraalimentar().multiply(BigDecimal.valueOf(10)).intValue(), 2));
                            }catch(Exception erro){
                                out.writeShort(0);
                            }
                        
                            out.writeShort(0);

                            // Sodium takes four BCD bytes and, unlike the other values, has no
                            // fallback. A failure here reaches the outer catch, and the method
                            // returns null.
                            out.write(BCD.DecToBCDArray(produto.getSodio().multiply(BigDecimal.valueOf(10)).intValue(), 4));

                            // Zero padding that closes the nutrition block.
                            out.write(new byte[112]);

                        }



                        // Each text line is a font byte, a length byte and the characters. The
                        // length is written as a single byte, so only lengths up to 255 keep their
                        // value.
                        out.writeByte(produto.getLoja().getFonteLinha1());
                        out.writeByte(produto.getDescricao().length());
                        out.writeBytes(produto.getDescricao());

                        // Second and third description lines each start with 0x0D and both use the
                        // line-2 font.
                        if(produto.getDescricao2() != null && !produto.getDescricao2().isEmpty()){
                            out.write(0x0D);
                            out.writeByte(produto.getLoja().getFonteLinha2());
                            out.writeByte(produto.getDescricao2().length());
                            out.writeBytes(produto.getDescricao2());
                        }
                        if(produto.getDescricao3() != null && !produto.getDescricao3().isEmpty()){
                            out.write(0x0D);
                            out.writeByte(produto.getLoja().getFonteLinha2());
                            out.writeByte(produto.getDescricao3().length());
                            out.writeBytes(produto.getDescricao3());
                        }

                        
                        // 0x0C ends the description section, whether or not extra lines were
                        // written.
                        out.write(0x0C);
                        
                            // Each newline-separated ingredient line gets the ingredient font and
                            // its length. Lines are separated by 0x0D, and the last one ends with
                            // 0x0C. The section exists only when bit 0x80 of the second status2
                            // byte is set.
                            if(produto.getIngredientes()!=null&&!produto.getIngredientes().isEmpty()) {
                                String[] linhas = produto.getIngredientes().split("\\n");
                                for (int i = 0; i < linhas.length; i++) {
                                    String linha = linhas[i];
                                    out.write(produto.getLoja().getFonteIngrediente());
                                    out.writeByte(linha.length());
                                    out.writeBytes(linha);
                                    out.write(i == linhas.length - 1 ?0x0C : 0x0D);
                                }
                                
                            }


                        // Same test as bit 0x40 of the second status2 byte. The device's message
                        // text is used when it is non-empty; otherwise the product's text is split
                        // the same way as the ingredients.
                        if(bal.isDefinirMsgEspecial() || (produto.getMsgEspecial() != null && !produto.getMsgEspecial().isEmpty())){
                            String[] linhas;
                            if(bal.getMsgEspecial() != null && !bal.getMsgEspecial().isEmpty()){
                                linhas = bal.getMsgEspecial().split("\\n");
                            }else linhas = (produto.getMsgEspecial() == null ? "" : produto.getMsgEspecial()).split("\\n");
                            for (int i = 0; i < linhas.length; i++) {
                                String linha = linhas[i];
                                out.write(produto.getLoja().getFonteMsgEspecial());
                                out.writeByte(linha.length());
                                out.writeBytes(linha);
                                out.write(i == linhas.length - 1 ? 0x0C : 0x0D);
                            }
                            
                        }


                        // Final zero byte ends the record and is counted in the length.
                        out.write(0x00);
                        out.flush();


                        // Length example: a 300-byte record stores 298, so byte 6 becomes 0x01 and
                        // byte 7 becomes 0x2A.
                        byte[] res= bOutput.toByteArray();
                        // tamanho do registro, sem os 2 bytes iniciais, gravado nos bytes 6 e 7
                        res[6] = (byte)((out.size()-2) >>> 8);
                        res[7] = (byte)(out.size()-2);
                        result.add(new Comando(res, "Enviando produto ..."));
                    }
                }
            } catch (Exception ex) {
                // Only ExceptionComandos reaches the caller. Every other failure, including I/O or
                // null fields, is logged and turned into a null result.
                Logger.getLogger(GeradorComandoProduto.class.getName()).log(Level.SEVERE, null, ex);
                if (ex instanceof ExceptionComandos) {
                    throw ex;
                }
                return null;
            }

        }
        return result;
    }

    @Override
    public Collection<Comando> getComandoReceber(Produto objeto) {
        List<Comando> result = new LinkedList<>();

        byte[] cmd_receber = {Comando.RECEBER, 0x26, 0x00, 0x00, 0x00, 0x00};
        result.add(new Comando(cmd_receber, "Recebendo produtos..."));

        return result;
    }

    /**
     * Creates the instance on first use and returns that same object afterwards.
     */
    public static GeradorComando getInstance() {
        if (instancia == null)
        {
            instancia = new GeradorComandoProduto();
        }
        return instancia;
    }

    /**
     * Builds a 51-byte record when the Code128 text is at most 48 characters: 0x03, the text
     * zero-padded to 48 bytes, then 0x00 and 0x02. On any exception, such as a null text, it
     * returns 51 zero bytes so the enclosing layout keeps its size.
     */
    public byte[] calcularMultiBarcode(Produto prod) {

        try {
            try (ByteArrayOutputStream bOutput = new ByteArrayOutputStream()) {
                try (DataOutputStream out = new DataOutputStream(bOutput)) {
                    out.writeByte(0x03);
                    out.writeBytes(prod.getLoja().getCode128());
                    if(prod.getLoja().getCode128().length() < 48){
                        out.write(new byte[48-prod.getLoja().getCode128().length()]);
                    }
                    out.writeByte(0x00);
                    out.writeByte(0x02);
                    return bOutput.toByteArray();
                }
            }
        } catch (Exception e) {
            return new byte[51];
        }
    }

    /**
     * Returns temp1 as the high byte and temp2 as the low byte. Bit 0x02 of temp1 is always set.
     * Bits 0x01 and 0x80 of temp1 and bit 0x01 of temp2 are set when their conditions are false.
     * Of temp2, only bits 0x01 and 0x08 can be set.
     */
    public short calcularStatus1(Produto prod, Balanca bal) {
        byte temp1 = 0x00;
        byte temp2 = 0x00;

        temp1 = (byte) (!prod.isPesado() ? (temp1 | 0x01) : temp1 & 0xFE);

        temp1 |= 0x02;

        // Set when the product prints sale-by-date or the device has the next-day setting,
        // matching the forced sale-by-date value in getComandoEnviar.
        temp1 = (byte) ( !( prod.isImprimirVendaPorData() || bal.isFabDiaSeguinte()) ? temp1 & 0xFB : temp1 | 0x04 ) ;

        // The validity print bit is cleared whenever the device inhibits validity, whatever the
        // product says.
        temp1 = (byte) ((prod.isImprimirValidadeDias() && !bal.isInibirValidade()) ? temp1 | 0x08 : temp1 & 0xF7);

        temp1 = (byte) (prod.isImprimirPacotePorData() ? temp1 | 0x10 : temp1 & 0xEF);

        temp1 = (byte) (prod.isImprimirVendaPorHora() ? temp1 | 0x20 : temp1 & 0xDF);

        temp1 = (byte) (prod.isImprimirPacotePorHora() ? temp1 | 0x40 : temp1 & 0xBF);

        temp1 = (byte) (!prod.isRtcPacotePorHora() ? temp1 | 0x80 : temp1 & 0x7F);

               
        temp2 = (byte) (!prod.isRtcVendaPorHora() ? temp2 | 0x01 : temp2 & 0xFE);

        temp2 &= 0xFD;

        temp2 &= 0xFB;

        temp2 = (byte) (prod.isImprimirNutri() ? temp2 | 0x08 : temp2 & 0xF7);

        temp2 &= 0xEF;

        temp2 &= 0xDF;

        temp2 &= 0xBF;

        temp2 &= 0x7F;


        // temp2 never has bit 0x80 set, so widening it adds no sign bits. A negative temp1 only
        // affects bits above 15, which the short cast drops. For example, temp1 = 0x82 and temp2 =
        // 0x08 give 0x8208.
        return  (short) (temp1 << 8 | temp2);
    }

    /**
     * Returns three bytes that announce which optional sections follow. Bits 0x01 and 0x04 of the
     * first byte, 0x20 of the second and 0x40 of the third are always set. Every other set bit has
     * a matching presence test in getComandoEnviar.
     */
    public byte[] calcularStatus2(Produto prod, Balanca bal) {
        byte temp1 = 0x00;
        byte temp2 = 0x00;
        byte temp3 = 0x00;
        
        temp1 |= 0x01;

        temp1 = (byte) ( ( prod.getEtiqueta2() != null && (prod.getEtiqueta2().getIndice() != 10 || prod.isImprimirNutri()) )
                || (bal.isDefinirEtiqueta() && bal.getEtiqueta2() != null  && ( bal.getEtiqueta2().getIndice() != 10 || prod.isImprimirNutri()) )? temp1 | 0x02 : temp1 & 0xFD );

        temp1 |= 0x04;

        // Only a null item code clears this bit; the send path writes the item code field
        // regardless.
        temp1 = (byte) (prod.getItemCodigo() != null ? temp1 | 0x08 : temp1 & 0xF7);

        temp1 &= 0xEF;

        temp1 &= 0xDF;

        temp1 = (byte) (prod.getTara().doubleValue() > 0 ? temp1 | 0x40 : temp1 & 0xBF);

        temp1 = (byte) (prod.getQuantidade() > 0 ? temp1 | 0x80 : temp1 & 0x7F);

        temp2 &= 0xFE;
        temp2 &= 0xFD;
        temp2 &= 0xFB;
        temp2 &= 0xF7;

        temp2 = (byte) (prod.hasNutriData() ? temp2 | 0x10 : temp2 & 0xEF);        

        temp2 |= 0x20;
        temp2 = (byte) (bal.isDefinirMsgEspecial() || ( prod.getMsgEspecial() != null && !prod.getMsgEspecial().isEmpty() ) ? temp2 | 0x40 : temp2 & 0xBF);

        temp2 = (byte) (prod.getIngredientes() != null && !prod.getIngredientes().isEmpty() ? temp2 | 0x80 : temp2 & 0x7F);

        // Sale-by-date presence also counts the device's next-day setting, since getComandoEnviar
        // then forces the value to 1.
        temp3 = (byte) (prod.getVendaPorData() != null && prod.getVendaPorData() > 0 || bal.isFabDiaSeguinte() ? temp3 | 0x01 : temp3 & 0xFE);

        temp3 = (byte) (Utilidades.dateToShort(prod.getVendaPorHora()) > 0?temp3 | 0x02:temp3&0xFD);

        temp3 = (byte) (prod.getValidadeDias() != null && prod.getValidadeDias() > 0 ? temp3 | 0x04 : temp3 & 0xFB);

        temp3 = (byte) (prod.getPacotePorData() != null && prod.getPacotePorData() > 0?temp3 | 0x08:temp3&0xF7);

        temp3 = (byte) (Utilidades.dateToShort(prod.getPacotePorHora()) > 0?temp3 | 0x10:temp3&0xEF);

        temp3 &= 0xDF;

        temp3 |= 0x40;

        // Announces the Code128 block written after the fixed trailer bytes.
        temp3 = (byte) (prod.getLoja().isHabilitarCode128() ? temp3 | 0x80 : temp3 & 0x7F);

        byte[] ret = new byte[3];
        ret[0] = temp1;
        ret[1] = temp2;
        ret[2] = temp3;

        return ret;

    }

    /**
     * Every mask clears a bit of a byte that starts at zero, so the result is always 0, written as
     * four zero bytes.
     */
    public int calcularStatusB(Produto prod) {
        byte temp1 = 0x00;

        temp1 &= 0xFE;

        temp1 &= 0xFD;

        temp1 &= 0xFB;

        temp1 &= 0xF7;

        temp1 &= 0xEF;

        temp1 &= 0xDF;

        temp1 &= 0xBF;

        temp1 &= 0x7F;
        
        
        return temp1;
    }

    /**
     * Returns eight bytes that are zero except bit 0x02 of the third byte. That bit is set when
     * the store enables Code128, which is always true on the send path because the method is only
     * called then.
     */
    public byte[] calcularStatus2B(Produto prod) {

        byte[] resposta = new byte[8];
        byte temp = 0;

        temp &= 0xFE;

        temp &= 0xFD;

        temp &= 0xFB;

        temp &= 0xF7;

        temp &= 0xEF;

        temp &= 0xDF;

        temp &= 0xBF;

        temp &= 0x7F;

        resposta[0] = temp;

        temp = 0x00;
        temp &= 0xFE;

        temp &= 0xFD;

        temp &= 0xFB;

        temp &= 0xF7;

        temp &= 0xEF;

        temp &= 0xDF;

        temp &= 0xBF;

        temp &= 0x7F;

        resposta[1] = temp;

        temp = 0x00;
        temp &= 0xFE;

        // The only condition in this method; every other step clears bits that are already zero.
        temp = (byte) (prod.getLoja().isHabilitarCode128() ? temp | 0x02 : temp & 0xFD);

        temp &= 0xFB;

        temp &= 0xF7;

        temp &= 0xEF;

        temp &= 0xDF;

        temp &= 0xBF;

        temp &= 0x7F;

        resposta[2] = temp;

        temp = 0x00;
        temp &= 0xFE;

        temp &= 0xFD;

        temp &= 0xFB;

        temp &= 0xF7;

        temp &= 0xEF;

        temp &= 0xDF;

        temp &= 0xBF;

        temp &= 0x7F;

        resposta[3] = temp;

        temp = 0x00;
        temp &= 0xFE;
        temp &= 0xFD;
        temp &= 0xFB;
        temp &= 0xF7;
        temp &= 0xEF;
        temp &= 0xDF;
        temp &= 0xBF;
        temp &= 0x7F;
        resposta[4] = temp;    

        temp = 0x00;
        temp &= 0xFE;
        temp &= 0xFD;
        temp &= 0xFB;
        temp &= 0xF7;
        temp &= 0xEF;
        temp &= 0xDF;
        temp &= 0xBF;
        temp &= 0x7F;
        resposta[5] = temp;    
        
        temp = 0x00;
        temp &= 0xFE;
        temp &= 0xFD;
        temp &= 0xFB;
        temp &= 0xF7;
        temp &= 0xEF;
        temp &= 0xDF;
        temp &= 0xBF;
        temp &= 0x7F;
        resposta[6] = temp;    
        
        temp = 0x00;
        temp &= 0xFE;
        temp &= 0xFD;
        temp &= 0xFB;
        temp &= 0xF7;
        temp &= 0xEF;
        temp &= 0xDF;
        temp &= 0xBF;
        temp &= 0x7F;
        resposta[7] = temp;    
        
        return resposta;

    }


}
