// Stand-in for the Zego LiveRoom SDK's ZegoStreamInfo (not served): a stream published in a room.
package com.zego.zegoliveroom.entity;

public class ZegoStreamInfo {
    public String streamID;
}
