package com.gj.rong.event;

/**
 * A say-hi's messages are in the local conversations.
 */
public class PickupCompleteEvent {
}
