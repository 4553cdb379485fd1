package com.zenlemex.chatapp.model;

/**
 * A dialog of the main screen's sequence is done: the next one may show.
 */
public class OnSerialDialogDismissEvent {
}
