/*
 * AES file encryption for database backups: the key is a 32-character text taken as its bytes.
 */
package br.com.altania.labelnetx.utils;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.io.IOException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * encrypt and decrypt differ only in the cipher mode passed to executar. executar reads the whole
 * input file into memory, runs it through one doFinal call and writes the result to the output
 * file.
 */
public class CryptoUtils {

    public static void encrypt(String key, File entrada, File saida) throws GeneralSecurityException, IOException {
        executar(Cipher.ENCRYPT_MODE, key, entrada, saida);
    }

    public static void decrypt(String key, File entrada, File saida) throws GeneralSecurityException, IOException {
        executar(Cipher.DECRYPT_MODE, key, entrada, saida);
    }

    private static void executar(int modo, String key, File entrada, File saida) throws GeneralSecurityException, IOException {
        // The bare "AES" name uses the provider's default mode and padding, so decryption must use
        // the same default.
        Cipher cipher = Cipher.getInstance("AES");
        // AES accepts 16, 24 or 32-byte keys; if the UTF-8 bytes of key have any other length,
        // init throws InvalidKeyException.
        cipher.init(modo, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
        // Files.write creates or truncates the output file, and the whole content sits in memory
        // while this line runs.
        Files.write(saida.toPath(), cipher.doFinal(Files.readAllBytes(entrada.toPath())));
    }
}
