/*
 * Measures elapsed wall-clock milliseconds: start clears and records the start, stop records the
 * end, and getTime returns their difference, which only makes sense after stop.
 */
package br.com.altania.labelnetx.utils;

public final class Cronometro {

    private double comeco;
    private double fim;

    public Cronometro() {
        clear();
    }
    
    public void clear() {
        this.comeco = 0d;
        this.fim = 0d;
    }
    
    public void start() {
        clear();
        this.comeco = System.currentTimeMillis();
    }
    
    public void stop() {
        this.fim = System.currentTimeMillis();
    }
    
    public double getTime() {
        return this.fim - this.comeco;
    }

}
