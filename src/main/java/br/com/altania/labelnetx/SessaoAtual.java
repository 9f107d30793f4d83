/*
 * Holds the user and the store of the current session, shared by every screen, and the images
 * that show the user's profile in the menu.
 */
package br.com.altania.labelnetx;

import br.com.altania.labelnetx.model.Loja;
import br.com.altania.labelnetx.model.Usuario;

import javafx.scene.image.Image;

public class SessaoAtual {

    public static final Image USUARIO_IMAGEM_ADMINISTRADOR = new Image(SessaoAtual.class.getResource("/images/usuario_administrador.png").toExternalForm());
    public static final Image USUARIO_IMAGEM_OPERADOR = new Image(SessaoAtual.class.getResource("/images/usuario_operador.png").toExternalForm());

    private static Usuario usuario;
    private static Loja loja;

    public static Usuario getUsuario() {
        return usuario;
    }

    public static void setUsuario(Usuario value) {
        usuario = value;
    }

    public static Loja getLoja() {
        return loja;
    }

    public static void setLoja(Loja value) {
        loja = value;
    }
}
