/*
 * Runs a batch of transmission tasks at the same time and shows one status row for each. Setting
 * the task list rebuilds the panel, binds each row to its task's message, progress and result, and
 * submits every task to a five-thread pool. A background waiting task then blocks on each Future
 * in turn. When it succeeds, the screen is unlocked and the form either closes itself (automatic
 * mode) or enables the confirm button. Closing stops the pool and fires the optional onClose
 * handler.
 */
package br.com.altania.labelnetx.ui.controllers;

import br.com.altania.labelnetx.comunicacao.TaskTransmissao;
import br.com.altania.labelnetx.ui.FormHelper;
import br.com.altania.labelnetx.ui.Formulario;

import java.net.URL;
import java.util.LinkedList;
import java.util.List;
import java.util.ResourceBundle;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import javafx.beans.value.ObservableValue;
import javafx.concurrent.Task;
import javafx.event.ActionEvent;
import javafx.event.Event;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.ProgressBar;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.FlowPane;
import javafx.scene.paint.Color;
import javafx.scene.text.Font;
import javafx.scene.text.FontWeight;

public class FrmStatusTransmissaoController implements Initializable, Formulario {

    @FXML
    private FlowPane painelComponentes;

    @FXML
    private Button btConfirmar;

    @FXML
    private Label lbTitulo;
    
    /**
     * Unboxed by handleBtConfirmar and by the completion handler, so it must be set before the
     * task list is given.
     */
    private Boolean automatico;
    /**
     * Set to false by initialize and by each new list; set to true only after every submitted
     * task's Future returns.
     */
    private Boolean concluido;    
    private List<TaskTransmissao> listaTaskComando;
    /**
     * Holds one Future per task, in the same order as listaTaskComando, and is replaced on each
     * rebuild.
     */
    private List<Future> listaFuture;
    
    public Boolean isConcluido() {return concluido;}
    public void setConcluido(Boolean concluido) {this.concluido = concluido;}
    public void setTitulo(String msg) {lbTitulo.setText("Comunicação - "+msg);}
    
    
    public Boolean isAutomatico() {return automatico;}
    public void setAutomatico(Boolean automatico) {this.automatico = automatico;}
    /**
     * Runs at most five tasks at a time: with eight tasks, five start at once and three wait in
     * the queue.
     */
    private ExecutorService executor = Executors.newFixedThreadPool(5);
    
    private EventHandler<ActionEvent> onClose;
    public EventHandler<ActionEvent> getOnClose() {return onClose;}
    public void setOnClose(EventHandler<ActionEvent> onClose) {this.onClose = onClose;}
    
    public List<TaskTransmissao> getListaTaskComando() {return listaTaskComando;}
    public void setListaTaskComando(List<TaskTransmissao> listaTaskComando) {
        this.listaTaskComando = listaTaskComando;
        // Transmissions start as soon as the list is set, so this needs the FXML fields already
        // injected.
        criarComponentes();
    }
    
    @Override
    public void initialize(URL url, ResourceBundle rb) {
        concluido = false;
    }  
    
    @FXML
    void handleBtConfirmar(ActionEvent event) {
        // Shutting the pool down and running the caller's handler happen before the form is
        // popped; in automatic mode the form is not popped here.
        onClose();
        if(!isAutomatico())  FormHelper.getFormMenuController().desempilhaFormulario();
    }
    
    private void criarComponentes(){
        // The panel is cleared even when the list is null, which leaves it empty and starts
        // nothing.
        painelComponentes.getChildren().clear();  
        if(getListaTaskComando()!= null){
            setConcluido(false);
            listaFuture = new LinkedList<>();
            // The stream is sequential, so each row is added just before its own task is
            // submitted, in list order.
            listaTaskComando.stream().map((taskComando) -> {
                painelComponentes.getChildren().add(new ItemStatusTransmissao(taskComando));
                return taskComando;
            }).forEachOrdered((taskComando) -> {
                listaFuture.add(executor.submit(taskComando));
            });            
            // The screen stays locked and confirm stays disabled until the waiting task succeeds.
            FormHelper.setTravado(true);
            btConfirmar.setDisable(true);
            TaskAguardaStatus task = new TaskAguardaStatus();
            // Runs on the JavaFX thread, so controls may be touched here. It runs only if every
            // Future.get returned normally; a task that threw or was cancelled makes call fail
            // instead.
            task.setOnSucceeded((Event event) -> {
                FormHelper.setTravado(false);
                setConcluido(true);
                if(isAutomatico()){
                    // The event is passed as null because handleBtConfirmar never reads it.
                    handleBtConfirmar(null);
                }else{                    
                    btConfirmar.setDisable(false);
                }
            });
            // A separate thread is used because Future.get blocks; doing this on the JavaFX thread
            // would freeze the UI.
            new Thread(task).start();            
        }
    }
    
    @Override
    public void onClose() {
        // Interrupts running tasks and drops queued ones.
        executor.shutdownNow();
        if(getOnClose() != null) onClose.handle(new ActionEvent());
    }
    
    // Waits until every submitted transmission has finished
    private class TaskAguardaStatus extends Task{
        @Override
        protected Object call() throws Exception {
            // The waits happen in list order, but the loop ends only when the slowest task does; a
            // task that already finished returns at once.
            for(Future future :listaFuture){                
                future.get();                
            }
            return null;
        }        
    }
    
    private class ItemStatusTransmissao extends AnchorPane{
        
        private final Label lbBalanca = new Label();
        private final Label lbStatus = new Label();
        private final ProgressBar barraProgresso = new ProgressBar();
        private TaskTransmissao taskComando;
        
        public TaskTransmissao getTaskComando() {return taskComando;}
        public void setTaskComando(TaskTransmissao taskComando) {
            this.taskComando = taskComando;
            // Green bar on success, red on failure
            taskComando.valueProperty().addListener((ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean newValue) -> {
                if(newValue != null){
                    if(newValue){
                        barraProgresso.setStyle("-fx-accent:green;");
                    }else{
                        barraProgresso.setStyle("-fx-accent:red;");
                    }                    
                }
            });  
            lbBalanca.setText(taskComando.getBalanca().getDescricao());
            // Bound so that messages and progress published by the worker thread appear in the
            // row.
            lbStatus.textProperty().bind(taskComando.messageProperty());
            barraProgresso.progressProperty().bind(taskComando.progressProperty());
        }
        
        public ItemStatusTransmissao(TaskTransmissao task){
            this.setPrefSize(665, 28);            
            this.getStyleClass().add("frame_radius_all");       
            this.setStyle("-fx-background-color: derive(-cor-base,20%);");                           
            lbBalanca.setFont(Font.font("Roboto",FontWeight.BOLD, 14));
            lbBalanca.setTextFill(Color.WHITE);            
            lbBalanca.setVisible(true);
            AnchorPane.setLeftAnchor(lbBalanca, 15D);
            AnchorPane.setTopAnchor(lbBalanca, 10D);
            AnchorPane.setBottomAnchor(lbBalanca, 10D);                
            lbStatus.setFont(Font.font("Roboto", FontWeight.BOLD, 12));
            lbStatus.setTextFill(Color.WHITE);            
            lbStatus.setVisible(true);  
            lbStatus.setAlignment(Pos.CENTER_RIGHT);
            lbStatus.setPrefSize(224, 15);
            // The right anchor of 229 equals the bar's 8 anchor plus its 218 width plus a 3-pixel
            // gap, which keeps the status text just left of the bar.
            AnchorPane.setRightAnchor(lbStatus, 229D);
            AnchorPane.setTopAnchor(lbStatus,12D);
            AnchorPane.setBottomAnchor(lbStatus, 11D);            
            barraProgresso.setPrefSize(218, 24);
            // Starts green, so a running bar is green and only a false result changes it.
            barraProgresso.setStyle("-fx-accent:green;");
            AnchorPane.setRightAnchor(barraProgresso, 8D);
            AnchorPane.setTopAnchor(barraProgresso,7D);
            AnchorPane.setBottomAnchor(barraProgresso, 7D);            
            setTaskComando(task);
            this.getChildren().addAll(lbBalanca,lbStatus,barraProgresso);
        }
    }
    
}
