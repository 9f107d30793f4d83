/*
 * An empty JavaFX controller: `initialize` does no setup, so its view shows only what its FXML
 * defines.
 */
package br.com.altania.labelnetx.ui.controllers;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.fxml.Initializable;

public class FrmChartConexaoController implements Initializable {
    
    @Override
    public void initialize(URL url, ResourceBundle rb) {
    }
    
}
