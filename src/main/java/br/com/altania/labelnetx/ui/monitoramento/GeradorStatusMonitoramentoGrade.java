/*
 * Lays out one ComponenteMonitoramentoGrade card per service, in list order, inside a centred
 * FlowPane that wraps the cards onto new rows as width runs out.
 */
package br.com.altania.labelnetx.ui.monitoramento;

import br.com.altania.labelnetx.comunicacao.ServiceMonitoramento;

import java.util.List;

import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.layout.FlowPane;

public class GeradorStatusMonitoramentoGrade implements GeradorUIMonitoramento {

	public GeradorStatusMonitoramentoGrade() {}

	@Override
	public Node getInterface(List<ServiceMonitoramento> lista) {

		FlowPane ret = new FlowPane();
		ret.setAlignment(Pos.CENTER);
		ret.setMinHeight(500);
		ret.setPadding(new Insets(5));
		// An empty list yields an empty pane that is still at least 500 px tall.
		for (ServiceMonitoramento task : lista) {
			ComponenteMonitoramentoGrade componente = new ComponenteMonitoramentoGrade(task);
			ret.getChildren().add(componente);
		}
		return ret;
	}
}
