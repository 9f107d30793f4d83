/*
 * Stacks one ComponenteMonitoramentoLista row per service, 5 px apart, in a VBox inside a
 * ScrollPane.
 */
package br.com.altania.labelnetx.ui.monitoramento;

import br.com.altania.labelnetx.comunicacao.ServiceMonitoramento;

import java.util.List;

import javafx.scene.Node;
import javafx.scene.control.ScrollPane;
import javafx.scene.layout.VBox;

public class GeradorStatusMonitoramentoLista implements GeradorUIMonitoramento {

	@Override
	public Node getInterface(List<ServiceMonitoramento> lista) {
		ScrollPane ret = new ScrollPane();
		VBox box=new VBox(5);
		// The binding makes the box's preferred width follow the ScrollPane's width as it resizes.
		box.prefWidthProperty().bind(ret.widthProperty());
		ret.setContent(box);
		
		for(ServiceMonitoramento task : lista) {
			box.getChildren().add(new ComponenteMonitoramentoLista(task));
		}
		return ret;
	}

}
