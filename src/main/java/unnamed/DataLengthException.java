package unnamed;

/**
 * Thrown when a block is too long for the cipher.
 */
public class DataLengthException extends RuntimeException {
    public DataLengthException(String message) {
        super(message);
    }
}
