/*
 * Import of the Toledo product file ITENSMGV.TXT: per line the department (2), 0 for weighed or
 * 1 for unit (1), the code (6), the price in cents (6), the validity in days (3) and two
 * description lines (25 each).
 */
package br.com.altania.labelnetx.importacao;

import br.com.altania.labelnetx.model.Importacao;
import br.com.altania.labelnetx.model.Produto;
import br.com.altania.labelnetx.model.Usuario;

import java.math.BigDecimal;

public class ImportacaoToledo extends AbstractImportacao {

    public ImportacaoToledo(Importacao importacao, Usuario usuario, boolean forcar, boolean executar_carga) {
        super(importacao, usuario, forcar, executar_carga);
    }

    @Override
    String getNomeArquivo() {
        return "ITENSMGV.TXT";
    }

    @Override
    Produto lerProduto(String linha) {
        if (linha.length() < 43) {
            return null;
        }
        Produto produto = new Produto();
        produto.setPesado(linha.charAt(2) == '0');
        produto.setCodigo(campo(linha, 3, 9));
        produto.setPreco(BigDecimal.valueOf(campo(linha, 9, 15), 2));
        produto.setValidadeDias(campo(linha, 15, 18));
        produto.setDescricao(linha.substring(18, 43).trim());
        produto.setDescricao2(linha.substring(43, Math.min(linha.length(), 68)).trim());
        return produto;
    }
}
