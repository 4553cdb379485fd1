package com.zenlemex.chatapp.redenvelope;

/**
 * The red envelope's buttons: close, and open.
 */
public interface RedEnvelopeListener {
    void onClose();

    void onOpen();
}
