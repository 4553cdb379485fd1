package tv.zenlemex.core.network.response;

import java.util.List;

import tv.zenlemex.core.network.entity.HttpResult;

/**
 * An answer whose data is a list of the class given to ListParser.
 */
public class ListResponse extends HttpResult<List> {
}
