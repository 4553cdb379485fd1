package com.lormedex.calridex.live.model.event;

/**
 * The room's message socket failed to connect.
 */
public class ConnectWebSocketFailureEvent {
}
