/*
 * Holds one quick-reply line's text and whether the user has picked it.
 */
package com.gj.rong.model;

/**
 * One quick-reply line.
 */
public class QuickItemModel {
    public String text;
    public boolean selected;

    public QuickItemModel(String text) {
        this.text = text;
    }
}
