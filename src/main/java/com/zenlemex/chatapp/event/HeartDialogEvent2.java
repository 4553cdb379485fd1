/*
 * Carries no fields; only its arrival reaches subscribers.
 */
package com.zenlemex.chatapp.event;

public class HeartDialogEvent2 {
}
