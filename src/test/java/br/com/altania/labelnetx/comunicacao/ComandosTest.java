package br.com.altania.labelnetx.comunicacao;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import br.com.altania.labelnetx.model.Balanca;
import br.com.altania.labelnetx.model.ImagemEtiqueta;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import javafx.application.Platform;
import javax.imageio.ImageIO;
import org.junit.jupiter.api.Test;

/**
 * What goes over the wire to a scale: the image packets and the replies read back.
 */
public class ComandosTest {

    /**
     * A 9 by 2 image with only its bottom-right pixel black: rows are sent from the bottom one
     * up, each in whole bytes, so the first row's second byte carries that pixel.
     */
    @Test
    public void imagemEnviadaLinhaALinha() throws Exception {
        Platform.startup(() -> { });
        BufferedImage bmp = new BufferedImage(9, 2, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 9; x++) {
            for (int y = 0; y < 2; y++) {
                bmp.setRGB(x, y, x == 8 && y == 1 ? 0x000000 : 0xFFFFFF);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(bmp, "png", png);
        ImagemEtiqueta imagem = new ImagemEtiqueta(1);
        imagem.setImagem(png.toByteArray());
        byte[] pacote = FabricaGeradorComando.getComandoEnviar(imagem, new Balanca()).iterator().next().getDados();
        assertEquals(2, pacote[8]);
        assertArrayEquals(new byte[]{0, (byte) 0x80, 0, 0}, java.util.Arrays.copyOfRange(pacote, 9, 13));
    }

    /**
     * Two replies sent back to back are read as two, each as long as its header says.
     */
    @Test
    public void respostasSeguidasLidasSeparadas() throws Exception {
        try (ServerSocket servidor = new ServerSocket(0)) {
            TaskTransmissao conexao = new TaskTransmissao("127.0.0.1", servidor.getLocalPort());
            conexao.conectar();
            try (Socket balanca = servidor.accept(); OutputStream out = balanca.getOutputStream()) {
                out.write(new byte[]{0, 0, 0, 0, 0, 8, 1, 2, 0, 0, 0, 0, 0, 7, 9});
                out.flush();
                Thread.sleep(200);
                assertArrayEquals(new byte[]{0, 0, 0, 0, 0, 8, 1, 2}, conexao.receber());
                assertArrayEquals(new byte[]{0, 0, 0, 0, 0, 7, 9}, conexao.receber());
            }
            conexao.desconectar();
        }
    }
}
