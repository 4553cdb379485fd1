/*
 * Gives the only listed user a 7-second voice intro, with the same 7000 ms length registered for
 * its URL in Robolectric's media player so playback can run and end. The test then taps the row's
 * audio area three times. The first tap swaps the static image for the animation, the second swaps
 * them back, and the third plays again until playback ends by itself. The tap helper spaces taps
 * in real time because the list drops a tap that comes too soon after the previous one.
 */
package com.zenlemex.chatapp.social;

import static org.junit.Assert.assertEquals;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.zenlemex.chatapp.ResourceIds;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import standin.backend.Backend;

import standin.backend.Store;

/** A user's voice intro in the friends list: a tap plays it with its animation, a second tap stops it, and it ends by itself. */
public class VoiceIntroTest extends SocialTestBase {

    @Test
    public void playAndStopAVoiceIntro() throws Exception {
        login();
        Store.User she = user("小美", 0);
        String url = Backend.base() + "/static/audio/intro.mp3";
        she.extra.put("audioUrl", url);
        // The row shows this length as 7'' (checked below).
        she.extra.put("audioLength", 7);
        // MediaInfo takes a duration and a preparation delay: 7000 ms of audio, ready at once.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(7000, 0));
        openFriendsTab();
        RecyclerView list = friendsList();
        until(() -> count(list) == 1);
        // row() lays the list out at 1080×4000 first, so row 0 exists as a view before it is read.
        View row = row(list, 0);
        assertEquals("7''", text(row, ResourceIds.id.tvAudioTime));

        tap(row.findViewById(ResourceIds.id.lyAudio));
        until(() -> row.findViewById(ResourceIds.id.ivAudioSvga).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, row.findViewById(ResourceIds.id.ivAudioImg).getVisibility());

        tap(row.findViewById(ResourceIds.id.lyAudio));
        until(() -> row.findViewById(ResourceIds.id.ivAudioSvga).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, row.findViewById(ResourceIds.id.ivAudioImg).getVisibility());

        tap(row.findViewById(ResourceIds.id.lyAudio));
        until(() -> row.findViewById(ResourceIds.id.ivAudioSvga).getVisibility() == View.VISIBLE);
        // The first wait sees playback start. The second lasts until the 7000 ms clip ends, which
        // until reaches by advancing the clock 100 ms per round, about 70 rounds.
        until(() -> row.findViewById(ResourceIds.id.ivAudioSvga).getVisibility() == View.GONE);
    }

    /**
     * This starts at 0, so the first tap sleeps max(0, 900 − now), which is 0.
     */
    private long lastTap;

    /** The list ignores a tap within 800 ms (real time) of the one it took before. */
    private void tap(View view) throws InterruptedException {
        // 900 ms gives a 100 ms margin over the list's 800 ms guard. For example, if the last tap
        // was at 1000 and it is now 1300, this sleeps 600 ms.
        Thread.sleep(Math.max(0, lastTap + 900 - System.currentTimeMillis()));
        lastTap = System.currentTimeMillis();
        view.performClick();
    }
}
