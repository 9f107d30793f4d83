/*
 * Small helpers shared by the screens, the generators and the import: hex and digest text, image
 * bytes, times as HHMM, file and network checks, and printing a node.
 */
package br.com.altania.labelnetx.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.regex.Pattern;

import javafx.embed.swing.SwingFXUtils;
import javafx.print.PrinterJob;
import javafx.scene.image.Image;
import javafx.scene.layout.VBox;

import javax.imageio.ImageIO;

public class Utilidades {

    private static final Pattern IP = Pattern.compile("^((25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)$");

    /**
     * Each byte becomes two uppercase hex digits, so {0x0A, (byte) 0xFF} gives "0AFF" and an empty
     * array gives "". A negative byte is formatted as its unsigned value, giving "FF" and not a
     * sign.
     */
    public static String bytesToHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02X", b));
        }
        return sb.toString();
    }

    /**
     * Reads the text two characters at a time. "0AFF" gives {10, -1}, because 255 cast to byte is
     * -1. An odd length drops the last character, since length / 2 rounds down. A non-hex pair
     * throws NumberFormatException.
     */
    public static byte[] hexStringToByteArray(String s) {
        byte[] data = new byte[s.length() / 2];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
        }
        return data;
    }

    public static String getStringOfBytes(byte[] bytes) {
        return bytesToHex(bytes);
    }

    /**
     * The digest is 16 bytes. The checked NoSuchAlgorithmException is rethrown unchecked so
     * callers need no try block.
     */
    public static byte[] getMD5FromBytes(byte[] bytes) {
        try {
            return MessageDigest.getInstance("MD5").digest(bytes);
        } catch (NoSuchAlgorithmException ex) {
            throw new IllegalStateException(ex);
        }
    }

    /**
     * The text is hashed as UTF-8 and returned as 64 uppercase hex characters, the same form that
     * bytesToHex gives.
     */
    public static String toSHA256(String texto) {
        try {
            return bytesToHex(MessageDigest.getInstance("SHA-256").digest(texto.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException ex) {
            throw new IllegalStateException(ex);
        }
    }

    /**
     * The JavaFX Image reads the stream at once. Bytes that don't decode are reported through the
     * image's error state, not thrown.
     */
    public static Image convertBytesToImage(byte[] bytes) {
        return new Image(new ByteArrayInputStream(bytes));
    }

    /**
     * The image goes through a Swing BufferedImage and is always encoded as PNG. A write failure
     * comes back as IllegalStateException.
     */
    public static byte[] convertImageToBytes(Image image) {
        try (ByteArrayOutputStream out = new ByteArrayOutputStream()) {
            ImageIO.write(SwingFXUtils.fromFXImage(image, null), "png", out);
            return out.toByteArray();
        } catch (IOException ex) {
            throw new IllegalStateException(ex);
        }
    }

    /**
     * A time of day as the number HHMM, e.g. 13:45 gives 1345; null gives 0.
     */
    public static int dateToShort(Date data) {
        if (data == null) {
            return 0;
        }
        // Uses the default time zone and ignores the date part, so 00:05 on any day gives 5.
        Calendar cal = Calendar.getInstance();
        cal.setTime(data);
        return cal.get(Calendar.HOUR_OF_DAY) * 100 + cal.get(Calendar.MINUTE);
    }

    public static String getCurrentLocalDateTimeStamp() {
        // Builds a new formatter on each call, so concurrent callers share no SimpleDateFormat.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date());
    }

    public static String getFileExtension(File arquivo) {
        String nome = arquivo.getName();
        // The extension is what follows the last dot. "a.tar.gz" gives "gz", "nome." gives "", and
        // a name with no dot gives "".
        int ponto = nome.lastIndexOf('.');
        return ponto < 0 ? "" : nome.substring(ponto + 1);
    }

    /**
     * The lines of a Latin-1 text file; an unreadable file gives no lines.
     */
    public static List<String> readAllLines(File arquivo) {
        try {
            // Latin-1 maps every byte to a character, so only I/O failures reach the catch, where
            // they turn into an empty list.
            return Files.readAllLines(arquivo.toPath(), StandardCharsets.ISO_8859_1);
        } catch (IOException ex) {
            return Collections.emptyList();
        }
    }

    public static boolean isIPValido(String ip) {
        return ip != null && IP.matcher(ip).matches();
    }

    /**
     * Binding succeeds only if the port is free at that moment, and the socket is closed again at
     * once. Port 0 binds any free port, so it gives true. A port outside 0 to 65535 throws
     * IllegalArgumentException, which isn't caught.
     */
    public static boolean isPortaTCPDisponivel(int porta) {
        try (ServerSocket socket = new ServerSocket(porta)) {
            return true;
        } catch (IOException ex) {
            return false;
        }
    }

    public static boolean verifyPrinter() {
        // createPrinterJob returns null when no printer is available.
        return PrinterJob.createPrinterJob() != null;
    }

    public static void print(VBox node) {
        // The node must already be in a shown window, since the dialog is owned by that window.
        // The job is ended only after the user confirms the dialog and the page prints.
        PrinterJob job = PrinterJob.createPrinterJob();
        if (job != null && job.showPrintDialog(node.getScene().getWindow()) && job.printPage(node)) {
            job.endJob();
        }
    }
}
