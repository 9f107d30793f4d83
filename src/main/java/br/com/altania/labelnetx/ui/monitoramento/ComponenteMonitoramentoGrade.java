/*
 * Builds one card of the monitoring grid for a single ServiceMonitoramento. The card has three
 * labels above a panel where an image sits on a rounded rectangle, and the rectangle's fill fades
 * to a colour picked from the status. An "Aguarde" overlay, with a spinning indicator and the
 * service's message, is raised over the card while that message is non-empty. The constructor lays
 * out the nodes, binds the message, fills the labels, paints the last status and builds the two
 * timelines that setOculto plays to collapse or restore the card.
 */
package br.com.altania.labelnetx.ui.monitoramento;

import br.com.altania.labelnetx.comunicacao.ServiceMonitoramento;
import br.com.altania.labelnetx.comunicacao.StatusMonitoramento;

import javafx.animation.FillTransition;
import javafx.animation.Interpolator;
import javafx.animation.KeyFrame;
import javafx.animation.KeyValue;
import javafx.animation.Timeline;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.control.Label;
import javafx.scene.control.ProgressIndicator;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.FlowPane;
import javafx.scene.paint.Color;
import javafx.scene.paint.Paint;
import javafx.scene.shape.Rectangle;
import javafx.scene.text.Font;
import javafx.scene.text.FontWeight;
import javafx.util.Duration;

public final class ComponenteMonitoramentoGrade extends ComponenteMonitoramento {

	private final Label lbDescricao = new Label();
	private final Label lbDepartamento = new Label();
	private final Label lbEndereco = new Label();
	private final AnchorPane painelStatus = new AnchorPane();
	private final Rectangle shapeStatus = new Rectangle();
	private final ImageView imgBalanca = new ImageView(IMAGEM_BALANCA);
	private final AnchorPane painelCarregando = new AnchorPane();
	private final AnchorPane painelInternoCarregando = new AnchorPane();
	private final Label lbAguarde = new Label("Aguarde");
	private final Label lbStatus = new Label();
	private final ProgressIndicator piCarregando = new ProgressIndicator();
	/**
	 * Shrinks prefWidth and opacity to 0 in 100 ms. It is assigned only at the end of the
	 * constructor, so setOculto must not be called before construction finishes.
	 */
	private final Timeline ocultarComp;
	private final Timeline mostrarComp;

	/**
	 * Static, so it is loaded once and shared by every card, and it is ready before any imgBalanca
	 * is built. It is requested at 100x100 with the aspect ratio kept and smooth scaling.
	 */
	private static final Image IMAGEM_BALANCA = new Image(ComponenteMonitoramentoGrade.class
			.getResourceAsStream("/images/balanca.png"), 100, 100, true, true);

	/**
	 * The bind comes before the listener, so the message present at that moment does not trigger
	 * the listener; only later changes toggle the overlay.
	 */
	public void setServiceMonitoramento(final ServiceMonitoramento service) {
		super.setServiceMonitoramento(service);
		lbStatus.textProperty().bind(getServiceMonitoramento().messageProperty());
		// O painel de carregamento fica visivel enquanto houver mensagem de status
		lbStatus.textProperty().addListener((observable, oldValue, newValue) -> {
			// Any non-empty text shows the overlay and moves it last among the children, so it
			// paints above the rest; empty or null hides it and moves it first.
			if ((newValue != null) && !newValue.isEmpty()) {
				painelCarregando.setVisible(true);
				painelCarregando.toFront();
			}
			else {
				painelCarregando.setVisible(false);
				painelCarregando.toBack();
			}
		});
	}

	/**
	 * Fades over 1000 ms from the fill shown now, so a new status starts from any half-finished
	 * colour. The cast needs a Color fill, which holds from the Paint.valueOf("gray") set in
	 * criaComponentes onward.
	 */
	private void mostraCor(final Color cor) {
		final Duration TRANS_TIME = Duration.millis(1000);
		new FillTransition(TRANS_TIME, shapeStatus, (Color) shapeStatus.getFill(), cor).play();
	}

	@Override
	public void setOculto(final boolean oculto) {
		// Acts only on a real change, so repeating a value does not restart the animation.
		// Stopping the opposite timeline first keeps both timelines from driving width and opacity
		// at once, and a 0 margin lets a collapsed card leave no gap between its FlowPane
		// neighbours.
		if (oculto != isOculto()) {
			super.setOculto(oculto);
			if (oculto) {
				FlowPane.setMargin(this, new Insets(0));
				mostrarComp.stop();
				ocultarComp.play();
			}
			else {
				FlowPane.setMargin(this, new Insets(2));
				ocultarComp.stop();
				mostrarComp.play();
			}
		}
	}

	@Override
	void exibirStatus(final StatusMonitoramento status) {
		// A null status paints white. A state outside these four cases leaves the fill as it is,
		// since the switch has no default.
		if (status == null) {
			mostraCor(Color.WHITE);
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
	 * criaComponentes must build and add the nodes before the binding and the status painting
	 * reach them. The three label texts are read from the service only here.
	 */
	public ComponenteMonitoramentoGrade(final ServiceMonitoramento service) {
		super(service);

		criaComponentes();
		setServiceMonitoramento(service);
		lbDescricao.setText(service.getBalanca().getDescricao());
		lbDepartamento.setText(service.getBalanca().getDepartamento().getDescricao());
		lbEndereco.setText(service.getBalanca().getEndereco());

		// Starts hidden and at the back unless the service already has a message, since
		// criaComponentes left it visible.
		if ((lbStatus.getText() == null) || lbStatus.getText().isEmpty()) {
			painelCarregando.setVisible(false);
			painelCarregando.toBack();
		}
		// With no last value, the fill fades from the initial grey to white.
		exibirStatus(service.getLastValue());
		ocultarComp = new Timeline();
		ocultarComp.setAutoReverse(false);
		// The 100 ms collapse can reach width 0 only because criaComponentes sets the minimum size
		// to 0; mostrarComp restores the 120 px preferred width.
		final KeyValue kvLarguraOcultar = new KeyValue(prefWidthProperty(), 0, Interpolator.EASE_BOTH);
		final KeyValue kvOpacidadeOcultar = new KeyValue(opacityProperty(), 0.0, Interpolator.EASE_BOTH);
		final KeyFrame kfOcultar = new KeyFrame(Duration.millis(100), kvLarguraOcultar, kvOpacidadeOcultar);
		ocultarComp.getKeyFrames().add(kfOcultar);

		mostrarComp = new Timeline();
		mostrarComp.setAutoReverse(false);
		final KeyValue kvLarguraMostrar = new KeyValue(prefWidthProperty(), 120, Interpolator.EASE_BOTH);
		final KeyValue kvOpacidadeMostrar = new KeyValue(opacityProperty(), 1.0, Interpolator.EASE_BOTH);
		final KeyFrame kfMostrar = new KeyFrame(Duration.millis(100), kvLarguraMostrar, kvOpacidadeMostrar);
		mostrarComp.getKeyFrames().add(kfMostrar);
	}

	private void criaComponentes() {
		// The offsets below are AnchorPane distances in pixels from the card's edges.
		setPrefSize(120, 179);
		setMinSize(0, 0);
		getStyleClass().add("item");
		getStyleClass().add("frame_radius_all");
		setStyle("-fx-border-color:-cor-base;-fx-border-radius:15;");
		lbDescricao.setVisible(true);
		lbDescricao.setFont(Font.font("Roboto", FontWeight.BOLD, 13));
		lbDescricao.setStyle("-fx-text-fill:-cor-base;");
		lbDescricao.setAlignment(Pos.CENTER);
		AnchorPane.setTopAnchor(lbDescricao, 0.0);
		AnchorPane.setLeftAnchor(lbDescricao, 9.0);
		AnchorPane.setRightAnchor(lbDescricao, 9.0);
		// Top 0 and bottom 134 leave the description a 45 px band (179 - 134).
		AnchorPane.setBottomAnchor(lbDescricao, 134.0);

		lbDepartamento.setVisible(true);
		lbDepartamento.setFont(Font.font("Roboto", FontWeight.BOLD, 13));
		lbDepartamento.setStyle("-fx-text-fill:-cor-base;");
		lbDepartamento.setAlignment(Pos.CENTER);
		AnchorPane.setTopAnchor(lbDepartamento, 37.0);
		AnchorPane.setLeftAnchor(lbDepartamento, 9.0);
		AnchorPane.setRightAnchor(lbDepartamento, 9.0);

		lbEndereco.setVisible(true);
		lbEndereco.setFont(Font.font("Roboto", FontWeight.NORMAL, 12));
		lbEndereco.setStyle("-fx-text-fill:-cor-base;");
		lbEndereco.setAlignment(Pos.CENTER);
		AnchorPane.setTopAnchor(lbEndereco, 50.0);
		AnchorPane.setLeftAnchor(lbEndereco, 9.0);
		AnchorPane.setRightAnchor(lbEndereco, 9.0);

		imgBalanca.setVisible(true);
		AnchorPane.setTopAnchor(imgBalanca, 14.0);
		AnchorPane.setLeftAnchor(imgBalanca, 0.0);
		AnchorPane.setRightAnchor(imgBalanca, 0.0);
		shapeStatus.setVisible(true);
		shapeStatus.setArcHeight(35);
		shapeStatus.setArcWidth(35);
		shapeStatus.setWidth(100);
		shapeStatus.setHeight(100);
		shapeStatus.setStrokeWidth(0);
		shapeStatus.setFill(Paint.valueOf("gray"));
		AnchorPane.setTopAnchor(shapeStatus, 0.0);
		AnchorPane.setLeftAnchor(shapeStatus, 0.0);
		AnchorPane.setRightAnchor(shapeStatus, 0.0);
		AnchorPane.setBottomAnchor(shapeStatus, 0.0);

		painelStatus.setVisible(true);
		painelStatus.getStyleClass().add("frame_radius_all");
		// Insets of 67/9/10/10 leave a 101x102 status panel inside the 120x179 card.
		AnchorPane.setTopAnchor(painelStatus, 67.0);
		AnchorPane.setLeftAnchor(painelStatus, 9.0);
		AnchorPane.setRightAnchor(painelStatus, 10.0);
		AnchorPane.setBottomAnchor(painelStatus, 10.0);
		painelStatus.getChildren().addAll(imgBalanca, shapeStatus);
		// Sent behind the image, so imgBalanca is drawn over the status colour.
		shapeStatus.toBack();
		// Cria o Aguarde
		painelCarregando.setVisible(true);
		// Fully transparent, so the card is not dimmed; only the inner white box covers the status
		// area.
		painelCarregando.setStyle("-fx-background-color:rgba(255,255,255,0);");
		painelCarregando.getStyleClass().add("frame_radius_all");
		painelCarregando.getChildren().add(painelInternoCarregando);
		AnchorPane.setTopAnchor(painelCarregando, 0.0);
		AnchorPane.setLeftAnchor(painelCarregando, 0.0);
		AnchorPane.setRightAnchor(painelCarregando, 0.0);
		AnchorPane.setBottomAnchor(painelCarregando, 0.0);

		painelInternoCarregando.setVisible(true);
		painelInternoCarregando.setStyle("-fx-background-color:white;");
		painelInternoCarregando.getStyleClass().add("frame_radius_all");
		// Insets of 73/14/14/16 give a 92x90 white box over the status panel.
		AnchorPane.setTopAnchor(painelInternoCarregando, 73.0);
		AnchorPane.setLeftAnchor(painelInternoCarregando, 14.0);
		AnchorPane.setRightAnchor(painelInternoCarregando, 14.0);
		AnchorPane.setBottomAnchor(painelInternoCarregando, 16.0);
		lbAguarde.setVisible(true);
		lbAguarde.setFont(Font.font("Roboto", FontWeight.NORMAL, 14));
		lbAguarde.getStyleClass().add("label-titulo");
		lbAguarde.setAlignment(Pos.CENTER);
		AnchorPane.setTopAnchor(lbAguarde, 2.0);
		AnchorPane.setLeftAnchor(lbAguarde, 0.0);
		AnchorPane.setRightAnchor(lbAguarde, 0.0);
		AnchorPane.setBottomAnchor(lbAguarde, 60.0);

		piCarregando.setVisible(true);
		// A negative progress makes the indicator indeterminate.
		piCarregando.setProgress(-1);
		AnchorPane.setTopAnchor(piCarregando, 26.0);
		AnchorPane.setLeftAnchor(piCarregando, 26.0);
		AnchorPane.setRightAnchor(piCarregando, 26.0);
		AnchorPane.setBottomAnchor(piCarregando, 25.0);
		lbStatus.setVisible(true);
		lbStatus.setFont(Font.font("Roboto", FontWeight.NORMAL, 13));
		lbStatus.getStyleClass().add("label-titulo");
		lbStatus.setAlignment(Pos.CENTER);
		AnchorPane.setTopAnchor(lbStatus, 59.0);
		AnchorPane.setLeftAnchor(lbStatus, 0.0);
		AnchorPane.setRightAnchor(lbStatus, 0.0);
		AnchorPane.setBottomAnchor(lbStatus, 3.0);
		FlowPane.setMargin(this, new Insets(2));
		painelInternoCarregando.getChildren().addAll(lbAguarde, piCarregando, lbStatus);
		painelCarregando.toBack();
		// Added last, so painelCarregando paints above the other children until the constructor
		// sends it back.
		getChildren().addAll(lbDescricao, lbDepartamento, lbEndereco, painelStatus, painelCarregando);
	}
}
