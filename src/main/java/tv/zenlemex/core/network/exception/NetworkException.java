package tv.zenlemex.core.network.exception;

/**
 * What a request's observer receives when it fails: the cause is the ApiException for an error
 * answer from the server (and the code is its code), or the I/O or parse failure.
 */
public class NetworkException extends RuntimeException {
    /** The code of a failure without an answer of the API: I/O, or an answer that can't be read. */
    public static final int CODE_NETWORK = -1;

    private final int code;
    private String message;

    public NetworkException(int code, String message, Throwable cause) {
        super(message, cause);
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    /** Replaces the message, e.g. with a text for the user. */
    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public String getMessage() {
        return message != null ? message : super.getMessage();
    }
}
