/*
 * An empty class; its type alone identifies this event.
 */
package com.zenlemex.chatapp.model;

public class AutoSayHiDialogEvent {
}
