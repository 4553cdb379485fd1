package tv.zenlemex.core.network.response;

import tv.zenlemex.core.network.entity.HttpResult;

/**
 * An answer whose data is untyped (ResponseChecker) or of the class given to ObjectParser.
 */
public class BaseResponse extends HttpResult<Object> {

    public String getMessage() {
        return msg;
    }
}
