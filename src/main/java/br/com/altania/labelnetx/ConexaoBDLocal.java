/*
 * Embedded Derby connection settings for the local database, placed under the given path.
 */
package br.com.altania.labelnetx;

public class ConexaoBDLocal extends AbstractConexaoBD {

    public ConexaoBDLocal(String _caminho) {
        super(_caminho);
    }

    @Override
    public String getDriverString() {
        return "org.apache.derby.jdbc.EmbeddedDriver";
    }

    @Override
    public String getURLString() {
        // caminho is prepended with no separator added.
        return "jdbc:derby:" + caminho + "LabelNetX;user=altania;password=DB_PASSWORD_PLACEHOLDER;create=true";
    }

}
