/*
 * A 73x73 tile for a key: its position number at the top left and up to three product labels
 * stacked below, with a tooltip listing the products' full descriptions. setTecla stores the key
 * and rebuilds the content through updateInfos. The style classes come from the package-private
 * hooks getClasseTecla and getClasseLabel, which the constructor calls, so a subclass changes the
 * styling by overriding them.
 */
package br.com.altania.labelnetx.ui;

import br.com.altania.labelnetx.model.Tecla;

import javafx.geometry.Pos;
import javafx.scene.control.Label;
import javafx.scene.control.OverrunStyle;
import javafx.scene.control.Tooltip;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.VBox;
import javafx.scene.text.Font;
import javafx.scene.text.FontWeight;
import javafx.scene.text.TextAlignment;

public class ItemTecla extends AnchorPane {

    private final Label lbTecla = new Label();
    private final VBox pnProdutos = new VBox();
    private Tecla tecla;
    
    /**
     * Called from the constructor before subclass fields exist, so an override must return a value
     * that does not depend on instance state.
     */
    String getClasseTecla(){
        return "tecla";
    }
    
    String getClasseLabel(){
        return "label-titulo";
    }

    public Tecla getTecla() {
        return this.tecla;
    }

    public void setTecla(Tecla tecla) {
        this.tecla = tecla;
        this.updateInfos();
    }

    /**
     * valor must be non-null, because setTecla runs updateInfos right away. That only fills
     * lbTecla and pnProdutos, so it can run before the two are added as children.
     */
    public ItemTecla(Tecla valor) {
        super();

        this.setVisible(true);
        this.setPrefSize(73.0, 73.0);
        this.getStyleClass().add(getClasseTecla());

        lbTecla.setFont(Font.font("Roboto", FontWeight.BOLD, 12));
        lbTecla.getStyleClass().add(getClasseLabel());
        lbTecla.setVisible(true);
        AnchorPane.setLeftAnchor(lbTecla, 6.0);
        AnchorPane.setTopAnchor(lbTecla, 3.0);

        pnProdutos.setSpacing(1.0);
        pnProdutos.setAlignment(Pos.CENTER_LEFT);
        pnProdutos.setVisible(true);
        AnchorPane.setLeftAnchor(pnProdutos, 5.0);
        AnchorPane.setBottomAnchor(pnProdutos, 3.0);
        AnchorPane.setRightAnchor(pnProdutos, 5.0);
        // The product box fills the tile with 5 px side margins, from 10 px below the top down to
        // 3 px above the bottom.
        AnchorPane.setTopAnchor(pnProdutos, 10.0);

        this.setTecla(valor);

        this.getChildren().addAll(lbTecla, pnProdutos);

    }

    /**
     * Used when the key has only one product: a label the size of the whole tile, wrapped and
     * centred. A null description returns null.
     */
    private Label getLabelForProdutoUnico(String descricao) {
        if (descricao != null) {
            Label label = new Label(descricao);
            label.setPrefSize(73.0, 73.0);
            label.setFont(Font.font("Roboto", FontWeight.NORMAL, 10));
            label.setTextOverrun(OverrunStyle.CLIP);
            label.setWrapText(true);
            label.setTextAlignment(TextAlignment.CENTER);
            label.getStyleClass().add(getClasseLabel());

            return label;
        }
        return null;
    }

    /**
     * Used when the key has several products: a single clipped line per product, without wrapping.
     */
    private Label getLabelForProduto(String descricao) {
        if (descricao != null) {
            Label label = new Label(descricao);
            label.setFont(Font.font("Roboto", FontWeight.NORMAL, 10));
            label.setTextOverrun(OverrunStyle.CLIP);
            label.getStyleClass().add(getClasseLabel());

            return label;
        }
        return null;
    }

    /**
     * Clears and rebuilds the product labels on every call. A label shows the key's own descricaoN
     * when it is not empty and the product description otherwise, while the tooltip always lists
     * the product descriptions. descricao1 to descricao3 must be non-null for the products that
     * are present.
     */
    public void updateInfos() {
        //Valores
        lbTecla.setText(String.valueOf(getTecla().getPosicao()));
        //Produtos
        Tooltip tp = new Tooltip();
        tp.setFont(Font.font("Roboto", FontWeight.BOLD, 14));

        pnProdutos.getChildren().clear();
        if (getTecla().getProduto1() != null) {
            tp.setText(getTecla().getProduto1().getDescricao());
            // For example, with only product 1 you get one large wrapped label, and with products
            // 1 and 3 you get two single-line labels.
            if ((getTecla().getProduto2() == null) && (getTecla().getProduto3() == null)) {
                pnProdutos.getChildren().add(getLabelForProdutoUnico(getTecla().getDescricao1().isEmpty() ? getTecla().getProduto1().getDescricao() : getTecla().getDescricao1()));
            } else {
                pnProdutos.getChildren().add(getLabelForProduto(getTecla().getDescricao1().isEmpty() ? getTecla().getProduto1().getDescricao() : getTecla().getDescricao1()));
            }
        }

        if (getTecla().getProduto2() != null) {
            tp.setText(tp.getText() + "\n" + getTecla().getProduto2().getDescricao());
            pnProdutos.getChildren().add(getLabelForProduto(getTecla().getDescricao2().isEmpty() ? getTecla().getProduto2().getDescricao() : getTecla().getDescricao2()));
        }
        if (getTecla().getProduto3() != null) {
            tp.setText(tp.getText() + "\n" + getTecla().getProduto3().getDescricao());
            pnProdutos.getChildren().add(getLabelForProduto(getTecla().getDescricao3().isEmpty() ? getTecla().getProduto3().getDescricao() : getTecla().getDescricao3()));
        }

        // The tooltip is installed only when some text was collected; earlier tooltips on this
        // tile are not removed here.
        if (!tp.getText().isEmpty()) {
            Tooltip.install(this, tp);
        }
    }

}
