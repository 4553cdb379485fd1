package com.zenlemex.chatapp.event;

/**
 * The main screen's dialog sequence is at the auto-greet confirm.
 */
public class RecommendEveryTimeEvent {
}
