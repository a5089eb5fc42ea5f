package at.jaltafen.api.exception;

/**
 * Unchecked and carries only a message, with no underlying cause.
 */
public class NoNodeAvailableException extends RuntimeException {
    public NoNodeAvailableException(String message) {
        super(message);
    }
}
