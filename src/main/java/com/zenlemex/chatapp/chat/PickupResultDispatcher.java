package com.zenlemex.chatapp.chat;

import org.greenrobot.eventbus.EventBus;

/**
 * Hands greeting outcomes to whoever subscribes to PickupResultEvent.
 */
public class PickupResultDispatcher {
    private static final PickupResultDispatcher INSTANCE = new PickupResultDispatcher();

    public static PickupResultDispatcher getInstance() {
        return INSTANCE;
    }

    public void dispatch(PickupResultEvent event) {
        EventBus.getDefault().post(event);
    }
}
