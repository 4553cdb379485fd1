package com.gj.basemodule.model;

/**
 * A user action sent to the stat server; type is "pfm" or "stat".
 */
public class UserAction {
    public String type;
}
