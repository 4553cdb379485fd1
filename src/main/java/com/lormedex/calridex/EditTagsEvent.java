/*
 * Declares no fields; only the class identity is passed along.
 */
package com.lormedex.calridex;

public class EditTagsEvent {
}
