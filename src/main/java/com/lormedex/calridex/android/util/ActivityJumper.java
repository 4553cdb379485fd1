/*
 * Starts the live-room activity and packs its parameters into a HashMap extra under "anchor_rid".
 * Every social-live helper leads to startSocialLiveWithBackFrom, which builds a map of rid, the
 * optional previous rid and from as text, then calls startLiveRoom.
 */
package com.lormedex.calridex.android.util;

import android.content.Context;
import android.content.Intent;

import com.lormedex.calridex.live.activities.LivePlayActivity;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Starts the live rooms: the room activity gets its parameters as the "anchor_rid" map.
 */
public class ActivityJumper {

    public static void startLiveRoom(Context context, Map<String, String> params, boolean playAnim) {
        Intent intent = new Intent(context, LivePlayActivity.class);
        // Copying into a HashMap gives a Serializable value whatever Map type the caller passed
        // in.
        intent.putExtra("anchor_rid", (Serializable) new HashMap<>(params));
        context.startActivity(intent);
    }

    public static void startSocialLive(Context context, String rid) {
        startSocialLiveWithBackFrom(context, rid, 0, null, 0);
    }

    public static void startSocialLiveFrom(Context context, String rid, int from) {
        startSocialLiveWithBackFrom(context, rid, from, null, from);
    }

    public static void startSocialLiveWithBack(Context context, String rid, String lastRid, int from) {
        startSocialLiveWithBackFrom(context, rid, from, lastRid, from);
    }

    public static void startSocialLiveWithBackFrom(Context context, String rid, int from, String lastRid, int source) {
        Map<String, String> params = new HashMap<>();
        params.put("rid", rid);
        // The previous room id is added only when one is given, so the map then holds two keys
        // instead of three.
        if (lastRid != null) {
            params.put("EXTRA_LAST_RID", lastRid);
        }
        // The map holds only strings, so from is stored as text; for example, 3 becomes "3".
        params.put("from", String.valueOf(from));
        startLiveRoom(context, params, false);
    }
}
