/*
 * No fields at all; its type is what gets matched.
 */
package com.zenlemex.chatapp.model;

public class ShowAutoSayHiDialogEvent {
}
