package at.jaltafen.api.exception;

/**
 * Unchecked and carries only a message, with no underlying cause.
 */
public class InvalidIdentityException extends RuntimeException {
    public InvalidIdentityException(String message) {
        super(message);
    }
}
