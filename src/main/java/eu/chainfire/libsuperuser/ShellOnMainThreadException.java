/*
 * Unchecked exception that carries only a caller-supplied message.
 */
package eu.chainfire.libsuperuser;

public class ShellOnMainThreadException extends RuntimeException {
    public ShellOnMainThreadException(String message) {
        super(message);
    }
}
