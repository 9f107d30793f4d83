/*
 * Keeps one shared scheduled service that starts a fresh ThreadHeartBeat task on each cycle and
 * returns no task while a previous cycle is still running.
 */
package br.com.altania.labelnetx;

import javafx.concurrent.ScheduledService;
import javafx.concurrent.Task;
import javafx.concurrent.Worker;

public class ServiceHeartBeat extends ScheduledService<Boolean> {

    private static class ServiceHeartBeatHelper {

        private static final ServiceHeartBeat INSTANCE = new ServiceHeartBeat();
    }

    public static ServiceHeartBeat getInstance() {
        return ServiceHeartBeat.ServiceHeartBeatHelper.INSTANCE;
    }
    
    @Override
    protected Task<Boolean> createTask() {
        if (getState() == Worker.State.RUNNING) {
            return null;
        }
        return new ThreadHeartBeat();
    }
}
