package com.lormedex.calridex.event;

/**
 * The incoming call was cancelled or timed out.
 */
public class CancelCallEvent {
}
