/*
 * Key tile with ItemTecla's layout and logic, which only swaps in the "tecla-impressao" and
 * "label-impressao" style classes.
 */
package br.com.altania.labelnetx.ui;

import br.com.altania.labelnetx.model.Tecla;

public class ItemTeclaImpressao extends ItemTecla {

    @Override
    String getClasseLabel() {
        return "label-impressao";
    }

    @Override
    String getClasseTecla() {
        return "tecla-impressao";
    }

    public ItemTeclaImpressao(Tecla valor) {
        super(valor);
    }
    
}
