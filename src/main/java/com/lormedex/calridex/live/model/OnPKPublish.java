package com.lormedex.calridex.live.model;


/**
 * The other PK room started or stopped its stream.
 */
public class OnPKPublish {
    public boolean publish;
}
