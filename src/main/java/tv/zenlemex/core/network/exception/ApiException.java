package tv.zenlemex.core.network.exception;

/**
 * The server answered with a code other than 0: the code, the server's message and its data
 * (org.json values, e.g. a JSONObject, or null).
 */
public class ApiException extends RuntimeException {
    private final int code;
    private Object data;

    public ApiException(int code, String message) {
        super(message);
        this.code = code;
    }

    public ApiException(int code, String message, Object data) {
        this(code, message);
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    public Object getData() {
        return data;
    }

    public String getErrorMsg() {
        return getMessage();
    }
}
