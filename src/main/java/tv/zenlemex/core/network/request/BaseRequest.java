package tv.zenlemex.core.network.request;

/**
 * A request for ApiClient: the url, and the public fields of a subclass as the parameters.
 */
public class BaseRequest {
    public String url;
}
