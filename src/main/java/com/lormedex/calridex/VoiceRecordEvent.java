/*
 * An empty class, so its type is its only content.
 */
package com.lormedex.calridex;

public class VoiceRecordEvent {
}
