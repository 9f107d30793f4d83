/*
 * Packed BCD: two decimal digits a byte, high nibble first.
 */
package br.com.altania.labelnetx.utils;

public class BCD {

    /**
     * Writes num as size bytes of packed BCD, most significant digits first; digits that do not
     * fit are dropped from the left.
     */
    public static byte[] DecToBCDArray(long num, int size) {
        byte[] bcd = new byte[size];
        for (int i = size - 1; i >= 0; i--) {
            int baixo = (int) (num % 10);
            num /= 10;
            int alto = (int) (num % 10);
            num /= 10;
            bcd[i] = (byte) ((alto << 4) | baixo);
        }
        return bcd;
    }

    public static String BCDtoString(byte bcd) {
        return String.valueOf((bcd >> 4) & 0x0F) + (bcd & 0x0F);
    }

    public static String BCDtoString(byte[] bcd) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bcd) {
            sb.append(BCDtoString(b));
        }
        return sb.toString();
    }
}
