/*
 * Lists the log: the messages of the session's store, or on the server every store's messages.
 */
package br.com.altania.labelnetx.ui.controllers;

import br.com.altania.labelnetx.DAO.LogJpaController;
import br.com.altania.labelnetx.GerenciadorBaseDados;
import br.com.altania.labelnetx.SessaoAtual;
import br.com.altania.labelnetx.model.Log;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.collections.FXCollections;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.cell.PropertyValueFactory;

/**
 * Binds three columns to Log properties by name, then fills the table. With no store in the
 * session it lists every log entry; otherwise it lists only the entries of that store. setServidor
 * is public, so a caller can switch between the two lists after loading.
 */
public class FrmVisualizaLogController implements Initializable {

    @FXML
    private TableView<Log> tbLog;
    @FXML
    private TableColumn<Log, Object> colData;
    @FXML
    private TableColumn<Log, Object> colUsuario;
    @FXML
    private TableColumn<Log, Object> colMensagem;

    private final LogJpaController daoLog = new LogJpaController(GerenciadorBaseDados.getEntityManagerFactory());

    public void setServidor(boolean servidor) {
        // Runs a fresh query on every call, so calling it again also refreshes the table.
        tbLog.setItems(FXCollections.observableArrayList(servidor ? daoLog.findLogEntities() : daoLog.findLogByLoja(SessaoAtual.getLoja())));
    }

    @Override
    public void initialize(URL url, ResourceBundle rb) {
        // PropertyValueFactory looks up the property on Log by this name; a name that does not
        // match leaves the cells empty.
        colData.setCellValueFactory(new PropertyValueFactory<>("date"));
        colUsuario.setCellValueFactory(new PropertyValueFactory<>("usuario"));
        colMensagem.setCellValueFactory(new PropertyValueFactory<>("mensagem"));
        // A session without a store counts as the server here and gets the full log.
        setServidor(SessaoAtual.getLoja() == null);
    }
}
