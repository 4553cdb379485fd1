/*
 * Carries no fields: subscribers act on its arrival alone.
 */
package com.zenlemex.chatapp.event;

public class SettingsLoadedEvent {
}
