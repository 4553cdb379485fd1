/*
 * Carries no data; ChatCallActivity posts it when the call screen opens.
 */
package com.calridex.audiochat.onevone.event;

public class CloseDialogEvent {
}
