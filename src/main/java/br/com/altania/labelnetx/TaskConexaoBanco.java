/*
 * Opens and prepares the application database as a JavaFX background task, reporting each stage
 * through updateMessage. call waits for the connection. Then verificaVersaoBD creates the schema
 * from bundled scripts when the VERSAO table is missing and applies numbered migrations up to
 * version 8. In multistore contingency mode it also exports the current store's rows to encrypted
 * files under backup/. Only after that does call build the entity manager factory. The public
 * static helpers split a script on ';' and run the statements as one transaction.
 */
package br.com.altania.labelnetx;

import br.com.altania.labelnetx.ui.controllers.FrmBackupBaseDadosController;
import br.com.altania.labelnetx.utils.Configuracao;
import br.com.altania.labelnetx.utils.Cronometro;
import br.com.altania.labelnetx.utils.CryptoUtils;
import br.com.altania.labelnetx.utils.Utilidades;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.concurrent.Task;

public class TaskConexaoBanco extends Task<AbstractConexaoBD> {

    /**
     * Connection wrapper that is checked, migrated and handed to GerenciadorBaseDados; it is also
     * the task's value on success.
     */
    private AbstractConexaoBD conexao;

    public AbstractConexaoBD getConexao() {
        return conexao;
    }

    public void setConexao(AbstractConexaoBD conexao) {
        this.conexao = conexao;
    }

    public TaskConexaoBanco(AbstractConexaoBD valor) {
        conexao = valor;
    }

    /**
     * Runs on the task's worker thread. Failures on checks 1, 2 and 3 set tentativa to 1, 2 and 3,
     * each followed by a 5 s sleep. At 3 the task ends with a null value after about 15 s. A
     * success on any check skips the rest of the loop. Exceptions from verificaVersaoBD or the
     * factory propagate and fail the task.
     */
    @Override
    protected AbstractConexaoBD call() throws Exception {

        this.updateMessage("Iniciando conexão ...");
        int tentativa = 0;
        while (!conexao.verificaConexao()) {
            this.updateMessage("Tentativa de conexão " + (++tentativa) + " ...");
            Thread.sleep(5000);
            if (tentativa == 3) {
                this.updateMessage("Não foi possível realizar conexão!");
                return null;
            }
        }

        // Runs before createEntitymanagerFactory, so the factory is built on a schema that has
        // already been created and migrated.
        verificaVersaoBD(conexao);

        this.updateMessage("Iniciando conexão com o banco de dados.");
        GerenciadorBaseDados.createEntitymanagerFactory(conexao);
        this.updateMessage("OK!");

        return conexao;
    }

    /**
     * Reads the schema version from VERSAO and brings the database up to date. Only a missing
     * table or schema triggers creation. Any other SQLException from the first query is swallowed
     * and leaves res null, so the same query is simply repeated below. The connection is closed in
     * the finally block on every path.
     */
    private void verificaVersaoBD(AbstractConexaoBD conexao) throws SQLException {

        Connection conn = conexao.getConexao();

        Statement sql = conn.createStatement();

        try {
            this.updateMessage("Verificando versão do bando de dados...");

            ResultSet res = null;
            try {
                // Probe query: it fails on a fresh database, and that failure is how a missing
                // structure is detected.
                res = sql.executeQuery("select bancodedados from versao");
            } catch (SQLException ex) {
                // Tabela ou schema inexistente: cria a estrutura do banco
                if (ex.getSQLState().equals("42X05") || ex.getSQLState().equals("42Y07")) {
                    // Creation failures are only logged, so the re-query below decides whether the
                    // task goes on.
                    try {
                        this.updateMessage("Criando estrutura do banco de dados...");

                        // A regular connection gets the full schema, the default data and an
                        // optional first administrator. A ConexaoBDBackup connection gets only the
                        // schema, with identity columns relaxed by executeSQL's backup mode.
                        if (!(conexao instanceof ConexaoBDBackup)) {
                            executeSQL(conn, getSQLStatementsFromFile(this.getClass().getResourceAsStream("/script/labelnetx.sql")));

                            executeSQL(conn, getSQLStatementsFromFile(this.getClass().getResourceAsStream("/script/dadospadrao.sql")));

                            // The first administrator comes from three configuration properties;
                            // all three must be present or no user is inserted.
                            Properties props = Configuracao.getPropriedades();

                            if (!props.containsKey("UserUsuario") || !props.containsKey("UserNome") || !props.containsKey("UserHashSenha")) {

                            } else {
                                // ADM is fixed to 1, and SENHA receives the hash value read from
                                // configuration as is.
                                PreparedStatement insereUsuario = conn.prepareStatement("INSERT INTO \"ALTANIA\".\"USUARIO\" (NOME,USUARIO,SENHA,ADM) VALUES "
                                        + "(?,?,?,1)");
                                insereUsuario.setString(1, props.getProperty("UserNome"));
                                insereUsuario.setString(2, props.getProperty("UserUsuario"));
                                insereUsuario.setString(3, props.getProperty("UserHashSenha"));
                                insereUsuario.executeUpdate();
                                insereUsuario.close();

                                // Removing the keys and saving means a later structure creation
                                // finds them absent and inserts no user.
                                props.remove("UserNome");
                                props.remove("UserUsuario");
                                props.remove("UserHashSenha");
                                Configuracao.salvarProps(props);
                            }

                        } else {
                            executeSQL(conn, getSQLStatementsFromFile(this.getClass().getResourceAsStream("/script/labelnetx.sql")), true);
                        }

                        // In single-store mode with store code 0, a store named Loja is created
                        // and its returned code saved, so the store-filtered queries later have a
                        // real code.
                        if (!Configuracao.isMultiloja()
                                && Configuracao.getCodLoja() == 0) {
                            Configuracao.setCodLoja(GerenciadorBaseDados.criarLoja(conn, "Loja"));

                            Configuracao.setDescLoja("Loja");

                            Configuracao.salvar();

                        }

                    } catch (Exception exx) {
                        Logger.getLogger(MainApp.class.getName()).log(Level.SEVERE, null, exx);
                    }

                }
            }

            // Reached after creation or after an unmatched SQLException; if the table still does
            // not exist this throws and aborts the task.
            if (res == null) {
                res = sql.executeQuery("select bancodedados from versao");
            }

            // An empty VERSAO skips both migration and backup. Each block tests versao, then bumps
            // both the stored row and the local variable. A database at 3 therefore runs the steps
            // for 3, 4, 5, 6 and 7 in order and ends at 8, while one at 8 or above runs none.
            if (res.next()) {
                int versao = res.getInt("bancodedados");

                // Each step's statements assume the earlier steps ran; a new step must follow the
                // last block and test the value that block sets.
                if (versao == 0) {
                    sql.execute("ALTER TABLE ALTANIA.LOJA ADD COLUMN ETIQUETAPADRAO2 INT DEFAULT NULL");
                    sql.execute("ALTER TABLE ALTANIA.LOJA ADD CONSTRAINT PKLOJAETIQUETA2 FOREIGN KEY (ETIQUETAPADRAO2) REFERENCES ALTANIA.FORMATOETIQUETA (INDICE) ON DELETE NO ACTION ON UPDATE NO ACTION");

                    // Persisting the new version after each step lets a later run start from the
                    // first step not yet recorded.
                    sql.execute("UPDATE ALTANIA.VERSAO SET BANCODEDADOS = 1");
                    versao = 1;
                }

                if (versao == 1) {
                    sql.execute("ALTER TABLE ALTANIA.LOJA ADD COLUMN APAGARPRODUTOCARGA INT DEFAULT NULL");

                    sql.execute("UPDATE ALTANIA.VERSAO SET BANCODEDADOS = 2");
                    versao = 2;
                }

                if (versao == 2) {
                    sql.execute("ALTER TABLE ALTANIA.BALANCA DROP CONSTRAINT PKBALANCATECLADO");
                    sql.execute("ALTER TABLE ALTANIA.BALANCA ADD CONSTRAINT PKBALANCATECLADO FOREIGN KEY (TECLADO) REFERENCES TECLADO (INDICE) ON DELETE SET NULL ON UPDATE NO ACTION");

                    sql.execute("UPDATE ALTANIA.VERSAO SET BANCODEDADOS = 3");
                    versao = 3;
                }

                if (versao == 3) {
                    sql.execute("ALTER TABLE ALTANIA.LOJA ADD COLUMN FONTEINGREDIENTE INT DEFAULT 1");
                    sql.execute("ALTER TABLE ALTANIA.LOJA ADD COLUMN FONTEMSGESPECIAL INT DEFAULT 1");

                    sql.execute("UPDATE ALTANIA.VERSAO SET BANCODEDADOS = 4");
                    versao = 4;
                }

                if (versao == 4) {
                    sql.execute("ALTER TABLE ALTANIA.DEPARTAMENTOGRUPOPRODUTO DROP CONSTRAINT PKDPTOPROD_PROD");
                    sql.execute("ALTER TABLE ALTANIA.DEPARTAMENTOGRUPOPRODUTO ADD CONSTRAINT PKDPTOPROD_PROD FOREIGN KEY (GRUPOPRODUTO) REFERENCES GRUPOPRODUTO (INDICE) ON DELETE CASCADE ON UPDATE NO ACTION");
                    sql.execute("ALTER TABLE ALTANIA.DEPARTAMENTO DROP CONSTRAINT PKDEPARTAMENTOTECLADO");
                    sql.execute("ALTER TABLE ALTANIA.DEPARTAMENTO ADD CONSTRAINT PKDEPARTAMENTOTECLADO FOREIGN KEY (TECLADO) REFERENCES TECLADO (INDICE) ON DELETE SET NULL ON UPDATE NO ACTION");

                    sql.execute("UPDATE ALTANIA.VERSAO SET BANCODEDADOS = 5");
                    versao = 5;
                }

                if (versao == 5) {
                    sql.execute("CREATE TABLE ALTANIA.EMAIL ("
                            + "    INDICE BIGINT NOT NULL GENERATED ALWAYS AS IDENTITY (START WITH 1, INCREMENT BY 1),"
                            + "    ASSUNTO VARCHAR(1024),"
                            + "    MENSAGEM VARCHAR(8192),"
                            + "    PRIMARY KEY (INDICE))");

                    sql.execute("UPDATE ALTANIA.VERSAO SET BANCODEDADOS = 6");
                    versao = 6;
                }

                if (versao == 6) {
                    this.updateMessage("Atualizando estrutura da base de dados...");
                    sql.execute("CREATE TABLE ALTANIA.STATUSPRODUTOBALANCA ("
                            + "    INDICE BIGINT NOT NULL GENERATED ALWAYS AS IDENTITY (START WITH 1, INCREMENT BY 1),"
                            + "    BALANCA INTEGER NOT NULL,"
                            + "    PRODUTO INTEGER NOT NULL,"
                            + "    CHECKSUM VARCHAR(36) DEFAULT '',"
                            + "    PRIMARY KEY(INDICE),"
                            + "    CONSTRAINT PKSTATUSBALANCAPRODUTO_PRODUTO FOREIGN KEY (PRODUTO) REFERENCES PRODUTO (INDICE) ON DELETE CASCADE ON UPDATE NO ACTION,"
                            + "    CONSTRAINT PKSTATUSBALANCAPRODUTO_BALANCA FOREIGN KEY (BALANCA) REFERENCES BALANCA (INDICE) ON DELETE CASCADE ON UPDATE NO ACTION)");

                    // A second Statement is needed because JDBC closes a statement's open
                    // ResultSet when that statement executes again, and sql is reused inside the
                    // loop.
                    Statement sqlStatus = conn.createStatement();
                    ResultSet resultado = sqlStatus.executeQuery("SELECT B.INDICE , D.LOJA FROM BALANCA B INNER JOIN DEPARTAMENTO D ON B.DEPARTAMENTO = D.INDICE");
                    if (resultado != null) {
                        try {
                            while (resultado.next()) {
                                // Seeds one row per product of the scale's store, with an empty
                                // checksum. For example, scale 4 in a department of store 2 gets a
                                // row for every product whose LOJA is 2.
                                sql.execute("INSERT INTO STATUSPRODUTOBALANCA(BALANCA,PRODUTO,CHECKSUM) SELECT " + resultado.getInt("INDICE") + " , INDICE , '' FROM PRODUTO WHERE LOJA = " + resultado.getInt("LOJA"));
                            }
                            resultado.close();
                        } catch (Exception exx) {
                            // A failure while seeding is logged and the version still advances to
                            // 7.
                            Logger.getLogger(MainApp.class.getName()).log(Level.SEVERE, null, exx);
                        }
                    }

                    sql.execute("UPDATE ALTANIA.VERSAO SET BANCODEDADOS = 7");
                    versao = 7;
                }

                if (versao == 7) {
                    sql.execute("ALTER TABLE ALTANIA.LOJA ADD COLUMN FONTELINHA1 INT DEFAULT 7");
                    sql.execute("ALTER TABLE ALTANIA.LOJA ADD COLUMN FONTELINHA2 INT DEFAULT 2");

                    sql.execute("ALTER TABLE ALTANIA.FLEXIBARCODE ADD COLUMN ESPECIAL INT DEFAULT 0");
                    sql.execute("ALTER TABLE ALTANIA.FLEXIBARCODE ADD COLUMN INDICEFIXO INT DEFAULT 0");

                    // Adds a fixed barcode layout with INDICE 10 that fills ESPECIAL and
                    // INDICEFIXO, so it must come after the two ALTERs just above that add those
                    // columns.
                    sql.execute("INSERT INTO ALTANIA.FLEXIBARCODE (INDICE, DESCRICAO, TIPO, FLAG, TAMANHOCODIGO, "
                            + "INFO1, TAMANHOINFO1, INFO2, TAMANHOINFO2, CHECKDIGIT,ESPECIAL,INDICEFIXO)"
                            + "\tVALUES (10, '10 Dígitos / Código', 1, 1, 10, 3, 0, 0, 0, 2, 1, 8)");

                    sql.execute("UPDATE ALTANIA.VERSAO SET BANCODEDADOS = 8");
                    versao = 8;
                }

                // Closed before the export, which prepares its own statements.
                res.close();
                // The export runs only for a multistore, contingency configuration on a non-backup
                // connection, and it runs on every start that reaches this point.
                if (Configuracao.isMultiloja()
                        && !(conexao instanceof ConexaoBDBackup)) {
                    if (Configuracao.isContingencia()) {
                        try {
                            Cronometro crono = new Cronometro();
                            crono.start();
                            // Creates backup/ relative to the working directory; each export
                            // replaces the previous files of the same name.
                            new File("backup").mkdirs();
                            this.updateMessage("Realizando backup : Imagens...");
                            exportQueryToFile(conn, "SELECT * FROM IMAGEM", new File("backup/imagem.del"));

                            this.updateMessage("Realizando backup : Textos...");
                            exportQueryToFile(conn, "SELECT * FROM TEXTOETIQUETA", new File("backup/textoetiqueta.del"));

                            this.updateMessage("Realizando backup : Versão...");
                            exportQueryToFile(conn, "SELECT * FROM VERSAO", new File("backup/versao.del"));

                            this.updateMessage("Realizando backup : Etiquetas...");
                            exportQueryToFile(conn, "SELECT * FROM FORMATOETIQUETA", new File("backup/formatoetiqueta.del"));

                            this.updateMessage("Realizando backup : Codigos de barras...");
                            exportQueryToFile(conn, "SELECT * FROM FLEXIBARCODE", new File("backup/flexibarcode.del"));

                            this.updateMessage("Realizando backup : Loja...");
                            // Each per-store table is filtered by the configured store code. Child
                            // tables without a LOJA column are filtered by joining to their
                            // store-owned parent.
                            exportQueryToFile(conn, "SELECT * FROM LOJA WHERE INDICE=" + Configuracao.getCodLoja(), new File("backup/loja.del"));

                            this.updateMessage("Realizando backup : Departamentos...");
                            exportQueryToFile(conn, "SELECT * FROM DEPARTAMENTO WHERE LOJA=" + Configuracao.getCodLoja(), new File("backup/departamento.del"));

                            this.updateMessage("Realizando backup : Grupos...");
                            exportQueryToFile(conn, "SELECT * FROM GRUPOPRODUTO WHERE LOJA=" + Configuracao.getCodLoja(), new File("backup/grupoproduto.del"));
                            exportQueryToFile(conn, "SELECT X.* FROM DEPARTAMENTOGRUPOPRODUTO X "
                                    + "JOIN DEPARTAMENTO D ON X.DEPARTAMENTO = D.INDICE AND D.LOJA = " + Configuracao.getCodLoja(), new File("backup/departamentogrupoproduto.del"));

                            this.updateMessage("Realizando backup : Balanças...");
                            exportQueryToFile(conn, "SELECT B.* FROM BALANCA B "
                                    + "JOIN DEPARTAMENTO D ON B.DEPARTAMENTO = D.INDICE AND D.LOJA = " + Configuracao.getCodLoja(), new File("backup/balanca.del"));

                            this.updateMessage("Realizando backup : Mensagens...");
                            exportQueryToFile(conn, "SELECT * FROM MSGPROPAGANDA WHERE LOJA=" + Configuracao.getCodLoja(), new File("backup/msgpropaganda.del"));

                            this.updateMessage("Realizando backup : Produtos...");
                            exportQueryToFile(conn, "SELECT * FROM PRODUTO WHERE LOJA=" + Configuracao.getCodLoja(), new File("backup/produto.del"));
                            exportQueryToFile(conn, "SELECT S.* FROM STATUSPRODUTOBALANCA S "
                                    + "JOIN PRODUTO P ON S.PRODUTO = P.INDICE AND P.LOJA =" + Configuracao.getCodLoja(), new File("backup/statusprodutobalanca.del"));

                            this.updateMessage("Realizando backup : Teclados...");
                            exportQueryToFile(conn, "SELECT T.* FROM TECLADO T "
                                    + "JOIN DEPARTAMENTO D ON T.DEPARTAMENTO = D.INDICE AND D.LOJA = " + Configuracao.getCodLoja(), new File("backup/teclado.del"));
                            exportQueryToFile(conn, "SELECT T.* FROM TECLA T ,TECLADO, DEPARTAMENTO "
                                    + "WHERE T.TECLADO = TECLADO.INDICE  AND TECLADO.DEPARTAMENTO = DEPARTAMENTO.INDICE AND DEPARTAMENTO.LOJA=" + Configuracao.getCodLoja(), new File("backup/tecla.del"));

                            this.updateMessage("Realizando backup : Usuarios...");
                            // Administrators of any store are exported, plus this store's other
                            // users.
                            exportQueryToFile(conn, "SELECT * FROM USUARIO WHERE ADM = 1 OR LOJA=" + Configuracao.getCodLoja(), new File("backup/usuario.del"));
                            crono.stop();
                            System.out.println("Salvando dados: " + crono.getTime());
                        } catch (Exception ex) {
                            // exportQueryToFile logs its own failures, so this catch only sees
                            // errors outside the exports; the task continues either way.
                            System.out.println("ERRO : " + ex.getMessage());
                        }
                    }
                }
            }
        } finally {
            conn.close();
        }
    }

    // Exporta o resultado da consulta e grava uma cópia cifrada (.cpt), removendo o arquivo original
    private void exportQueryToFile(Connection conn, String query, File file) {
        try {
            if (file.exists()) {
                file.delete();
            }
            // SYSCS_UTIL.SYSCS_EXPORT_QUERY is a Derby system procedure. The three nulls choose
            // its default column delimiter, character delimiter and codeset, and the rows are
            // written to the absolute path given.
            PreparedStatement ps = conn.prepareStatement("CALL SYSCS_UTIL.SYSCS_EXPORT_QUERY(?,?,null,null,null)");
            ps.setString(1, query);
            ps.setString(2, file.getAbsolutePath());

            ps.execute();
            File arquivosaida = new File(file.getAbsoluteFile() + ".cpt");
            if (arquivosaida.exists()) {
                arquivosaida.delete();
            }
            // The key is the first 32 characters of Utilidades.toSHA256 applied to the encrypted
            // file's name alone, so exporting imagem.del hashes the name imagem.del.cpt. Renaming
            // a .cpt file changes the key derived from its name.
            CryptoUtils.encrypt(Utilidades.toSHA256(arquivosaida.getName()).substring(0, 32), file, arquivosaida);
            // The plain export is deleted only after encrypt returns; if anything throws, the
            // error is logged and the plain file may remain.
            file.delete();
        } catch (Exception ex) {
            Logger.getLogger(FrmBackupBaseDadosController.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    // Separa o script em comandos delimitados por ';'
    public static String[] getSQLStatementsFromFile(InputStream input) throws IOException {
        StringWriter buffer = new StringWriter();
        Reader reader = new BufferedReader(new InputStreamReader(input, "UTF-8"));
        ArrayList<String> statements = new ArrayList<>();

        // Reads one UTF-8 character at a time. Every ';' ends a statement, with no handling of
        // quotes or comments, so a script must not contain ';' inside literals. The ';' itself is
        // dropped and text after the last ';' is never returned. Input A;B; yields [A, B], and
        // empty input yields an empty array.
        for (int read = reader.read(); read != -1; read = reader.read()) {
            if (read == ';') {
                statements.add(buffer.toString());

                // Clears the buffer in place so the next statement starts empty.
                buffer.getBuffer().delete(0, buffer.getBuffer().length());
            } else {
                buffer.write(read);
            }
        }
        return statements.toArray(new String[statements.size()]);
    }

    /**
     * Non-backup variant: the first failing statement throws.
     */
    public static int executeSQL(Connection conn, String[] statements) throws SQLException {
        return executeSQL(conn, statements, false);
    }

    /**
     * Runs all statements on one Statement with autocommit off and commits once at the end. It
     * returns the sum of update counts, and DDL adds 0. With isBackup, GENERATED ALWAYS identity
     * clauses become GENERATED BY DEFAULT so inserted rows may carry their own INDICE. In that
     * mode a failing statement is logged and skipped. Without it, the first failure throws before
     * the commit.
     */
    public static int executeSQL(Connection conn, String[] statements, boolean isBackup) throws SQLException {
        int count = 0;
        conn.setAutoCommit(false);
        Statement stmt = conn.createStatement();

        for (String sqlStatement : statements) {
            if (isBackup) {
                try {
                    // The pattern matches only that exact spelling and spacing; an identity clause
                    // written any other way is left unchanged.
                    count += stmt.executeUpdate(sqlStatement.replaceAll("GENERATED ALWAYS AS IDENTITY \\(START WITH 1, INCREMENT BY 1\\)", "GENERATED BY DEFAULT AS IDENTITY"));
                } catch (Exception ex) {
                    Logger.getLogger(FrmBackupBaseDadosController.class.getName()).log(Level.SEVERE, null, ex);
                    System.out.println(sqlStatement.replaceAll("GENERATED ALWAYS AS IDENTITY \\(START WITH 1, INCREMENT BY 1\\)", "GENERATED DEFAULT AS IDENTITY"));
                }
            } else {
                count += stmt.executeUpdate(sqlStatement);
            }
        }

        conn.commit();
        // Autocommit is restored only after a successful commit.
        conn.setAutoCommit(true);

        return count;
    }
}
