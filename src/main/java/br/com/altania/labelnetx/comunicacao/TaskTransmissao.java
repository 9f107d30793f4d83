/*
 * Sends every command of a set of typed command lists to a scale over a TCP connection, reporting
 * progress, a message and a Boolean outcome. call() logs the start as manual when a user is set,
 * or automatic otherwise, then connects. It walks each list in order, brackets it with status
 * updates for its type, and gives each command up to three attempts. Multi-byte replies are kept
 * as hex strings in listaResposta, while single-byte replies steer the flow. Commands answered
 * with 0x06 are collected and handed to ControleProdutoBalanca on every exit, and any failure
 * stops the whole transmission with false.
 */
package br.com.altania.labelnetx.comunicacao;

import br.com.altania.labelnetx.BalancaStatusManager;
import br.com.altania.labelnetx.ControleProdutoBalanca;
import br.com.altania.labelnetx.GeradorLog;
import br.com.altania.labelnetx.model.Balanca;
import br.com.altania.labelnetx.model.Usuario;
import br.com.altania.labelnetx.utils.ConexaoTCP;

import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

import javax.xml.bind.DatatypeConverter;

/**
 * Controla o envio de dados entre o software e a balança.
 * <p>
 * Utilizado para transmitir dados para a balança em uma lista de tarefas.
 * </p>
 *
 * @see br.com.altania.labelnetx.utils.ConexaoTCP
 */
public class TaskTransmissao extends ConexaoTCP<Boolean> {

    /**
     * Each ListaComandos carries a type and its commands; null or empty means there is nothing to
     * send.
     */
    private Collection<ListaComandos> listaTransmissao = null;
    private Balanca balanca;
    private Usuario usuario;
    /**
     * Receives the hex text of every reply longer than one byte; only the three-argument
     * constructor creates it.
     */
    private List<String> listaResposta;

    public Balanca getBalanca() {
        return balanca;
    }

    public void setBalanca(Balanca balanca) {
        this.balanca = balanca;
    }

    public Usuario getUsuario() {
        return usuario;
    }

    public void setUsuario(Usuario usuario) {
        this.usuario = usuario;
    }

    public Collection<ListaComandos> getListaTransmissao() {
        return listaTransmissao;
    }

    public void setListaTransmissao(Collection<ListaComandos> listaTransmissao) {
        this.listaTransmissao = listaTransmissao;
    }

    public List<String> getListaResposta() {
        return listaResposta;
    }

    public void setListaResposta(List<String> listaResposta) {
        this.listaResposta = listaResposta;
    }

    /**
     * Inicia uma tarefa de transmissão para a balança
     *
     * @param bal Balança para transmitir dados
     * @param lista Lista de comandos para transmitir dados
     * @param usuario Usuário responsável pela transmissão
     */
    public TaskTransmissao(Balanca bal, Collection<ListaComandos> lista, Usuario usuario) {
        // Host and port come from the scale, so bal must not be null.
        super(bal.getEndereco(), bal.getPorta());
        this.setUsuario(usuario);
        this.setBalanca(bal);
        this.listaTransmissao = lista;
        this.listaResposta = new LinkedList<>();
    }

    /**
     * Chama o construtor da classe base
     *
     * @param end Endereço da balança para transmitir
     * @param port Porta da balança para transmitir
     */
    public TaskTransmissao(String end, int port) {
        // Leaves scale, user, command lists and listaResposta null. With no lists, call only
        // reports that there is nothing to send; actual sending also needs setBalanca and
        // setListaResposta.
        super(end, port);
    }

    @Override
    protected Boolean call() throws Exception {
        // Commands the scale answered with the single byte 0x06; they are passed on even when a
        // later command fails, so partial transmissions are still recorded.
        List<Comando> listaComandosOK = new LinkedList<>();
        try {
            if (listaTransmissao != null && listaTransmissao.size() > 0) {

                // A set user marks a manual transmission and null an automatic one; this changes
                // the log wording and, on connection failure, whether an email is sent.
                if (getUsuario() != null) {
                    GeradorLog.logMensagemUsuario(getUsuario(), getBalanca().getDepartamento().getLoja(), "Iniciando transmissão manual para " + getBalanca().getDescricao() + "(" + getBalanca().getEndereco() + ")");
                } else {
                    GeradorLog.logMensagemSistema(getBalanca().getDepartamento().getLoja(), "Iniciando transmissão automática para " + getBalanca().getDescricao() + "(" + getBalanca().getEndereco() + ")");
                }
                updateMessage("Conectando...");
                if (conectar()) {
                    int count_total = 0;
                    int count;
                    int tentativa;
                    // Progress denominator: the total number of commands across lists whose
                    // command collection is not null, e.g. lists of 3 and 5 commands give 8.
                    int total = listaTransmissao.stream().map(ListaComandos::getListaComando).filter((rs) -> (rs != null)).mapToInt(Collection::size).sum();
                    for (ListaComandos transmissao : listaTransmissao) {
                        count = 0;
                        // The status for this list's type is set with false before sending and
                        // with true only after every command in it succeeded; an early return
                        // leaves it at false.
                        BalancaStatusManager.updateStatusBalanca(balanca, transmissao.getTipo(), false);
                        for (Comando cmd : transmissao.getListaComando()) {
                            // The array is taken once per command; for RECEBER commands, bytes 2
                            // to 5 are rewritten from each reply, so the next poll sends updated
                            // values.
                            byte[] comando = cmd.getDados();
                            byte[] buffer = null;
                            // The outer loop repeats only for RECEBER commands while replies keep
                            // coming; every other command makes a single pass. count_total and
                            // count rise on each pass, so a RECEBER command that polls several
                            // times advances them more than once.
                            do {
                                count_total++;
                                updateMessage(cmd.getMensagem() + " (" + (++count) + "/" + transmissao.getListaComando().size() + ")");
                                tentativa = 0; // busca resposta
                                boolean resposta = true;
                                // Retry loop: the condition ++tentativa < 3 allows three attempts.
                                // After failures at tentativa 0, 1 and 2 it exits with resposta
                                // false, each failure having first waited five seconds and
                                // reconnected.
                                do {
                                    resposta = true;
                                    if (!enviar(comando)) {// condição de saída em caso de timeout, ou erro no envio
                                        updateValue(Boolean.FALSE);
                                        updateMessage("Erro na transmissão!");
                                        resposta = false;
                                    }
                                    if (resposta) {
                                        // A missing reply is an error, except for RECEBER, where
                                        // null ends the polling normally.
                                        if ((buffer = receber()) == null && comando[0] != Comando.RECEBER) {
                                            // condição de saída em caso de timeout, ou erro ao receber
                                            updateValue(Boolean.FALSE);
                                            updateMessage("Erro na transmissão!");
                                            resposta = false;
                                        } else {// condição de saída, caso foi recebido algum dado
                                            if (buffer != null) {
                                                // condição de saída, caso erro de memória
                                                if (buffer.length == 1) {
                                                    if (buffer[0] == ((byte) 0xe3/*
                                                         * -29
                                                                                         */)) {
                                                        updateValue(Boolean.FALSE);
                                                        updateMessage("Balança sem memória. (" + count + "/" + transmissao.getListaComando().size() + ")");
                                                        if (getUsuario() != null) {
                                                            GeradorLog.logMensagemUsuario(getUsuario(), getBalanca().getDepartamento().getLoja(), "[ERRO] Transmissão manual: " + getBalanca().getDescricao() + "(" + getBalanca().getEndereco() + ") sem memória.");
                                                        } else {
                                                            GeradorLog.logMensagemSistema(getBalanca().getDepartamento().getLoja(), "[ERRO] Transmissão automática: " + getBalanca().getDescricao() + "(" + getBalanca().getEndereco() + ") sem memória.");
                                                        }
                                                        return false;
                                                    } else if (buffer[0] == (byte) 0xe2/*
                                                         * -30
                                                                                         */) {
                                                        // Clearing buffer before the break leaves the retry
                                                        // loop with resposta still true and makes the outer
                                                        // loop condition false, so the command finishes
                                                        // without being marked accepted.
                                                        buffer = null;
                                                        break;
                                                    }else if(buffer[0] == (byte) 0x06) {
                                                        listaComandosOK.add(cmd);
                                                    }
                                                } else {
                                                    System.out.println(DatatypeConverter.printHexBinary(buffer));
                                                    getListaResposta().add(DatatypeConverter.printHexBinary(buffer));
                                                }
                                                // Copies the first four reply bytes into positions 2
                                                // to 5 of the request, e.g. a reply starting 0A 0B
                                                // 0C 0D makes the next request carry those four
                                                // bytes; this expects a reply of at least four
                                                // bytes.
                                                if (comando[0] == Comando.RECEBER) {
                                                    comando[2] = buffer[0];
                                                    comando[3] = buffer[1];
                                                    comando[4] = buffer[2];
                                                    comando[5] = buffer[3];
                                                }
                                            }
                                        }

                                    }
                                    // A failed attempt sleeps 5000 ms, then drops and reopens the
                                    // connection; a successful reconnect sets the reported value
                                    // back to true, while the loop condition still decides whether
                                    // another attempt follows.
                                    if (!resposta) { // aguarda e reconecta antes de uma nova tentativa
                                        updateMessage("Tentando novamente ..." + "(" + (tentativa + 1) + ")");
                                        Thread.sleep(5000);
                                        desconectar();
                                        if (conectar()) {
                                            updateValue(Boolean.TRUE);
                                        }
                                    }
                                } while (!resposta && ++tentativa < 3);
                                // Three failed attempts on one command end the whole transmission
                                // with false.
                                if (!resposta) {
                                    updateValue(Boolean.FALSE);
                                    updateMessage("Erro na transmissão!");
                                    return false;
                                }
                                updateProgress(count_total, total);
                            } while (buffer != null && comando[0] == Comando.RECEBER);
                        }
                        BalancaStatusManager.updateStatusBalanca(balanca, transmissao.getTipo(), true);
                    }
                    // Reached only after every list succeeded; the final message shows count_total
                    // against total, e.g. (8/8) for eight single-pass commands.
                    desconectar();
                    updateValue(Boolean.TRUE);
                    updateMessage("Concluído!   (" + count_total + "/" + total + ")");
                    if (getUsuario() != null) {
                        GeradorLog.logMensagemUsuario(getUsuario(), getBalanca().getDepartamento().getLoja(), "Transmissão manual concluída com sucesso para " + getBalanca().getDescricao() + "(" + getBalanca().getEndereco() + ")");
                    } else {
                        GeradorLog.logMensagemSistema(getBalanca().getDepartamento().getLoja(), "Transmissão automática concluída com sucesso para " + getBalanca().getDescricao() + "(" + getBalanca().getEndereco() + ")");
                    }
                    return true;
                }
                // The initial connect failed, so progress is forced to 1 of 1 and the bar reads
                // complete; only the manual path also sends an email through
                // GeradorLog.mandarEmail.
                updateValue(Boolean.FALSE);
                updateProgress(1, 1);
                updateMessage("Não foi possível conectar.");
                if (getUsuario() != null) {
                    GeradorLog.logMensagemUsuario(getUsuario(), getBalanca().getDepartamento().getLoja(), "[ERRO] Transmissão manual: Não foi possível conectar na balança " + getBalanca().getDescricao() + "(" + getBalanca().getEndereco() + ")");
                    GeradorLog.mandarEmail("[" + getBalanca().getDepartamento().getLoja().getDescricao() + "] [ERRO] Transmissão manual", "Não foi possível conectar na balança: " + getBalanca().getDescricao() + "(" + getBalanca().getEndereco() + ")");
                } else {
                    GeradorLog.logMensagemSistema(getBalanca().getDepartamento().getLoja(), "[ERRO] Transmissão automática: Não foi possível conectar na balança " + getBalanca().getDescricao() + "(" + getBalanca().getEndereco() + ")");
                }
                return false;
            }
            // Having nothing to send also counts as failure, with progress set to complete.
            updateValue(Boolean.FALSE);
            updateProgress(1, 1);
            updateMessage("Sem dados para enviar.");
            return false;

        } finally {
            // Runs on every exit, including exceptions and the empty-list case, where the list
            // passed is empty and no connection was opened.
            desconectar();
            ControleProdutoBalanca.tratarListaComandosOK(balanca, listaComandosOK);
        }
    }

}
