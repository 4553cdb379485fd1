package tv.zenlemex.core.network.entity;

/**
 * The server's answer: {"code":0,"msg":"...","data":...}; code 0 is success.
 */
public class HttpResult<T> {
    public int code;
    public String msg;
    public T data;
}
