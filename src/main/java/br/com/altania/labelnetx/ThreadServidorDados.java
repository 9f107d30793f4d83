/*
 * The multi-store data server: a Derby network server on the given port, with its databases
 * under dir, so clients reach them at //host:port/.
 */
package br.com.altania.labelnetx;

import java.io.PrintWriter;
import java.net.InetAddress;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.derby.drda.NetworkServerControl;

public class ThreadServidorDados extends Thread {

    private final NetworkServerControl servidor;

    public ThreadServidorDados(String dir, Integer porta) {
        System.setProperty("derby.system.home", dir);
        try {
            servidor = new NetworkServerControl(InetAddress.getByName("0.0.0.0"), porta);
        } catch (Exception ex) {
            throw new IllegalStateException(ex);
        }
        setDaemon(true);
    }

    @Override
    public void run() {
        try {
            servidor.start(new PrintWriter(System.out, true));
        } catch (Exception ex) {
            Logger.getLogger(ThreadServidorDados.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Throws when no server answers on the port.
     */
    public void ping() throws Exception {
        servidor.ping();
    }
}
