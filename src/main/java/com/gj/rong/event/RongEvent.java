package com.gj.rong.event;

/**
 * 融云的Event
 */
public class RongEvent {
}
