/*
 * A wizard page for choosing the store (Loja). The stores are read from ALTANIA.LOJA through the
 * "conexaoBD" connection in the shared values. A new store can be registered in a form pushed on
 * top of the window, and it is saved in the database and then reselected. On advance, LojaID and
 * LojaDesc are stored and the final page loads. Going back removes both keys first.
 */
package br.com.altania.labelnetx.ui.controllers;

import br.com.altania.labelnetx.AbstractConexaoBD;
import br.com.altania.labelnetx.GerenciadorBaseDados;
import br.com.altania.labelnetx.model.Loja;
import br.com.altania.labelnetx.ui.Animacoes;
import br.com.altania.labelnetx.ui.FormHelper;
import br.com.altania.labelnetx.ui.FormularioWizard;

import java.io.IOException;
import java.net.URL;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.fxml.Initializable;
import javafx.scene.Parent;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.ListCell;
import javafx.scene.control.ListView;
import javafx.util.Callback;

public class FrmAssistenteInicial_LojaController extends FormularioWizard implements Initializable {

    @FXML
    private Button btAdicionarLoja;

    @FXML
    private Button btAvancar;

    @FXML
    private Button btVoltar;

    @FXML
    private ComboBox<Loja> cbLoja;

    /**
     * The combo's backing list. Because the combo holds this same list, reloading it in
     * carregaLojas updates the combo directly.
     */
    ObservableList<Loja> lista = FXCollections.observableArrayList();
    /**
     * One factory supplies both the dropdown cells and the button cell. Every non-empty cell shows
     * the store's descricao.
     */
    private final Callback<ListView<Loja>, ListCell<Loja>> callbackCombo = (ListView<Loja> list) -> {
        return new ListCell<Loja>() {

            @Override
            protected void updateItem(Loja item, boolean empty) {
                super.updateItem(item, empty);
                if ((item != null) && (!empty)) {
                    setText(item.getDescricao());
                } else {
                    setText(null);
                    setGraphic(null);
                }
            }
        };
    };

    @Override
    public void initialize(URL url, ResourceBundle rb) {

        // The factory ignores its ListView argument, so calling it with null still gives a
        // separate cell for the combo's button area.
        cbLoja.setButtonCell(callbackCombo.call(null));
        cbLoja.setCellFactory(callbackCombo);
        cbLoja.setItems(lista);
    }

    @Override
    public void setValores(Properties mapa) {
        super.setValores(mapa);
        carregaLojas();
        // A stored LojaID is parsed as an int, so non-numeric text throws NumberFormatException. A
        // Loja that carries only that index is then passed to the selection model. Without a
        // LojaID, the first store is chosen when the list is not empty.
        if (mapa.containsKey("LojaID")) {
            int indice = Integer.parseInt(mapa.getProperty("LojaID"));
            cbLoja.getSelectionModel().select(new Loja(indice));
        } else {
            if (lista.size() > 0) {
                cbLoja.getSelectionModel().selectFirst();
            }
        }
    }

    private void carregaLojas() {
        // The list is cleared only after the query succeeds, so on an SQLException the earlier
        // contents stay.
        AbstractConexaoBD conexao = (AbstractConexaoBD) getValores().get("conexaoBD");
        if (conexao != null) {
            try {
                Statement sql = conexao.getConexao().createStatement();
                ResultSet rs = sql.executeQuery("SELECT * FROM ALTANIA.LOJA");
                lista.clear();
                while (rs.next()) {
                    Loja loja = new Loja(rs.getInt("INDICE"));
                    loja.setDescricao(rs.getString("DESCRICAO"));
                    lista.add(loja);
                }
            } catch (SQLException ex) {
                Logger.getLogger(FrmAssistenteInicial_LojaController.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
    }

    @FXML
    void handleBtAvancar(ActionEvent event) {
        if (verificaDados()) {
            Loja loja = cbLoja.getSelectionModel().getSelectedItem();
            // The index is stored as a string so that it can be read back later with getProperty
            // and Integer.parseInt.
            getValores().put("LojaID", String.valueOf(loja.getIndice()));
            getValores().put("LojaDesc", loja.getDescricao());
            avancar();
        }
    }

    @FXML
    void handleBtVoltar(ActionEvent event) {
        // Because these keys are removed, returning to this page later finds no LojaID, so it
        // selects the first store instead of the old choice.
        getValores().remove("LojaID");
        getValores().remove("LojaDesc");
        voltar();
    }

    @FXML
    void handleBtAdicionarLoja(ActionEvent event) {
        try {
            FXMLLoader fxmlLoader = new FXMLLoader();
            fxmlLoader.setLocation(FormHelper.class.getResource("/fxml/frmCadastroLoja.fxml"));
            Parent root = fxmlLoader.load();
            FrmCadastroLojaController controller = fxmlLoader.getController();
            controller.setOnClose((ActionEvent t) -> {
                if (controller.getLoja() != null) {
                    AbstractConexaoBD conexao = (AbstractConexaoBD) getValores().get("conexaoBD");
                    if (conexao != null) {
                        try {
                            GerenciadorBaseDados.criarLoja(conexao.getConexao(), controller.getLoja().getDescricao());
                        } catch (SQLException ex) {
                            Logger.getLogger(getClass().getName()).log(Level.SEVERE, null, ex);
                        }
                        FormHelper.startServicosAutomaticos();
                        carregaLojas();
                        cbLoja.getSelectionModel().selectLast();
                    }
                }
                // Popping the form happens in every case, so a cancelled form also returns to this
                // page.
                getWizard().getJanela().desempilhaNodo();
            });
            getWizard().getJanela().empilhaNodo(root);
        } catch (IOException ex) {
            Logger.getLogger(getClass().getName()).log(Level.SEVERE, null, ex);
        }
    }

    @Override
    public boolean verificaDados() {
        boolean valido = true;
        cbLoja.setEffect(null);
        if (cbLoja.getSelectionModel().getSelectedItem() == null) {
            cbLoja.setEffect(Animacoes.getSombraErro());
            valido = false;
        }
        return valido;
    }

    @Override
    public void voltar() {

        getWizard().loadFromStack();
    }

    @Override
    public void avancar() {

        getWizard().loadFxml("/fxml/frmAssistenteInicial_Fim.fxml");
    }

}
