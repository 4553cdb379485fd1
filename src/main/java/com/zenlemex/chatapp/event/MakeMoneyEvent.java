package com.zenlemex.chatapp.event;

/**
 * The main screen's queue posts this at its earn-money step; the friends tab hears it as an
 * OnSerialReadyEvent (EventBus hands an event to its superclass's subscribers).
 */
public class MakeMoneyEvent extends OnSerialReadyEvent {
}
