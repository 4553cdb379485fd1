// Stand-in for the Zego LiveRoom SDK's ZegoLiveRoom (not served): rooms and streams kept in this process, device and play calls recorded, players told of first frames and camera changes, no media.
package com.zego.zegoliveroom;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.zego.zegoliveroom.callback.IZegoDeviceEventCallback;
import com.zego.zegoliveroom.callback.IZegoLivePlayerCallback;
import com.zego.zegoliveroom.callback.IZegoLivePublisherCallback;
import com.zego.zegoliveroom.callback.IZegoLoginCompletionCallback;
import com.zego.zegoliveroom.callback.IZegoRoomCallback;
import com.zego.zegoliveroom.entity.ZegoStreamInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ZegoLiveRoom {
    private static final int STREAM_ADDED = 2001;
    private static final int STREAM_DELETED = 2002;
    /** room id -> the instances logged into it */
    private static final Map<String, List<ZegoLiveRoom>> ROOMS = new HashMap<>();

    /** The user this device publishes as (setUser). */
    private static String userID;
    private static String userName;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private IZegoLivePublisherCallback publisherCallback;
    private IZegoRoomCallback roomCallback;
    private IZegoLivePlayerCallback playerCallback;
    private IZegoDeviceEventCallback deviceEventCallback;

    private String roomID;
    private String publishingStreamID;
    /** stream id -> {video active, audio active} */
    private final Map<String, boolean[]> playingStreams = new LinkedHashMap<>();
    private int playVolume = 100;
    private boolean micEnabled = true;
    private boolean cameraEnabled = true;
    private boolean speakerOn = true;
    private boolean frontCam = true;
    private boolean previewing;

    public static boolean setUser(String userID, String userName) {
        ZegoLiveRoom.userID = userID;
        ZegoLiveRoom.userName = userName;
        return true;
    }

    public void setZegoLivePublisherCallback(IZegoLivePublisherCallback callback) {
        publisherCallback = callback;
    }

    public void setZegoRoomCallback(IZegoRoomCallback callback) {
        roomCallback = callback;
    }

    public void setZegoLivePlayerCallback(IZegoLivePlayerCallback callback) {
        playerCallback = callback;
    }

    public void setZegoDeviceEventCallback(IZegoDeviceEventCallback callback) {
        deviceEventCallback = callback;
    }

    /** Joins the room and answers with the streams the others in it publish. */
    public boolean loginRoom(String roomID, String roomName, int role, final IZegoLoginCompletionCallback callback) {
        logoutRoom();
        final List<ZegoStreamInfo> streams = new ArrayList<>();
        synchronized (ROOMS) {
            List<ZegoLiveRoom> members = ROOMS.get(roomID);
            if (members == null) {
                members = new ArrayList<>();
                ROOMS.put(roomID, members);
            }
            for (ZegoLiveRoom member : members) {
                if (member.publishingStreamID != null) {
                    streams.add(streamInfo(member.publishingStreamID));
                }
            }
            members.add(this);
        }
        this.roomID = roomID;
        // Login always succeeds with code 0 on the next main-loop turn, with no server contacted,
        // where the SDK can report a failure code.
        mainHandler.post(() -> callback.onLoginCompletion(0, streams.toArray(new ZegoStreamInfo[0])));
        return true;
    }

    public boolean logoutRoom() {
        if (roomID == null) {
            return false;
        }
        stopPublishing();
        synchronized (ROOMS) {
            List<ZegoLiveRoom> members = ROOMS.get(roomID);
            if (members != null) {
                members.remove(this);
                if (members.isEmpty()) {
                    ROOMS.remove(roomID);
                }
            }
        }
        roomID = null;
        playingStreams.clear();
        return true;
    }

    public boolean startPublishing(final String streamID, String title, int flag) {
        if (roomID == null) {
            return false;
        }
        // Publishing captures and sends no media here; success is reported at once rather than
        // after the SDK's server confirms the stream.
        publishingStreamID = streamID;
        notifyOthers(STREAM_ADDED, streamID);
        mainHandler.post(() -> {
            if (publisherCallback != null) {
                publisherCallback.onPublishStateUpdate(0, streamID, new HashMap<>());
            }
        });
        return true;
    }

    public boolean stopPublishing() {
        if (publishingStreamID == null) {
            return false;
        }
        notifyOthers(STREAM_DELETED, publishingStreamID);
        publishingStreamID = null;
        return true;
    }

    /** With a view, the first frame is rendered when the stream's publisher has its camera on. */
    public boolean startPlayingStream(final String streamID, View view) {
        // Renders nothing into the view; the first-frame callback fires only for a publisher in
        // this process with its camera on.
        playingStreams.put(streamID, new boolean[]{true, true});
        ZegoLiveRoom publisher = publisherOf(streamID);
        if (view != null && publisher != null && publisher.cameraEnabled) {
            mainHandler.post(() -> {
                if (playerCallback != null) {
                    playerCallback.onRenderRemoteVideoFirstFrame(streamID);
                }
            });
        }
        return true;
    }

    public boolean stopPlayingStream(String streamID) {
        return playingStreams.remove(streamID) != null;
    }

    public int activateVideoPlayStream(String streamID, boolean active) {
        return activate(streamID, 0, active);
    }

    public int activateAudioPlayStream(String streamID, boolean active) {
        return activate(streamID, 1, active);
    }

    public boolean updatePlayView(String streamID, View view) {
        return playingStreams.containsKey(streamID);
    }

    public boolean setViewMode(int viewMode, String streamID) {
        return playingStreams.containsKey(streamID);
    }

    public boolean setPlayVolume(int volume) {
        playVolume = volume;
        return true;
    }

    public boolean enableMic(boolean enable) {
        micEnabled = enable;
        return true;
    }

    /** Those playing this device's stream hear of the camera's state (status 1: closed). */
    public boolean enableCamera(boolean enable) {
        // Only players in this process that already play the stream hear of the change, while the
        // SDK informs players on any device.
        cameraEnabled = enable;
        final String streamID = publishingStreamID;
        if (streamID != null) {
            for (final ZegoLiveRoom other : members()) {
                if (other != this && other.playingStreams.containsKey(streamID)) {
                    mainHandler.post(() -> {
                        if (other.playerCallback != null) {
                            other.playerCallback.onRemoteCameraStatusUpdate(streamID, enable ? 0 : 1, 0);
                        }
                    });
                }
            }
        }
        return true;
    }

    public boolean setBuiltInSpeakerOn(boolean on) {
        speakerOn = on;
        return true;
    }

    public boolean setFrontCam(boolean front) {
        frontCam = front;
        return true;
    }

    public void enableAECWhenHeadsetDetected(boolean enable) {
    }

    public boolean enableBeautifying(int feature) {
        return true;
    }

    public boolean setPreviewView(View view) {
        return true;
    }

    public boolean setPreviewViewMode(int mode) {
        return true;
    }

    /**
     * Only sets a flag here; no camera is opened and nothing is drawn in the preview view.
     */
    public boolean startPreview() {
        previewing = true;
        return true;
    }

    public boolean stopPreview() {
        previewing = false;
        return true;
    }

    public String getRoomID() {
        return roomID;
    }

    public String getPublishingStreamID() {
        return publishingStreamID;
    }

    /** Whether the stream is played with its video (0) or audio (1) active. */
    public boolean isPlaying(String streamID, int track) {
        boolean[] active = playingStreams.get(streamID);
        return active != null && active[track];
    }

    public int getPlayVolume() {
        return playVolume;
    }

    public boolean isMicEnabled() {
        return micEnabled;
    }

    public boolean isCameraEnabled() {
        return cameraEnabled;
    }

    public boolean isSpeakerOn() {
        return speakerOn;
    }

    public boolean isFrontCam() {
        return frontCam;
    }

    public boolean isPreviewing() {
        return previewing;
    }

    private int activate(String streamID, int track, boolean active) {
        boolean[] state = playingStreams.get(streamID);
        if (state == null) {
            return -1;
        }
        state[track] = active;
        return 0;
    }

    private List<ZegoLiveRoom> members() {
        synchronized (ROOMS) {
            List<ZegoLiveRoom> members = roomID == null ? null : ROOMS.get(roomID);
            return members == null ? new ArrayList<>() : new ArrayList<>(members);
        }
    }

    private ZegoLiveRoom publisherOf(String streamID) {
        for (ZegoLiveRoom member : members()) {
            if (streamID.equals(member.publishingStreamID)) {
                return member;
            }
        }
        return null;
    }

    private void notifyOthers(final int type, String streamID) {
        final ZegoStreamInfo[] streams = {streamInfo(streamID)};
        final String room = roomID;
        for (final ZegoLiveRoom other : members()) {
            if (other != this) {
                mainHandler.post(() -> {
                    if (other.roomCallback != null) {
                        other.roomCallback.onStreamUpdated(type, streams, room);
                    }
                });
            }
        }
    }

    private static ZegoStreamInfo streamInfo(String streamID) {
        ZegoStreamInfo info = new ZegoStreamInfo();
        // Only the stream id is filled here; the SDK's stream info also carries the publisher's
        // user id and name, which stay unset.
        info.streamID = streamID;
        return info;
    }
}
