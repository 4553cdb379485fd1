package com.zenlemex.chatapp.event;

/**
 * The main screen's dialog sequence is at the recommend-to-greet dialog.
 */
public class HeartDialogEvent2 {
}
