/*
 * Checked exception thrown by edit and destroy when the target row is absent.
 */
package br.com.altania.labelnetx.DAO.exceptions;

public class NonexistentEntityException extends Exception {

    public NonexistentEntityException(String message) {
        super(message);
    }
}
