/*
 * JavaFX controller for a store configuration form, covering default label formats, barcode types
 * with their flag digits, font choices, a logo image, an optional Code128 text, a contingency
 * switch and the outgoing email settings. initialize fills the combo boxes from the DAOs, wires
 * listeners that enable or clear dependent fields, removes the tabs that do not apply to the
 * current mode, and then loads the session store through exibeDados. verificaDados gates both
 * confirmation and the email test by marking every invalid field with an error shadow.
 * handleBtConfirmar writes the store entity through the DAO and can push changed defaults down to
 * products. Email settings are written to Configuracao by salvarDadosEmail, and every path that
 * closes the form goes back through FormHelper's form stack.
 */
package br.com.altania.labelnetx.ui.controllers;

import br.com.altania.labelnetx.BalancaStatusEnum;
import br.com.altania.labelnetx.BalancaStatusManager;
import br.com.altania.labelnetx.DAO.FlexibarcodeJpaController;
import br.com.altania.labelnetx.DAO.FormatoEtiquetaJpaController;
import br.com.altania.labelnetx.DAO.ImagemEtiquetaJpaController;
import br.com.altania.labelnetx.DAO.LojaJpaController;
import br.com.altania.labelnetx.DAO.ProdutoJpaController;
import br.com.altania.labelnetx.DAO.exceptions.NonexistentEntityException;
import br.com.altania.labelnetx.GerenciadorBaseDados;
import br.com.altania.labelnetx.Permissoes;
import br.com.altania.labelnetx.SessaoAtual;
import br.com.altania.labelnetx.ThreadEnviaEmail;
import br.com.altania.labelnetx.model.Email;
import br.com.altania.labelnetx.model.Flexibarcode;
import br.com.altania.labelnetx.model.FormatoEtiqueta;
import br.com.altania.labelnetx.model.Loja;
import br.com.altania.labelnetx.ui.Animacoes;
import br.com.altania.labelnetx.ui.FormHelper;
import br.com.altania.labelnetx.ui.ImageHelper;
import br.com.altania.labelnetx.ui.ItemImagem;
import br.com.altania.labelnetx.utils.Configuracao;
import br.com.altania.labelnetx.utils.Dialog;

import java.io.IOException;
import java.net.URL;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.application.Platform;
import javafx.collections.FXCollections;
import javafx.concurrent.WorkerStateEvent;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.fxml.Initializable;
import javafx.scene.Parent;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.ContentDisplay;
import javafx.scene.control.Label;
import javafx.scene.control.ListCell;
import javafx.scene.control.ListView;
import javafx.scene.control.PasswordField;
import javafx.scene.control.ProgressIndicator;
import javafx.scene.control.RadioButton;
import javafx.scene.control.Tab;
import javafx.scene.control.TabPane;
import javafx.scene.control.TextField;
import javafx.scene.control.Toggle;
import javafx.scene.control.ToggleGroup;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.FlowPane;
import javafx.scene.layout.Pane;
import javafx.scene.layout.VBox;
import javafx.util.StringConverter;

import javax.persistence.EntityManagerFactory;

/**
 * Store fields are read from and written to the Loja held in SessaoAtual, which is looked up again
 * by its index each time, so the form works on the database copy and not on the session object.
 */
public class FrmConfigLojaController implements Initializable {

    @FXML
    private Button btConfirmar;
    @FXML
    private Button btCancelar;

    @FXML
    private AnchorPane pnCarregando;
    @FXML
    private ProgressIndicator piCarregando;
    @FXML
    private Label lbCarregandoStatus;

    /**
     * First default label format, which must be chosen; the second one below may be left empty,
     * and it is stored as null when the empty entry is selected.
     */
    @FXML
    private ComboBox<FormatoEtiqueta> cbEtiquetaPadrao1;
    @FXML
    private ComboBox<FormatoEtiqueta> cbEtiquetaPadrao2;
    /**
     * Barcode types for weighed (Pesado) and unit (Unitario) items; the chosen type's flag value
     * decides which of the two flag digit fields next to it are enabled.
     */
    @FXML
    private ComboBox<Flexibarcode> cbCodigoBarras_Pesado;
    @FXML
    private TextField txtFlag1_Pesado;
    @FXML
    private TextField txtFlag2_Pesado;
    @FXML
    private ComboBox<Flexibarcode> cbCodigoBarras_Unitario;
    @FXML
    private TextField txtFlag1_Unitario;
    @FXML
    private TextField txtFlag2_Unitario;
    @FXML
    private TextField txtDescricao;
    @FXML
    private AnchorPane pnLogotipo;
    @FXML
    private AnchorPane pnCode128;
    @FXML
    private Pane pnCode128Interno;
    @FXML
    private CheckBox ckHabilitarCode128;
    @FXML
    private CheckBox ckApagarProdutosCarga;
    @FXML
    private TextField txtCode128;

    @FXML
    private AnchorPane pnVisualiza1;
    @FXML
    private AnchorPane pnVisualiza2;

    /**
     * Font pickers, each filled with the same ten codes; the store keeps the selected index, not
     * the text.
     */
    @FXML
    private ComboBox<String> cbFonteIngredientes;
    @FXML
    private ComboBox<String> cbFonteMsgEspecial;
    @FXML
    private ComboBox<String> cbFonteLinha1;
    @FXML
    private ComboBox<String> cbFonteLinha2;

    @FXML
    private Tab tabGerais;
    @FXML
    private FlowPane pnGerais;

    @FXML
    private Tab tabEmail;
    @FXML
    private AnchorPane pnEmail;
    
    @FXML
    private TabPane pnAbas;
    @FXML
    private AnchorPane pnConfigEmail;
    @FXML
    private TextField txtServidor;
    @FXML
    private TextField txtUsuario;
    @FXML
    private PasswordField txtSenha;
    @FXML
    private CheckBox ckAutenticacao;
    /**
     * The three security radio buttons share tggSeguranca, and the group's toggle order is what
     * gets stored as the email security setting.
     */
    @FXML
    private RadioButton ckSegurancaNenhum;
    @FXML
    private ToggleGroup tggSeguranca;
    @FXML
    private RadioButton ckSegurancaStart;
    @FXML
    private RadioButton ckSegurancaSSL;
    @FXML
    private TextField txtPorta;
    @FXML
    private CheckBox ckHabilitarEmail;
    @FXML
    private Button btTestar;
    @FXML
    private VBox pnConteudoEmail;
    @FXML
    private TextField txtEmailDestinatario;
    @FXML
    private AnchorPane pnConfigEmailInterno;
    /**
     * Contingency option, shown only in multi-store client mode; its value lives in Configuracao
     * and not in the Loja entity.
     */
    @FXML
    private AnchorPane pnContingencia;
    @FXML
    private CheckBox ckContingencia;
    @FXML
    private Tab tabContingencia;

    /**
     * DAOs built once per controller from the shared factory and used by every handler below.
     */
    EntityManagerFactory emf = GerenciadorBaseDados.getEntityManagerFactory();
    FlexibarcodeJpaController daoBarcode = new FlexibarcodeJpaController(emf);
    FormatoEtiquetaJpaController daoEtiqueta = new FormatoEtiquetaJpaController(emf);
    LojaJpaController daoLoja = new LojaJpaController(emf);
    ImagemEtiquetaJpaController daoImagem = new ImagemEtiquetaJpaController(emf);
    ProdutoJpaController daoProduto = new ProdutoJpaController(emf);

    /**
     * Order matters here: the lists and listeners are set up before exibeDados selects values, so
     * the flag listeners have already fired by the time the loaded flag texts are written and do
     * not wipe them.
     */
    @Override
    public void initialize(URL url, ResourceBundle rb) {

        List<FormatoEtiqueta> listaEtiquetas = daoEtiqueta.findFormatoEtiquetaEntities();
        // Stored font values are positions in this list, so the order must not change; for example
        // "S1" is 0 and "M2" is 6.
        List<String> listaFontes = new LinkedList<>();
        listaFontes.add("S1");
        listaFontes.add("S2");
        listaFontes.add("S3");
        listaFontes.add("S4");
        listaFontes.add("S5");
        listaFontes.add("M1");
        listaFontes.add("M2");
        listaFontes.add("M3");
        listaFontes.add("M4");
        listaFontes.add("M5");

        cbFonteIngredientes.setItems(FXCollections.observableArrayList(listaFontes));
        cbFonteMsgEspecial.setItems(FXCollections.observableArrayList(listaFontes));
        cbFonteLinha1.setItems(FXCollections.observableArrayList(listaFontes));
        cbFonteLinha2.setItems(FXCollections.observableArrayList(listaFontes));

        cbEtiquetaPadrao1.setItems(FXCollections.observableArrayList(listaEtiquetas));
        // Removes the tenth format (index 10) from the first combo's copy of the list only; the
        // second combo gets its own list and keeps that entry.
        cbEtiquetaPadrao1.getItems().removeIf((f) -> f.getIndice() == 10);
        // Dropdown rows show description and size, for example "Name ( 60mm x 40mm )".
        cbEtiquetaPadrao1.setCellFactory((ListView<FormatoEtiqueta> listView) -> {
            ListCell<FormatoEtiqueta> cell = new ListCell<FormatoEtiqueta>() {
                @Override
                public void updateItem(FormatoEtiqueta item, boolean empty) {
                    super.updateItem(item, empty);
                    if (item != null) {
                        setText(item.getDescricao() + " ( " + item.getLargura() + "mm x " + item.getAltura() + "mm )");
                    } else {
                        setText(null);
                    }
                }
            };
            return cell;
        });
        // The converter renders the selected item in the combo button with the same text as the
        // rows; fromString always returns null, so typed text can never select a format.
        cbEtiquetaPadrao1.setConverter(new StringConverter<FormatoEtiqueta>() {
            @Override
            public String toString(FormatoEtiqueta object) {
                if (object != null) {
                    return object.getDescricao() + " ( " + object.getLargura() + "mm x " + object.getAltura() + "mm )";
                } else {
                    return null;
                }
            }

            @Override
            public FormatoEtiqueta fromString(String string) {
                return null;
            }
        });
        cbEtiquetaPadrao2.setItems(FXCollections.observableArrayList(listaEtiquetas));
        // A null entry at position 0 lets the user choose no second format; the cell factory shows
        // it as "<Nenhum>" in the list, while the converter returns null for it in the button.
        cbEtiquetaPadrao2.getItems().add(0, null);
        cbEtiquetaPadrao2.setCellFactory((ListView<FormatoEtiqueta> listView) -> {
            ListCell<FormatoEtiqueta> cell = new ListCell<FormatoEtiqueta>() {
                @Override
                public void updateItem(FormatoEtiqueta item, boolean empty) {
                    super.updateItem(item, empty);
                    if (item != null) {
                        setText(item.getDescricao() + " ( " + item.getLargura() + "mm x " + item.getAltura() + "mm )");
                    } else {
                        setText("<Nenhum>");
                    }
                }
            };
            return cell;
        });
        cbEtiquetaPadrao2.setConverter(new StringConverter<FormatoEtiqueta>() {
            @Override
            public String toString(FormatoEtiqueta object) {
                if (object != null) {
                    return object.getDescricao() + " ( " + object.getLargura() + "mm x " + object.getAltura() + "mm )";
                } else {
                    return null;
                }
            }

            @Override
            public FormatoEtiqueta fromString(String string) {
                return null;
            }
        });

        // Both barcode combos share one loaded list, but each wraps it in its own observable list.
        List<Flexibarcode> listaBarcodes = daoBarcode.findFlexibarcodeEntities();
        cbCodigoBarras_Pesado.setItems(FXCollections.observableArrayList(listaBarcodes));
        // Rows show the description with a small barcode graphic (size argument 16) placed to the
        // right of the text.
        cbCodigoBarras_Pesado.setCellFactory((ListView<Flexibarcode> listView) -> {
            ListCell<Flexibarcode> cell = new ListCell<Flexibarcode>() {
                @Override
                public void updateItem(Flexibarcode item, boolean empty) {
                    super.updateItem(item, empty);
                    if (item != null) {
                        setContentDisplay(ContentDisplay.RIGHT);
                        setText(item.getDescricao());
                        setGraphic(Animacoes.getCodigoFlexbarcode(item, 16));
                    } else {
                        setText(null);
                        setGraphic(null);
                    }
                }
            };
            return cell;
        });
        cbCodigoBarras_Pesado.setConverter(new StringConverter<Flexibarcode>() {
            @Override
            public String toString(Flexibarcode object) {
                if (object != null) {
                    // The button text adds the type name, looked up in Flexibarcode.TIPOS by the
                    // item's type code, and its format string.
                    return object.getDescricao() + " ( " + Flexibarcode.TIPOS.get(object.getTipo()) + " - " + object.getStringFormato() + " )";
                } else {
                    return null;
                }
            }

            @Override
            public Flexibarcode fromString(String string) {
                return null;
            }
        });
        cbCodigoBarras_Unitario.setItems(FXCollections.observableArrayList(listaBarcodes));
        cbCodigoBarras_Unitario.setCellFactory((ListView<Flexibarcode> listView) -> {
            ListCell<Flexibarcode> cell = new ListCell<Flexibarcode>() {
                @Override
                public void updateItem(Flexibarcode item, boolean empty) {
                    super.updateItem(item, empty);
                    if (item != null) {
                        setContentDisplay(ContentDisplay.RIGHT);
                        setText(item.getDescricao());
                        setGraphic(Animacoes.getCodigoFlexbarcode(item, 16));
                    } else {
                        setText(null);
                        setGraphic(null);
                    }
                }
            };
            return cell;
        });
        cbCodigoBarras_Unitario.setConverter(new StringConverter<Flexibarcode>() {
            @Override
            public String toString(Flexibarcode object) {
                if (object != null) {
                    return object.getDescricao() + " ( " + Flexibarcode.TIPOS.get(object.getTipo()) + " - " + object.getStringFormato() + " )";
                } else {
                    return null;
                }
            }

            @Override
            public Flexibarcode fromString(String string) {
                return null;
            }
        });

        // The flag value of the chosen barcode decides which digit fields apply: 0 disables and
        // clears flag 1 and enables flag 2, 1 enables and clears both, and 2 disables and clears
        // both. Any other value leaves the fields unchanged. A disabled field is later saved as
        // null and skipped by validation.
        cbCodigoBarras_Pesado.getSelectionModel().selectedItemProperty().addListener((observable, oldValue, newValue) -> {
            if (newValue != null) {
                switch (newValue.getFlag()) {
                    case 0:
                        txtFlag1_Pesado.setDisable(true);
                        txtFlag1_Pesado.setText("");
                        txtFlag2_Pesado.setDisable(false);
                        break;
                    case 1:
                        txtFlag1_Pesado.setDisable(false);
                        txtFlag2_Pesado.setDisable(false);
                        txtFlag1_Pesado.setText("");
                        txtFlag2_Pesado.setText("");
                        break;
                    case 2:
                        txtFlag1_Pesado.setDisable(true);
                        txtFlag2_Pesado.setDisable(true);
                        txtFlag1_Pesado.setText("");
                        txtFlag2_Pesado.setText("");
                        break;
                }
            }
        });
        // Keeps each flag to one digit. If text grows past one character, only the last character
        // is kept, so typing "3" then "7" leaves "7".
        txtFlag1_Pesado.setOnKeyReleased((event) -> {
            if (txtFlag1_Pesado.getText().length() > 1) {
                txtFlag1_Pesado.setText(txtFlag1_Pesado.getText().substring(txtFlag1_Pesado.getText().length() - 1));
                txtFlag1_Pesado.positionCaret(txtFlag1_Pesado.getText().length());
            }
            // Anything that does not parse as an integer is wiped, so "a" or "-" gives an empty
            // field. Empty text also fails to parse and simply stays empty.
            try {
                Integer.valueOf(txtFlag1_Pesado.getText());
            } catch (NumberFormatException e) {
                txtFlag1_Pesado.setText("");
            }
        });
        txtFlag2_Pesado.setOnKeyReleased((event) -> {
            if (txtFlag2_Pesado.getText().length() > 1) {
                txtFlag2_Pesado.setText(txtFlag2_Pesado.getText().substring(txtFlag2_Pesado.getText().length() - 1));
                txtFlag2_Pesado.positionCaret(txtFlag2_Pesado.getText().length());
            }
            try {
                Integer.valueOf(txtFlag2_Pesado.getText());
            } catch (NumberFormatException e) {
                txtFlag2_Pesado.setText("");
            }
        });
        // Same flag rules as for weighed items, except that flag value 1 enables both fields
        // without clearing what they hold.
        cbCodigoBarras_Unitario.getSelectionModel().selectedItemProperty().addListener((observable, oldValue, newValue) -> {
            if (newValue != null) {
                switch (newValue.getFlag()) {
                    case 0:
                        txtFlag1_Unitario.setDisable(true);
                        txtFlag1_Unitario.setText("");
                        txtFlag2_Unitario.setDisable(false);
                        break;
                    case 1:
                        txtFlag1_Unitario.setDisable(false);
                        txtFlag2_Unitario.setDisable(false);
                        break;
                    case 2:
                        txtFlag1_Unitario.setDisable(true);
                        txtFlag2_Unitario.setDisable(true);
                        txtFlag1_Unitario.setText("");
                        txtFlag2_Unitario.setText("");
                        break;
                }
            }
        });
        txtFlag1_Unitario.setOnKeyReleased((event) -> {
            if (txtFlag1_Unitario.getText().length() > 1) {
                txtFlag1_Unitario.setText(txtFlag1_Unitario.getText().substring(txtFlag1_Unitario.getText().length() - 1));
                txtFlag1_Unitario.positionCaret(txtFlag1_Unitario.getText().length());
            }
            try {
                Integer.valueOf(txtFlag1_Unitario.getText());
            } catch (NumberFormatException e) {
                txtFlag1_Unitario.setText("");
            }
        });
        txtFlag2_Unitario.setOnKeyReleased((event) -> {
            if (txtFlag2_Unitario.getText().length() > 1) {
                txtFlag2_Unitario.setText(txtFlag2_Unitario.getText().substring(txtFlag2_Unitario.getText().length() - 1));
                txtFlag2_Unitario.positionCaret(txtFlag2_Unitario.getText().length());
            }
            try {
                Integer.valueOf(txtFlag2_Unitario.getText());
            } catch (NumberFormatException e) {
                txtFlag2_Unitario.setText("");
            }
        });

        // Only hides or shows the inner Code128 panel; the text is kept and is still saved when
        // the box is off.
        ckHabilitarCode128.selectedProperty().addListener((observable, oldValue, newValue) -> {
            if (!newValue) {
                pnCode128Interno.setVisible(false);
            } else {
                pnCode128Interno.setVisible(true);
            }
        });
        
        // Picking a security mode fills in its usual port: 25 for none, 587 for STARTTLS and 465
        // for SSL. exibeDadosEmail selects a toggle before it writes the stored port, so a saved
        // custom port is not overwritten.
        tggSeguranca.selectedToggleProperty().addListener((observable, oldValue, newValue) -> {
            if(newValue.equals(ckSegurancaNenhum)){
                txtPorta.setText("25");
            }else if(newValue.equals(ckSegurancaStart)){
                txtPorta.setText("587");
            }else if(newValue.equals(ckSegurancaSSL)){
                txtPorta.setText("465");
            }
        });
        
        // Any change to the authentication box clears the password; with authentication off, the
        // field is disabled and validation does not require it.
        ckAutenticacao.selectedProperty().addListener((observable, oldValue, newValue) -> {
            txtSenha.setText("");
            txtSenha.setDisable(!newValue);
        });
        // The email settings panel stays disabled unless email is enabled.
        ckHabilitarEmail.selectedProperty().addListener((observable, oldValue, newValue) -> {
            pnConfigEmailInterno.setDisable(!newValue);
        });
        // The property starts unselected, so setting it straight to false would not fire the
        // listener; going through true first ends with the listener having disabled the panel.
        ckHabilitarEmail.setSelected(true);//Pra rodar o listener.setDisable ao carregar o formulário.
        ckHabilitarEmail.setSelected(false);
        
        // The loading overlay stays hidden and behind the form until the email test shows it.
        pnCarregando.setVisible(false);
        pnCarregando.toBack();

        pnConfigEmail.setVisible(true);
        // Tab layout by mode: single store shows general and email; a multi-store server without a
        // session store shows only email; a multi-store server with a store shows only general; a
        // multi-store client shows general and contingency.
        if (!Configuracao.isMultiloja()) {
            exibeDadosEmail();
            pnAbas.getTabs().remove(tabContingencia);
            pnContingencia.setVisible(false);
        } else {
            if (Configuracao.isServidor()) {
                if (SessaoAtual.getLoja() == null) {
                    pnAbas.getTabs().remove(tabGerais);
                    pnAbas.getTabs().remove(tabContingencia);
                    pnContingencia.setVisible(false);
                    exibeDadosEmail();
                } else {
                    // A server with a selected store edits store data only, so both the email and
                    // contingency tabs go.
                    pnAbas.getTabs().remove(tabContingencia);
                    pnContingencia.setVisible(false);
                    pnAbas.getTabs().remove(tabEmail);
                    pnEmail.setVisible(false);
                }
            } else {
                // A multi-store client never edits email settings; the contingency tab stays and
                // exibeDados loads its value.
                pnAbas.getTabs().remove(tabEmail);
                pnEmail.setVisible(false);
            }
        }

        // Runs even with no session store, so the permission lockdown at its end is always
        // applied.
        exibeDados(SessaoAtual.getLoja());

        // Deferred with runLater so focus is requested after the form has been shown.
        Platform.runLater(() -> txtDescricao.requestFocus());

    }

    /**
     * Sends a test email using the settings on screen, after the whole form passes validation and
     * the user agrees to save first.
     */
    @FXML
    void btTestar_action(ActionEvent event) {
        if (verificaDados()) {
            Dialog.buildConfirmation("Email", "Antes de testar as configurações de email, as mesmas serão salvas.\nDeseja prosseguir ?")
                    .addYesButton(evento -> {
                        // Settings are saved before the email is built, so the send uses the
                        // values just entered.
                        salvarDadosEmail();
                        Email email = new Email();
                        email.setAssunto("LabelNetX - Email de teste");
                        email.setMensagem("Este é um email de teste das configurações do LabelNetX.\nSe voce está visualizando este email as configurações estão corretas.");
                        // The send runs on its own thread so the UI stays responsive; the success
                        // and failure handlers hide the overlay again and report the result.
                        ThreadEnviaEmail task = new ThreadEnviaEmail(email);
                        pnCarregando.setVisible(true);
                        pnCarregando.toFront();
                        lbCarregandoStatus.setText("Enviando email de teste...");
                        // A progress value of -1 puts the indicator in indeterminate mode, because
                        // the send reports no progress.
                        piCarregando.setProgress(-1);
                        task.setOnSucceeded((WorkerStateEvent event1) -> {
                            pnCarregando.setVisible(false);
                            pnCarregando.toBack();
                            Dialog.showInfo("Teste de email", "O email foi enviado sem nenhum erro.\nVerifique na caixa de entrada para confirmar o recebimento.");
                        });
                        task.setOnFailed((WorkerStateEvent event1) -> {
                            pnCarregando.setVisible(false);
                            pnCarregando.toBack();
                            // The task's message is shown as the error text.
                            Dialog.showError("Teste de email", task.getMessage());
                        });
                        new Thread(task).start();
                    })
                    .addNoButton(null)
                    .build().showAndWait();
        }
    }
    
    /**
     * Copies the stored email settings into the controls. Security codes 0, 1 and 2 map to none,
     * STARTTLS and SSL; any other code leaves no radio button selected.
     */
    private void exibeDadosEmail() {
        ckHabilitarEmail.setSelected(Configuracao.isEmailHabilitar());
        txtServidor.setText(Configuracao.getEmailServidor());
        switch(Configuracao.getEmailSeguranca()){
            case 0:
                tggSeguranca.selectToggle(ckSegurancaNenhum);
                break;
            case 1:
                tggSeguranca.selectToggle(ckSegurancaStart);
                break;
            case 2:
                tggSeguranca.selectToggle(ckSegurancaSSL);
                break;
        }
        // Written after the toggle is selected so the stored port replaces the default port that
        // the toggle listener just filled in.
        txtPorta.setText(String.valueOf(Configuracao.getEmailPorta()));
        txtUsuario.setText(Configuracao.getEmailConta());
        ckAutenticacao.setSelected(Configuracao.isEmailAuth());
        // Selecting the authentication box above cleared the password through its listener, so the
        // stored password is written after it.
        if(Configuracao.isEmailAuth()){
            txtSenha.setText(Configuracao.getEmailSenha());
        }
        txtEmailDestinatario.setText(Configuracao.getEmailEnderecoAdm());
    }

    /**
     * Fills the store fields from a fresh database copy of the given store and then locks the form
     * for users who are not administrators. A null store, or one no longer found, leaves the store
     * fields at their defaults.
     */
    private void exibeDados(Loja loj) {
        if (loj != null) {
            // Fetched again by index so the form shows persisted values rather than whatever the
            // session object holds.
            Loja loja = daoLoja.findLoja(loj.getIndice());
            if (loja != null) {
                ckApagarProdutosCarga.setSelected(loja.isApagarProdutoCarga());

                cbFonteIngredientes.getSelectionModel().select(loja.getFonteIngrediente());
                cbFonteMsgEspecial.getSelectionModel().select(loja.getFonteMsgEspecial());
                cbFonteLinha1.getSelectionModel().select(loja.getFonteLinha1());
                cbFonteLinha2.getSelectionModel().select(loja.getFonteLinha2());

                // The barcode is selected before its flag texts are set, because the selection
                // listener may clear those fields.
                cbCodigoBarras_Pesado.getSelectionModel().select(loja.getCodigoBarras_Pesado());
                txtFlag1_Pesado.setText(loja.getFlag1_Pesado() != null ? loja.getFlag1_Pesado().toString() : "");
                txtFlag2_Pesado.setText(loja.getFlag2_Pesado() != null ? loja.getFlag2_Pesado().toString() : "");
                cbCodigoBarras_Unitario.getSelectionModel().select(loja.getCodigoBarras_Unitario());
                txtFlag1_Unitario.setText(loja.getFlag1_Unitario() != null ? loja.getFlag1_Unitario().toString() : "");
                txtFlag2_Unitario.setText(loja.getFlag2_Unitario() != null ? loja.getFlag2_Unitario().toString() : "");
                cbEtiquetaPadrao1.getSelectionModel().select(loja.getEtiquetaPadrao());
                cbEtiquetaPadrao2.getSelectionModel().select(loja.getEtiquetaPadrao2());
                // Without a label description, the store's own description is offered as the
                // starting text.
                if (loja.getDescricaoEtiqueta() != null) {
                    txtDescricao.setText(loja.getDescricaoEtiqueta());
                } else {
                    txtDescricao.setText(loja.getDescricao());
                }
                ckHabilitarCode128.setSelected(loja.isHabilitarCode128());
                txtCode128.setText(loja.getCode128());

                // The logo area is emptied before carregaImagem adds a new image item.
                pnLogotipo.getChildren().clear();
                carregaImagem();

                if (pnContingencia.isVisible()) {
                    // Configuration is reloaded from storage first so the checkbox reflects the
                    // current saved value.
                    Configuracao.carregar();
                    ckContingencia.setSelected(Configuracao.isContingencia());
                }
            }
        }

        // Without administrator rights every editable control, the logo and the email tab are
        // disabled, and so is Confirm, so nothing can be saved.
        if (!Permissoes.verificarAdm()) {
            txtDescricao.setDisable(true);
            ckApagarProdutosCarga.setDisable(true);

            cbFonteIngredientes.setDisable(true);
            cbFonteMsgEspecial.setDisable(true);
            cbFonteLinha1.setDisable(true);
            cbFonteLinha2.setDisable(true);

            cbEtiquetaPadrao1.setDisable(true);
            pnVisualiza1.setDisable(true);
            cbEtiquetaPadrao2.setDisable(true);
            pnVisualiza2.setDisable(true);

            cbCodigoBarras_Pesado.setDisable(true);
            txtFlag1_Pesado.setDisable(true);
            txtFlag2_Pesado.setDisable(true);
            cbCodigoBarras_Unitario.setDisable(true);
            txtFlag1_Unitario.setDisable(true);
            txtFlag2_Unitario.setDisable(true);
            pnCode128.setDisable(true);

            btConfirmar.setDisable(true);
            pnLogotipo.setDisable(true);
            
            pnEmail.setDisable(true);
        }
    }

    /**
     * Wraps the image fetched by the fixed key 10 in a clickable item that opens the image
     * association form.
     */
    private void carregaImagem() {
        ItemImagem item = new ItemImagem(daoImagem.findImagem(10));
        item.setOnMouseClicked(handleItemImagemClicked);
        // All four anchors at 5.0 stretch the item to fill the logo panel with a 5-pixel margin.
        AnchorPane.setBottomAnchor(item, 5.0);
        AnchorPane.setLeftAnchor(item, 5.0);
        AnchorPane.setRightAnchor(item, 5.0);
        AnchorPane.setTopAnchor(item, 5.0);
        // The item of an earlier load is replaced, not stacked under the new one.
        pnLogotipo.getChildren().removeIf(n -> n instanceof ItemImagem);
        pnLogotipo.getChildren().add(item);
    }

    /**
     * Opens the image association form on top of this one through the form stack, handing it the
     * clicked item's image.
     */
    private final EventHandler<MouseEvent> handleItemImagemClicked = event -> {
        if (event.getSource() instanceof ItemImagem) {
            try {
                FXMLLoader fxmlLoader = new FXMLLoader();
                fxmlLoader.setLocation(FormHelper.class.getResource("/fxml/frmAssociaImagem.fxml"));
                Parent root = fxmlLoader.load();

                FrmAssociaImagemController controller = fxmlLoader.getController();
                controller.setImagem(((ItemImagem) event.getSource()).getImagem());
                // On close, a non-null image is saved and the scales that use it are flagged for
                // update; save errors are only logged, and the logo is reloaded either way.
                controller.setOnClose((ActionEvent evento) -> {
                    if (controller.getImagem() != null) {
                        try {
                            daoImagem.edit(controller.getImagem());
                            BalancaStatusManager.updateBalancasOf(controller.getImagem(), false);
                        } catch (NonexistentEntityException ex) {
                            Logger.getLogger(getClass().getName()).log(Level.SEVERE, null, ex);
                        } catch (Exception ex) {
                            Logger.getLogger(getClass().getName()).log(Level.SEVERE, null, ex);
                        }
                        carregaImagem();
                    }
                });
                // Pushes the new form onto the menu's stack; this form stays underneath and shows
                // again when that one is closed.
                FormHelper.getFormMenuController().empilhaFormulario(root);
            } catch (IOException ex) {
                Logger.getLogger(getClass().getName()).log(Level.SEVERE, null, ex);
            }
        }
        // Consumed so the click does not also reach the parent panes.
        event.consume();
    };

    /**
     * Checks every required field, marking each failure with an error shadow, and returns true
     * only if none failed. It does not stop at the first error, so all bad fields are marked at
     * once.
     */
    private boolean verificaDados() {
        boolean res = true;

        // Shadows from an earlier attempt are cleared first so fixed fields stop showing as
        // errors.
        cbCodigoBarras_Pesado.setEffect(null);
        txtFlag1_Pesado.setEffect(null);
        txtFlag2_Pesado.setEffect(null);
        cbCodigoBarras_Unitario.setEffect(null);
        txtFlag1_Unitario.setEffect(null);
        txtFlag2_Unitario.setEffect(null);
        cbEtiquetaPadrao1.setEffect(null);
        txtDescricao.setEffect(null);
        txtCode128.setEffect(null);
        
        txtServidor.setEffect(null);
        txtPorta.setEffect(null);
        txtUsuario.setEffect(null);
        txtSenha.setEffect(null);
        txtEmailDestinatario.setEffect(null);
        
        // Store fields are checked only when the general tab is present, as in the multi-store
        // server mode with no session store it is removed.
        if (pnAbas.getTabs().contains(tabGerais)) {
            if (cbCodigoBarras_Pesado.getSelectionModel().getSelectedItem() == null) {
                cbCodigoBarras_Pesado.setEffect(Animacoes.getSombraErro());
                res = false;
            }
            // A disabled flag field is not needed for the chosen barcode type, so only enabled
            // empty fields fail.
            if (!txtFlag1_Pesado.isDisabled() && (txtFlag1_Pesado.getText() == null || txtFlag1_Pesado.getText().isEmpty())) {
                txtFlag1_Pesado.setEffect(Animacoes.getSombraErro());
                res = false;
            }
            if (!txtFlag2_Pesado.isDisabled() && (txtFlag2_Pesado.getText() == null || txtFlag2_Pesado.getText().isEmpty())) {
                txtFlag2_Pesado.setEffect(Animacoes.getSombraErro());
                res = false;
            }
            if (cbCodigoBarras_Unitario.getSelectionModel().getSelectedItem() == null) {
                cbCodigoBarras_Unitario.setEffect(Animacoes.getSombraErro());
                res = false;
            }
            if (!txtFlag1_Unitario.isDisabled() && (txtFlag1_Unitario.getText() == null || txtFlag1_Unitario.getText().isEmpty())) {
                txtFlag1_Unitario.setEffect(Animacoes.getSombraErro());
                res = false;
            }
            if (!txtFlag2_Unitario.isDisabled() && (txtFlag2_Unitario.getText() == null || txtFlag2_Unitario.getText().isEmpty())) {
                txtFlag2_Unitario.setEffect(Animacoes.getSombraErro());
                res = false;
            }
            if (cbEtiquetaPadrao1.getSelectionModel().getSelectedItem() == null) {
                cbEtiquetaPadrao1.setEffect(Animacoes.getSombraErro());
                res = false;
            }
            if (txtDescricao.getText() == null || txtDescricao.getText().isEmpty()) {
                txtDescricao.setEffect(Animacoes.getSombraErro());
                res = false;
            }
            if (ckHabilitarCode128.isSelected()) {
                if (txtCode128.getText() == null || txtCode128.getText().isEmpty()) {
                    txtCode128.setEffect(Animacoes.getSombraErro());
                    res = false;
                } else {
                    // Code128 text is limited to 48 characters: 48 passes, while 49 shows an error
                    // dialog and marks the field.
                    if(txtCode128.getText().length()>48){
                        Dialog.showError("Erro", "Tamanho excedido na composição do code128.\nLimite:48");
                        txtCode128.setEffect(Animacoes.getSombraErro());
                        res = false;
                    }
                }
            }
        }
        
        // Email fields are required only while email is enabled.
        if(pnAbas.getTabs().contains(tabEmail) && ckHabilitarEmail.isSelected()){
            if(txtServidor.getText() == null || txtServidor.getText().isEmpty()){
                txtServidor.setEffect(Animacoes.getSombraErro());
                res = false;
            }
            if(txtPorta.getText() == null || txtPorta.getText().isEmpty()){
                txtPorta.setEffect(Animacoes.getSombraErro());
                res = false;
            }
            // Parsing also fails on empty text, so an empty port gets the shadow twice, which
            // changes nothing.
            try{
                Integer.valueOf(txtPorta.getText());
            }catch(Exception e){
                txtPorta.setEffect(Animacoes.getSombraErro());
                res = false;
            }
            if(txtUsuario.getText() == null || txtUsuario.getText().isEmpty()){
                txtUsuario.setEffect(Animacoes.getSombraErro());
                res = false;
            }
            // The password is required only when authentication is on.
            if(ckAutenticacao.isSelected() && (txtSenha.getText()==null || txtSenha.getText().isEmpty())){
                txtSenha.setEffect(Animacoes.getSombraErro());
                res = false;
            }
            if(txtEmailDestinatario.getText() == null || txtEmailDestinatario.getText().isEmpty()){
                txtEmailDestinatario.setEffect(Animacoes.getSombraErro());
                res = false;
            }
        }
        
        return res;
    }

    /**
     * Both preview handlers pass the currently selected format, which for the second combo can be
     * the null entry, to build an image for the menu's viewer.
     */
    @FXML
    void handleVisualizaEtiqueta1(MouseEvent event) {
        FormHelper.getFormMenuController().visualizaImagem(ImageHelper.getImageOfFormato(cbEtiquetaPadrao1.getSelectionModel().getSelectedItem()));
    }

    @FXML
    void handleVisualizaEtiqueta2(MouseEvent event) {
        FormHelper.getFormMenuController().visualizaImagem(ImageHelper.getImageOfFormato(cbEtiquetaPadrao2.getSelectionModel().getSelectedItem()));
    }

    /**
     * Leaves the form without saving by popping it off the stack.
     */
    @FXML
    void handleBtCancelar(ActionEvent event) {
        FormHelper.getFormMenuController().desempilhaFormulario();
    }

    /**
     * Validates, saves the store (when there is a session store), the contingency flag and the
     * email settings, and then closes the form. Any exception is only logged and the form closes
     * anyway; a validation failure keeps it open.
     */
    @FXML
    void handleBtConfirmar(ActionEvent event) {
        if (verificaDados()) {
            try {
                if (SessaoAtual.getLoja() != null) {
                    // Reloaded from the database so the comparisons below use the persisted values
                    // and not the session copy.
                    Loja loja = daoLoja.findLoja(SessaoAtual.getLoja().getIndice());
                    // Flag texts are parsed only for enabled fields; validation made those
                    // non-empty and the key handlers keep them to one digit, so Integer.valueOf
                    // gets a number. A disabled field compares as null, matching how it is saved.
                    if (!Objects.equals(loja.getEtiquetaPadrao(), cbEtiquetaPadrao1.getSelectionModel().getSelectedItem())
                            || !Objects.equals(loja.getEtiquetaPadrao2(), cbEtiquetaPadrao2.getSelectionModel().getSelectedItem())
                            || !Objects.equals(loja.getCodigoBarras_Pesado(), cbCodigoBarras_Pesado.getSelectionModel().getSelectedItem())
                            || !Objects.equals(loja.getFonteIngrediente(), cbFonteIngredientes.getSelectionModel().getSelectedIndex())
                            || !Objects.equals(loja.getFonteMsgEspecial(), cbFonteMsgEspecial.getSelectionModel().getSelectedIndex())
                            || !Objects.equals(loja.getFonteLinha1(), cbFonteLinha1.getSelectionModel().getSelectedIndex())
                            || !Objects.equals(loja.getFonteLinha2(), cbFonteLinha2.getSelectionModel().getSelectedIndex())
                            || !Objects.equals(loja.getCodigoBarras_Unitario(), cbCodigoBarras_Unitario.getSelectionModel().getSelectedItem())
                            || !Objects.equals(loja.getFlag1_Pesado(), !txtFlag1_Pesado.isDisable() ? Integer.valueOf(txtFlag1_Pesado.getText()) : null)
                            || !Objects.equals(loja.getFlag2_Pesado(), !txtFlag2_Pesado.isDisable() ? Integer.valueOf(txtFlag2_Pesado.getText()) : null)
                            || !Objects.equals(loja.getFlag1_Unitario(), !txtFlag1_Unitario.isDisable() ? Integer.valueOf(txtFlag1_Unitario.getText()) : null)
                            || !Objects.equals(loja.getFlag2_Unitario(), !txtFlag2_Unitario.isDisable() ? Integer.valueOf(txtFlag2_Unitario.getText()) : null)
                            || !Objects.equals(loja.getCodigoBarras_Pesado(), cbCodigoBarras_Pesado.getSelectionModel().getSelectedItem())) {
                        // When any default differs, the user may apply the new defaults to all of
                        // the store's products; answering no saves the store without touching
                        // products.
                        Dialog.buildConfirmation("Informações padrão alteradas", "Deseja alterar as informações padrão de todos os produtos para os novos valores ?")
                                .addYesButton(t -> {
                                    // Each update runs only for the defaults that changed. This
                                    // handler compares against loja's old values, so it must run
                                    // before the setters below overwrite them.
                                    if (!Objects.equals(loja.getEtiquetaPadrao(), cbEtiquetaPadrao1.getSelectionModel().getSelectedItem())) {
                                        daoProduto.updateEtiqueta1OfLoja(cbEtiquetaPadrao1.getSelectionModel().getSelectedItem(), loja);
                                    }
                                    if (!Objects.equals(loja.getEtiquetaPadrao2(), cbEtiquetaPadrao2.getSelectionModel().getSelectedItem())) {
                                        daoProduto.updateEtiqueta2OfLoja(cbEtiquetaPadrao2.getSelectionModel().getSelectedItem(), loja);
                                    }
                                    // Weighed and unit barcodes are pushed separately, and the
                                    // last argument tells the DAO which kind is being updated:
                                    // true here, false below.
                                    if (!Objects.equals(loja.getCodigoBarras_Pesado(), cbCodigoBarras_Pesado.getSelectionModel().getSelectedItem())
                                            || !Objects.equals(loja.getFlag1_Pesado(), !txtFlag1_Pesado.isDisable() ? Integer.valueOf(txtFlag1_Pesado.getText()) : null)
                                            || !Objects.equals(loja.getFlag2_Pesado(), !txtFlag2_Pesado.isDisable() ? Integer.valueOf(txtFlag2_Pesado.getText()) : null)) {
                                        daoProduto.updateCodigoBarraOfLoja(cbCodigoBarras_Pesado.getSelectionModel().getSelectedItem(),
                                                !txtFlag1_Pesado.isDisable() ? Integer.valueOf(txtFlag1_Pesado.getText()) : null,
                                                !txtFlag2_Pesado.isDisable() ? Integer.valueOf(txtFlag2_Pesado.getText()) : null,
                                                loja, true);
                                    }
                                    if (!Objects.equals(loja.getCodigoBarras_Unitario(), cbCodigoBarras_Unitario.getSelectionModel().getSelectedItem())
                                            || !Objects.equals(loja.getFlag1_Unitario(), !txtFlag1_Unitario.isDisable() ? Integer.valueOf(txtFlag1_Unitario.getText()) : null)
                                            || !Objects.equals(loja.getFlag2_Unitario(), !txtFlag2_Unitario.isDisable() ? Integer.valueOf(txtFlag2_Unitario.getText()) : null)) {
                                        daoProduto.updateCodigoBarraOfLoja(cbCodigoBarras_Unitario.getSelectionModel().getSelectedItem(),
                                                !txtFlag1_Unitario.isDisable() ? Integer.valueOf(txtFlag1_Unitario.getText()) : null,
                                                !txtFlag2_Unitario.isDisable() ? Integer.valueOf(txtFlag2_Unitario.getText()) : null,
                                                loja, false);
                                    }
                                    // Scales of the store are flagged for a product update once
                                    // all product changes have been applied.
                                    BalancaStatusManager.updateBalancasOf(loja, BalancaStatusEnum.PRODUTO, false);
                                })
                                .addNoButton(null)
                                .build().showAndWait();
                    }
                    // Fonts are stored as list indices, as described at the font list in
                    // initialize.
                    loja.setFonteIngrediente(cbFonteIngredientes.getSelectionModel().getSelectedIndex());
                    loja.setFonteMsgEspecial(cbFonteMsgEspecial.getSelectionModel().getSelectedIndex());
                    loja.setFonteLinha1(cbFonteLinha1.getSelectionModel().getSelectedIndex());
                    loja.setFonteLinha2(cbFonteLinha2.getSelectionModel().getSelectedIndex());
                    loja.setCodigoBarras_Pesado(cbCodigoBarras_Pesado.getSelectionModel().getSelectedItem());
                    loja.setFlag1_Pesado(!txtFlag1_Pesado.isDisable() ? Integer.valueOf(txtFlag1_Pesado.getText()) : null);
                    loja.setFlag2_Pesado(!txtFlag2_Pesado.isDisable() ? Integer.valueOf(txtFlag2_Pesado.getText()) : null);
                    loja.setApagarProdutoCarga(ckApagarProdutosCarga.isSelected());
                    loja.setCodigoBarras_Unitario(cbCodigoBarras_Unitario.getSelectionModel().getSelectedItem());
                    loja.setFlag1_Unitario(!txtFlag1_Unitario.isDisable() ? Integer.valueOf(txtFlag1_Unitario.getText()) : null);
                    loja.setFlag2_Unitario(!txtFlag2_Unitario.isDisable() ? Integer.valueOf(txtFlag2_Unitario.getText()) : null);
                    loja.setEtiquetaPadrao(cbEtiquetaPadrao1.getSelectionModel().getSelectedItem());
                    loja.setEtiquetaPadrao2(cbEtiquetaPadrao2.getSelectionModel().getSelectedItem());
                    // Comparisons with the old description and Code128 values come before the
                    // setters below, otherwise they would always match and no scale update would
                    // be flagged.
                    if (!Objects.equals(loja.getDescricaoEtiqueta(), txtDescricao.getText())) {
                        BalancaStatusManager.updateBalancasOf(loja, BalancaStatusEnum.FORMATOETIQUETA, false);
                    }
                    if (!Objects.equals(ckHabilitarCode128.isSelected(), loja.isHabilitarCode128())
                            || !Objects.equals(loja.getCode128(), txtCode128.getText())) {
                        BalancaStatusManager.updateBalancasOf(loja, BalancaStatusEnum.PRODUTO, false);
                    }
                    loja.setDescricaoEtiqueta(txtDescricao.getText());
                    loja.setHabilitarCode128(ckHabilitarCode128.isSelected());
                    loja.setCode128(txtCode128.getText());
                    // The edited entity is persisted and then becomes the session store, so later
                    // forms see the new values.
                    daoLoja.edit(loja);
                    SessaoAtual.setLoja(loja);
                    // Contingency is saved only in the client mode that shows it; configuration is
                    // reloaded first so other settings on disk are kept.
                    if (pnContingencia.isVisible()) {
                        Configuracao.carregar();
                        Configuracao.setContingencia(ckContingencia.isSelected());
                        Configuracao.salvar();
                    }
                }
                
                // Runs even without a session store, which is how the email-only layout gets
                // saved.
                salvarDadosEmail();
                
            } catch (Exception ex) {
                Logger.getLogger(FrmConfigLojaController.class.getName()).log(Level.SEVERE, null, ex);
                Dialog.showError("Erro", ex.getMessage());
                return;
            }
            // Reached only when saving did not throw; a failed save keeps the form open.
            FormHelper.getFormMenuController().desempilhaFormulario();
        }
    }
    
    /**
     * Writes the email controls into Configuracao while the email tab is shown, reloading the
     * configuration first so settings this form does not show are kept.
     */
    private void salvarDadosEmail(){
        if(pnAbas.getTabs().contains(tabEmail)){
            Configuracao.carregar();
            Configuracao.setEmailHabilitar(ckHabilitarEmail.isSelected());
            Configuracao.setEmailServidor(txtServidor.getText());
            // The security value is the selected toggle's position in the group, which
            // exibeDadosEmail reads back as 0 for none, 1 for STARTTLS and 2 for SSL.
            Configuracao.setEmailSeguranca(tggSeguranca.getToggles().indexOf(tggSeguranca.getSelectedToggle()));
            // The port text must be an integer; validation checks this only while email is
            // enabled, and an empty port keeps the stored one.
            if (!txtPorta.getText().isEmpty()) {
                Configuracao.setEmailPorta(Integer.parseInt(txtPorta.getText()));
            }
            Configuracao.setEmailAuth(ckAutenticacao.isSelected());
            Configuracao.setEmailConta(txtUsuario.getText());
            Configuracao.setEmailSenha(txtSenha.getText());
            Configuracao.setEmailEnderecoAdm(txtEmailDestinatario.getText());
            Configuracao.salvar();
        }
    }

}
