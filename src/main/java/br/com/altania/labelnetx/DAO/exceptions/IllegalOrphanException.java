/*
 * Checked exception that carries only a message, with no cause.
 */
package br.com.altania.labelnetx.DAO.exceptions;

public class IllegalOrphanException extends Exception {

    public IllegalOrphanException(String message) {
        super(message);
    }
}
