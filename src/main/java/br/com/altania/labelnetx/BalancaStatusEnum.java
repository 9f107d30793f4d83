/*
 * The kinds of data a scale may be out of date on, each one bit of Balanca's ATUALIZADA flag.
 */
package br.com.altania.labelnetx;

public enum BalancaStatusEnum {
    PRODUTO(1),
    TECLADO(2),
    MSGPROPAGANDA(4),
    FORMATOETIQUETA(8),
    FLEXIBARCODE(16),
    DATAHORA(32);

    private final int valorStatus;

    BalancaStatusEnum(int valorStatus) {
        this.valorStatus = valorStatus;
    }

    public int getValorStatus() {
        return valorStatus;
    }

    /**
     * Every bit set: the scale needs all of its data.
     */
    public static int getTotalValue() {
        int total = 0;
        for (BalancaStatusEnum status : values()) {
            total |= status.valorStatus;
        }
        return total;
    }
}
