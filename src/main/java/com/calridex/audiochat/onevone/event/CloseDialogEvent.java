package com.calridex.audiochat.onevone.event;

/**
 * A call screen opened: dialogs waiting on the main screen are closed.
 */
public class CloseDialogEvent {
}
