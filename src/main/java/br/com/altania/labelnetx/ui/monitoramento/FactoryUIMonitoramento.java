/*
 * Picks the layout builder for the requested style and returns the Node that builder makes from
 * the services list; each call creates a new builder.
 */
package br.com.altania.labelnetx.ui.monitoramento;

import br.com.altania.labelnetx.comunicacao.ServiceMonitoramento;

import java.util.List;

import javafx.scene.Node;

public class FactoryUIMonitoramento {

	public enum TipoStatusMonitoramento {
		STATUSMONITORAMENTO_LISTA, STATUSMONITORAMENTO_GRADE
	}

	public static Node getInterface(TipoStatusMonitoramento status, List<ServiceMonitoramento> lista) {
		Node ret = null;
		// The status must not be null, because switching on a null enum throws a
		// NullPointerException.
		switch(status) {
			case STATUSMONITORAMENTO_LISTA:
				ret = new GeradorStatusMonitoramentoLista().getInterface(lista);
			break;
			case STATUSMONITORAMENTO_GRADE:
				ret = new GeradorStatusMonitoramentoGrade().getInterface(lista);
			break;
			default:
			break;
		}
		return ret;
	}

}
