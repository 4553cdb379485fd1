package com.lormedex.calridex.websocket.live;

import com.lormedex.calridex.live.model.OnSendFirstFlowerBean;

/**
 * What the flower socket reports, on the main thread.
 */
public interface FlowerSocketListener {
    void onSocketOpen();

    /** A status or error of the flower server: its code, message and event. */
    void onFlowerMessage(String code, String msg, String event, String raw);

    void onFlowerSocketClosed(int code, String reason, int remote);

    /** The user's own flower was taken. */
    void onFlowerSent();

    /** Someone sent his first flower in the room. */
    void onFirstFlower(OnSendFirstFlowerBean bean);
}
