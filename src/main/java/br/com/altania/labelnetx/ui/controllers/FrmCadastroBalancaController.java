/*
 * Drives the JavaFX form that creates or edits one Balanca and hands the result back to its
 * caller. initialize fills the combos from the DAOs and wires listeners. The caller then calls
 * setBalanca to edit an existing record, or setDepartamento to preselect and lock the department
 * for a new one. Confirm validates the fields, builds a fresh Balanca with pending-update bits,
 * stores it in the balanca field, pops the form and fires the onClose handler. Cancel stores null
 * instead. An IP address typed into txtEndereco is checked for duplicates in the current loja by a
 * background Task when the field loses focus.
 */
package br.com.altania.labelnetx.ui.controllers;

import br.com.altania.labelnetx.BalancaStatusEnum;
import br.com.altania.labelnetx.DAO.BalancaJpaController;
import br.com.altania.labelnetx.DAO.DepartamentoJpaController;
import br.com.altania.labelnetx.DAO.FormatoEtiquetaJpaController;
import br.com.altania.labelnetx.DAO.TecladoJpaController;
import br.com.altania.labelnetx.GerenciadorBaseDados;
import br.com.altania.labelnetx.SessaoAtual;
import br.com.altania.labelnetx.model.Balanca;
import br.com.altania.labelnetx.model.Departamento;
import br.com.altania.labelnetx.model.FormatoEtiqueta;
import br.com.altania.labelnetx.model.Teclado;
import br.com.altania.labelnetx.ui.Animacoes;
import br.com.altania.labelnetx.ui.FormHelper;
import br.com.altania.labelnetx.ui.Formulario;
import br.com.altania.labelnetx.ui.ImageHelper;
import br.com.altania.labelnetx.utils.Dialog;
import br.com.altania.labelnetx.utils.Utilidades;

import java.io.IOException;
import java.net.URL;
import java.util.List;
import java.util.Objects;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.animation.FillTransition;
import javafx.application.Platform;
import javafx.collections.FXCollections;
import javafx.concurrent.Task;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.fxml.Initializable;
import javafx.scene.Parent;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.ListCell;
import javafx.scene.control.ListView;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.Pane;
import javafx.scene.paint.Color;
import javafx.scene.shape.Rectangle;
import javafx.util.Duration;
import javafx.util.StringConverter;

import javax.persistence.EntityManagerFactory;
import javax.persistence.NoResultException;

public class FrmCadastroBalancaController implements Initializable, Formulario {

	@FXML
	private TextField txtDescricao;
	@FXML
	private TextField txtEndereco;
	@FXML
	private Button btConfirmar;
	@FXML
	private Button btCancelar;
	@FXML
	private ComboBox<Departamento> cbDepartamento;
	@FXML
	private Label lbJaExiste;
	@FXML
	private Label lbStatus;
	@FXML
	private Rectangle spStatus;
	@FXML
    private ComboBox<Teclado> cbTeclado;
	@FXML
    private ComboBox<FormatoEtiqueta> cbEtiqueta1;
	@FXML
    private ComboBox<FormatoEtiqueta> cbEtiqueta2;
	@FXML
    private Button btVisuTeclado;
    @FXML
    private CheckBox ckAtiva;
    @FXML
    private CheckBox ckInibirValidade;
    @FXML
    private CheckBox ckFabDiaSeguinte;
    @FXML
    private TextArea txtMsgEspecial;
    @FXML
    private CheckBox ckDefinirEtiqueta;
    @FXML
    private CheckBox ckDefinirMensagem;
    @FXML
    private AnchorPane pnEtiqueta;
    @FXML
    private AnchorPane pnMensagem;
    @FXML
    private Pane pnEtiquetaInterno;
    @FXML
    private Pane pnMensagemInterno;
    @FXML
    private AnchorPane pnVisualiza1;
    @FXML
    private AnchorPane pnVisualiza2;

	/**
	 * Holds the record under edit on entry (null means a new one). After confirm it holds the
	 * newly built record, and after cancel it holds null, which is how the caller reads the
	 * outcome.
	 */
	private Balanca balanca;
	/**
	 * Only stored and returned; the form's selection logic lives in setDepartamento.
	 */
	private Departamento departamento;
	
	/**
	 * All four DAOs share one factory and are created with the controller, so they already exist
	 * when initialize runs.
	 */
	EntityManagerFactory emf = GerenciadorBaseDados.getEntityManagerFactory();
	BalancaJpaController daoBalanca = new BalancaJpaController(emf);
	DepartamentoJpaController daoDepartamento = new DepartamentoJpaController(emf);
	TecladoJpaController daoTeclado = new TecladoJpaController(emf);
	FormatoEtiquetaJpaController daoEtiqueta = new FormatoEtiquetaJpaController(emf);

	private EventHandler<ActionEvent> onClose;

	public Departamento getDepartamento() {
		return departamento;
	}

	/**
	 * For a new record it selects the department and disables the combo, but only if the
	 * department is among the loja's listed ones. It then preselects the department's teclado,
	 * whose list the department listener has just reloaded. For an existing record it only
	 * re-enables the combo, so when editing, setBalanca must be called first.
	 */
	public void setDepartamento(Departamento departamento) {
		this.departamento = departamento;
		if (getBalanca() == null) {
			if (cbDepartamento.getItems().contains(departamento)) {
				cbDepartamento.getSelectionModel().select(departamento);
				cbDepartamento.setDisable(true);
			}
			if (departamento.getTeclado() != null) {
				cbTeclado.getSelectionModel().select(departamento.getTeclado());
			}
		} else {
			cbDepartamento.setDisable(false);
		}
	}

	public Balanca getBalanca() {
		return balanca;
	}

	/**
	 * Null only clears the field; a non-null record is copied into the controls by exibeDados.
	 */
	public void setBalanca(Balanca balanca) {
		this.balanca = balanca;
		if (balanca != null) {
			exibeDados(balanca);
		}
	}

	public EventHandler<ActionEvent> getOnClose() {
		return onClose;
	}

	public void setOnClose(EventHandler<ActionEvent> onClose) {
		this.onClose = onClose;
	}

	@Override
	public void initialize(URL url, ResourceBundle rb) {
		// Monta a lista de departamentos ligados a uma loja
		cbDepartamento.setItems(FXCollections.observableArrayList(daoDepartamento.findDepartamentoByLoja(SessaoAtual.getLoja())));

		// Items show their descricao in the drop-down cells, and the converter shows the same text
		// in the button. fromString never parses input and returns null.
		cbDepartamento.setCellFactory((ListView<Departamento> listView) -> {
			ListCell<Departamento> cell = new ListCell<Departamento>() {

				@Override
				public void updateItem(Departamento item, boolean empty) {
					super.updateItem(item, empty);
					if (item != null) {
						setText(item.getDescricao());
					} else {
						setText(null);
					}
				}
			};
			return cell;
		});

		cbDepartamento.setConverter(new StringConverter<Departamento>() {

			@Override
			public String toString(Departamento object) {
				if (object != null) {
					return object.getDescricao();
				}
				return null;
			}

			@Override
			public Departamento fromString(String string) {
				return null;
			}
		});
		
		// Each department change reloads that department's teclados and puts null at index 0,
		// which the cell factory shows as "<Nenhum>", so choosing no teclado stays possible.
		cbDepartamento.getSelectionModel().selectedItemProperty().addListener((observable, oldValue, newValue) -> {
            cbTeclado.setItems(FXCollections.observableArrayList(daoTeclado.findTecladoEntitiesByDepartamento(newValue)));
			cbTeclado.getItems().add(0, null);
        });
		
		cbTeclado.setCellFactory((ListView<Teclado> listView) -> {
			ListCell<Teclado> cell = new ListCell<Teclado>() {

				@Override
				public void updateItem(Teclado item, boolean empty) {
					super.updateItem(item, empty);
					if (item != null) {
						setText(item.getDescricao());
					} else {
						setText("<Nenhum>");
					}
				}
			};
			return cell;
		});
		
		cbTeclado.setConverter(new StringConverter<Teclado>() {

			@Override
			public String toString(Teclado object) {
				if (object != null) {
					return object.getDescricao();
				}
				return null;
			}

			@Override
			public Teclado fromString(String string) {
				return null;
			}
		});
		
		// One query feeds both label combos. Each combo wraps the list in its own new observable
		// list, so the removal below changes only cbEtiqueta1.
		List<FormatoEtiqueta> listaEtiquetas = daoEtiqueta.findFormatoEtiquetaEntities();
		cbEtiqueta1.setItems(FXCollections.observableArrayList(listaEtiquetas));
		// The tenth format (index 10) is left out of the first label combo.
		cbEtiqueta1.getItems().removeIf((f) -> f.getIndice() == 10);
		cbEtiqueta1.getItems().add(0, null);
		
		cbEtiqueta1.setCellFactory((ListView<FormatoEtiqueta> listView) -> {
			ListCell<FormatoEtiqueta> cell = new ListCell<FormatoEtiqueta>() {

				@Override
				public void updateItem(FormatoEtiqueta item, boolean empty) {
					super.updateItem(item, empty);
					if (item != null) {
						// For a format 60 wide and 40 high, the text reads "<descricao> ( 60mm x
						// 40mm )". A null item is the "<Nenhum>" entry added at index 0.
						setText(item.getDescricao() + " ( " + item.getLargura() + "mm x " + item.getAltura() + "mm )");
					} else {
						setText("<Nenhum>");
					}
				}
			};
			return cell;
		});
		
		cbEtiqueta1.setConverter(new StringConverter<FormatoEtiqueta>() {

			@Override
			public String toString(FormatoEtiqueta object) {
				if (object != null) {
					return object.getDescricao() + " ( " + object.getLargura() + "mm x " + object.getAltura() + "mm )";
				}
				return null;
			}

			@Override
			public FormatoEtiqueta fromString(String string) {
				return null;
			}
		});
		
		cbEtiqueta2.setItems(FXCollections.observableArrayList(listaEtiquetas));
		cbEtiqueta2.getItems().add(0, null);
		
		cbEtiqueta2.setCellFactory((ListView<FormatoEtiqueta> listView) -> {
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
		
		cbEtiqueta2.setConverter(new StringConverter<FormatoEtiqueta>() {

			@Override
			public String toString(FormatoEtiqueta object) {
				if (object != null) {
					return object.getDescricao() + " ( " + object.getLargura() + "mm x " + object.getAltura() + "mm )";
				}
				return null;
			}

			@Override
			public FormatoEtiqueta fromString(String string) {
				return null;
			}
		});
		
		// Unchecking hides the inner pane and shrinks the outer pane to 40. Checking shows it and
		// grows the outer pane to 90.
		ckDefinirEtiqueta.selectedProperty().addListener((observable, oldValue, newValue) -> {
            if(!newValue) {
                pnEtiquetaInterno.setVisible(false);
				Animacoes.animateNodeHeight(pnEtiqueta, 40);
            } else {
                pnEtiquetaInterno.setVisible(true);
              	Animacoes.animateNodeHeight(pnEtiqueta, 90);
            }
        });
		
		// Same collapse pattern as the label section, but the expanded height is 163 so the
		// message text area fits.
		ckDefinirMensagem.selectedProperty().addListener((observable, oldValue, newValue) -> {
            if(!newValue) {
                pnMensagemInterno.setVisible(false);
				Animacoes.animateNodeHeight(pnMensagem, 40);
            } else {
                pnMensagemInterno.setVisible(true);
              	Animacoes.animateNodeHeight(pnMensagem, 163);
            }
        });
		
		//verifica se o IP já foi cadastrado para esta loja
		lbJaExiste.setVisible(false);
		// Runs only when focus is lost. An invalid IP shows an error dialog. A valid one hides the
		// duplicate label and, when needed, starts the lookup. The label's visibility is what
		// verificaCampos later reads to reject the address.
		txtEndereco.focusedProperty().addListener((observable, oldValue, newValue) -> {

			if(!newValue) {
				if(!Utilidades.isIPValido(txtEndereco.getText())){
					Dialog.showError("Erro", "Endereço IP invalido!");
				}else{
					lbJaExiste.setVisible(false);

					// An edited record keeping its own address is not looked up, so it is never
					// reported as a duplicate of itself.
					if (getBalanca() == null
							|| (getBalanca() != null && !getBalanca().getEndereco().equals(txtEndereco.getText()))) {
						TaskVerificaEndereco task = new TaskVerificaEndereco(txtEndereco.getText());
						// setOnSucceeded runs on the FX thread, so the label can be changed there.
						// If the task fails, no handler runs and the label stays hidden.
						task.setOnSucceeded((event) -> {
							if (task.getValue()) {
								lbJaExiste.setVisible(true);
							}
						});
						// Runs at once on this thread, so a Confirm clicked straight from the field
						// already sees the warning.
						task.run();
					}
				}
			}
		});
		
		// Deferred to a later pulse so the focus request runs after initialize returns.
		Platform.runLater(() -> {
			txtDescricao.requestFocus();
		});
		
	}

	/**
	 * The department is selected before the teclado because the department listener replaces the
	 * teclado items. The status rectangle fades from white to green (atualizada) or orange over
	 * 1000 ms.
	 */
	public void exibeDados(Balanca bal) {
		if (bal != null) {
			txtDescricao.setText(bal.getDescricao());
			ckAtiva.setSelected(bal.isAtiva());
			txtEndereco.setText(bal.getEndereco());
            cbDepartamento.getSelectionModel().select(bal.getDepartamento());
			cbTeclado.getSelectionModel().select(bal.getTeclado());
			ckDefinirEtiqueta.setSelected(bal.isDefinirEtiqueta());
			cbEtiqueta1.getSelectionModel().select(bal.getEtiqueta1());
			cbEtiqueta2.getSelectionModel().select(bal.getEtiqueta2());
			ckInibirValidade.setSelected(bal.isInibirValidade());
			ckFabDiaSeguinte.setSelected(bal.isFabDiaSeguinte());
			ckDefinirMensagem.setSelected(bal.isDefinirMsgEspecial());
			txtMsgEspecial.setText(bal.getMsgEspecial());
			
			if(bal.isAtualizada()){
				lbStatus.setText("Atualizada");
					new FillTransition(Duration.millis(1000), spStatus, Color.WHITE, Color.GREEN).play();
			}else{
				lbStatus.setText("Desatualizada");
					new FillTransition(Duration.millis(1000), spStatus, Color.WHITE, Color.ORANGE).play();
			}
				
		}
	}
	
	/**
	 * All error shadows are cleared first, so fields fixed since the last attempt lose their
	 * marking. Every rule is then checked without stopping early, so all bad fields are marked at
	 * once. The address fails when it is empty, already flagged as existing, or not a valid IP
	 * (which also shows a dialog). With ckDefinirEtiqueta on, at least one of the two formats must
	 * be chosen. The teclado is optional.
	 */
	private boolean verificaCampos(){
		boolean res = true;
		
		txtDescricao.setEffect(null);
		txtEndereco.setEffect(null);
		cbDepartamento.setEffect(null);
		cbEtiqueta1.setEffect(null);
		cbEtiqueta2.setEffect(null);
		txtMsgEspecial.setEffect(null);
		
		if(txtDescricao.getText().isEmpty()){
			txtDescricao.setEffect(Animacoes.getSombraErro());
			res = false;
		}
		
		if(txtEndereco.getText().isEmpty() || lbJaExiste.isVisible()){
			txtEndereco.setEffect(Animacoes.getSombraErro());
			res = false;
		}
		
		if(!Utilidades.isIPValido(txtEndereco.getText())){
			txtEndereco.setEffect(Animacoes.getSombraErro());
			Dialog.showError("Erro", "Endereço IP invalido!");
			res = false;
		}
		
		if(cbDepartamento.getSelectionModel().getSelectedItem() == null){
			cbDepartamento.setEffect(Animacoes.getSombraErro());
			res = false;
		}
		
		if((ckDefinirEtiqueta.isSelected()) 
				&& (cbEtiqueta1.getSelectionModel().getSelectedItem() == null)
				&& (cbEtiqueta2.getSelectionModel().getSelectedItem() == null)
				){
			cbEtiqueta1.setEffect(Animacoes.getSombraErro());
			cbEtiqueta2.setEffect(Animacoes.getSombraErro());
			res = false;
		}

		if((ckDefinirMensagem.isSelected()) && (txtMsgEspecial.getText() == null || txtMsgEspecial.getText().isEmpty())){
			txtMsgEspecial.setEffect(Animacoes.getSombraErro());
			res = false;
		}
		
		return res;
	}
	
	/**
	 * The handler gets a new empty ActionEvent, so the result travels only through getBalanca().
	 */
	@Override
	public void onClose() {
		if (getOnClose() != null) {
			onClose.handle(new ActionEvent());
		}
	}

	/**
	 * The record is cleared before onClose fires, so the handler sees null and can tell a cancel
	 * from a confirm.
	 */
	@FXML
	void handleBtCancelar(ActionEvent event) {
		setBalanca(null);
		FormHelper.getFormMenuController().desempilhaFormulario();
		onClose();
	}

	/**
	 * A new Balanca is always built; the edited one is never changed. An edit keeps its indice,
	 * while a new record starts with every status bit set via getTotalValue.
	 */
	@FXML
	void handleBtConfirmar(ActionEvent event) {
		if(verificaCampos()){
			Balanca bal = new Balanca();
			if (getBalanca() != null) {
				bal.setIndice(getBalanca().getIndice());
			} else {
				bal.setFlagAtualizada(BalancaStatusEnum.getTotalValue());
			}

			bal.setDescricao(txtDescricao.getText());
			bal.setEndereco(txtEndereco.getText());
			bal.setDepartamento(cbDepartamento.getSelectionModel().getSelectedItem());
			bal.setTeclado(cbTeclado.getSelectionModel().getSelectedItem());
			bal.setDefinirEtiqueta(ckDefinirEtiqueta.isSelected());
			bal.setEtiqueta1(cbEtiqueta1.getSelectionModel().getSelectedItem());
			bal.setEtiqueta2(cbEtiqueta2.getSelectionModel().getSelectedItem());
			bal.setAtiva(ckAtiva.isSelected());
			bal.setInibirValidade(ckInibirValidade.isSelected());
			bal.setFabDiaSeguinte(ckFabDiaSeguinte.isSelected());
			bal.setDefinirMsgEspecial(ckDefinirMensagem.isSelected());
			bal.setMsgEspecial(txtMsgEspecial.getText());
			
			// An edit starts from the old flags and only ORs bits in, so pending bits are never
			// cleared. Example: old flags hold only PRODUTO and the teclado changes, so the result
			// holds PRODUTO and TECLADO. Label or message changes add PRODUTO.
			if (getBalanca() != null) {
				bal.setFlagAtualizada(getBalanca().getFlagAtualizacao());
				
				if((bal.isDefinirEtiqueta() != getBalanca().isDefinirEtiqueta()) 
                        || (!Objects.equals(bal.getEtiqueta1(), getBalanca().getEtiqueta1())) 
                        || (!Objects.equals(bal.getEtiqueta2(), getBalanca().getEtiqueta2()))){
                    bal.setFlagAtualizada(bal.getFlagAtualizacao() | BalancaStatusEnum.PRODUTO.getValorStatus());
                }
				
				if((bal.isDefinirMsgEspecial() != getBalanca().isDefinirMsgEspecial()) || (!Objects.equals(bal.getMsgEspecial(), getBalanca().getMsgEspecial()))){
                    bal.setFlagAtualizada(bal.getFlagAtualizacao() | BalancaStatusEnum.PRODUTO.getValorStatus());
                }
				
				if(!Objects.equals(bal.getTeclado(), getBalanca().getTeclado())){
                    bal.setFlagAtualizada(bal.getFlagAtualizacao() | BalancaStatusEnum.TECLADO.getValorStatus());
                }
				
				// The selected department cannot be null here because verificaCampos rejected an
				// empty one. A department change adds both PRODUTO and TECLADO.
				if(!cbDepartamento.getSelectionModel().getSelectedItem().equals(getBalanca().getDepartamento())){
                    bal.setFlagAtualizada(bal.getFlagAtualizacao() | BalancaStatusEnum.PRODUTO.getValorStatus());
                    bal.setFlagAtualizada(bal.getFlagAtualizacao() | BalancaStatusEnum.TECLADO.getValorStatus());
                }
			}
			
			// No DAO write happens in this method; the record is only stored before the form is
			// popped and the handler fires.
			setBalanca(bal);
			FormHelper.getFormMenuController().desempilhaFormulario();
			onClose();
		}
	}
	
	/**
	 * Loads the keyboard preview form, hands it the chosen teclado and pushes it onto the form
	 * stack. A load IOException is only logged. With no teclado chosen, an error dialog is shown
	 * instead.
	 */
	@FXML
    void handleVisuTeclado(ActionEvent event) {
		if (cbTeclado.getValue() != null) {
			try {
				FXMLLoader fxmlLoader = new FXMLLoader();
				fxmlLoader.setLocation(FormHelper.class.getResource("/fxml/frmVisualizaTeclado.fxml"));
				Parent root = fxmlLoader.load();
				FrmVisualizaTecladoController controller = fxmlLoader.getController();
				controller.setTeclado(cbTeclado.getValue());
				FormHelper.getFormMenuController().empilhaFormulario(root);
			} catch (IOException ex) {
				Logger.getLogger(this.getClass().getName()).log(Level.SEVERE, null, ex);
			}
		} else {
			Dialog.showError("Erro", "Selecione um teclado antes de visualizar.");
		}
    }
	
	
	@FXML
    void handleVisualizaEtiqueta1(MouseEvent event) {
		// The selected format is passed on as is, including null when "<Nenhum>" is chosen.
		FormHelper.getFormMenuController().visualizaImagem(ImageHelper.getImageOfFormato(cbEtiqueta1.getSelectionModel().getSelectedItem()));
    }
	
	@FXML
    void handleVisualizaEtiqueta2(MouseEvent event) {
        FormHelper.getFormMenuController().visualizaImagem(ImageHelper.getImageOfFormato(cbEtiqueta2.getSelectionModel().getSelectedItem()));
    }

	/**
	 * Looks up the address off the FX thread so the form stays responsive during the query.
	 */
	private class TaskVerificaEndereco extends Task<Boolean> {

		private String endereco;

		public String getEndereco() {
			return endereco;
		}

		public void setEndereco(String end) {
			this.endereco = end;
		}

		private TaskVerificaEndereco(String cod) {
			this.endereco = cod;
		}

		@Override
		protected Boolean call() throws Exception {
			try {
				return daoBalanca.findBalancaByEnderecoLoja(getEndereco(), SessaoAtual.getLoja()) != null;
			} catch (NoResultException e) {
				return false;
			}
		}
	}

}
