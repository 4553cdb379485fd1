/*
 * An empty class with no fields; its type is its whole meaning.
 */
package com.gj.rong.event;

public class EarningsRefreshEvent {
}
