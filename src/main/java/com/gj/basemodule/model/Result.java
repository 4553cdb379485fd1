package com.gj.basemodule.model;

/**
 * A server answer or socket message: errno "0" means success, msg is the server's text.
 */
public class Result {
    public String errno;
    public String msg;
}
