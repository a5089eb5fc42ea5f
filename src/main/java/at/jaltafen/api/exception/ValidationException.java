package at.jaltafen.api.exception;

/**
 * Unchecked and carries only a message, with no underlying cause.
 */
public class ValidationException extends RuntimeException {

    public ValidationException(String message) {
        super(message);
    }
}
