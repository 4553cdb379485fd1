package com.zenlemex.chatapp.model;

/**
 * Asks the main screen to remind the user to turn on notifications.
 */
public class ShowNotificationDialogEvent {
}
