package com.lormedex.calridex.event;

/**
 * Asks for the call service to be started.
 */
public class StartCallServiceEvent {
}
