/*
 * Single-method contract that a form implements to react when it is closed.
 */
package br.com.altania.labelnetx.ui;

public interface Formulario {
    void onClose();
}
