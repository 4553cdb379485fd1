/*
 * Checks the image browser opened from a feed card. It covers the position counter while swiping,
 * saving the shown picture, saying hi, and the chat, profile and comment buttons. Before the
 * buttons are tapped, the logged-in user gets an avatar and coins. pause() spaces the taps so the
 * app's fast-click guard does not drop them, and assertStarted pops the started intents one by
 * one, in the order the taps start them.
 */
package com.zenlemex.chatapp.dynamic;

import static com.calridex.videolive.AppRule.click;
import static com.calridex.videolive.AppRule.lastToast;
import static com.calridex.videolive.AppRule.next;
import static com.calridex.videolive.AppRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.viewpager.widget.ViewPager;

import com.gj.basemodule.utils.FileUtils;
import com.lormedex.calridex.imagebrowser.ImagePagerFragment;
import com.zenlemex.chatapp.R;
import com.zenlemex.chatapp.activity.DynamicImageBrowserActivity;
import com.zenlemex.chatapp.dynamic.activity.DynamicDetailActivity;
import com.zenlemex.chatapp.dynamic.ui.DynamicNineGridLayout;

import org.junit.Test;

import java.io.File;
import java.util.Collection;

import standin.backend.MomentRoutes;
import standin.backend.Store;

/** The image browser: swipe with its counter, save, say hi, chat, profile, comments. */
public class ImageBrowserTest extends MomentsTestBase {

    @Test
    public void theImageBrowsersActions() {
        Store.User her = her();
        MomentRoutes.post(app.backend, her, "三张", "", 3);
        Activity main = startOnMoments();
        Store.User me = app.backend.store.userByMobile("13800000001");
        // The avatar and 1000 coins are set so that say-hi goes through instead of stopping at the
        // avatar prompt.
        me.headPic = System.getProperty("app.server") + "/files/none.png";
        me.coin = 1000;
        DynamicNineGridLayout grid = item(feed(main, 1), 0).findViewById(R.id.nineGridLayout);
        // Tapping the second of three pictures opens the browser on it, so the counter reads 2/3.
        // Moving the pager to index 2 gives 3/3.
        grid.getChildAt(1).performClick();
        DynamicImageBrowserActivity browser = next(main);
        assertEquals("2/3", text(browser, R.id.tvRightText));
        ((ViewPager) browser.findViewById(R.id.imagebrowser_svp_pager)).setCurrentItem(2);
        assertEquals("3/3", text(browser, R.id.tvRightText));

        pause();
        click(browser, R.id.image_browser_save);
        waitFor(() -> browser.getString(R.string.commutity_image_save_success).equals(lastToast()));
        // Exactly one file is expected in the browser's save folder after the single save.
        File[] saved = new File(FileUtils.getImageDir(browser, ImagePagerFragment.DIR_NAME)).listFiles();
        assertEquals(1, saved.length);

        pause();
        click(browser, R.id.ll_hi);
        waitFor(() -> browser.findViewById(R.id.iv_hi).isSelected());
        // Saying hi records her uid in my greeted collection in the backend.
        assertTrue(((Collection<?>) me.extra.get("greeted")).contains(her.uid));

        pause();
        click(browser, R.id.ll_chat);
        assertStarted(browser, "RongConversationActivity");
        pause();
        click(browser, R.id.rlUserInfo);
        assertStarted(browser, "OtherInfoActivity");
        pause();
        click(browser, R.id.ll_comment);
        assertStarted(browser, DynamicDetailActivity.class.getSimpleName());
    }

    /**
     * This pops the next intent started from the activity and checks that its class name ends with
     * a dot and the given simple name, so any package matches. If nothing was started, it fails
     * with that name as the message.
     */
    private static void assertStarted(Activity from, String name) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertTrue(name, intent != null && intent.getComponent().getClassName().endsWith("." + name));
    }
}
