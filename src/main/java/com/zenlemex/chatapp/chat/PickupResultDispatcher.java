package com.zenlemex.chatapp.chat;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.Map;

/**
 * Hands greeting outcomes to the listener that waits for the greeting's ids, and to whoever
 * subscribes to PickupResultEvent.
 */
public class PickupResultDispatcher {
    private static final PickupResultDispatcher INSTANCE = new PickupResultDispatcher();
    private final Map<String[], Listener> listeners = new HashMap<>();

    public interface Listener {
        void onPickupResult(PickupResultEvent event);
    }

    public static PickupResultDispatcher getInstance() {
        return INSTANCE;
    }

    /** The listener hears once the outcome of the greeting of these ids (this very array). */
    public void listen(String[] ids, Listener listener) {
        listeners.put(ids, listener);
    }

    public void dispatch(PickupResultEvent event) {
        Listener listener = listeners.remove(event.ids);
        if (listener != null) {
            listener.onPickupResult(event);
        }
        EventBus.getDefault().post(event);
    }
}
