/*
 * A JavaFX row that shows one store's import and transmission status: a coloured circle, the store
 * name or a selection toggle, a status message, two progress bars in the same spot, and the last
 * transmission and import dates. The constructor lays out every child once. updateInfos fills the
 * dates and the circle from the database. setServiceTransmissao links a transmission service's
 * progress, message and completion to the transmission bar and lbStatus. Subclasses wire in their
 * import source the same way, and lbStatus is shared: whichever service starts running last
 * rebinds its text to its own message.
 */
package br.com.altania.labelnetx.ui;

import br.com.altania.labelnetx.DAO.BalancaJpaController;
import br.com.altania.labelnetx.DAO.LojaJpaController;
import br.com.altania.labelnetx.GerenciadorBaseDados;
import br.com.altania.labelnetx.comunicacao.ServiceTransmissaoAutomatica;
import br.com.altania.labelnetx.model.Loja;
import br.com.altania.labelnetx.ui.controllers.FrmTransmissaoController;

import com.jfoenix.controls.JFXToggleButton;

import java.text.SimpleDateFormat;

import javafx.beans.value.ObservableValue;
import javafx.concurrent.WorkerStateEvent;
import javafx.event.ActionEvent;
import javafx.fxml.FXMLLoader;
import javafx.geometry.Pos;
import javafx.scene.Cursor;
import javafx.scene.Parent;
import javafx.scene.control.Label;
import javafx.scene.control.ProgressBar;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.Region;
import javafx.scene.paint.Color;
import javafx.scene.shape.Circle;
import javafx.scene.text.Font;
import javafx.scene.text.FontWeight;

import javax.persistence.EntityManagerFactory;

public abstract class ItemStatusImportacao extends AnchorPane {

    /**
     * One factory feeds both DAOs; subclasses use daoLoja to reload the store by index once a
     * service finishes, so the row shows the dates the service wrote.
     */
    final EntityManagerFactory emf = GerenciadorBaseDados.getEntityManagerFactory();
    final LojaJpaController daoLoja = new LojaJpaController(emf);
    final BalancaJpaController daoBalanca = new BalancaJpaController(emf);

    final Circle ciStatus = new Circle();
    final Label lbLoja = new Label();
    final Label lbStatus = new Label();
    final ProgressBar barraImportacao = new ProgressBar();
    final Label lbDataTransmissao = new Label();
    final Label lbDataImportacao = new Label();
    final JFXToggleButton tgSelecionado = new JFXToggleButton();
    final ProgressBar barraTransmissao = new ProgressBar();

    /**
     * Holds the service passed to setServiceTransmissao; its events are wired there.
     */
    private ServiceTransmissaoAutomatica serviceTransmissao;

    /**
     * The dates are refreshed only when loja is non-null, but the circle is rebuilt in every case
     * from the store's scales: red with a click handler when at least one active scale is not
     * updated, green with no handler otherwise.
     */
    public void updateInfos(Loja loja) {

        if (loja != null) {
            // Dates use day/month/year hours:minutes; a null date gives " sem data", which leaves
            // two spaces after the colon.
            lbDataTransmissao.setText("Ultima transmissao: " + (loja.getDataTransmissao() != null ? new SimpleDateFormat("dd/MM/yyyy HH:mm").format(loja.getDataTransmissao()) : " sem data"));
            lbDataImportacao.setText("Ultima importação: " + (loja.getDataImportacao() != null ? new SimpleDateFormat("dd/MM/yyyy HH:mm").format(loja.getDataImportacao()) : " sem data"));
        }

        //monta status conectividade
        if (daoBalanca.findBalancaByLoja(loja).stream().filter(bal -> bal.isAtiva() && !bal.isAtualizada()).count() > 0) {
            ciStatus.setFill(Color.RED);
            ciStatus.setCursor(Cursor.HAND);
            // A click opens the transmission form for this store; its close action calls
            // updateInfos again so the circle matches the state after transmitting.
            ciStatus.setOnMouseClicked((event) -> {
                try {

                    FXMLLoader fxmlLoader = new FXMLLoader();
                    fxmlLoader.setLocation(FormHelper.class.getResource("/fxml/frmTransmissao.fxml"));
                    Parent root = fxmlLoader.<Parent>load();
                    FrmTransmissaoController controller = fxmlLoader.<FrmTransmissaoController>getController();
                    controller.setLoja(loja);
                    controller.setOnClose((ActionEvent eventClose) -> {
                        updateInfos(loja);
                    });

                    // The form is pushed onto the menu controller's stack rather than opened in a
                    // new window.
                    FormHelper.getFormMenuController().empilhaFormulario(root);

                } catch (Exception e) {

                }
            });
        } else {
            ciStatus.setFill(Color.GREEN);
            ciStatus.setCursor(Cursor.DEFAULT);
            // The handler is cleared because a row that was red earlier still has the click action
            // from that call.
            ciStatus.setOnMouseClicked(null);
        }

    }

    public ItemStatusImportacao() {
        this.setPrefSize(726, 40);
        // NEGATIVE_INFINITY is JavaFX's USE_PREF_SIZE value, so the row cannot grow past its
        // 726x40 preferred size.
        this.setMaxSize(Double.NEGATIVE_INFINITY, Double.NEGATIVE_INFINITY);
        this.getStyleClass().add("frame_radius_all");
        this.setStyle("-fx-background-color: derive(-cor-base,20%);");

        //status
        ciStatus.setVisible(true);
        ciStatus.setStrokeWidth(1.0);
        ciStatus.setStroke(Color.WHITE);
        ciStatus.setRadius(14.0);
        AnchorPane.setLeftAnchor(ciStatus, 5.0);
        AnchorPane.setTopAnchor(ciStatus, 10.0);
        
        //nomeLoja
        lbLoja.setFont(Font.font("Roboto", FontWeight.BOLD, 14));
        lbLoja.setTextFill(Color.WHITE);
        lbLoja.setVisible(true);
        lbLoja.setAlignment(Pos.CENTER_LEFT);
        AnchorPane.setLeftAnchor(lbLoja, 38.0);
        AnchorPane.setTopAnchor(lbLoja, 10.0);
        AnchorPane.setBottomAnchor(lbLoja, 10.0);
        
        //toggle seleção
        tgSelecionado.setFont(Font.font("Roboto", FontWeight.BOLD, 14));
        tgSelecionado.setTextFill(Color.WHITE);
        // The toggle sits at the same left anchor (38) as lbLoja and starts hidden; setModoSelecao
        // shows one of them and hides the other.
        tgSelecionado.setVisible(false);
        tgSelecionado.setAlignment(Pos.CENTER_LEFT);
        tgSelecionado.setMinSize(Region.USE_PREF_SIZE, Region.USE_PREF_SIZE);
        tgSelecionado.setPrefHeight(24.0);
        AnchorPane.setLeftAnchor(tgSelecionado, 38.0);
        AnchorPane.setTopAnchor(tgSelecionado, 8.0);
        AnchorPane.setBottomAnchor(tgSelecionado, 8.0);

        //status mensagem
        lbStatus.setFont(Font.font("Roboto", FontWeight.BOLD, 12));
        lbStatus.setTextFill(Color.WHITE);
        lbStatus.setVisible(true);
        lbStatus.setAlignment(Pos.CENTER_RIGHT);
        lbStatus.setPrefSize(Region.USE_COMPUTED_SIZE, Region.USE_COMPUTED_SIZE);
        // Right anchor 229 is the bars' width of 218 plus their 8 margin plus a 3 gap, so the
        // message ends just left of the bars. Top 7 and bottom 27 match the bars, placing it in
        // the upper half.
        AnchorPane.setRightAnchor(lbStatus, 229.0);
        AnchorPane.setTopAnchor(lbStatus, 7.0);
        AnchorPane.setBottomAnchor(lbStatus, 27.0);

        //progessbar - importação
        barraImportacao.setPrefSize(218.0, 24.0);
        barraImportacao.setStyle("-fx-accent:green;");
        barraImportacao.setVisible(false);
        AnchorPane.setRightAnchor(barraImportacao, 8.0);
        AnchorPane.setTopAnchor(barraImportacao, 7.0);
        AnchorPane.setBottomAnchor(barraImportacao, 27.0);
        
        //progessbar - transmissão
        barraTransmissao.setPrefSize(218.0, 24.0);
        barraTransmissao.setStyle("-fx-accent:green;");
        barraTransmissao.setVisible(false);
        AnchorPane.setRightAnchor(barraTransmissao, 8.0);
        AnchorPane.setTopAnchor(barraTransmissao, 7.0);
        AnchorPane.setBottomAnchor(barraTransmissao, 27.0);
        
        //string ultima importação
        lbDataImportacao.setFont(Font.font("Roboto", FontWeight.BOLD, 12));
        lbDataImportacao.setTextFill(Color.WHITE);
        lbDataImportacao.setVisible(true);
        lbDataImportacao.setPrefSize(Region.USE_COMPUTED_SIZE, Region.USE_COMPUTED_SIZE);
        AnchorPane.setRightAnchor(lbDataImportacao, 8.0);
        // The date labels take the lower half (top 28, bottom 7). The import date ends at the
        // right margin, and the transmission date stops 250 from the right edge so it sits to the
        // left of it.
        AnchorPane.setTopAnchor(lbDataImportacao, 28.0);
        AnchorPane.setBottomAnchor(lbDataImportacao, 7.0);

        //string data ultima transmissao
        lbDataTransmissao.setFont(Font.font("Roboto", FontWeight.BOLD, 12));
        lbDataTransmissao.setTextFill(Color.WHITE);
        lbDataTransmissao.setVisible(true);
        lbDataTransmissao.setAlignment(Pos.CENTER_RIGHT);
        lbDataTransmissao.setPrefSize(Region.USE_COMPUTED_SIZE, Region.USE_COMPUTED_SIZE);
        AnchorPane.setRightAnchor(lbDataTransmissao, 250.0);
        AnchorPane.setTopAnchor(lbDataTransmissao, 28.0);
        AnchorPane.setBottomAnchor(lbDataTransmissao, 7.0);

        // Children added later are drawn on top, so the two bars and the toggle cover the labels
        // where they overlap.
        this.getChildren().addAll(ciStatus, lbLoja, lbStatus, lbDataImportacao, lbDataTransmissao, tgSelecionado, barraImportacao, barraTransmissao);
    }
    
    /**
     * The value listener turns the bar green when the service returns true and red when it returns
     * false. A null value is ignored, which happens before a result exists. Each setOn* call
     * replaces the service's earlier handler of that kind.
     */
    public final void setServiceTransmissao(ServiceTransmissaoAutomatica service) {
        this.serviceTransmissao = service;

        service.valueProperty().addListener((ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean newValue) -> {
            if (newValue != null) {
                if (newValue) {
                    barraTransmissao.setStyle("-fx-accent:green;");
                } else {
                    barraTransmissao.setStyle("-fx-accent:red;");
                }
            }
        });

        service.setOnSucceeded((WorkerStateEvent event) -> {
            barraTransmissao.setVisible(false);
            lbStatus.setVisible(false);
            // The store is fetched again by index rather than reusing service.getLoja(), so the
            // dates reflect what the transmission just saved.
            this.updateInfos(daoLoja.findLoja(service.getLoja().getIndice()));
        });

        service.setOnRunning((WorkerStateEvent event) -> {
            barraTransmissao.setVisible(true);
            lbStatus.setVisible(true);
            // Unbinding first drops any binding to the import service left over on the shared
            // label.
            lbStatus.textProperty().unbind();
            lbStatus.textProperty().bind(service.messageProperty());

        });
        // The progress binding stays in place after success; calling this method again rebinds it
        // to the new service.
        barraTransmissao.progressProperty().bind(service.progressProperty());
    }

    /**
     * true turns on selection mode: the name label is hidden and the toggle, which carries the
     * same store name, is shown.
     */
    public void setModoSelecao(boolean valor) {
        this.lbLoja.setVisible(!valor);
        this.tgSelecionado.setVisible(valor);
    }

    /**
     * Reads the toggle directly, whether or not selection mode is on.
     */
    public boolean isSelecionado() {
        return this.tgSelecionado.isSelected();
    }

    public void setSelecionado(boolean valor) {
        this.tgSelecionado.setSelected(valor);
    }

}
