package tv.zenlemex.core.network.exception;

/**
 * The server answered with a code other than 0: the code and the server's message.
 */
public class ApiException extends RuntimeException {
    private final int code;

    public ApiException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
