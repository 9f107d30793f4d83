/*
 * Base of the monitoring components: a panel that follows one ServiceMonitoramento. Every new
 * status of the service becomes the component's status and is shown by exibirStatus; a filter
 * hides the component through setOculto.
 */
package br.com.altania.labelnetx.ui.monitoramento;

import br.com.altania.labelnetx.comunicacao.ServiceMonitoramento;
import br.com.altania.labelnetx.comunicacao.StatusMonitoramento;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.scene.layout.AnchorPane;

/**
 * Subscribes in its constructor to the lastValue property of the service it is given. Each
 * non-null value is stored in statusMonitoramento and passed to the subclass's exibirStatus.
 * Hiding through setOculto both hides the node and takes it out of layout.
 */
public abstract class ComponenteMonitoramento extends AnchorPane {

    private ServiceMonitoramento serviceMonitoramento;
    private final ObjectProperty<StatusMonitoramento> statusMonitoramento = new SimpleObjectProperty<>();
    private boolean oculto = false;

    public ComponenteMonitoramento(ServiceMonitoramento service) {
        serviceMonitoramento = service;
        // The listener stays on the service passed here. setServiceMonitoramento only replaces the
        // field, so the first service keeps driving this component.
        service.lastValueProperty().addListener((observable, oldValue, newValue) -> {
            // A null value is ignored, so the last status stays shown.
            if (newValue != null) {
                // The property is set before exibirStatus runs, so a subclass calling
                // getStatusMonitoramento there already sees the new value.
                statusMonitoramento.set(newValue);
                exibirStatus(newValue);
            }
        });
    }

    /**
     * Package-private, so only subclasses in this package can override it and be concrete.
     */
    abstract void exibirStatus(StatusMonitoramento status);

    public ServiceMonitoramento getServiceMonitoramento() {
        return serviceMonitoramento;
    }

    public void setServiceMonitoramento(ServiceMonitoramento service) {
        serviceMonitoramento = service;
    }

    public StatusMonitoramento getStatusMonitoramento() {
        return statusMonitoramento.get();
    }

    public ObjectProperty<StatusMonitoramento> statusMonitoramentoProperty() {
        return statusMonitoramento;
    }

    public boolean isOculto() {
        return oculto;
    }

    public void setOculto(boolean oculto) {
        this.oculto = oculto;
        setVisible(!oculto);
        // An unmanaged node is left out of its parent's layout, so a hidden component gives up its
        // space instead of leaving a gap.
        setManaged(!oculto);
    }
}
