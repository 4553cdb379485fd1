package tv.zenlemex.core.network.exception;

/**
 * What a request's observer receives when it fails: the cause is the ApiException for an error
 * answer from the server (and the code is its code), or the I/O or parse failure.
 */
public class NetworkException extends RuntimeException {
    private final int code;

    public NetworkException(int code, String message, Throwable cause) {
        super(message, cause);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
