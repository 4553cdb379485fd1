package com.gj.basemodule.route.service;

import com.gj.basemodule.model.Result;

/**
 * Receives the result of a routed service call.
 */
public interface RouteServiceListener {
    void onRouteResult(Result result);
}
