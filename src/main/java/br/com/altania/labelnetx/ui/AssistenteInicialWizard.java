/*
 * Initial setup wizard built on AbstractWizard, with constants giving the classpath locations of
 * its FXML screens (profile, client, server, login, store, user, end). start shows only the first
 * screen in a maximized stage and blocks until that stage closes.
 */
package br.com.altania.labelnetx.ui;

import javafx.stage.Stage;

public class AssistenteInicialWizard extends AbstractWizard {

    public static final String FXML_ASSISTENTE_INICIAL = "/fxml/frmAssistenteInicial.fxml";
    public static final String FXML_ASSISTENTE_INICIAL_PERFIL = "/fxml/frmAssistenteInicial_Perfil.fxml";
    public static final String FXML_ASSISTENTE_INICIAL_PERFILCLIENTE = "/fxml/frmAssistenteInicial_PerfilCliente.fxml";
    public static final String FXML_ASSISTENTE_INICIAL_PERFILSERVIDOR = "/fxml/frmAssistenteInicial_PerfilServidor.fxml";
    public static final String FXML_ASSISTENTE_INICIAL_LOGIN = "/fxml/frmAssistenteInicial_Login.fxml";
    public static final String FXML_ASSISTENTE_INICIAL_LOJA = "/fxml/frmAssistenteInicial_Loja.fxml";
    public static final String FXML_ASSISTENTE_INICIAL_USUARIO = "/fxml/frmAssistenteInicial_Usuario.fxml";
    public static final String FXML_ASSISTENTE_INICIAL_FIM = "/fxml/frmAssistenteInicial_Fim.fxml";

    public AssistenteInicialWizard(Stage _stage, String titulo) {
        super(_stage, titulo);
    }
    
    public void start() {
        // The first screen is loaded before the stage is shown, so the window opens with content.
        loadFxml(FXML_ASSISTENTE_INICIAL);
        getStage().setMaximized(true);
        // showAndWait blocks the caller until the stage closes, and JavaFX allows it only on the
        // FX application thread.
        getStage().showAndWait();
    }

}
