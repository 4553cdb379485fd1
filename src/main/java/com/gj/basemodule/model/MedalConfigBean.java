package com.gj.basemodule.model;

/**
 * A medal shown on a user's profile (Gson target).
 */
public class MedalConfigBean {
}
