/*
 * Has no fields, so its type alone carries the meaning.
 */
package com.lormedex.calridex;

public class DynamicTabEvent {
}
