/*
 * Checked exception that carries no message or fields of its own.
 */
package com.soldalin.molitt.network.exception;

public class NoNetworkException extends Exception {
}
