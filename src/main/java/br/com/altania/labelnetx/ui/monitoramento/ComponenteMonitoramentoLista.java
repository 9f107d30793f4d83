/*
 * Builds one row of the monitoring list for a single ServiceMonitoramento. The row holds
 * description and address labels prefixed with their captions, a framed image, and an "Aguarde"
 * overlay with an indeterminate indicator and the service's message. A listener on that message
 * works as in the grid card: it raises the overlay to the front while the text is non-empty and
 * hides it at the back otherwise. Status values reach exibirStatus, which picks a colour per state
 * and passes it to mostraCor, which paints the row with it.
 */
package br.com.altania.labelnetx.ui.monitoramento;

import br.com.altania.labelnetx.comunicacao.ServiceMonitoramento;
import br.com.altania.labelnetx.comunicacao.StatusMonitoramento;

import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.control.Label;
import javafx.scene.control.ProgressIndicator;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.Background;
import javafx.scene.layout.BackgroundFill;
import javafx.scene.layout.CornerRadii;
import javafx.scene.paint.Color;
import javafx.scene.text.Font;
import javafx.scene.text.FontWeight;

public final class ComponenteMonitoramentoLista extends ComponenteMonitoramento {

	private final Label lbDescricao = new Label();
	private final Label lbDepartamento = new Label();
	private final Label lbEndereco = new Label();
	private final AnchorPane painelStatus = new AnchorPane();
	private final ImageView imgBalanca = new ImageView(IMAGEM_BALANCA);
	private final AnchorPane painelCarregando = new AnchorPane();
	private final AnchorPane painelInternoCarregando = new AnchorPane();
	private final Label lbAguarde = new Label("Aguarde");
	private final Label lbStatus = new Label();
	private final ProgressIndicator piCarregando = new ProgressIndicator();

	/**
	 * Loaded once and shared by every row. A path with no URL scheme is looked up on the
	 * classpath, and the last true loads the image in the background, so construction can return
	 * before the pixels are ready.
	 */
	private static final Image IMAGEM_BALANCA = new Image("images/balanca.png", 100, 100, true, true, true);

	/**
	 * The overlay follows the message at this call, and the listener toggles it on each change.
	 */
	public void setServiceMonitoramento(final ServiceMonitoramento service) {
		super.setServiceMonitoramento(service);
		lbStatus.textProperty().bind(getServiceMonitoramento().messageProperty());
		// O painel de carregamento fica visivel enquanto houver mensagem de status
		lbStatus.textProperty().addListener((observable, oldValue, newValue) -> {
			// Non-empty text shows the overlay and puts it last among the children, so it paints
			// above the row; empty or null hides it and puts it first.
			if ((newValue != null) && !newValue.isEmpty()) {
				painelCarregando.setVisible(true);
				painelCarregando.toFront();
			}
			else {
				painelCarregando.setVisible(false);
				painelCarregando.toBack();
			}
		});
		painelCarregando.setVisible((lbStatus.getText() != null) && !lbStatus.getText().isEmpty());
	}

	private void mostraCor(final Color cor) {
		setBackground(new Background(new BackgroundFill(cor, new CornerRadii(5), Insets.EMPTY)));
	}

	@Override
	void exibirStatus(final StatusMonitoramento status) {
		// Null and DESATIVADA both give grey; a state not listed here leaves mostraCor uncalled.
		if (status == null) {
			mostraCor(Color.GREY);
		}
		else {
			switch (status.getStatus()) {
				case DESATIVADA:
					mostraCor(Color.GREY);
					break;

				case SEM_CONEXAO:
					mostraCor(Color.RED);
					break;

				case COMUNICANDO:
					mostraCor(Color.GREEN);
					break;

				case DESATUALIZADA:
					mostraCor(Color.ORANGE);
					break;
			}
		}
	}

	/**
	 * criaComponentes runs before the binding, so lbStatus and the overlay exist when the listener
	 * is attached.
	 */
	public ComponenteMonitoramentoLista(final ServiceMonitoramento service) {
		super(service);

		criaComponentes();
		setServiceMonitoramento(service);
		// The texts are read once from the service with fixed captions; for example, the
		// description "B1" shows as "Descrição : B1".
		lbDescricao.setText("Descrição : " + service.getBalanca().getDescricao());
		lbEndereco.setText("Endereço : " + service.getBalanca().getEndereco());
		// Without a last value, exibirStatus is not called at all.
		if (service.getLastValue() != null) {
			exibirStatus(service.getLastValue());
		}
	}

	private void criaComponentes() {
		setPrefSize(120, 179);
		getStyleClass().add("frame_radius_all");
		lbDescricao.setVisible(true);
		lbDescricao.setFont(Font.font("Roboto", FontWeight.BOLD, 13));
		// White text is set directly, unlike the grid card, which takes its -cor-base text fill
		// from inline CSS.
		lbDescricao.setTextFill(Color.WHITE);
		lbDescricao.setAlignment(Pos.CENTER);
		AnchorPane.setTopAnchor(lbDescricao, 0.0);
		AnchorPane.setLeftAnchor(lbDescricao, 9.0);
		AnchorPane.setRightAnchor(lbDescricao, 9.0);

		lbDepartamento.setVisible(true);
		lbDepartamento.setFont(Font.font("Roboto", FontWeight.BOLD, 13));
		lbDepartamento.setTextFill(Color.WHITE);
		lbDepartamento.setAlignment(Pos.CENTER);
		AnchorPane.setTopAnchor(lbDepartamento, 37.0);
		AnchorPane.setLeftAnchor(lbDepartamento, 9.0);
		AnchorPane.setRightAnchor(lbDepartamento, 9.0);

		lbEndereco.setVisible(true);
		lbEndereco.setFont(Font.font("Roboto", FontWeight.NORMAL, 12));
		lbEndereco.setTextFill(Color.WHITE);
		lbEndereco.setAlignment(Pos.CENTER);
		AnchorPane.setTopAnchor(lbEndereco, 50.0);
		AnchorPane.setLeftAnchor(lbEndereco, 9.0);
		AnchorPane.setRightAnchor(lbEndereco, 9.0);

		imgBalanca.setVisible(true);
		AnchorPane.setTopAnchor(imgBalanca, 14.0);
		AnchorPane.setLeftAnchor(imgBalanca, 0.0);
		AnchorPane.setRightAnchor(imgBalanca, 0.0);
		painelStatus.setVisible(true);
		painelStatus.getStyleClass().add("frame_radius_all");
		painelStatus.getChildren().add(imgBalanca);
		// Insets of 67/10/10/10 in the 120x179 row leave a 100x102 panel for the image.
		AnchorPane.setTopAnchor(painelStatus, 67.0);
		AnchorPane.setLeftAnchor(painelStatus, 10.0);
		AnchorPane.setRightAnchor(painelStatus, 10.0);
		AnchorPane.setBottomAnchor(painelStatus, 10.0);
		// Cria o Aguarde
		painelCarregando.setVisible(true);
		// White at 0.7 opacity veils the whole row, while the inner box shows the message.
		painelCarregando.setStyle("-fx-background-color:rgba(255,255,255,0.7);");
		painelCarregando.getStyleClass().add("frame_radius_all");
		painelCarregando.getChildren().add(painelInternoCarregando);
		AnchorPane.setTopAnchor(painelCarregando, 0.0);
		AnchorPane.setLeftAnchor(painelCarregando, 0.0);
		AnchorPane.setRightAnchor(painelCarregando, 0.0);
		AnchorPane.setBottomAnchor(painelCarregando, 0.0);
		painelInternoCarregando.setVisible(true);
		painelInternoCarregando.setStyle("-fx-background-color:white;");
		painelInternoCarregando.getStyleClass().add("frame_radius_all");
		// With no bottom anchor, the inner box's height comes from its children; it sits 5 px in
		// from each side.
		AnchorPane.setTopAnchor(painelInternoCarregando, 32.0);
		AnchorPane.setLeftAnchor(painelInternoCarregando, 5.0);
		AnchorPane.setRightAnchor(painelInternoCarregando, 5.0);
		lbAguarde.setVisible(true);
		lbAguarde.setFont(Font.font("Roboto", FontWeight.NORMAL, 14));
		lbAguarde.getStyleClass().add("label-titulo");
		lbAguarde.setAlignment(Pos.CENTER);
		AnchorPane.setTopAnchor(lbAguarde, 7.0);
		AnchorPane.setLeftAnchor(lbAguarde, 0.0);
		AnchorPane.setRightAnchor(lbAguarde, 0.0);

		piCarregando.setVisible(true);
		// A negative progress means the indicator is indeterminate.
		piCarregando.setProgress(-1);
		AnchorPane.setTopAnchor(piCarregando, 37.0);
		AnchorPane.setLeftAnchor(piCarregando, 36.0);
		AnchorPane.setRightAnchor(piCarregando, 36.0);
		lbStatus.setVisible(true);
		lbStatus.setFont(Font.font("Roboto", FontWeight.NORMAL, 13));
		lbStatus.getStyleClass().add("label-titulo");
		lbStatus.setAlignment(Pos.CENTER);
		AnchorPane.setTopAnchor(lbStatus, 73.0);
		AnchorPane.setLeftAnchor(lbStatus, 0.0);
		AnchorPane.setRightAnchor(lbStatus, 0.0);
		AnchorPane.setBottomAnchor(lbStatus, 0.0);
		painelInternoCarregando.getChildren().addAll(lbAguarde, piCarregando, lbStatus);
		// Added last, so painelCarregando paints above the rest of the row until the listener
		// moves it.
		getChildren().addAll(lbDescricao, lbDepartamento, lbEndereco, painelStatus, painelCarregando);
	}
}
