/*
 * Plain holder for one bitmap label font, which FonteEtiquetaHelper fills with its size, its scale
 * factor and one glyph buffer per character code.
 */
package br.com.altania.labelnetx.ui;

import java.nio.ByteBuffer;
import java.util.Map;

public class FonteEtiqueta {
    private int altura;
    private int largura;
    private int multiplicador;
    /**
     * FonteEtiquetaHelper sets this to largura minus the starting column plus one, so S1 gives 8 -
     * 3 + 1 = 6.
     */
    private int larguraReal;
    /**
     * Keys 0–255 are character codes, and each value holds that glyph's bitmap bytes.
     */
    private Map<Integer, ByteBuffer> mapa;

    public int getLarguraReal() {
        return larguraReal;
    }

    public void setLarguraReal(int larguraReal) {
        this.larguraReal = larguraReal;
    }

    
    
    public int getMultiplicador() {
        return multiplicador;
    }

    public void setMultiplicador(int multiplicador) {
        this.multiplicador = multiplicador;
    }

    public int getAltura() {
        return altura;
    }

    public void setAltura(int altura) {
        this.altura = altura;
    }

    public int getLargura() {
        return largura;
    }

    public void setLargura(int largura) {
        this.largura = largura;
    }

    public Map<Integer, ByteBuffer> getMapa() {
        return mapa;
    }

    public void setMapa(Map<Integer, ByteBuffer> mapa) {
        this.mapa = mapa;
    }
    
}
