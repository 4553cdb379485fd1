/*
 * Checks the moments feed's cards and paging. The test posts a video moment, nine plain moments
 * and one rich moment to the backend, then checks every field of the newest card. Pulling up loads
 * the video card on the second page. Finally it taps say-hi twice: first without an avatar, which
 * brings up a prompt, then with an avatar and coins, which turns the icon to its pressed drawable.
 * Helpers from MomentsTestBase lay out rows and read their text.
 */
package com.zenlemex.chatapp.dynamic;

import static com.calridex.videolive.AppRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenlemex.chatapp.R;
import com.zenlemex.chatapp.dynamic.ui.DynamicNineGridLayout;

import com.calridex.videolive.AppRule;

import org.junit.Test;

import java.time.Duration;
import standin.backend.Backend;

import standin.backend.MomentRoutes;
import standin.backend.Store;

/** The moments tab shows the feed in pages, each card with what the moment has; say hi from a card. */
public class FeedTest extends MomentsTestBase {
    /**
     * MESSAGE is the id of the base dialog's message view, used both to find the prompt and to
     * read its text.
     */
    private static final int MESSAGE = com.gj.basemodule.R.id.base_dialog_message;

    @Test
    public void theFeedShowsItsCardsInPages() {
        Store.User her = her();
        her.extra.put("verified", true);
        // Posting order sets feed order, newest first. With eleven moments, the first page shows
        // the ten newest, so this oldest one, the video, arrives only with the next page at
        // position 10.
        MomentRoutes.Moment video = MomentRoutes.post(app.backend, her, "我的视频", "", 0);
        video.videoUrl = System.getProperty("app.server") + "/none.mp4";
        video.videoStatus = 1;
        for (int i = 0; i < 9; i++) {
            MomentRoutes.post(app.backend, her, "第" + i + "条", "", 1);
        }
        // The rich moment has four lines, a location, three pictures, 5 views, two likers and one
        // comment, and each of these is checked on card 0 below.
        MomentRoutes.Moment moment = MomentRoutes.post(app.backend, her, "第一行\n第二行\n第三行\n第四行", "广东 深圳", 3);
        moment.views = 5;
        moment.likers.add("1");
        moment.likers.add("2");
        MomentRoutes.comment(moment, her, "沙发", null);

        Activity main = startOnMoments();
        RecyclerView list = feed(main, 10);
        View card = item(list, 0);
        assertEquals("小红", text(card, R.id.tvNickName));
        // The age and the sign shown here come from the birthday her() sets.
        assertEquals("30", text(card, R.id.tvGender));
        assertEquals("白羊座", text(card, R.id.tvConstellation));
        assertEquals(View.VISIBLE, card.findViewById(R.id.ivIsAuth).getVisibility());
        assertEquals("第一行\n第二行\n第三行\n第四行", text(card, R.id.tvContent));
        // Moving the clock on by 200 ms lets posted layout work run before the expand link's
        // visibility is read.
        AppRule.advance(Duration.ofMillis(200));
        assertEquals(View.VISIBLE, card.findViewById(R.id.tvContentAll).getVisibility());
        // The location is stored with a space and shown with a middle dot between its two parts.
        assertEquals("广东 · 深圳", text(card, R.id.tvLocation));
        assertEquals("2", text(card, R.id.tvLikeCount));
        assertEquals("1", text(card, R.id.tvCommentCount));
        assertEquals("刚刚 · 5次浏览", text(card, R.id.tvTime));
        DynamicNineGridLayout grid = card.findViewById(R.id.nineGridLayout);
        assertEquals(3, grid.getChildCount());
        waitFor(() -> ((ImageView) grid.getChildAt(2)).getDrawable() != null);

        pull(tab(main).findViewById(R.id.refreshLayout), false);
        feed(main, 11);
        View videoCard = item(list, 10);
        assertEquals(View.VISIBLE, videoCard.findViewById(R.id.rlVideo).getVisibility());
        // The checking label stays hidden for this moment, whose videoStatus is 1.
        assertEquals(View.GONE, videoCard.findViewById(R.id.tvVideoChecking).getVisibility());

        // With no avatar, say-hi opens the upload-avatar prompt. The user is then given an avatar
        // and 10 coins, and pause() waits out the tap guard so the second tap is handled.
        item(list, 0).findViewById(R.id.llPickup).performClick();
        waitFor(() -> AppRule.dialogWith(MESSAGE) != null);
        assertEquals(main.getString(R.string.upload_avatar_befault_pickup), text(AppRule.dialogWith(MESSAGE).getWindow().getDecorView(), MESSAGE));
        Store.User me = app.backend.store.userByMobile("13800000001");
        me.headPic = Backend.base() + "/static/avatar/me.png";
        me.coin = 10;
        pause();
        item(list, 0).findViewById(R.id.llPickup).performClick();
        waitFor(() -> shadowOf(((ImageView) item(list, 0).findViewById(R.id.ivPickup)).getDrawable()).getCreatedFromResId()
                == com.mosheng.jiaoyouba.R.drawable.btn_moments_hi_pre);
    }
}
