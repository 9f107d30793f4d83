/*
 * Drives the screen that sends the current store's data to its scales. On load, initialize wires
 * the click handlers and toggle listeners. It then calls setLoja, which fills the panel with the
 * store's active scales and preselects the ones that are out of date. On transmit, after
 * validation and a confirmation dialog, a TaskGeraComandos runs on its own thread and calls the
 * inner DefaultTransmissaoGenerator for each selected scale, building ordered command groups for
 * each chosen kind of data. The resulting TaskTransmissao list goes to the status screen, whose
 * close handler saves the transmission date when no active scale is left out of date, then
 * refreshes the list. All DAO fields are built from the single EntityManagerFactory held in emf.
 */
package br.com.altania.labelnetx.ui.controllers;

import br.com.altania.labelnetx.BalancaStatusEnum;
import br.com.altania.labelnetx.DAO.BalancaJpaController;
import br.com.altania.labelnetx.DAO.FlexibarcodeJpaController;
import br.com.altania.labelnetx.DAO.FormatoEtiquetaJpaController;
import br.com.altania.labelnetx.DAO.ImagemEtiquetaJpaController;
import br.com.altania.labelnetx.DAO.LojaJpaController;
import br.com.altania.labelnetx.DAO.MsgpropagandaJpaController;
import br.com.altania.labelnetx.DAO.ProdutoJpaController;
import br.com.altania.labelnetx.DAO.StatusprodutobalancaJpaController;
import br.com.altania.labelnetx.DAO.TecladoJpaController;
import br.com.altania.labelnetx.DAO.TextoetiquetaJpaController;
import br.com.altania.labelnetx.GerenciadorBaseDados;
import br.com.altania.labelnetx.SessaoAtual;
import br.com.altania.labelnetx.comunicacao.Comando;
import br.com.altania.labelnetx.comunicacao.FabricaGeradorComando;
import br.com.altania.labelnetx.comunicacao.ListaComandos;
import br.com.altania.labelnetx.comunicacao.TaskTransmissao;
import br.com.altania.labelnetx.comunicacao.TransmissaoAutomatica;
import br.com.altania.labelnetx.comunicacao.TransmissaoGenerator;
import br.com.altania.labelnetx.model.Balanca;
import br.com.altania.labelnetx.model.Flexibarcode;
import br.com.altania.labelnetx.model.FormatoEtiqueta;
import br.com.altania.labelnetx.model.ImagemEtiqueta;
import br.com.altania.labelnetx.model.Loja;
import br.com.altania.labelnetx.model.Msgpropaganda;
import br.com.altania.labelnetx.model.Produto;
import br.com.altania.labelnetx.model.Teclado;
import br.com.altania.labelnetx.model.Textoetiqueta;
import br.com.altania.labelnetx.ui.FormHelper;
import br.com.altania.labelnetx.ui.Formulario;
import br.com.altania.labelnetx.ui.ItemBalanca;
import br.com.altania.labelnetx.ui.ItemBalancaToggle;
import br.com.altania.labelnetx.utils.Dialog;
import br.com.altania.labelnetx.utils.Utilidades;

import com.jfoenix.controls.JFXToggleButton;

import java.io.IOException;
import java.net.URL;
import java.time.LocalDateTime;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Collectors;

import javafx.beans.value.ObservableValue;
import javafx.concurrent.Task;
import javafx.concurrent.WorkerStateEvent;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.fxml.Initializable;
import javafx.scene.Parent;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Label;
import javafx.scene.control.ProgressIndicator;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.Pane;
import javafx.scene.layout.VBox;

import javax.persistence.EntityManagerFactory;

/**
 * FXML Controller class
 *
 */
public class FrmTransmissaoController implements Initializable, Formulario {

    @FXML
    private Button btTransmitir;
    @FXML
    private Button btCancelar;
    @FXML
    private VBox pnBalancas;
    @FXML
    private Label lbSemBalanca;
    @FXML
    private VBox pnInformacoes;
    @FXML
    private AnchorPane pnTodas;
    @FXML
    private AnchorPane pnLimpar;
    @FXML
    private AnchorPane pnTodasInfo;
    @FXML
    private AnchorPane pnLimparInfo;
    @FXML
    private JFXToggleButton ckMensagemPropaganda;
    @FXML
    private JFXToggleButton ckMensagemTeclado;
    @FXML
    private JFXToggleButton ckProduto;
    @FXML
    private JFXToggleButton ckFormatoEtiqueta;
    @FXML
    private JFXToggleButton ckFlexibarcode;
    @FXML
    private JFXToggleButton ckDataHora;
    @FXML
    private ProgressIndicator piCarregando;
    @FXML
    private Label lbCarregandoStatus;
    @FXML
    private AnchorPane pnCarregando;
    @FXML
    private AnchorPane pnProdutos;
    @FXML
    private AnchorPane pnTeclados;
    @FXML
    private AnchorPane pnMensagem;
    @FXML
    private AnchorPane pnFormato;
    @FXML
    private AnchorPane pnFlexibarcode;
    @FXML
    private AnchorPane pnDataHora;
    @FXML
    private CheckBox ckApagarProdutosCarga;
    @FXML
    private CheckBox ckForcarProdutos;
    @FXML
    private Label lbNomeLoja;
    /**
     * Handler run by onClose(); while it is null, closing does nothing beyond the caller's own
     * steps.
     */
    private EventHandler<ActionEvent> onClose;
    /**
     * Store whose scales are listed and transmitted; read by updateListaBalancas, by the generator
     * and by the status screen's close handler.
     */
    private Loja loja;
    /**
     * Inner-class instance, so it reads the toggle and checkbox states at the moment commands are
     * generated, not when the field is created.
     */
    private final TransmissaoGenerator gerador = new DefaultTransmissaoGenerator();
    //DAO
    EntityManagerFactory emf = GerenciadorBaseDados.getEntityManagerFactory();
    /**
     * Every DAO below shares emf, fetched once when the controller is constructed.
     */
    BalancaJpaController daoBalanca = new BalancaJpaController(emf);
    MsgpropagandaJpaController daoMsgPropaganda = new MsgpropagandaJpaController(emf);
    TecladoJpaController daoTeclado = new TecladoJpaController(emf);
    ProdutoJpaController daoProduto = new ProdutoJpaController(emf);
    FlexibarcodeJpaController daoFlexibarcode = new FlexibarcodeJpaController(emf);
    FormatoEtiquetaJpaController daoFormato = new FormatoEtiquetaJpaController(emf);
    TextoetiquetaJpaController daoTexto = new TextoetiquetaJpaController(emf);
    ImagemEtiquetaJpaController daoImagem = new ImagemEtiquetaJpaController(emf);
    LojaJpaController daoLoja = new LojaJpaController(emf);
    StatusprodutobalancaJpaController daoStatus = new StatusprodutobalancaJpaController(emf);

    /**
     * @return the onClose
     */
    public EventHandler<ActionEvent> getOnClose() {
        return onClose;
    }

    /**
     * @param onClose the onClose to set
     */
    public void setOnClose(EventHandler<ActionEvent> onClose) {
        this.onClose = onClose;
    }

    @Override
    public void onClose() {
        // Runs the handler with a fresh ActionEvent, so the handler cannot tell which control
        // caused the close.
        if (getOnClose() != null) {
            onClose.handle(new ActionEvent());
        }
    }

    /**
     * @return the loja
     */
    public Loja getLoja() {
        return loja;
    }

    /**
     * @param loja the loja to set
     */
    public void setLoja(Loja loja) {
        this.loja = loja;

        // A null store only clears the field; the label, checkbox and scale panel keep their
        // previous contents.
        if (loja != null) {
            // Needs the FXML fields to be injected already, so setLoja must not run before
            // initialize has started.
            lbNomeLoja.setText(": " + loja.getDescricao());
            ckApagarProdutosCarga.setSelected(loja.isApagarProdutoCarga());
            // Must come before setAllBalancasDesatualizadas, which only walks the items this call
            // creates.
            updateListaBalancas();
            setAllBalancasDesatualizadas();
        }
    }

    /**
     * Initializes the controller class.
     *
     * @param url
     * @param rb
     */
    @Override
    public void initialize(URL url, ResourceBundle rb) {
        //ADICIONA EVENTOS
        pnLimpar.setOnMouseClicked((event) -> {
            // pnLimpar and pnTodas deselect or select every listed scale; the two Info panes do
            // the same for the six data toggles.
            setAllBalancas(false);
        });
        pnTodas.setOnMouseClicked((event) -> {
            setAllBalancas(true);
        });
        pnTodasInfo.setOnMouseClicked((event) -> {
            setAllInformacoes(true);
        });
        pnLimparInfo.setOnMouseClicked((event) -> {
            setAllInformacoes(false);
        });

        //LISTENER
        ckProduto.selectedProperty().addListener((ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean newValue) -> {
            // The two product options only apply when products are sent, so they are disabled
            // whenever the product toggle is off.
            ckForcarProdutos.setDisable(!newValue);
            ckApagarProdutosCarga.setDisable(!newValue);

            if (newValue) {
                // A property listener fires only when the value changes, so the class is added
                // once per switch to true; removeAll drops every copy when the toggle goes back to
                // false.
                pnProdutos.getStyleClass().add("item_drag_borderless");
            } else {
                pnProdutos.getStyleClass().removeAll("item_drag_borderless");
            }
        });

        ckMensagemTeclado.selectedProperty().addListener((ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean newValue) -> {
            if (newValue) {
                pnTeclados.getStyleClass().add("item_drag_borderless");
            } else {
                pnTeclados.getStyleClass().removeAll("item_drag_borderless");
            }
        });

        ckMensagemPropaganda.selectedProperty().addListener((ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean newValue) -> {
            if (newValue) {
                pnMensagem.getStyleClass().add("item_drag_borderless");
            } else {
                pnMensagem.getStyleClass().removeAll("item_drag_borderless");
            }
        });

        ckFormatoEtiqueta.selectedProperty().addListener((ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean newValue) -> {

            if (newValue) {
                pnFormato.getStyleClass().add("item_drag_borderless");
            } else {
                pnFormato.getStyleClass().removeAll("item_drag_borderless");
            }
        });

        ckFlexibarcode.selectedProperty().addListener((ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean newValue) -> {
            if (newValue) {
                pnFlexibarcode.getStyleClass().add("item_drag_borderless");
            } else {
                pnFlexibarcode.getStyleClass().removeAll("item_drag_borderless");
            }
        });

        ckDataHora.selectedProperty().addListener((ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean newValue) -> {

            if (newValue) {
                pnDataHora.getStyleClass().add("item_drag_borderless");
            } else {
                pnDataHora.getStyleClass().removeAll("item_drag_borderless");
            }
        });

        // Loads the session's store first, then turns all six data toggles on, so each kind of
        // data is selected by default.
        setLoja(SessaoAtual.getLoja());
        setAllInformacoes(true);
    }

    /**
     * Define todas as informações
     *
     * @param valor
     */
    private void setAllInformacoes(boolean valor) {
        // Each setSelected fires that toggle's listener, which keeps the panel styles and the
        // product options in step.
        ckProduto.setSelected(valor);
        ckMensagemTeclado.setSelected(valor);
        ckMensagemPropaganda.setSelected(valor);
        ckFormatoEtiqueta.setSelected(valor);
        ckFlexibarcode.setSelected(valor);
        ckDataHora.setSelected(valor);

    }

    /**
     * Seleciona todas as balanças
     *
     * @param valor
     */
    private void setAllBalancas(boolean valor) {
        // The type filter skips lbSemBalanca, which can be the only child of the panel.
        pnBalancas.getChildren().stream().filter((nodo) -> (nodo instanceof ItemBalanca)).forEachOrdered((nodo) -> {
            ((ItemBalanca) nodo).setSelecionado(valor);
        });
    }

    /**
     * Seleciona balanças que estão desatualizadas
     */
    private void setAllBalancasDesatualizadas() {
        pnBalancas.getChildren().stream().filter((nodo) -> (nodo instanceof ItemBalanca)).map((item) -> (ItemBalanca) item).forEachOrdered((itembal) -> {
            // Only selects scales; scales that are already up to date keep whatever selection they
            // had.
            if (!itembal.getBalanca().isAtualizada()) {
                itembal.setSelecionado(true);
            }
        });
    }

    /**
     * Atualiza o componente que mostra a lista de balanças
     */
    private void updateListaBalancas() {
        // Cleared first so that repeated calls, such as the one after each transmission, do not
        // duplicate items.
        pnBalancas.getChildren().clear();

        List<Balanca> lista = daoBalanca.findBalancaByLoja(getLoja());

        // The label only appears when the query returns no scales. If the store has two scales and
        // both are inactive, the panel ends up empty with no label, and handleBtTransmitir then
        // shows the register-scales warning.
        if (lista != null && lista.size() > 0) {
            lista.stream().filter((bal) -> (bal.isAtiva())).map((bal) -> {
                ItemBalancaToggle item = new ItemBalancaToggle(bal);
                return item;
            }).map((item) -> {
                // Each click flips the selection of the clicked item, read from the event source.
                item.setOnMouseClicked((event) -> {
                    if (event.getSource() instanceof ItemBalancaToggle) {
                        ItemBalancaToggle clicado = (ItemBalancaToggle) event.getSource();
                        clicado.setSelecionado(!clicado.isSelecionado());
                    }
                });
                return item;
            }).forEachOrdered((item) -> {
                pnBalancas.getChildren().add(item);
            });
        } else {
            pnBalancas.getChildren().add(lbSemBalanca);
        }
    }

    /**
     * Verifica se as informações que serão enviadas estão selecionadas
     *
     * @return
     */
    private boolean isInformacoesSelecionadas() {
        // True if at least one of the six data toggles is on.
        return (ckProduto.isSelected() || ckMensagemTeclado.isSelected() || ckMensagemPropaganda.isSelected() || ckFormatoEtiqueta.isSelected() || ckFlexibarcode.isSelected() || ckDataHora.isSelected());
    }

    /**
     * Accepts only a panel whose first child is a scale item, asks for at least one data kind,
     * then asks for confirmation before doing any work.
     */
    @FXML
    void handleBtTransmitir(ActionEvent event) {
        //VALIDA
        if (pnBalancas.getChildren().size() > 0 && pnBalancas.getChildren().get(0) instanceof ItemBalancaToggle) {
            if (isInformacoesSelecionadas()) {
                Dialog.buildConfirmation("Transmissão", "Deseja realmente efetuar essa transmissão ?")
                        .addYesButton((evento_yes) -> {
                            // The overlay covers the form while commands are built; a progress of
                            // -1 shows an indeterminate indicator until the task reports progress.
                            pnCarregando.setVisible(true);
                            pnCarregando.toFront();
                            lbCarregandoStatus.setText("Preparando dados...");
                            piCarregando.setProgress(-1);

                            TaskGeraComandos task = new TaskGeraComandos();
                            // Bound to the task's progress; the failure path, the empty-selection
                            // path and the status screen's close handler each unbind it again.
                            piCarregando.progressProperty().bind(task.progressProperty());

                            //EVENTOS
                            task.setOnFailed((WorkerStateEvent event_fail) -> {
                                // On failure the overlay is hidden and the exception message from
                                // the generator or a DAO is shown.
                                pnCarregando.setVisible(false);
                                pnCarregando.toBack();
                                piCarregando.progressProperty().unbind();
                                Dialog.showError("Erro", task.getException().getMessage());
                            });

                            task.setOnSucceeded((WorkerStateEvent evento) -> {
                                // A null value comes from TaskGeraComandos.call when no scale is
                                // selected, which leads to the warning branch below.
                                if (task.getValue() != null) {
                                    List<TaskTransmissao> comandos = task.getValue();
                                    //exibir o status da transmissão
                                    try {
                                        FXMLLoader fxmlLoader = new FXMLLoader();
                                        fxmlLoader.setLocation(FormHelper.class.getResource("/fxml/frmStatusTransmissao.fxml"));
                                        Parent root = fxmlLoader.load();
                                        FrmStatusTransmissaoController controller = fxmlLoader.getController();
                                        // Marks this as a manual transmission started from this
                                        // form.
                                        controller.setAutomatico(false);
                                        controller.setListaTaskComando(comandos);

                                        // Runs when the status screen closes, which is after the
                                        // transmission has happened.
                                        controller.setOnClose((evento_controller) -> {
                                            pnCarregando.setVisible(false);
                                            pnCarregando.toBack();
                                            piCarregando.progressProperty().unbind();

                                            //se todas as balanças ativas estão atualizadas
                                            if ((daoBalanca.findBalancaByLoja(getLoja()).stream().filter((bal) -> (bal.isAtiva() && !bal.isAtualizada())).count()) == 0) {
                                                // Reached only when the query finds zero active
                                                // scales that are out of date. With three active
                                                // scales of which one failed, the count is 1, so the
                                                // store keeps its previous transmission date.
                                                try {
                                                    //salva a data da transmissão
                                                    getLoja().setDataTransmissao(new Date());
                                                    daoLoja.edit(getLoja());
                                                } catch (Exception ex) {
                                                    Logger.getLogger(TransmissaoAutomatica.class.getName()).log(Level.SEVERE, null, ex);
                                                }
                                            }

                                            // Rebuilds the list so it shows each scale's refreshed
                                            // status, then preselects the scales that are still
                                            // out of date for a retry.
                                            updateListaBalancas();
                                            setAllBalancasDesatualizadas();
                                        });

                                        // Shows the status screen by pushing it on the menu's form
                                        // stack, on top of this form.
                                        FormHelper.getFormMenuController().empilhaFormulario(root);

                                    } catch (IOException ex) {
                                        Logger.getLogger(this.getClass().getName()).log(Level.SEVERE, null, ex);
                                    }

                                } else {
                                    Dialog.showWarning("Atenção", "Selecione as balanças antes de realizar a transmissão.");
                                    pnCarregando.setVisible(false);
                                    pnCarregando.toBack();
                                    piCarregando.progressProperty().unbind();
                                }
                            });

                            // Runs the task on a plain new thread; the success and failure
                            // handlers run on the JavaFX application thread.
                            new Thread(task).start();

                        }).addNoButton(null).build().show();

            } else {
                // Reached when at least one scale is listed but all six data toggles are off.
                Dialog.showWarning("Atenção", "Selecione as informações que deseja transmitir para as balanças.");
            }
        } else {
            // Reached when the panel is empty or holds only lbSemBalanca.
            Dialog.showWarning("Atenção", "Cadastre as balanças antes de realizar uma transmissão.");
        }
    }

    @FXML
    void handleBtCancelar(ActionEvent event) {
        // Runs the close handler before popping this form from the menu's form stack.
        onClose();
        FormHelper.getFormMenuController().desempilhaFormulario();
    }

    @FXML
    void handleMouseInfos(MouseEvent event) {
        // Flips every toggle button that is a direct child of the clicked pane; each flip fires
        // that toggle's listener like a direct click.
        if (event.getSource() instanceof Pane) {
            ((Pane) event.getSource()).getChildren().stream().filter((object) -> (object instanceof JFXToggleButton)).forEachOrdered((object) -> {
                ((JFXToggleButton) object).setSelected(!((JFXToggleButton) object).isSelected());
            });
        }
    }

    /**
     * Builds the command groups for a single scale. Each group carries a BalancaStatusEnum tag.
     * They are added in a fixed order: date/time, ad message, keyboard, flexibarcode, products,
     * then label formats. A group is built only when its toggle is on.
     */
    private class DefaultTransmissaoGenerator extends TransmissaoGenerator {

        @Override
        public List<ListaComandos> generateComandos(Balanca bal) throws Exception {
            //inicia a lista que será enviada
            List<ListaComandos> resultado = new LinkedList<>();

            if (ckDataHora.isSelected()) {
                ListaComandos tmsDataHora = new ListaComandos(BalancaStatusEnum.DATAHORA);
                // Sends the current local date and time of this machine to the scale.
                tmsDataHora.getListaComando().addAll(FabricaGeradorComando.getComandoEnviar(LocalDateTime.now(), bal));
                resultado.add(tmsDataHora);
            }

            List<Msgpropaganda> mensagens = ckMensagemPropaganda.isSelected() ? daoMsgPropaganda.findMsgpropagandaEntitiesByLoja(getLoja()) : List.of();
            if (!mensagens.isEmpty()) {
                // Uses the first ad message found for the store; each transmission sends only this
                // one. A store with none sends no ad message.
                Msgpropaganda msg = mensagens.get(0);
                ListaComandos tmsMsg = new ListaComandos(BalancaStatusEnum.MSGPROPAGANDA);
                // Deletes the ad message on the scale before sending it, so the scale holds only
                // the new one.
                tmsMsg.getListaComando().addAll(FabricaGeradorComando.getComandoDeletar(msg));//deleta mensagem de propaganda da balança
                tmsMsg.getListaComando().addAll(FabricaGeradorComando.getComandoEnviar(msg, bal));
                resultado.add(tmsMsg);
            }

            if (ckMensagemTeclado.isSelected()) {
                // A scale with a keyboard gets a delete followed by a send; a scale without one
                // only gets the delete below.
                if (bal.getTeclado() != null) {
                    Teclado teclado = daoTeclado.findTeclado(bal.getTeclado().getIndice());//busca o teclado
                    // Reading the size makes the keyboard's key set load before the commands are
                    // built from it.
                    teclado.getTeclaSet().size();//força o carregamento do teclado e suas teclas
                    ListaComandos tmsKey = new ListaComandos(BalancaStatusEnum.TECLADO);
                    tmsKey.getListaComando().addAll(FabricaGeradorComando.getComandoDeletar(teclado));//deleta teclado da balança
                    tmsKey.getListaComando().addAll(FabricaGeradorComando.getComandoEnviar(teclado, bal));//adiona os dados
                    resultado.add(tmsKey);
                } else {
                    //DELETA TECLADO, O USUARIO AO ALTERAR A BALANÇA DE UM TECLADO PARA NENHUM
                    ListaComandos tmsKey = new ListaComandos(BalancaStatusEnum.TECLADO);
                    // An empty Teclado is used only to generate the delete command, which clears
                    // the keyboard left on the scale.
                    tmsKey.getListaComando().addAll(FabricaGeradorComando.getComandoDeletar(new Teclado()));//deleta teclado da balança
                    resultado.add(tmsKey);
                }
            }

            if (ckFlexibarcode.isSelected()) {
                ListaComandos tmsFlex = new ListaComandos(BalancaStatusEnum.FLEXIBARCODE);
                //DELETA TODOS OS FLEXIBARCODES
                tmsFlex.getListaComando().addAll(FabricaGeradorComando.getComandoDeletar(new Flexibarcode()));

                //ENVIA TODOS OS FLEXIBARCODES
                for (Flexibarcode flexi : daoFlexibarcode.findFlexibarcodeEntities()) {
                    // Only flexibarcodes whose format string has more than one character and that
                    // are not marked especial are sent; the rest are left deleted on the scale.
                    if ((flexi.getStringFormato().length() > 1)
                            && (!flexi.isEspecial())) {

                        tmsFlex.getListaComando().addAll(FabricaGeradorComando.getComandoEnviar(flexi, bal));
                    }
                }
                resultado.add(tmsFlex);
            }

            if (ckProduto.isSelected()) {
                ListaComandos tmsProd = new ListaComandos(BalancaStatusEnum.PRODUTO);

                // With this option on, every product on the scale is deleted first, and the
                // checksum skip below is turned off.
                if (ckApagarProdutosCarga.isSelected()) {
                    //DELETA TODOS OS PRODUTOS
                    tmsProd.getListaComando().addAll(FabricaGeradorComando.getComandoDeletar(new Produto()));
                }

                //ENVIA TODOS OS PRODUTOS
                //CHECKSUM ATUAL DE CADA PRODUTO NA BALANÇA
                Map<Integer, String> mapa = daoStatus.getMapOfProdutoChecksumByBalanca(bal);

                // Only the products of the scale's department are sent.
                for (Produto prod : daoProduto.findProdutoEntitiesByDepartamento(bal.getDepartamento())) {
                    Collection<Comando> lista = FabricaGeradorComando.getComandoEnviar(prod, bal);

                    //REMOVE DA LISTA OS PRODUTOS QUE JÁ ESTÃO ATUALIZADOS, NÃO ENVIA NOVAMENTE
                    if (!ckApagarProdutosCarga.isSelected() && !ckForcarProdutos.isSelected()) {
                        // Skips unchanged products: the MD5 of each command's data, as a string,
                        // is compared with the checksum stored for that product and scale, and on
                        // a match the product's command list is emptied. This applies only when
                        // neither delete nor force is on.
                        for (Comando cmd : lista) {
                            if (Utilidades.getStringOfBytes(Utilidades.getMD5FromBytes(cmd.getDados())).equals(mapa.get(prod.getIndice()))) {
                                lista.clear();
                            }
                        }
                    }

                    // Adds the product's commands; a skipped product adds nothing.
                    tmsProd.getListaComando().addAll(lista);
                }

                // Unlike the other groups, the product group is dropped when it holds no commands,
                // such as when every product's checksum matched.
                if (tmsProd.getListaComando().size() > 0) {
                    resultado.add(tmsProd);
                }

            }

            if (ckFormatoEtiqueta.isSelected()) {
                ListaComandos tmsFor = new ListaComandos(BalancaStatusEnum.FORMATOETIQUETA);
                // Deletes and resends the value from the store's getNomeLoja, ahead of the texts
                // and formats.
                tmsFor.getListaComando().addAll(FabricaGeradorComando.getComandoDeletar(getLoja().getNomeLoja()));
                tmsFor.getListaComando().addAll(FabricaGeradorComando.getComandoEnviar(getLoja().getNomeLoja(), bal));

                //DELETA E ENVIA OS TEXTOS
                tmsFor.getListaComando().addAll(FabricaGeradorComando.getComandoDeletar(new Textoetiqueta()));
                for (Textoetiqueta texto : daoTexto.findTextoetiquetaEntities()) {
                    // Every label text in the database is sent, with no filter by store.
                    tmsFor.getListaComando().addAll(FabricaGeradorComando.getComandoEnviar(texto, bal));
                }

                //DELETA E ENVIA OS FORMATOS
                tmsFor.getListaComando().addAll(FabricaGeradorComando.getComandoDeletar(new FormatoEtiqueta()));
                for (FormatoEtiqueta formato : daoFormato.findFormatoEtiquetaEntities()) {
                    // Every label format in the database is sent after its delete command.
                    tmsFor.getListaComando().addAll(FabricaGeradorComando.getComandoEnviar(formato, bal));
                }

                //ENVIA AS IMAGENS
                for (ImagemEtiqueta imagem : daoImagem.findImagemEntities(10, 0)) {
                    // Images are read with the arguments 10 and 0 and sent with no delete command
                    // before them.
                    tmsFor.getListaComando().addAll(FabricaGeradorComando.getComandoEnviar(imagem, bal));
                }

                // The label-format group is added even when it holds only delete commands.
                resultado.add(tmsFor);
            }

            // May be empty when the only data selected is products and all of them were skipped.
            return resultado;
        }

    }

    /**
     * Task para gerar os comandos utilizando Thread
     */
    private class TaskGeraComandos extends Task<List<TaskTransmissao>> {

        /**
         * Builds one TaskTransmissao per selected scale, tagged with the session user. Every child
         * of the panel is cast to ItemBalancaToggle; the transmit handler starts this task only
         * after checking that the first child is one.
         */
        @Override
        protected List<TaskTransmissao> call() throws Exception {
            //valida as balanças que serão enviadas
            List<Balanca> lista = pnBalancas.getChildren().stream().map((item) -> (ItemBalancaToggle) item).filter((p) -> (p.isSelecionado())).map((item) -> item.getBalanca()).collect(Collectors.toList());
            // No selected scale gives null rather than an empty list, and the success handler
            // treats null as the missing-selection case.
            if (lista.size() > 0) {
                List<TaskTransmissao> comandos = new LinkedList<>();

                int ct = 0;
                for (Balanca bal : lista) {
                    comandos.add(new TaskTransmissao(bal, gerador.generateComandos(bal), SessaoAtual.getUsuario()));

                    ct += 1;
                    // Reports progress per scale: with 4 selected scales, progress goes 1/4, 2/4,
                    // 3/4 and 4/4, which drives the bound indicator.
                    updateProgress(ct, lista.size());
                }

                return comandos;
            } else {
                return null;
            }

        }
    }

}
