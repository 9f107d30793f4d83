/*
 * Checks that Configuracao's static settings survive a save to ARQUIVOCONFIG and a reload. It also
 * checks that the file does not hold the store description as plain text. The code and description
 * are reset between save and load, so the asserted values can only come from the file, which
 * finally deletes.
 */
package br.com.altania.labelnetx.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

public class ConfiguracaoTest {

    @Test
    public void salvaELeConfigCifrada() throws Exception {
        Configuracao.setMultiloja(true);
        Configuracao.setServidor(false);
        Configuracao.setEnderecoServidor("localhost");
        Configuracao.setPortaServidor(1527);
        Configuracao.setCodLoja(7);
        Configuracao.setDescLoja("Loja 7");
        Configuracao.setEmailServidor("localhost");
        Configuracao.setEmailConta("conta");
        Configuracao.setEmailSenha("senha");
        Configuracao.setEmailEnderecoAdm("adm@localhost");
        Configuracao.salvar();
        try {
            String texto = new String(java.nio.file.Files.readAllBytes(Configuracao.ARQUIVOCONFIG.toPath()));
            // The readable description must not appear in the saved bytes.
            assertTrue(!texto.contains("Loja 7"));
            Configuracao.setCodLoja(0);
            Configuracao.setDescLoja("");
            // Reloading must restore 7 and Loja 7 after the reset to 0 and the empty description.
            Configuracao.carregar();
            assertEquals(7, Configuracao.getCodLoja());
            assertEquals("Loja 7", Configuracao.getDescLoja());
            assertTrue(Configuracao.isMultiloja());
        } finally {
            Configuracao.ARQUIVOCONFIG.delete();
        }
    }
}
