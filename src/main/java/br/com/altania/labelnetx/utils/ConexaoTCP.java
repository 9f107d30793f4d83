/*
 * Runs a TCP exchange with one host and port as a JavaFX background Task, where subclasses supply
 * call() and use these helpers. The target comes from the endereco and porta properties, so it can
 * be set in the constructor or bound from the UI. A subclass calls conectar first, which fills the
 * shared socket and in fields; then enviar writes a request, receber waits for a reply framed by a
 * 6-byte header, and desconectar closes the socket.
 */
package br.com.altania.labelnetx.utils;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.beans.property.IntegerProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.concurrent.Task;

/**
 * An asynchronous Task that handles a TCP connection to a given address and port.
 */
public abstract class ConexaoTCP<V> extends Task<V> {

    /**
     * Null until conectar runs; enviar and receber need a connected socket here, so they must only
     * be called after conectar returned true.
     */
    Socket socket;
    BufferedInputStream in;
    private final StringProperty endereco = new SimpleStringProperty();
    private final IntegerProperty porta = new SimpleIntegerProperty();

    public ConexaoTCP() {
    }

    public ConexaoTCP(String end, int port) {
        this.setEndereco(end);
        this.setPorta(port);
    }

    public int getPorta() {
        return porta.get();
    }

    public void setPorta(int value) {
        porta.set(value);
    }

    public IntegerProperty portaProperty() {
        return porta;
    }

    public String getEndereco() {
        return endereco.get();
    }

    public void setEndereco(String value) {
        endereco.set(value);
    }

    public StringProperty enderecoProperty() {
        return endereco;
    }

    /**
     * Opens a fresh socket to the current endereco and porta, waiting at most 2000 ms. Any
     * failure, such as an unknown host, a refused port or a timeout, gives false instead of an
     * exception.
     */
    public boolean conectar() {
        try {
            socket = new Socket();
            socket.connect(new InetSocketAddress(this.getEndereco(), this.getPorta()), 2000);
            in = new BufferedInputStream(socket.getInputStream());
            return true;
        } catch (Exception ex) {
            return false;
        }
    }

    /**
     * Waits up to 2000 ms for a reply and returns the header plus body as one array. It returns
     * null on timeout or on any exception, which is also logged.
     */
    public byte[] receber() {
        try {
            final double comeco = System.currentTimeMillis();
            do {
                // available() does not block, so polling with it lets the 2000 ms deadline end the
                // wait; a plain read would block until data came.
                if (in.available() != 0) {
                    ByteArrayOutputStream bOutput = new ByteArrayOutputStream();
                    byte[] buffer = new byte[2048];
                    byte[] cabecalho = new byte[6];
                    int bytesRead = -1;
                    if ((bytesRead = in.read(cabecalho)) != -1) {
                        // total message size is stored in header bytes 4 and 5
                        int size = ((cabecalho[4] << 8) | (cabecalho[5] & 0xff));
                        bOutput.write(cabecalho, 0, bytesRead);
                        int total = 6;
                        // size counts the 6 header bytes too. Header bytes 4 and 5 of 0x01, 0x00
                        // give 256, so 250 more bytes are read in chunks of at most 2048. End of
                        // stream stops early with a shorter array, and a size of 6 or less returns
                        // only the header.
                        while (total < size) {
                            if ((bytesRead = in.read(buffer, 0, Math.min(buffer.length, size - total))) == -1) {
                                break;
                            }
                            total += bytesRead;
                            bOutput.write(buffer, 0, bytesRead);
                        }
                    }
                    return bOutput.toByteArray();
                }
            } while (System.currentTimeMillis() - comeco <= 2000D);

            return null;
        } catch (Exception ex) {
            Logger.getLogger(ConexaoTCP.class.getName()).log(Level.SEVERE, null, ex);
            return null;
        }
    }

    /**
     * Returns false and logs if writing or flushing fails; the bytes go out unchanged, with no
     * framing added.
     */
    public boolean enviar(byte[] bytes) {
        try {
            socket.getOutputStream().write(bytes);
            socket.getOutputStream().flush();
            return true;
        } catch (IOException ex) {
            Logger.getLogger(ConexaoTCP.class.getName()).log(Level.SEVERE, null, ex);
            return false;
        }

    }

    public void desconectar() {
        try {
            // Nothing to close when no connection was tried.
            if (socket != null) {
                socket.close();
            }
        } catch (IOException ex) {
            Logger.getLogger(ConexaoTCP.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
}
