/*
 * herProfileData seeds one female user with a birthday, signature, city, voice intro, gallery,
 * tags, a moment image, one base-info value, twelve intimacy friends and a gift count. openProfile
 * then opens her profile from row 0 of the friends list. She is created before the twelve friends,
 * and openProfile waits for her nickname, so herProfileData must run first. The first test checks
 * the header, the details, the voice play toggle and the screen each entry starts. The second
 * opens the gallery and the familiar rank and pages through the rank.
 */
package com.zenlemex.chatapp.social;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.calridex.videolive.AppRule;
import com.lormedex.calridex.imagebrowser.ImageBrowserActivity;
import com.lormedex.calridex.user.act.FollowersActivity;
import com.mosheng.jiaoyouba.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.zenlemex.chatapp.activity.GalleryActivity;
import com.zenlemex.chatapp.dynamic.activity.DynamicActivity;
import com.zenlemex.chatapp.friends.otheruser.activity.FamiliarRankActivity;
import com.zenlemex.chatapp.friends.otheruser.activity.OtherBaseInfoActivity;
import com.zenlemex.chatapp.friends.otheruser.activity.OtherInfoActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import standin.backend.Backend;

import standin.backend.Store;

/** Another user's profile from the friends list: header, details and the screens its entries open; gallery; familiar rank. */
public class ProfileTest extends SocialTestBase {
    /**
     * Set by herProfileData and read by both tests for ids and expected values.
     */
    private Store.User she;

    /**
     * Waits for at least one row before tapping row 0, and returns only once her nickname shows,
     * so the profile data have loaded.
     */
    private Activity openProfile() {
        openFriendsTab();
        RecyclerView list = friendsList();
        until(() -> count(list) > 0);
        row(list, 0).performClick();
        Activity profile = AppRule.launch(nextStarted(main));
        until(() -> "小美".equals(text(profile, R.id.tv_nickname)));
        return profile;
    }

    private Store.User herProfileData() {
        she = user("小美", 0);
        she.birthday = "1998-05-20";
        she.signature = "喜欢旅行";
        she.extra.put("city", "杭州");
        she.extra.put("audioUrl", Backend.base() + "/static/audio/she.mp3");
        // A 9-second voice intro, expected on screen as 9''.
        she.extra.put("audioLength", 9);
        she.extra.put("gallery", Arrays.asList(Backend.base() + "/static/g/1.png", Backend.base() + "/static/g/2.png"));
        she.extra.put("character", Arrays.asList("开朗", "温柔"));
        she.extra.put("momentImages", Arrays.asList(Backend.base() + "/static/m/1.png"));
        Map<String, String> baseInfo = new LinkedHashMap<>();
        baseInfo.put("2", "2");
        she.extra.put("baseInfo", baseInfo);
        Map<String, Long> intimacy = new LinkedHashMap<>();
        for (int i = 0; i < 12; i++) {
            // Friends 0 to 11 get intimacy 100 down to 89. The rank therefore lists friend 0 first
            // with 100, ten rows on the first page and twelve after a load-more.
            intimacy.put(user("朋友" + i, 1).uid, 100L - i);
        }
        she.extra.put("intimacy", intimacy);
        Map<String, Long> gifts = new LinkedHashMap<>();
        gifts.put("小心心", 3L);
        she.extra.put("gifts", gifts);
        return she;
    }

    @Test
    public void headerDetailsAndTheirEntries() {
        login();
        herProfileData();
        // Registers a 9000 ms duration for the voice url with Robolectric's media player, so the
        // profile can play it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(Backend.base() + "/static/audio/she.mp3"), new ShadowMediaPlayer.MediaInfo(9000, 0));
        Activity profile = openProfile();
        assertEquals("ID：" + she.beautyId, text(profile, com.calridex.videolive.R.id.tv_user_id));
        // The age shown is the current year minus the birth year, with no month taken into
        // account.
        assertEquals(String.valueOf(java.time.Year.now().getValue() - 1998), text(profile, R.id.tv_gender));
        // A 20 May birthday is expected to show as Taurus.
        assertEquals(profile.getString(com.gj.basemodule.R.string.base_constellation_taurus), text(profile, R.id.tv_constellation));
        assertEquals("9''", text(profile, com.lormedex.calridex.R.id.tvTime));
        assertEquals("杭州", text(profile, com.calridex.videolive.R.id.tv_location));
        assertEquals("喜欢旅行", text(profile, R.id.tv_sign_type));
        assertEquals(2, ((ViewGroup) profile.findViewById(com.lormedex.calridex.R.id.fl_personality_tags)).getChildCount());
        // The gifts and moments groups appear after their own loads, hence the wait.
        until(() -> profile.findViewById(com.lormedex.calridex.R.id.group_gifts).getVisibility() == View.VISIBLE
                && profile.findViewById(R.id.group_dynamic).getVisibility() == View.VISIBLE);
        assertEquals(3, ((ViewGroup) profile.findViewById(R.id.llItem)).getChildCount());

        // The first tap plays, showing the animation and hiding the still image; the second tap
        // stops and brings the image back.
        profile.findViewById(R.id.lySound).performClick();
        until(() -> profile.findViewById(R.id.ivSvga).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, profile.findViewById(R.id.ivImg).getVisibility());
        profile.findViewById(R.id.lySound).performClick();
        assertEquals(View.VISIBLE, profile.findViewById(R.id.ivImg).getVisibility());

        // Entries and expected screens are paired by index.
        int[] entries = {R.id.galleryRight, R.id.dynamicRight, R.id.group_info_tags, R.id.llTitle, com.calridex.videolive.R.id.tv_followers_count};
        Class<?>[] screens = {GalleryActivity.class, DynamicActivity.class, OtherBaseInfoActivity.class, FamiliarRankActivity.class, FollowersActivity.class};
        for (int i = 0; i < entries.length; i++) {
            pause(900);
            profile.findViewById(entries[i]).performClick();
            assertEquals(screens[i].getName(), nextStarted(profile).getComponent().getClassName());
        }
        RecyclerView album = profile.findViewById(R.id.galleryRecyclerView);
        // The second album image opens the image browser.
        row(album, 1).performClick();
        assertEquals(ImageBrowserActivity.class.getName(), nextStarted(profile).getComponent().getClassName());
        pause(900);
        ((ViewGroup) profile.findViewById(R.id.llItem)).getChildAt(0).performClick();
        assertEquals(OtherInfoActivity.class.getName(), nextStarted(profile).getComponent().getClassName());
    }

    @Test
    public void galleryAndFamiliarRank() {
        login();
        herProfileData();
        Activity profile = openProfile();
        profile.findViewById(R.id.galleryRight).performClick();
        Activity gallery = AppRule.launch(nextStarted(profile));
        assertEquals("小美的相册", text(gallery, com.sobot.chat.R.id.tvTitle));
        RecyclerView grid = gallery.findViewById(R.id.recyclerView);
        assertEquals(2, count(grid));
        row(grid, 1).performClick();
        // The tapped index is passed as init_show_position; the default -1 would show that the
        // extra was missing.
        assertEquals(1, nextStarted(gallery).getIntExtra("init_show_position", -1));

        profile.findViewById(R.id.llTitle).performClick();
        Activity rank = AppRule.launch(nextStarted(profile));
        assertEquals(rank.getString(R.string.user_familiar_rank), text(rank, com.lormedex.calridex.R.id.tvTitle));
        RecyclerView list = rank.findViewById(R.id.recyclerView);
        until(() -> count(list) == 10);
        assertEquals("朋友0", text(row(list, 0), R.id.tvNickName));
        assertEquals("亲密度 100", text(row(list, 0), R.id.tvValue));
        pull(rank.findViewById(R.id.refreshLayout), false);
        until(() -> count(list) == 12);

        rank.findViewById(R.id.rlRightImage).performClick();
        until(() -> dialog() != null && dialog().isShowing());
        dialog().findViewById(R.id.ivClose).performClick();
        // dialog() is read again after the click to check that the same dialog is no longer
        // showing.
        assertEquals(false, dialog().isShowing());
    }
}
