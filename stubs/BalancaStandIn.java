/*
 * Stand-in for a label scale (a device, not rebuilt): a TCP server on this machine that takes the
 * commands the program sends and answers them as the program reads a scale. ENVIAR (1) and
 * DELETAR (3) are acknowledged with 0x06; RECEBER (2) gets no answer, which ends the program's
 * polling. The program reaches a scale on port 2000 plus the last number of its address, so a
 * scale registered at 127.0.0.1 is served on port 2001.
 * Run: java stubs/BalancaStandIn.java [porta]
 */
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;

public class BalancaStandIn {

    public static void main(String[] args) throws Exception {
        int porta = args.length > 0 ? Integer.parseInt(args[0]) : 2001;
        try (ServerSocket servidor = new ServerSocket(porta)) {
            System.out.println("Balança na porta " + porta);
            while (true) {
                Socket cliente = servidor.accept();
                new Thread(() -> atende(cliente)).start();
            }
        }
    }

    private static void atende(Socket cliente) {
        try (Socket s = cliente; InputStream in = s.getInputStream(); OutputStream out = s.getOutputStream()) {
            byte[] buffer = new byte[65536];
            int lidos;
            while ((lidos = in.read(buffer)) != -1) {
                // A command arrives in one write; what is left of it comes right after.
                Thread.sleep(50);
                while (in.available() > 0) {
                    lidos += in.read(buffer, lidos, Math.min(in.available(), buffer.length - lidos));
                }
                System.out.println("Comando " + buffer[0] + ", " + lidos + " bytes");
                if (buffer[0] != 2) {
                    out.write(0x06);
                    out.flush();
                }
            }
        } catch (Exception ex) {
            System.out.println(ex);
        }
    }
}
