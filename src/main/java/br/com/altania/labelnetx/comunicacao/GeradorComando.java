package br.com.altania.labelnetx.comunicacao;

import br.com.altania.labelnetx.model.Balanca;

import java.util.Collection;

/**
 * Interface onde deve ser implementado comandos para deleção, envio e recepção
 * de arquivos. Deletar: envia comando de deleção para a impressora; Enviar: -
 * Envia arquivos para a impressora; - Devolve o próximo pacote de arquivos
 * quando o envio é feito em partes; Receber: - Trata o pacote de arquivos
 * retornado da impressora
 *
 */
public interface GeradorComando<T> {

    /**
     * Deleta arquivo de acordo com o tipo de objeto.
     * @return Collection Comando
     */
    Collection<Comando> getComandoDeletar();

    /**
     * Envia arquivo para a impressora.
     * @param objeto T
     * @param bal Balanca
     * @return Collection Comando
     * @throws Exception
     */
    Collection<Comando> getComandoEnviar(T objeto, Balanca bal) throws Exception;

    /**
     * Devolve o próximo pacote de arquivos quando for feito o envio em partes.
     * @param objeto T
     * @return Collection Comando
     */
    Collection<Comando> getComandoReceber(T objeto);
}
