package com.zenlemex.chatapp.event;

/**
 * The main screen's queue posts this at its auto-greet step; the friends tab hears it as a
 * RecommendEveryTimeEvent (EventBus hands an event to its superclass's subscribers).
 */
public class AutoSayHiEvent extends RecommendEveryTimeEvent {
}
