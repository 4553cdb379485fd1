package com.gj.basemodule.model;

/**
 * A profile tag (character or interest).
 */
public class Tag {
    public String name;
}
