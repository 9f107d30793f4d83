/*
 * Plain holder for one monitoring sample: a StatusBalanca value, a response time as a double and a
 * LocalTime. ServiceMonitoramento keeps these samples in its rolling list.
 */
package br.com.altania.labelnetx.comunicacao;

import java.time.LocalTime;

public class StatusMonitoramento {

    private StatusBalanca status;
    private double tempoResposta;
    private LocalTime horario;

    public LocalTime getHorario() {
        return horario;
    }

    public void setHorario(LocalTime horario) {
        this.horario = horario;
    }

    public StatusBalanca getStatus() {
        return status;
    }

    public void setStatus(StatusBalanca status) {
        this.status = status;
    }

    public double getTempoResposta() {
        return tempoResposta;
    }

    public void setTempoResposta(double tempoResposta) {
        this.tempoResposta = tempoResposta;
    }
}
