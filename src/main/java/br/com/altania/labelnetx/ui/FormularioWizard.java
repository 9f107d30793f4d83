/*
 * A page of a wizard: it shares the wizard's values, checks its fields and moves back or forward.
 */
package br.com.altania.labelnetx.ui;

import java.util.Properties;

public abstract class FormularioWizard {

    private AbstractWizard wizard;
    private Properties valores;

    public AbstractWizard getWizard() {
        return wizard;
    }

    public void setWizard(AbstractWizard wizard) {
        this.wizard = wizard;
    }

    public Properties getValores() {
        return valores;
    }

    public void setValores(Properties valores) {
        this.valores = valores;
    }

    public abstract boolean verificaDados();

    public abstract void voltar();

    public abstract void avancar();
}
