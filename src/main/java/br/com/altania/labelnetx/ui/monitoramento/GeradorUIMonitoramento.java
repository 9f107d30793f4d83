/*
 * Contract for turning a list of monitoring services into one displayable JavaFX Node.
 */
package br.com.altania.labelnetx.ui.monitoramento;

import br.com.altania.labelnetx.comunicacao.ServiceMonitoramento;

import java.util.List;

import javafx.scene.Node;

public interface GeradorUIMonitoramento {
	public Node getInterface(List<ServiceMonitoramento> lista);
}
