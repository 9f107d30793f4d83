/*
 * Holds the application's settings (server address and port, store data, connection timeout,
 * e-mail account and contingency flag) as static JavaFX properties that the whole program shares
 * and the UI can bind to. carregar fills them from ARQUIVOCONFIG through getPropriedades, and
 * salvar writes them back through salvarProps. On disk the Properties text is AES-encrypted with
 * SECRETKEY and then Base64-encoded, so the file cannot be edited as plain text. When reading
 * fails, an empty Properties is used, so carregar falls back to its defaults.
 */
package br.com.altania.labelnetx.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Base64;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.IntegerProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public class Configuracao {

    /**
     * Relative path, so the file is resolved against the process's working directory rather than
     * the install folder.
     */
    public static final File ARQUIVOCONFIG = new File("./config.properties");
    /**
     * Static, so every screen sees and changes the same values; nothing is saved until salvar
     * runs.
     */
    private static final BooleanProperty SERVIDOR = new SimpleBooleanProperty();
    private static final StringProperty ENDERECOSERVIDOR = new SimpleStringProperty();
    private static final IntegerProperty PORTASERVIDOR = new SimpleIntegerProperty();
    private static final BooleanProperty MULTILOJA = new SimpleBooleanProperty();
    private static final BooleanProperty SERVICO = new SimpleBooleanProperty();
    private static final StringProperty DESCLOJA = new SimpleStringProperty();
    private static final IntegerProperty CODLOJA = new SimpleIntegerProperty();
    /**
     * Forced to 5000 whenever the file cannot be read or a value in it cannot be parsed.
     */
    private static final IntegerProperty TIMEOUTCONEXAO = new SimpleIntegerProperty();
    private static final BooleanProperty EMAILHABILITAR = new SimpleBooleanProperty();
    private static final StringProperty EMAILSERVIDOR = new SimpleStringProperty();
    private static final IntegerProperty EMAILPORTA = new SimpleIntegerProperty();
    private static final BooleanProperty EMAILAUTH = new SimpleBooleanProperty();
    private static final IntegerProperty EMAILSEGURANCA = new SimpleIntegerProperty();
    private static final StringProperty EMAILCONTA = new SimpleStringProperty();
    private static final StringProperty EMAILSENHA = new SimpleStringProperty();
    private static final StringProperty EMAILADM = new SimpleStringProperty();
    private static final BooleanProperty CONTINGENCIA = new SimpleBooleanProperty();
    /**
     * salvarProps and getPropriedades must use the same key. Files written with any other key fail
     * to decrypt, and getPropriedades then returns empty settings.
     */
    private static final byte[] KEY = new byte[]{0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00};
    private static final SecretKey SECRETKEY = new SecretKeySpec(KEY, "AES");

    public static int getPortaServidor() {
        return PORTASERVIDOR.get();
    }

    public static void setPortaServidor(int value) {
        PORTASERVIDOR.set(value);
    }

    public static IntegerProperty portaServidorProperty() {
        return PORTASERVIDOR;
    }

    public static String getEnderecoServidor() {
        return ENDERECOSERVIDOR.get();
    }

    public static void setEnderecoServidor(String value) {
        ENDERECOSERVIDOR.set(value);
    }

    public static StringProperty enderecoServidorProperty() {
        return ENDERECOSERVIDOR;
    }

    public static boolean isServidor() {
        return SERVIDOR.get();
    }

    public static void setServidor(boolean value) {
        SERVIDOR.set(value);
    }

    public static BooleanProperty servidorProperty() {
        return SERVIDOR;
    }

    public static boolean isMultiloja() {
        return MULTILOJA.get();
    }

    public static void setMultiloja(boolean value) {
        MULTILOJA.set(value);
    }

    public static BooleanProperty multilojaProperty() {
        return MULTILOJA;
    }

    public static boolean isServico() {
        return SERVICO.get();
    }

    public static void setServico(boolean value) {
        SERVICO.set(value);
    }

    public static BooleanProperty servicoProperty() {
        return SERVICO;
    }

    public static String getDescLoja() {
        return DESCLOJA.get();
    }

    public static void setDescLoja(String value) {
        DESCLOJA.set(value);
    }

    public static StringProperty descLojaProperty() {
        return DESCLOJA;
    }

    public static int getTimeoutConexao() {
        return TIMEOUTCONEXAO.get();
    }

    public static void setTimeoutConexao(int value) {
        TIMEOUTCONEXAO.set(value);
    }

    public static IntegerProperty timeoutConexaoProperty() {
        return TIMEOUTCONEXAO;
    }

    public static int getCodLoja() {
        return CODLOJA.get();
    }

    public static void setCodLoja(int value) {
        CODLOJA.set(value);
    }

    public static IntegerProperty CodLojaProperty() {
        return CODLOJA;
    }

    public static boolean isEmailHabilitar() {
        return EMAILHABILITAR.get();
    }

    public static void setEmailHabilitar(boolean value) {
        EMAILHABILITAR.set(value);
    }

    public static BooleanProperty emailHabilitarProperty() {
        return EMAILHABILITAR;
    }

    public static String getEmailServidor() {
        return EMAILSERVIDOR.get();
    }

    public static void setEmailServidor(String value) {
        EMAILSERVIDOR.set(value);
    }

    public static StringProperty emailServidorProperty() {
        return EMAILSERVIDOR;
    }

    public static int getEmailPorta() {
        return EMAILPORTA.get();
    }

    public static void setEmailPorta(int value) {
        EMAILPORTA.set(value);
    }

    public static IntegerProperty emailPortaProperty() {
        return EMAILPORTA;
    }

    public static boolean isEmailAuth() {
        return EMAILAUTH.get();
    }

    public static void setEmailAuth(boolean value) {
        EMAILAUTH.set(value);
    }

    public static BooleanProperty emailAuthProperty() {
        return EMAILAUTH;
    }

    public static int getEmailSeguranca() {
        return EMAILSEGURANCA.get();
    }

    public static void setEmailSeguranca(int value) {
        EMAILSEGURANCA.set(value);
    }

    public static IntegerProperty emailSegurancaProperty() {
        return EMAILSEGURANCA;
    }

    public static String getEmailConta() {
        return EMAILCONTA.get();
    }

    public static void setEmailConta(String value) {
        EMAILCONTA.set(value);
    }

    public static StringProperty emailContaProperty() {
        return EMAILCONTA;
    }

    public static String getEmailSenha() {
        return EMAILSENHA.get();
    }

    public static void setEmailSenha(String value) {
        EMAILSENHA.set(value);
    }

    public static StringProperty emailSenhaProperty() {
        return EMAILSENHA;
    }

    public static String getEmailEnderecoAdm() {
        return EMAILADM.get();
    }

    public static void setEmailEnderecoAdm(String value) {
        EMAILADM.set(value);
    }

    public static StringProperty emailEnderecoAdmProperty() {
        return EMAILADM;
    }

    public static boolean isContingencia() {
        return CONTINGENCIA.get();
    }

    public static void setContingencia(boolean value) {
        CONTINGENCIA.set(value);
    }

    public static BooleanProperty contingenciaProperty() {
        return CONTINGENCIA;
    }

    /**
     * Writes the given properties to ARQUIVOCONFIG, replacing its contents. Errors are only
     * logged, so a caller cannot tell whether the save worked.
     */
    public static void salvarProps(Properties properties) {
        try {
            // With no mode or padding named, the SunJCE provider uses AES in ECB mode with PKCS5
            // padding; getPropriedades must build its cipher the same way.
            Cipher cipher = Cipher.getInstance("AES", "SunJCE");
            cipher.init(Cipher.ENCRYPT_MODE, SECRETKEY);
            // Data flows properties, then cipher, then Base64, then file. Closing the stream is
            // required: it encrypts the last padded block and writes the Base64 tail, and without
            // it the file would be cut short and unreadable.
            try (OutputStream out = new CipherOutputStream(Base64.getEncoder().wrap(new FileOutputStream(ARQUIVOCONFIG)), cipher)) {
                properties.store(out, "");
            }
        } catch (Exception ex) {
            Logger.getLogger(Configuracao.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Copies every property into a fresh Properties and saves it. Properties rejects null values,
     * so the string settings must hold values first, for example after carregar has set them to
     * their defaults.
     */
    public static void salvar() {
        final Properties props = new Properties();
        // Boolean and int settings are saved as text, such as "true" or "1527", which carregar
        // parses back.
        props.setProperty("Servidor", String.valueOf(servidorProperty().get()));
        props.setProperty("Multiloja", String.valueOf(multilojaProperty().get()));
        props.setProperty("EnderecoServidor", ENDERECOSERVIDOR.get());
        props.setProperty("PortaServidor", String.valueOf(PORTASERVIDOR.get()));
        props.setProperty("LojaID", String.valueOf(CODLOJA.get()));
        props.setProperty("LojaDesc", DESCLOJA.get());
        props.setProperty("TimeoutConexao", String.valueOf(TIMEOUTCONEXAO.get()));
        props.setProperty("EmailHabilitar", String.valueOf(EMAILHABILITAR.get()));
        props.setProperty("EmailServidor", EMAILSERVIDOR.get());
        props.setProperty("EmailPorta", String.valueOf(EMAILPORTA.get()));
        props.setProperty("EmailAuth", String.valueOf(EMAILAUTH.get()));
        props.setProperty("EmailSeguranca", String.valueOf(EMAILSEGURANCA.get()));
        props.setProperty("EmailConta", EMAILCONTA.get());
        props.setProperty("EmailSenha", EMAILSENHA.get());
        props.setProperty("EmailADM", EMAILADM.get());
        props.setProperty("Contingencia", String.valueOf(CONTINGENCIA.get()));
        salvarProps(props);
    }

    /**
     * Reads and decrypts ARQUIVOCONFIG, undoing salvarProps in reverse order: Base64 decoding
     * first, then decryption, then parsing. A missing or unreadable file gives an empty
     * Properties.
     */
    public static Properties getPropriedades() {
        final Properties props = new Properties();
        try {
            Cipher cipher = Cipher.getInstance("AES", "SunJCE");
            cipher.init(Cipher.DECRYPT_MODE, SECRETKEY);
            try (InputStream is = new CipherInputStream(Base64.getDecoder().wrap(new FileInputStream(ARQUIVOCONFIG)), cipher)) {
                props.load(is);
            }
        } catch (Exception ex) {
            Logger.getLogger(Configuracao.class.getName()).log(Level.SEVERE, null, ex);
            // An empty Properties still leaves carregar with a usable timeout; carregar's own
            // default for this key is also 5000.
            Configuracao.setTimeoutConexao(5000);
        }
        return props;
    }

    /**
     * Loads every setting from the file, using defaults for absent keys. For example, with no file
     * at all, the server becomes localhost:1527, the store code 0 and the e-mail port 25.
     */
    public static void carregar() {
        try {
            final Properties props = getPropriedades();
            // For these two flags the fallback is the current in-memory value, so an absent key
            // leaves them as they were instead of resetting them.
            setServidor(Boolean.parseBoolean(props.getProperty("Servidor", String.valueOf(Configuracao.SERVIDOR.get()))));
            setMultiloja(Boolean.parseBoolean(props.getProperty("Multiloja", String.valueOf(Configuracao.MULTILOJA.get()))));
            setEnderecoServidor(props.getProperty("EnderecoServidor", "localhost"));
            // Integer.parseInt throws on text that is not a number, which jumps to the catch block
            // below.
            setPortaServidor(Integer.parseInt(props.getProperty("PortaServidor", "1527")));
            setCodLoja(Integer.parseInt(props.getProperty("LojaID", "0")));
            setDescLoja(props.getProperty("LojaDesc", ""));
            setTimeoutConexao(Integer.parseInt(props.getProperty("TimeoutConexao", "5000")));
            setEmailHabilitar(Boolean.parseBoolean(props.getProperty("EmailHabilitar", "false")));
            setEmailServidor(props.getProperty("EmailServidor", ""));
            setEmailPorta(Integer.parseInt(props.getProperty("EmailPorta", "25")));
            setEmailAuth(Boolean.parseBoolean(props.getProperty("EmailAuth", "false")));
            setEmailSeguranca(Integer.parseInt(props.getProperty("EmailSeguranca", "0")));
            setEmailConta(props.getProperty("EmailConta", ""));
            setEmailSenha(props.getProperty("EmailSenha", ""));
            setEmailEnderecoAdm(props.getProperty("EmailADM", ""));
            setContingencia(Boolean.parseBoolean(props.getProperty("Contingencia", "false")));
        } catch (Exception ex) {
            Logger.getLogger(Configuracao.class.getName()).log(Level.SEVERE, null, ex);
            Configuracao.setTimeoutConexao(5000);
        }
    }

}
