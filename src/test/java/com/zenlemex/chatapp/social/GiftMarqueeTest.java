/*
 * Holds two tests of the friends tab's top area. The first seeds a banner and waits for both the
 * socket session and the banner. It then pushes an onReceivedGift event, which must appear as one
 * marquee line, and taps the banner page, which must open the web screen on the banner's url. The
 * second denies coarse location, checks the location tip, and expects tapping the tip to start the
 * permission bridge service.
 */
package com.zenlemex.chatapp.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.lormedex.calridex.activities.UrlActivity;
import com.mosheng.jiaoyouba.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.util.LinkedHashMap;
import java.util.Map;
import standin.backend.Backend;

import standin.backend.SocialRoutes;

/** The friends tab's gift marquee from the socket, its banner, and the location tip. */
public class GiftMarqueeTest extends SocialTestBase {

    @Test
    public void giftMarqueeAndBanner() {
        login();
        Map<String, Object> banner = new LinkedHashMap<>();
        banner.put("picUrl", Backend.base() + "/static/banner/1.png");
        banner.put("url", Backend.base() + "/static/dist/activity/1.html");
        // The banner is added before the tab opens, so the tab's first banner load returns it.
        SocialRoutes.of(app.backend).banners.add(banner);
        openFriendsTab();
        // Waiting until the backend reports the user online ensures the socket is connected before
        // the push below.
        until(() -> app.backend.isOnline(me.uid) && main.findViewById(R.id.rlBanner).getVisibility() == View.VISIBLE);

        Map<String, Object> gift = new LinkedHashMap<>();
        gift.put("uid", "1");
        gift.put("uNickname", "大壮");
        gift.put("toUid", "2");
        gift.put("tNickname", "小美");
        gift.put("giftName", "小心心");
        gift.put("num", "1");
        gift.put("img", Backend.base() + "/static/gift/heart.png");
        Map<String, Object> fields = new LinkedHashMap<>();
        // The gift's fields travel nested under "data" in the pushed event.
        fields.put("data", gift);
        app.backend.push(me.uid, "onReceivedGift", fields);
        ViewGroup line = main.findViewById(R.id.rlGift1);
        until(() -> line.getChildCount() == 1);
        String text = ((TextView) line.getChildAt(0)).getText().toString();
        // A prefix match allows any further text after the sentence, and the full text is used as
        // the failure message.
        assertTrue(text, text.startsWith("大壮送给了小美1个小心心"));
        assertEquals(View.VISIBLE, main.findViewById(R.id.flGiftCon).getVisibility());

        // The banner view's first child is its ViewPager; clicking that pager's first page should
        // open the banner's link.
        ViewPager pages = (ViewPager) ((ViewGroup) main.findViewById(R.id.banner_view)).getChildAt(0);
        pages.getChildAt(0).performClick();
        Intent page = nextStarted(main);
        assertEquals(UrlActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(Backend.base() + "/static/dist/activity/1.html", page.getStringExtra(UrlActivity.EXTRA_URL));
    }

    @Test
    public void locationTipAsksForThePermission() {
        login();
        // The permission is denied before the tab opens, so the tip shows on the first layout.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        openFriendsTab();
        TextView tip = main.findViewById(R.id.tvLocTips);
        assertEquals(View.VISIBLE, tip.getVisibility());
        assertEquals(main.getString(R.string.friend_location1), tip.getText().toString());
        ShadowApplication started = shadowOf(RuntimeEnvironment.getApplication());
        // Each call removes one started service, so after the loop only services started by the
        // tap remain.
        while (started.getNextStartedService() != null) {
            // the services that the main screen started
        }
        tip.performClick();
        // Peeking waits without removing the intent, so the get below reads the same intent.
        until(() -> started.peekNextStartedService() != null);
        assertEquals("com.calridex.videolive.andpermission.bridge", started.getNextStartedService().getAction());
    }
}
