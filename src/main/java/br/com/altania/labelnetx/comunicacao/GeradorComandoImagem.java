/*
 * Converts a label image into fixed-size packets that upload it as a one-bit bitmap, then adds a
 * closing command. Each packet carries the image index, its BCD packet number and up to DATASIZE
 * pixel bytes, eight pixels per byte with black as 1. The pixel cursor persists across packets, so
 * each packet continues where the previous one stopped. The closing command gives the packet
 * count. Deleting and receiving throw UnsupportedOperationException.
 */
package br.com.altania.labelnetx.comunicacao;

import br.com.altania.labelnetx.model.Balanca;
import br.com.altania.labelnetx.model.ImagemEtiqueta;
import br.com.altania.labelnetx.utils.BCD;
import br.com.altania.labelnetx.utils.Utilidades;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.scene.image.Image;
import javafx.scene.paint.Color;

/**
 * Classe responsável por gerar os comandos relacionados a imagens e comunicar
 * com a balança de acordo com o tipo do arquivo especificado pelo fabricante,
 * que são: envio, recebimento e deleção.
 *
 */
public class GeradorComandoImagem implements GeradorComando<ImagemEtiqueta> {

    private static GeradorComandoImagem instancia = null;
    /**
     * Arquivo código IMAGEM.
     */
    public static final byte ARQUIVO_IMAGEM = 0x37;
    /**
     * Pixel bytes per packet; each packet is padded to DATASIZE + 9 bytes in total.
     */
    private static final int DATASIZE = 2016;

    /**
     * Geração do objeto.
     * @return GeradorComandoImagem
     */
    public static GeradorComando getInstance() {
        if (instancia == null) {
            instancia = new GeradorComandoImagem();
        }
        return instancia;
    }

    /**
     * Não utilizado.
     * @return Coleção de comandos do tipo Comando
     */
    @Override
    public Collection<Comando> getComandoDeletar() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    /**
     * Envia arquivo IMAGEM para a balança de acordo com o código
     * ARQUIVO_IMAGEM.
     * @param imagem ImagemEtiqueta
     * @param bal Balanca
     * @return Coleção de comandos do tipo Comando
     */
    @Override
    public Collection<Comando> getComandoEnviar(ImagemEtiqueta imagem, Balanca bal) {
        final List<Comando> result = new LinkedList<>();
        int pacotes = 0;
        if (imagem.getImagem() != null) {
            final Image img = Utilidades.convertBytesToImage(imagem.getImagem());
            // One packet for each full DATASIZE bytes of pixels, plus one. A 400 by 320 image has
            // 16000 bytes; 16000 / 2016 truncates to 7, giving 8 packets.
            pacotes = ((int) ((img.getWidth() * img.getHeight())/8 )/DATASIZE) + 1;
            int x = 0;
            int bytesPerLine = 0;
            // Rows are walked from the last row (height - 1) down to 0.
            int y = (int) img.getHeight() - 1;
            for (int pacote = 0; pacote < pacotes; pacote++) {
                try (ByteArrayOutputStream bOutput = new ByteArrayOutputStream();
                        DataOutputStream out = new DataOutputStream(bOutput)) {

                    out.writeByte(Comando.ENVIAR);
                    out.writeByte(ARQUIVO_IMAGEM);
                    out.write(BCD.DecToBCDArray(imagem.getIndice().intValue(), 2));
                    out.write(BCD.DecToBCDArray(pacote, 2));
                    out.writeShort(DATASIZE + 7);

                    // Rounded up. Width 100 gives 13 bytes, or 104 pixels, and the last four
                    // stay 0 bits.
                    bytesPerLine = (int) Math.ceil(img.getWidth() / 8.0);

                    out.writeByte(bytesPerLine);
                    byte pixels;
                    int idx = 0;
                    outer:
                    while (idx < DATASIZE) {
                        pixels = 0x00;
                        for (int b = 0; b < 8; b++) {
                            try {
                                if (x < img.getWidth() && img.getPixelReader().getColor(x, y).equals(Color.BLACK)) {
                                    // The first pixel of each group goes into bit 7, so pixels are
                                    // packed most significant bit first; only an exact Color.BLACK
                                    // sets a bit.
                                    pixels |= (1 << 7 - b);
                                }
                            } catch (Exception errPixel) {
                                pixels = 0x00;
                            }
                            x++;

                            if (x >= bytesPerLine * 8) {
                                x = 0;
                                --y;
                                // After the last row, the partial byte is written and the packet
                                // ends; any later packets then hold only zero pixel bytes.
                                if (y < 0) {
                                    out.writeByte(pixels);
                                    break outer;
                                }
                            }
                        }
                        out.writeByte(pixels);
                        idx++;
                    }
                    // Pads the packet with zeros up to DATASIZE + 9 bytes, so every packet has the
                    // same length.
                    out.write(new byte[DATASIZE + 9 - out.size()]);
                    out.flush();

                    result.add(new Comando(bOutput.toByteArray(), "Enviando imagens..."));
                } catch (IOException ex) {
                    Logger.getLogger(getClass().getName()).log(Level.SEVERE, null, ex);
                    // A write failure returns the packets built so far, without the closing
                    // command.
                    return result;
                }

            }
        }

        try (ByteArrayOutputStream bOutput = new ByteArrayOutputStream();
                DataOutputStream out = new DataOutputStream(bOutput)) {

            out.writeByte(Comando.ENVIAR);
            out.writeByte(ARQUIVO_IMAGEM);
            out.write(BCD.DecToBCDArray(imagem.getIndice().intValue(), 2));
            // With no image bytes, pacotes stays 0 and only this closing command is sent.
            out.write(BCD.DecToBCDArray(pacotes, 2));
            out.writeShort(6);
            out.flush();

            result.add(new Comando(bOutput.toByteArray(), "Enviando imagens..."));
        } catch (IOException ex) {
            Logger.getLogger(getClass().getName()).log(Level.SEVERE, null, ex);
        }
        return result;
    }

    /**
     * Não utilizado.
     * @return Coleção de comandos do tipo Comando
     */
    @Override
    public Collection<Comando> getComandoReceber(ImagemEtiqueta objeto) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

}
