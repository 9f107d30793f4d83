/*
 * Derby network client connection to the multi-store data server; caminho is //host:port/.
 */
package br.com.altania.labelnetx;

public class ConexaoBDCliente extends AbstractConexaoBD {

    public ConexaoBDCliente(String _caminho) {
        super(_caminho);
    }

    @Override
    public String getDriverString() {
        return "org.apache.derby.jdbc.ClientDriver";
    }

    @Override
    public String getURLString() {
        return "jdbc:derby:" + caminho + "LabelNetX;user=altania;password=DB_PASSWORD_PLACEHOLDER;create=true";
    }

}
