/*
 * Picks the import implementation for an Importacao record by looking only at its tipo, and hands
 * the record, user and both flags unchanged to the chosen constructor.
 */
package br.com.altania.labelnetx.importacao;

import br.com.altania.labelnetx.model.Importacao;
import br.com.altania.labelnetx.model.Usuario;

import java.util.Arrays;
import java.util.List;

public class FactoryImportacao {

    /**
     * Position 0 names the format built for tipo 0. getImportacaoByType does not read this list.
     */
    public static final List<String> LISTA_TIPOS_IMPORTACAO = Arrays.asList("Formato Filizola", "Formato Toledo");

    public static AbstractImportacao getImportacaoByType(Importacao importacao, Usuario user, boolean forcar, boolean executar_carga) {
        AbstractImportacao result;
        // Tipo 0 = Filizola; qualquer outro = Toledo
        if (importacao.getTipo() == 0) {
            result = new ImportacaoFilizola(importacao, user, forcar, executar_carga);
        } else {
            result = new ImportacaoToledo(importacao, user, forcar, executar_carga);
        }
        return result;
    }

}
