package com.zenlemex.chatapp.chat;

import com.zenlemex.chatapp.friends.model.PickupResult;

import tv.zenlemex.core.network.entity.HttpResult;
import tv.zenlemex.core.network.exception.ApiException;

/**
 * The outcome of a greeting (pick-up): the server's answer or its error, with the users greeted,
 * the time and the kind of greeting.
 */
public class PickupResultEvent {
    public final HttpResult<PickupResult> response;
    public final ApiException exception;
    public final String[] ids;
    public final long timestamp;
    public final int type;

    public PickupResultEvent(HttpResult<PickupResult> response, ApiException exception, String[] ids, long timestamp, int type) {
        this.response = response;
        this.exception = exception;
        this.ids = ids;
        this.timestamp = timestamp;
        this.type = type;
    }
}
