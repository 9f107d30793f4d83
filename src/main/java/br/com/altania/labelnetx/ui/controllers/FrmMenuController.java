/*
 * Runs the main menu screen of the JavaFX application. At startup it builds hover timelines that
 * expand and collapse the user panel and the menu panel, wires the exit, logoff and
 * user-maintenance clicks, and trims the menus to fit the configuration and the session. Forms
 * open either through FormHelper.carregaFormulario or directly in painelStack, which works as a
 * stack: empilhaFormulario dims and disables the forms below, desempilhaFormulario removes the top
 * and reactivates the next, and exibeFormulario fades everything out and replaces it. The bottom
 * of painelInterno is shared by the contingency banner and the automatic import status item, so
 * the last setter called decides what shows there.
 */
package br.com.altania.labelnetx.ui.controllers;

import br.com.altania.labelnetx.SessaoAtual;
import br.com.altania.labelnetx.comunicacao.TransmissaoAutomatica;
import br.com.altania.labelnetx.importacao.ImportacaoAutomatica;
import br.com.altania.labelnetx.model.Usuario;
import br.com.altania.labelnetx.ui.Animacoes;
import br.com.altania.labelnetx.ui.FormHelper;
import br.com.altania.labelnetx.ui.ItemStatusImportacaoAutomatica;
import br.com.altania.labelnetx.utils.Configuracao;
import br.com.altania.labelnetx.utils.Dialog;

import java.awt.Desktop;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.animation.Animation;
import javafx.animation.Interpolator;
import javafx.animation.KeyFrame;
import javafx.animation.KeyValue;
import javafx.animation.SequentialTransition;
import javafx.animation.Timeline;
import javafx.application.Platform;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.fxml.Initializable;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.ProgressBar;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.Pane;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.util.Duration;

public class FrmMenuController implements Initializable {

    /**
     * Refreshed from SessaoAtual on each trataUsuarioLogado call and read only there.
     */
    private Usuario usuario;

    /**
     * Menu panel animation: mostraPainelMenu widens the panel to 200, then on finishing starts
     * extendePainelMenu, which grows the height to fit the items; ocultaPainelMenu shrinks it back
     * to 56 by 56.
     */
    private Timeline mostraPainelMenu;
    private Timeline extendePainelMenu;
    private Timeline ocultaPainelMenu;

    /**
     * User panel animation between a collapsed 56 by 56 square and an expanded 200 wide by 90 high
     * panel.
     */
    private Timeline mostraUserPanel;
    private Timeline ocultaUserPanel;

    @FXML // fx:id="pnMenu"
    private VBox pnMenu;

    @FXML // fx:id="pnMenuLateral"
    private VBox pnMenuLateral;

    @FXML // fx:id="painel"
    private BorderPane painel;
    @FXML
    private BorderPane painelInterno;

    @FXML // fx:id="painelStack"
    private StackPane painelStack;

    @FXML // fx:id="painelUser"
    private AnchorPane painelUser;

    @FXML // fx:id="painelMenu"
    private AnchorPane painelMenu;

    @FXML // fx:id="lbUsuarioNome"
    private Label lbUsuarioNome;

    @FXML // fx:id="lbUsuarioTipo"
    private Label lbUsuarioTipo;

    @FXML // fx:id="imgUsuarioTipo"
    private ImageView imgUsuarioTipo;

    @FXML // fx:id="imgCadastroUsuario"
    private ImageView imgCadastroUsuario;

    @FXML // fx:id="imgLogOff"
    private ImageView imgLogOff;

    @FXML // fx:id="imgSair"
    private ImageView imgSair;

    @FXML // fx:id="mnuMensagemPropaganda"
    private Label mnuMensagemPropaganda;

    @FXML // fx:id="mnuCadastroTeclado"
    private Label mnuCadastroTeclado;

    @FXML // fx:id="mnuCadastroFlexibarcode"
    private Label mnuCadastroFlexibarcode;

    @FXML // fx:id="mnuCadastroImagem"
    private Label mnuCadastroImagem;

    @FXML // fx:id="mnuImportacaoAutomatica"
    private Label mnuImportacaoAutomatica;

    @FXML // fx:id="mnuImportacaoManual"
    private Label mnuImportacaoManual;

    @FXML // fx:id="mnuVisualizarLog"
    private Label mnuVisualizarLog;

    @FXML // fx:id="mnuConsultaEtiqueta"
    private Label mnuConsultaEtiqueta;

    @FXML // fx:id="pnProgresso"
    private AnchorPane pnProgresso;

    @FXML // fx:id="pbProgresso"
    private ProgressBar pbProgresso;

    @FXML // fx:id="lbProgresso"
    private Label lbProgresso;

    @FXML // fx:id="lbLoja"
    private Label lbLoja;

    @FXML // fx:id="btTrocaLoja"
    private Button btTrocaLoja;

    @FXML // fx:id="pnConexaoPerdida"
    private StackPane pnConexaoPerdida;

    @FXML // fx:id="btConsultaDepartamento"
    private Button btConsultaDepartamento;

    @FXML // fx:id="btCadastroProduto"
    private Button btCadastroProduto;

    @FXML // fx:id="btTransmissao"
    private Button btTransmissao;

    @FXML // fx:id="btConfigLoja"
    private Button btConfigLoja;

    @FXML // fx:id="btMonitoramento"
    private Button btMonitoramento;

    @FXML // fx:id="btLog"
    private Button btLog;

    @FXML // fx:id="btPainelServer"
    private Button btPainelServer;

    @FXML // fx:id="pnMenuPrincipal"
    private AnchorPane pnMenuPrincipal;

    @FXML // fx:id="pnVisualizaImagem"
    private StackPane pnVisualizaImagem;

    @FXML // fx:id="imgImagem"
    private ImageView imgImagem;

    @FXML // fx:id="btHelpManual"
    private Button btHelpManual;

    @FXML // fx:id="pnContingencia"
    private StackPane pnContingencia;

    @Override
    public void initialize(URL url, ResourceBundle rb) {

        pnMenu.getChildren().remove(mnuCadastroImagem);
        pnMenu.getChildren().remove(mnuConsultaEtiqueta);

        KeyValue kvUserH;
        KeyValue kvUserW;
        KeyValue kvUserMH;
        KeyValue kvUserMW;
        KeyValue kvMen;
        KeyValue kvMenOcl;

        KeyFrame kfUser;
        KeyFrame kfMen;
        KeyFrame kfUserM;

        ocultaUserPanel = new Timeline();
        ocultaUserPanel.setAutoReverse(false);

        // Collapsing takes 300 ms, three times slower than the 100 ms expansion below.
        kvUserH = new KeyValue(painelUser.prefHeightProperty(), 56, Interpolator.EASE_BOTH);
        kvUserW = new KeyValue(painelUser.prefWidthProperty(), 56, Interpolator.EASE_BOTH);
        kfUser = new KeyFrame(Duration.millis(300), kvUserH, kvUserW);
        ocultaUserPanel.getKeyFrames().add(kfUser);

        mostraUserPanel = new Timeline();
        mostraUserPanel.setAutoReverse(false);

        kvUserMH = new KeyValue(painelUser.prefHeightProperty(), 90, Interpolator.EASE_BOTH);
        kvUserMW = new KeyValue(painelUser.prefWidthProperty(), 200, Interpolator.EASE_BOTH);
        kfUserM = new KeyFrame(Duration.millis(100), kvUserMH, kvUserMW);
        mostraUserPanel.getKeyFrames().add(kfUserM);

        ocultaPainelMenu = new Timeline();
        ocultaPainelMenu.setAutoReverse(false);

        kvMen = new KeyValue(painelMenu.prefHeightProperty(), 56, Interpolator.EASE_BOTH);
        kvMenOcl = new KeyValue(painelMenu.prefWidthProperty(), 56, Interpolator.EASE_BOTH);
        kfMen = new KeyFrame(Duration.millis(300), kvMen, kvMenOcl);
        ocultaPainelMenu.getKeyFrames().add(kfMen);

        extendePainelMenu = new Timeline();
        extendePainelMenu.setAutoReverse(false);

        final KeyValue kvMen1ex = new KeyValue(painelMenu.prefWidthProperty(), 200, Interpolator.EASE_BOTH);
        // The target height is computed once, from the child count at this moment. For example,
        // with six children left it is 76 + 6 * 35 = 286. Children added to or removed from pnMenu
        // later do not change it.
        final KeyValue kvMen2ex = new KeyValue(painelMenu.prefHeightProperty(), 76 + (pnMenu.getChildren().size() * 35), Interpolator.EASE_BOTH);
        // With the 100 ms width step, this 200 ms delay and the 200 ms height step, a hover
        // reaches full size about 500 ms after the pointer enters.
        extendePainelMenu.setDelay(Duration.millis(200));
        final KeyFrame kfMen1ex = new KeyFrame(Duration.millis(200), kvMen1ex, kvMen2ex);
        extendePainelMenu.getKeyFrames().add(kfMen1ex);

        mostraPainelMenu = new Timeline();
        mostraPainelMenu.setAutoReverse(false);

        final KeyValue kvMen1 = new KeyValue(painelMenu.prefWidthProperty(), 200, Interpolator.EASE_BOTH);
        final KeyFrame kfMen1 = new KeyFrame(Duration.millis(100), kvMen1);
        mostraPainelMenu.getKeyFrames().add(kfMen1);

        painelUser.setOnMouseEntered((MouseEvent event) -> {
            // The opposite timeline is stopped first so the two do not drive the same size
            // properties at once.
            ocultaUserPanel.stop();

            mostraUserPanel.play();
        });

        painelUser.setOnMouseExited((MouseEvent event) -> {
            mostraUserPanel.stop();

            ocultaUserPanel.play();
        });

        painelMenu.setOnMouseEntered((MouseEvent event) -> {

            ocultaPainelMenu.stop();

            mostraPainelMenu.play();
        });

        painelMenu.setOnMouseExited((MouseEvent event) -> {
            // extendePainelMenu is stopped as well. It may be in its 200 ms delay or already
            // running, and it would otherwise expand the panel again after the pointer has left.
            mostraPainelMenu.stop();
            extendePainelMenu.stop();

            ocultaPainelMenu.play();
        });

        mostraPainelMenu.setOnFinished((ActionEvent event) -> {
            extendePainelMenu.play();
        });

        mostraUserPanel.setOnFinished((ActionEvent event) -> {
            // The user type label appears only once the panel is fully expanded, and it is hidden
            // again when the collapse completes.
            lbUsuarioTipo.setVisible(true);
        });

        ocultaUserPanel.setOnFinished((ActionEvent event) -> {
            lbUsuarioTipo.setVisible(false);
        });

        imgSair.setOnMouseClicked((MouseEvent event) -> {
            // Exit is refused while FormHelper reports a routine in progress.
            if (FormHelper.isTravado()) {
                Dialog.showInfo("Aguarde!", "Aguarde a rotina atual finalizar.");
            }
            else if (mostraUserPanel.getStatus() != Animation.Status.RUNNING) {
                Dialog.buildConfirmation("LabelNet", "Deseja realmente sair do sistema ?")
                        .addYesButton((evento) -> {
                            FormHelper.closeSystem();
                        })
                        .addNoButton(null)
                        .build()
                        .show();
            }
        });

        imgLogOff.setOnMouseClicked((MouseEvent event) -> {
            if (FormHelper.isTravado()) {
                Dialog.showInfo("Aguarde!", "Aguarde a rotina atual finalizar.");
            }
            else if (mostraUserPanel.getStatus() != Animation.Status.RUNNING) {
                Dialog.buildConfirmation("LabelNet", "Deseja efetuar logoff desse usuario ?")
                        .addYesButton((evento) -> {
                            FormHelper.logoff();
                        })
                        .addNoButton(null).build().show();
            }
        });

        imgCadastroUsuario.setOnMouseClicked((MouseEvent event) -> {
            if (mostraUserPanel.getStatus() != Animation.Status.RUNNING) {
                // Administrators open the full user registration form. Everyone else gets the
                // password change form, stacked over the current form through empilhaFormulario.
                // This icon does not check FormHelper.isTravado.
                if (SessaoAtual.getUsuario().getAdm() == 1) {
                    FormHelper.carregaFormulario("/fxml/frmCadastroUsuario.fxml");
                } else {
                    try {
                        FXMLLoader fxmlLoader = new FXMLLoader();
                        fxmlLoader.setLocation(FormHelper.class.getResource("/fxml/frmAlteraSenha.fxml"));

                        Parent root = fxmlLoader.load();

                        empilhaFormulario(root);
                    }
                    catch (IOException ex) {
                        Logger.getLogger(FrmMenuController.class.getName()).log(Level.SEVERE, null, ex);
                    }
                }

            }
        });

        // User and store labels are filled before the menus are adjusted for the server case.
        trataUsuarioLogado();

        pnMenuPrincipal.setVisible(true);

        // The server panel and log buttons are hidden by default and come back only for a server
        // with no store selected.
        pnMenuLateral.getChildren().removeAll(btPainelServer, btLog);

        // menu de multloajas
        if (!Configuracao.isServidor()) {
            // Without server mode there is no store to switch, so the switch button is removed.
            pnMenuLateral.getChildren().removeAll(btTrocaLoja);
        }
        else {
            // servido com nenhuma loja selecionada
            if (SessaoAtual.getLoja() == null) {
                // A server with no store loses the store-specific buttons, gets the server panel
                // and log buttons, and hides the main menu.
                pnMenuLateral.getChildren().removeAll(btCadastroProduto, btConsultaDepartamento, btMonitoramento, btTransmissao);
                pnMenuLateral.getChildren().addAll(btPainelServer, btLog);

                pnMenuPrincipal.setVisible(false);

                // The automatic import form is loaded on a later UI pulse, after initialize has
                // returned.
                Platform.runLater(() -> {
                    FormHelper.carregaFormulario("/fxml/frmImportacaoAutomatica.fxml");
                });
            }
        }

        // Both panels start collapsed.
        ocultaPainelMenu.play();
        ocultaUserPanel.play();

        // The image overlay starts hidden, and a click on either the overlay or the image closes
        // it.
        closeVisualizaImagem();

        pnVisualizaImagem.setOnMouseClicked((MouseEvent event) -> {
            closeVisualizaImagem();
        });

        imgImagem.setOnMouseClicked((MouseEvent event) -> {
            closeVisualizaImagem();
        });

        // The bottom slot starts out matching the current contingency state.
        setContingencia(FormHelper.isContingencia());

    }

    public void trataComponenteImportacaoAutomatica() {

        // Applies only outside multi-store mode. In multi-store mode the bottom slot is left
        // untouched.
        if (!Configuracao.isMultiloja()) {
            // Only the first registered import service is shown, paired with the transmission
            // service of the current store.
            if (ImportacaoAutomatica.getServices().size() > 0) {
                // The bottom is cleared first, so a contingency banner or an earlier item placed
                // there is replaced.
                painelInterno.setBottom(null);

                AnchorPane item = new ItemStatusImportacaoAutomatica(ImportacaoAutomatica.getServices().get(0),
                        TransmissaoAutomatica.getServiceOfLoja(SessaoAtual.getLoja())
                );

                StackPane stack = new StackPane(item);
                stack.setPrefHeight(60);
                stack.setMaxHeight(javafx.scene.layout.Region.USE_PREF_SIZE);

                painelInterno.setBottom(stack);
            }
            else if (painelInterno.getBottom() != null) {
                painelInterno.setBottom(null);
            }
        }
    }

    /**
     * Passing false clears the whole bottom slot, which also removes an import status item placed
     * by trataComponenteImportacaoAutomatica.
     */
    public void setContingencia(boolean valor) {
        if (valor) {
            painelInterno.setBottom(pnContingencia);
        }
        else {
            painelInterno.setBottom(null);
        }
    }

    //<editor-fold defaultstate="collapsed" desc="controle de visualização de imagem">
    public void closeVisualizaImagem(){
        pnVisualizaImagem.setVisible(false);
        // The overlay is also sent behind its siblings, so the hidden overlay sits at the back of
        // the stacking order.
        pnVisualizaImagem.toBack();
    }
    
    public void visualizaImagem(Image imagem) {
        // TODO centralizar a imagem maior
        
        if(imagem.getHeight() > pnVisualizaImagem.getHeight()){
            imgImagem.setFitWidth(imagem.getWidth());
            imgImagem.setFitHeight(pnVisualizaImagem.getHeight());
        }else{
            imgImagem.setFitWidth(imagem.getWidth());
            imgImagem.setFitHeight(imagem.getHeight());    
        }
        
        imgImagem.setImage(imagem);

        
        // Raised above its siblings before being shown, the reverse of closeVisualizaImagem.
        pnVisualizaImagem.toFront();
        pnVisualizaImagem.setVisible(true);
    }
    //</editor-fold>

    public void setBarraMenuVisible(boolean bool) {
        if (bool) {
            // Showing goes through mostraPainelMenu, so the height extension still follows when it
            // finishes.
            mostraPainelMenu.play();
        }
        else {
            ocultaPainelMenu.play();
        }
    }

    public void showConexaoPerdida(boolean show) {
        if (show) {
            // The overlay's stacking position and its visibility are changed together, so it is
            // both on top and visible, or both behind and hidden.
            pnConexaoPerdida.toFront();
        }
        else {
            pnConexaoPerdida.toBack();
        }

        pnConexaoPerdida.setVisible(show);
    }

    @FXML
    void handleTrocaLoja(ActionEvent event) {
        Dialog.buildConfirmation("Seleção de loja", "Deseja realmente encerrar esta sessão ?")
                .addYesButton(t -> {
                    // The store is cleared from the session before navigating to store selection.
                    SessaoAtual.setLoja(null);
                    FormHelper.gotoSelecaoLoja();
                })
                .addNoButton(null)
                .build()
                .show();
    }

    @FXML
    void handleConsultaDepartamento(ActionEvent event) {
        FormHelper.carregaFormulario("/fxml/frmConsultaDepartamento.fxml");
    }

    @FXML
    void handleCadastroProduto(ActionEvent event) {
        FormHelper.carregaFormulario("/fxml/frmConsultaProdutos.fxml");
    }

    @FXML
    void handleMnuMonitoramento(ActionEvent event) {
        FormHelper.carregaFormulario("/fxml/frmMonitoramento.fxml");
    }

    @FXML
    void handleMnuConfigLoja(ActionEvent event) {
        FormHelper.carregaFormulario("/fxml/frmConfigLoja.fxml");
    }

    @FXML
    void handleMnuTransmissao(ActionEvent event) {
        FormHelper.carregaFormulario("/fxml/frmTransmissao.fxml");
    }

    @FXML
    void handleMnuLog(ActionEvent event) {
        try {
            // Loaded here rather than through FormHelper so the controller can be flagged as
            // server before display. The result replaces the whole stack through exibeFormulario,
            // and a load failure is only logged.
            FXMLLoader fxmlLoader = new FXMLLoader();
            fxmlLoader.setLocation(FormHelper.class.getResource("/fxml/frmVisualizaLog.fxml"));

            Parent root = fxmlLoader.load();

            FrmVisualizaLogController controller = fxmlLoader.getController();

            controller.setServidor(true);

            exibeFormulario(root);
        }
        catch (IOException ex) {
            Logger.getLogger(this.getClass().getName()).log(Level.SEVERE, null, ex);
        }
    }

    @FXML
    void handleMnuPainelServer(ActionEvent event) {
        FormHelper.carregaFormulario("/fxml/frmImportacaoAutomatica.fxml");
    }

    /**
     * Funções para a alteração do comportamento da pilha dos paineis da
     * aprilicação
     *
     */
    public void empilhaFormulario(Node nodo) {

        // Every form already on the stack is disabled and set to half opacity, so only the new top
        // form takes input.
        for (Node node : painelStack.getChildren()) {
            node.setDisable(true);
            node.setOpacity(0.5);
        }

        painelStack.getChildren().add(nodo);
    }

    public synchronized void desempilhaFormulario(Node nodo) {
        // In a StackPane, toFront moves nodo to the last index, so the removal that follows takes
        // out this node and not whichever form was on top. The method is synchronized on this
        // controller.
        nodo.toFront();
        desempilhaFormulario();
    }

    public void desempilhaFormulario() {

        // Precondition: the stack must not be empty. With no children the index is -1 and the list
        // throws IndexOutOfBoundsException.
        painelStack.getChildren().remove(painelStack.getChildren().size() - 1);

        // The form now on top gets back full opacity and input, undoing empilhaFormulario.
        if (painelStack.getChildren().size() >= 1) {
            Node node = painelStack.getChildren().get(painelStack.getChildren().size() - 1);
            node.setOpacity(1);
            node.setDisable(false);
        }
    }

    /**
     * Esmaece os paineis empilhados e exibe o novo painel no lugar deles
     *
     * @param nodo painel a exibir
     */
    public void exibeFormulario(Node nodo) {

        // Each child and nodo are cast to Pane for the fade animations, so any other Node type
        // fails with ClassCastException.
        if (painelStack.getChildren().size() > 0) {

            final SequentialTransition pt = new SequentialTransition();

            // The forms fade out one after another, from the top down. With three forms the order
            // is index 2, then 1, then 0.
            for (int i = painelStack.getChildren().size() - 1; i >= 0; i--) {
                Node node = painelStack.getChildren().get(i);

                pt.getChildren().add(Animacoes.animateFadeOUT((Pane) node));
            }

            pt.setOnFinished((ActionEvent event) -> {
                animateNodeIn(nodo);
            });

            pt.play();
        }
        else {
            animateNodeIn(nodo);
        }

    }

    private void animateNodeIn(Node nodo) {
        // Clearing discards every form on the stack, including those stacked with
        // empilhaFormulario, before nodo is added and faded in.
        painelStack.getChildren().clear();
        painelStack.getChildren().add(nodo);

        Animation animacao_in = Animacoes.animateFadeIN((Pane) nodo);
        animacao_in.play();
    }

    public void trataUsuarioLogado() {

        usuario = SessaoAtual.getUsuario();

        // In multi-store mode the label shows the store description, or "Servidor" when no store
        // is selected.
        if (Configuracao.isMultiloja()) {
            if (SessaoAtual.getLoja() != null) {
                lbLoja.setText(SessaoAtual.getLoja().getDescricao());
            }
            else {
                lbLoja.setText("Servidor");
            }
        }

        //apresentando nome do usuario na tela inicial
        if (usuario != null) {
            // The style classes are cleared so the administrator shadow does not carry over when
            // an operator is shown later.
            imgUsuarioTipo.getStyleClass().clear();

            if (usuario.getAdm() == 1) {
                lbUsuarioTipo.setText("Administrador");

                imgUsuarioTipo.setImage(SessaoAtual.USUARIO_IMAGEM_ADMINISTRADOR);
                imgUsuarioTipo.getStyleClass().add("sombra_yellow");
            }
            else {
                lbUsuarioTipo.setText("Operador");

                imgUsuarioTipo.setImage(SessaoAtual.USUARIO_IMAGEM_OPERADOR);
            }

            lbUsuarioNome.setText(usuario.getNome());

        }

    }

    @FXML
    void handleMnuMensagemPropaganda(MouseEvent event) {
        // Each menu label handler below opens one fixed FXML path through
        // FormHelper.carregaFormulario.
        FormHelper.carregaFormulario("/fxml/frmMensagemPromocional.fxml");
    }

    @FXML
    void handleMnuCadastroTeclados(MouseEvent event) {
        FormHelper.carregaFormulario("/fxml/frmConsultaTeclado.fxml");
    }

    @FXML
    void handleMnuCadastroFlexibarcode(MouseEvent event) {
        FormHelper.carregaFormulario("/fxml/frmConsultaFlexiBarcode.fxml");
    }

    @FXML
    void handleMnuCadastroImagem(MouseEvent event) {
        FormHelper.carregaFormulario("/fxml/frmCadastroImagem.fxml");
    }

    @FXML
    void handleMnuConsultaEtiqueta(MouseEvent event) {
        FormHelper.carregaFormulario("/fxml/frmConsultaFormatoEtiqueta.fxml");
    }

    @FXML
    void handleMnuImportacaoAutomatica(MouseEvent event) {
        FormHelper.carregaFormulario("/fxml/frmConfigImportacaoAutomatica.fxml");
    }

    @FXML
    void handleMnuImportacaoManual(MouseEvent event) {
        FormHelper.carregaFormulario("/fxml/frmImportacaoManual.fxml");
    }

    @FXML
    void handleMnuVisualizarLog(MouseEvent event) {
        // Opened through FormHelper without the servidor flag that handleMnuLog sets.
        FormHelper.carregaFormulario("/fxml/frmVisualizaLog.fxml");
    }

    @FXML
    void handleHelpManualClicked(ActionEvent event) {

        // A relative path, resolved against the process working directory.
        File pdf = new File("manual.pdf");

        try {
            Desktop.getDesktop().open(pdf);
        }
        catch (Exception ex) {
            // Any failure to open the file is printed to standard error and not reported to the
            // user.
            ex.printStackTrace();
        }

    }
}
