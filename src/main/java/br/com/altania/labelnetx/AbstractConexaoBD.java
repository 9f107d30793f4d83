/*
 * JDBC settings of one database connection: the driver class and the URL, built by each
 * subclass from caminho (a folder for embedded Derby, //host:port/ for the network client).
 */
package br.com.altania.labelnetx;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

public abstract class AbstractConexaoBD {

    protected String caminho;

    public AbstractConexaoBD(String _caminho) {
        caminho = _caminho;
    }

    public abstract String getDriverString();

    public abstract String getURLString();

    /**
     * Opens a new JDBC connection; the caller closes it.
     */
    public Connection getConexao() throws SQLException {
        try {
            Class.forName(getDriverString());
        } catch (ClassNotFoundException ex) {
            throw new SQLException(ex);
        }
        return DriverManager.getConnection(getURLString());
    }

    /**
     * True when a connection can be opened now.
     */
    public boolean verificaConexao() {
        try (Connection conn = getConexao()) {
            return conn.isValid(5);
        } catch (SQLException ex) {
            return false;
        }
    }
}
