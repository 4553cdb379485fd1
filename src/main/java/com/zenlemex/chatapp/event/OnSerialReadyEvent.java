package com.zenlemex.chatapp.event;

/**
 * The main screen's dialog sequence is at the earn-money strategy dialog.
 */
public class OnSerialReadyEvent {
}
