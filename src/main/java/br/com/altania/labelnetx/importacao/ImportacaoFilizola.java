/*
 * Import of the Filizola product file CADTXT.TXT: per line the code (6), P for weighed or U for
 * unit (1), the description (22), the price in cents (7) and the validity in days (3).
 */
package br.com.altania.labelnetx.importacao;

import br.com.altania.labelnetx.model.Importacao;
import br.com.altania.labelnetx.model.Produto;
import br.com.altania.labelnetx.model.Usuario;

import java.math.BigDecimal;

public class ImportacaoFilizola extends AbstractImportacao {

    public ImportacaoFilizola(Importacao importacao, Usuario usuario, boolean forcar, boolean executar_carga) {
        super(importacao, usuario, forcar, executar_carga);
    }

    @Override
    String getNomeArquivo() {
        return "CADTXT.TXT";
    }

    @Override
    Produto lerProduto(String linha) {
        if (linha.length() < 39) {
            return null;
        }
        Produto produto = new Produto();
        produto.setCodigo(campo(linha, 0, 6));
        produto.setPesado(linha.charAt(6) == 'P');
        produto.setDescricao(linha.substring(7, 29).trim());
        produto.setPreco(BigDecimal.valueOf(campo(linha, 29, 36), 2));
        produto.setValidadeDias(campo(linha, 36, 39));
        return produto;
    }
}
