/*
 * Loads the label printer's bitmap fonts from five binary files into one static list shared by all
 * callers. Each file is split into 256 fixed-size glyphs, one per character code, and wrapped in a
 * FonteEtiqueta. loadFonts must run before getListaFontes returns anything. It loads the five
 * fonts at scale 1 (indexes 0–4) and again at scale 2 (indexes 5–9).
 */
package br.com.altania.labelnetx.ui;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public class FonteEtiquetaHelper {

    private static final String ARQUIVO_S1 = "fontes/1252_S1.BIN";
    private static final String ARQUIVO_S2 = "fontes/1252_S2.BIN";
    private static final String ARQUIVO_S3 = "fontes/1252_S3.BIN";
    private static final String ARQUIVO_S4 = "fontes/1252_S4.BIN";
    private static final String ARQUIVO_S5 = "fontes/1252_S5.BIN";

    /**
     * If a file cannot be read, its entry is null, so the positions of the other fonts stay fixed.
     */
    private static List<FonteEtiqueta> listaFontes = new LinkedList<>();

    /**
     * Glyph i starts at byte i * altura * (largura / 8), and its bytes from indice_inicio_linha to
     * the end are copied. For S1, a glyph is 16 * 1 = 16 bytes, glyph 65 starts at byte 1040, and
     * bytes 6–15 are copied, so altura becomes 10.
     */
    private static FonteEtiqueta getFontEtiquetaFromFile(String file, int altura_arquivo, int largura_arquivo, int multiplicador, int indice_inicio_linha, int indice_inicio_coluna) {
        try {
            // A relative path, resolved against the process working directory.
            Path path = Paths.get(file);
            byte[] buffer = Files.readAllBytes(path);
            Map<Integer, ByteBuffer> mapa = new HashMap<>();
            FonteEtiqueta fonte = new FonteEtiqueta();
            for (int i = 0; i < 256; i++) {
                // Each buffer is sized for the full glyph but gets fewer bytes when leading bytes
                // are skipped; it is not flipped, so its position stays after the last byte
                // written.
                ByteBuffer letra = ByteBuffer.allocateDirect(altura_arquivo * (largura_arquivo / 8));
                for (int linha_byte = indice_inicio_linha; linha_byte < (altura_arquivo * (largura_arquivo / 8)); linha_byte++) {
                    // Only IOException is caught, so a file with fewer than 256 full glyphs throws
                    // ArrayIndexOutOfBoundsException out of loadFonts.
                    letra.put(buffer[i * altura_arquivo * (largura_arquivo / 8) + linha_byte]);
                }
                mapa.put(i, letra);
            }
            fonte.setLarguraReal(largura_arquivo - indice_inicio_coluna + 1);
            fonte.setMapa(mapa);
            fonte.setAltura(altura_arquivo - indice_inicio_linha);
            fonte.setLargura(largura_arquivo);
            fonte.setMultiplicador(multiplicador);
            return fonte;
        } catch (IOException ex) {
            Logger.getLogger(FonteEtiquetaHelper.class.getName()).log(Level.SEVERE, null, ex);
        }
        return null;
    }

    public static void loadFonts() {
        // Clearing first keeps repeated calls from adding a second set of entries.
        listaFontes.clear();
        listaFontes.add(getFontEtiquetaFromFile(ARQUIVO_S1, 16, 8, 1, 6, 3));
        listaFontes.add(getFontEtiquetaFromFile(ARQUIVO_S2, 16, 8, 1, 3, 2));
        listaFontes.add(getFontEtiquetaFromFile(ARQUIVO_S3, 16, 8, 1, 1, 1));
        listaFontes.add(getFontEtiquetaFromFile(ARQUIVO_S4, 32, 8, 1, 12, 1));
        listaFontes.add(getFontEtiquetaFromFile(ARQUIVO_S5, 32, 16, 1, 6, 7));

        // The same five files again with multiplier 2, so entry n + 5 is the scaled-up form of
        // entry n.
        listaFontes.add(getFontEtiquetaFromFile(ARQUIVO_S1, 16, 8, 2, 6, 3));
        listaFontes.add(getFontEtiquetaFromFile(ARQUIVO_S2, 16, 8, 2, 3, 2));
        listaFontes.add(getFontEtiquetaFromFile(ARQUIVO_S3, 16, 8, 2, 1, 1));
        listaFontes.add(getFontEtiquetaFromFile(ARQUIVO_S4, 32, 8, 2, 12, 1));
        listaFontes.add(getFontEtiquetaFromFile(ARQUIVO_S5, 32, 16, 2, 6, 7));

    }

    public static List<FonteEtiqueta> getListaFontes() {
        return listaFontes;
    }

}
