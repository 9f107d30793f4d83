/*
 * Builds the monitoring screen. gerarComponentes asks FactoryUIMonitoramento for a grid panel of
 * status components, puts it in the scroll pane and fills pnFiltro with four coloured toggle
 * items, one for each StatusBalanca value checked here. trataFiltroComponente hides or shows a
 * component. It runs when that component's status changes, and it runs for every component through
 * trataFiltro when any filter item is clicked. The items' selecionado flags are the shared state
 * that decides which statuses stay visible.
 */
package br.com.altania.labelnetx.ui.controllers;

import br.com.altania.labelnetx.comunicacao.Monitoramento;
import br.com.altania.labelnetx.comunicacao.StatusBalanca;
import br.com.altania.labelnetx.ui.Formulario;
import br.com.altania.labelnetx.ui.monitoramento.ComponenteMonitoramento;
import br.com.altania.labelnetx.ui.monitoramento.FactoryUIMonitoramento;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.animation.FillTransition;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.Cursor;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.ScrollPane;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.FlowPane;
import javafx.scene.layout.Pane;
import javafx.scene.paint.Color;
import javafx.scene.paint.Paint;
import javafx.scene.shape.Rectangle;
import javafx.scene.text.Font;
import javafx.scene.text.FontWeight;
import javafx.util.Duration;

public class FrmMonitoramentoController implements Initializable, Formulario {

    @FXML
    private ScrollPane scrollPane;
    @FXML
    private Button btAtualizar;
    @FXML
    private FlowPane pnFiltro;

    /**
     * Each item starts selected, so every status is visible at first. The order of these items in
     * pnFiltro is set in gerarComponentes, not here.
     */
    ItemSelecionavelCor itemDesativado = new ItemSelecionavelCor("Desativado", Color.GRAY);
    ItemSelecionavelCor itemSemComunicacao = new ItemSelecionavelCor("Sem comunicação", Color.RED);
    ItemSelecionavelCor itemComunicando = new ItemSelecionavelCor("Comunicando", Color.GREEN);
    ItemSelecionavelCor itemDesatualizado = new ItemSelecionavelCor("Desatualizado", Color.ORANGE);

    @FXML
    void handleBtAtualizar(ActionEvent event) {
        // Restarts every service returned by Monitoramento.getServices(); this screen changes
        // nothing else directly.
        Monitoramento.getServices().forEach((service) -> service.restart());
    }

    @Override
    public void initialize(URL url, ResourceBundle rb) {
        gerarComponentes();
    }

    public void gerarComponentes() {
        // The panel's preferred width is bound to the scroll pane's width, so the grid resizes
        // with the pane.
        Pane painel = (Pane) FactoryUIMonitoramento.getInterface(FactoryUIMonitoramento.TipoStatusMonitoramento.STATUSMONITORAMENTO_GRADE, Monitoramento.getServices());
        painel.prefWidthProperty().bind(scrollPane.widthProperty());
        scrollPane.setContent(painel);

        // A listener is attached only to children that are ComponenteMonitoramento. The filter is
        // applied to a component only after its status first changes or a filter item is clicked.
        painel.getChildren().stream()
                .filter((nodo) -> (nodo instanceof ComponenteMonitoramento))
                .map((nodo) -> (ComponenteMonitoramento) nodo)
                .forEachOrdered((componente) -> {
                    componente.statusMonitoramentoProperty().addListener((observable, oldValue, newValue) -> trataFiltroComponente(componente));
                });

        // Clearing first stops the same four nodes from being added twice if this method runs
        // again. A node may appear only once in a parent's children.
        pnFiltro.getChildren().clear();
        pnFiltro.getChildren().addAll(itemDesativado, itemSemComunicacao, itemComunicando, itemDesatualizado);
    }

    // Hides the component when its current status is deselected in the filter
    private void trataFiltroComponente(ComponenteMonitoramento componente) {
        // A null status leaves visibility as it was. Example: if Comunicando is deselected and a
        // status becomes COMUNICANDO, the component is hidden. If it later becomes SEM_CONEXAO
        // while that item is selected, the else branch shows it again.
        if (componente.getStatusMonitoramento() != null) {
            if (!itemDesativado.isSelecionado()
                    && componente.getStatusMonitoramento().getStatus() == StatusBalanca.DESATIVADA) {
                componente.setOculto(true);
            } else if (!itemComunicando.isSelecionado()
                    && componente.getStatusMonitoramento().getStatus() == StatusBalanca.COMUNICANDO) {
                componente.setOculto(true);
            } else if (!itemSemComunicacao.isSelecionado()
                    && componente.getStatusMonitoramento().getStatus() == StatusBalanca.SEM_CONEXAO) {
                componente.setOculto(true);
            } else if (!itemDesatualizado.isSelecionado()
                    && componente.getStatusMonitoramento().getStatus() == StatusBalanca.DESATUALIZADA) {
                componente.setOculto(true);
            } else {
                componente.setOculto(false);
            }
        }
    }

    private void trataFiltro() {
        // Assumes gerarComponentes has already set a Pane as the scroll pane's content; otherwise
        // this cast fails.
        Pane painel = (Pane) scrollPane.getContent();
        painel.getChildren()
                .stream()
                .filter((nodo) -> (nodo instanceof ComponenteMonitoramento))
                .map((nodo) -> (ComponenteMonitoramento) nodo)
                .forEachOrdered((componente) -> {
                    trataFiltroComponente(componente);
                });
    }

    @Override
    public void onClose() {

    }

    /**
     * A clickable pill with a coloured dot and a label. Clicking it flips its selection and
     * re-filters all components.
     */
    private final class ItemSelecionavelCor extends AnchorPane {

        private final Label lbDescricao = new Label();
        private final Rectangle recCor = new Rectangle();
        private final Rectangle recFundo = new Rectangle();

        private final BooleanProperty selecionado = new SimpleBooleanProperty();

        public final BooleanProperty selecionadoProperty() {
            return this.selecionado;
        }

        public final boolean isSelecionado() {
            return this.selecionadoProperty().get();
        }

        public final void setSelecionado(final boolean selecionado) {
            this.selecionadoProperty().set(selecionado);
        }

        private String descricao;

        public String getDescricao() {
            return descricao;
        }

        public void setDescricao(String descricao) {
            this.descricao = descricao;
            lbDescricao.setText(descricao);
        }

        private Color cor;

        public Color getCor() {
            return cor;
        }

        public void setCor(Color cor) {
            this.cor = cor;
            // Fades the dot from its current fill, white on first use, to the new colour over 1500
            // ms.
            new FillTransition(Duration.millis(1500), recCor, (Color) recCor.getFill(), cor).play();
        }

        public ItemSelecionavelCor(String titulo, Color cor) {
            // Swaps the style class and the label's text colour. -cor-base is a looked-up CSS
            // colour, so a stylesheet in scope must define it.
            selecionado.addListener((observable, oldValue, newValue) -> {
                if (newValue) {
                    getStyleClass().clear();
                    getStyleClass().add("item_selecionado");
                    lbDescricao.setStyle("-fx-text-fill : white;");
                } else {
                    getStyleClass().clear();
                    getStyleClass().add("item_nao_selecionado");
                    lbDescricao.setStyle("-fx-text-fill : -cor-base;");
                }
            });

            setOnMouseClicked(event -> {
                this.setSelecionado(!this.isSelecionado());
                trataFiltro();
            });

            lbDescricao.setFont(Font.font("Roboto", FontWeight.BOLD, 12));
            lbDescricao.setTextFill(Color.WHITE);

            lbDescricao.setText(descricao);

            // A left anchor of 27 keeps the text clear of the background disc, which spans 4 + 20
            // = 24 px.
            AnchorPane.setLeftAnchor(lbDescricao, 27.0);
            AnchorPane.setRightAnchor(lbDescricao, 7.0);
            AnchorPane.setTopAnchor(lbDescricao, 5.0);
            AnchorPane.setBottomAnchor(lbDescricao, 5.0);
            lbDescricao.setVisible(true);

            recCor.setVisible(true);

            // Arcs of 40 are larger than the 16 px side, which rounds the rectangle into a circle.
            recCor.setArcHeight(40.0);
            recCor.setArcWidth(40.0);
            recCor.setWidth(16.0);
            recCor.setHeight(16.0);
            recCor.setStrokeWidth(0.0);
            recCor.setFill(Paint.valueOf("white"));

            // An offset of 6 centres the 16 px dot inside the 20 px background placed at 4,
            // because (20 − 16) / 2 = 2.
            AnchorPane.setTopAnchor(recCor, 6.0);
            AnchorPane.setLeftAnchor(recCor, 6.0);
            AnchorPane.setBottomAnchor(recCor, 6.0);

            recFundo.setVisible(true);
            recFundo.setArcHeight(40.0);
            recFundo.setArcWidth(40.0);
            recFundo.setWidth(20.0);
            recFundo.setHeight(20.0);
            recFundo.setStrokeWidth(0.0);
            recFundo.setFill(Paint.valueOf("white"));

            AnchorPane.setTopAnchor(recFundo, 4.0);
            AnchorPane.setLeftAnchor(recFundo, 4.0);
            AnchorPane.setBottomAnchor(recFundo, 4.0);

            // The property defaults to false, so only the call with true changes the value. That
            // change fires the listener and applies the selected style.
            this.setSelecionado(false);
            this.setSelecionado(true);
            setCursor(Cursor.HAND);
            // recFundo is added before recCor, so the white disc is drawn behind the dot and shows
            // as a 2 px ring around it.
            getChildren().addAll(lbDescricao, recFundo, recCor);
            setDescricao(titulo);
            setCor(cor);
        }
    }
}
