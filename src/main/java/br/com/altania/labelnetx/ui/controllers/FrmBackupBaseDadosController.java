/*
 * Restores the application database from encrypted table exports in the backup folder as soon as
 * this form loads, then moves to the login screen, or shows the error of a failed restore.
 * Initialisation starts a connection task on its own thread. When that succeeds, its connection is
 * handed to an inner restore task, also on a new thread, and the status label is rebound from one
 * task's messages to the other's. The restore
 * task decrypts each export beside the original, loads it with Derby's import procedure and resets
 * identity counters where a table has one. Finally it records the configured store code in the
 * import table.
 */
package br.com.altania.labelnetx.ui.controllers;

import br.com.altania.labelnetx.AbstractConexaoBD;
import br.com.altania.labelnetx.GerenciadorBaseDados;
import br.com.altania.labelnetx.TaskConexaoBanco;
import br.com.altania.labelnetx.ui.FormHelper;
import br.com.altania.labelnetx.utils.Configuracao;
import br.com.altania.labelnetx.utils.Cronometro;
import br.com.altania.labelnetx.utils.CryptoUtils;
import br.com.altania.labelnetx.utils.Dialog;
import br.com.altania.labelnetx.utils.Utilidades;

import java.io.File;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.concurrent.Task;
import javafx.concurrent.WorkerStateEvent;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Label;
import javafx.scene.control.ProgressIndicator;

public class FrmBackupBaseDadosController implements Initializable {

    @FXML
    private ProgressIndicator piAguarde;
    @FXML
    private Label lbStatus;

    @Override
    public void initialize(URL url, ResourceBundle rb) {
        // Restore starts as soon as the FXML fields are injected, so opening this form is enough
        // to trigger it.
        criarBancoDeBackup();
    }

    public void criarBancoDeBackup() {
        // The task only opens the connection built for the backup/ folder; the success handler
        // reads it back through getConexao.
        final TaskConexaoBanco task = new TaskConexaoBanco(GerenciadorBaseDados.getConexaoBD(GerenciadorBaseDados.CONEXAO_BACKUP, "backup/"));
        // Binding keeps the label in step with updateMessage calls made on the worker thread.
        lbStatus.textProperty().bind(task.messageProperty());
        task.setOnRunning((WorkerStateEvent t) -> {
            piAguarde.setProgress(ProgressIndicator.INDETERMINATE_PROGRESS);
            piAguarde.setVisible(true);
        });
        // JavaFX runs success handlers on the application thread, so the rebinding and the start
        // of the restore task happen there, and only once the connection is ready.
        task.setOnSucceeded((WorkerStateEvent t) -> {
            TaskBackupBanco taskbackup = new TaskBackupBanco(task.getConexao());
            // The first task's messages are released before the label follows the restore task.
            lbStatus.textProperty().unbind();
            lbStatus.textProperty().bind(taskbackup.messageProperty());
            // Only a successful restore leads to the login screen; call returns null, so the event
            // carries no result to use.
            taskbackup.setOnSucceeded(evento -> {
                FormHelper.gotoLogin();
            });
            taskbackup.setOnFailed(evento -> {
                lbStatus.textProperty().unbind();
                piAguarde.setVisible(false);
                Dialog.showError("Erro", taskbackup.getException().getMessage());
            });
            new Thread(taskbackup).start();
        });
        new Thread(task).start();
    }

    public void realizarBackup() {

    }

    /**
     * Runs the table restore in sequence over one JDBC connection taken from the wrapper passed
     * in.
     */
    private class TaskBackupBanco extends Task {

        private AbstractConexaoBD conexao;

        public AbstractConexaoBD getConexao() {
            return conexao;
        }

        public void setConexao(AbstractConexaoBD conexao) {
            this.conexao = conexao;
        }

        public TaskBackupBanco(AbstractConexaoBD conexao) {
            setConexao(conexao);
        }

        /**
         * Decrypts one exported file and replaces the named table's rows with its contents. Any
         * exception is logged and thrown on, so a failed import stops the restore.
         */
        private void importFileToDB(Connection conn, String tabela, String arquivo, boolean hasIndice) throws Exception {
            try {
                File file = new File(arquivo);
                // The output path drops the .cpt part: for example, backup/loja.del.cpt becomes
                // backup/loja.del, the plain file handed to the import.
                File arquivosaida = new File(arquivo.replaceAll(".cpt", ""));
                // The key is the first 32 characters of Utilidades.toSHA256 applied to the bare
                // file name, not the path, so an export must keep the name it was saved under.
                CryptoUtils.decrypt(Utilidades.toSHA256(file.getName()).substring(0, 32), file, arquivosaida);
                // With a null schema, Derby's SYSCS_IMPORT_TABLE uses the current schema, and null
                // delimiters and codeset take its defaults. The final 1 makes it replace the
                // existing rows instead of appending.
                PreparedStatement ps = conn.prepareStatement("CALL SYSCS_UTIL.SYSCS_IMPORT_TABLE(null,?,?,null,null,null,1)");
                ps.setString(1, tabela);
                ps.setString(2, arquivosaida.getAbsolutePath());
                ps.execute();
                ps.close();
                if (hasIndice) {
                    // Restart the identity column after the highest imported INDICE
                    Statement stgetmax = conn.createStatement();
                    // MAX returns one row even for an empty table, holding null in that case,
                    // which the null check below skips.
                    ResultSet getmax = stgetmax.executeQuery("SELECT MAX(INDICE) FROM " + tabela);
                    if (getmax.next()) {
                        BigDecimal indmax = getmax.getBigDecimal(1);
                        System.out.println(tabela + " : " + indmax);
                        getmax.close();
                        if (indmax != null) {
                            // For example, a highest INDICE of 41 gives RESTART WITH 42, so later
                            // inserts do not reuse restored keys.
                            PreparedStatement ps_id = conn.prepareStatement("ALTER TABLE " + tabela + " ALTER COLUMN INDICE RESTART WITH " + (indmax.intValue() + 1));
                            ps_id.execute();
                            ps_id.close();
                        }
                    }
                }
                // The decrypted copy is removed once the table is loaded, leaving only the
                // encrypted export.
                arquivosaida.delete();
            } catch (Exception ex) {
                Logger.getLogger(FrmBackupBaseDadosController.class.getName()).log(Level.SEVERE, null, ex);
                throw ex;
            }
        }

        @Override
        protected Object call() throws Exception {
            // The wrapper is checked before its connection is taken, and the try block closes that
            // connection when the restore ends.
            conexao.verificaConexao();
            try (Connection conn = conexao.getConexao()) {
                // The elapsed time is only printed to standard output; it is not shown in the
                // form.
                Cronometro crono = new Cronometro();
                crono.start();
                updateMessage("Carregando imagens...");
                // Tables load in this fixed order, each from backup/<name>.del.cpt. The flag is
                // true for tables whose INDICE identity counter must be moved past the restored
                // rows.
                importFileToDB(conn, "IMAGEM", new File("backup/imagem.del.cpt").getAbsolutePath(), false);
                updateMessage("Carregando textos...");
                importFileToDB(conn, "TEXTOETIQUETA", new File("backup/textoetiqueta.del.cpt").getAbsolutePath(), false);
                updateMessage("Carregando versão...");
                importFileToDB(conn, "VERSAO", new File("backup/versao.del.cpt").getAbsolutePath(), false);
                updateMessage("Carregando etiquetas...");
                importFileToDB(conn, "FORMATOETIQUETA", new File("backup/formatoetiqueta.del.cpt").getAbsolutePath(), false);
                updateMessage("Carregando codigos de barras...");
                importFileToDB(conn, "FLEXIBARCODE", new File("backup/flexibarcode.del.cpt").getAbsolutePath(), false);
                updateMessage("Carregando loja...");
                importFileToDB(conn, "LOJA", new File("backup/loja.del.cpt").getAbsolutePath(), true);
                updateMessage("Carregando departamentos...");
                importFileToDB(conn, "DEPARTAMENTO", new File("backup/departamento.del.cpt").getAbsolutePath(), true);
                updateMessage("Carregando grupos de produto...");
                importFileToDB(conn, "GRUPOPRODUTO", new File("backup/grupoproduto.del.cpt").getAbsolutePath(), true);
                // This import shares the product groups message, so the label does not change
                // while this table loads.
                importFileToDB(conn, "DEPARTAMENTOGRUPOPRODUTO", new File("backup/departamentogrupoproduto.del.cpt").getAbsolutePath(), false);
                updateMessage("Carregando balanças...");
                importFileToDB(conn, "BALANCA", new File("backup/balanca.del.cpt").getAbsolutePath(), true);
                updateMessage("Carregando mensagens...");
                importFileToDB(conn, "MSGPROPAGANDA", new File("backup/msgpropaganda.del.cpt").getAbsolutePath(), true);
                updateMessage("Carregando produtos...");
                importFileToDB(conn, "PRODUTO", new File("backup/produto.del.cpt").getAbsolutePath(), true);
                // This table also loads under the products message.
                importFileToDB(conn, "STATUSPRODUTOBALANCA", new File("backup/statusprodutobalanca.del.cpt").getAbsolutePath(), true);
                updateMessage("Carregando teclados...");
                importFileToDB(conn, "TECLADO", new File("backup/teclado.del.cpt").getAbsolutePath(), true);
                // Keys load under the keyboards message, right after their keyboards.
                importFileToDB(conn, "TECLA", new File("backup/tecla.del.cpt").getAbsolutePath(), true);
                updateMessage("Carregando usuários...");
                importFileToDB(conn, "USUARIO", new File("backup/usuario.del.cpt").getAbsolutePath(), true);
                Statement sqlImportacaoDel = conn.createStatement();
                // The import table is emptied and then given a single row holding the configured
                // store code.
                sqlImportacaoDel.executeUpdate("DELETE FROM ALTANIA.IMPORTACAO");
                PreparedStatement sqlImportacao = conn.prepareStatement("INSERT INTO ALTANIA.IMPORTACAO(LOJA) VALUES (?)");
                sqlImportacao.setInt(1, Configuracao.getCodLoja());
                sqlImportacao.executeUpdate();
                crono.stop();
                System.out.println("Carregar dados: " + crono.getTime());
            }
            return null;
        }
    }
}
