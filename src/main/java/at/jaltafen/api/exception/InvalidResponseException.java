package at.jaltafen.api.exception;

/**
 * Unchecked; thrown when a node's answer is missing or cannot be read.
 */
public class InvalidResponseException extends RuntimeException {

    public InvalidResponseException(String message) {
        super(message);
    }

    public InvalidResponseException(String message, Throwable cause) {
        super(message, cause);
    }
}
