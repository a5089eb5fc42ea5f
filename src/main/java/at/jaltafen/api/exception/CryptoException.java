package at.jaltafen.api.exception;

/**
 * Unchecked, so callers need no throws clause; keeps the original cause.
 */
public class CryptoException extends RuntimeException {

    public CryptoException(String message, Throwable cause) {
        super(message, cause);
    }

}
