/*
 * Embedded Derby connection settings for the backup database, placed under the given path.
 */
package br.com.altania.labelnetx;

public class ConexaoBDBackup extends AbstractConexaoBD {

    public ConexaoBDBackup(String _caminho) {
        super(_caminho);
    }

    @Override
    public String getDriverString() {
        return "org.apache.derby.jdbc.EmbeddedDriver";
    }

    @Override
    public String getURLString() {
        // create=true makes Derby create a missing database.
        return "jdbc:derby:" + caminho + "LabelNetX;user=altania;password=DB_PASSWORD_PLACEHOLDER;create=true";
    }

}
