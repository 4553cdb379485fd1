/*
 * Checks deleting one's own moment from its detail screen. Her moment is posted before the app
 * starts and mine after, so a pull-down reload shows both cards with mine on top. Deletion is
 * confirmed in a dialog and closes the detail. The backend then holds none of my moments, and the
 * feed returns to her single card without another pull.
 */
package com.zenlemex.chatapp.dynamic;

import static com.calridex.videolive.AppRule.lastToast;
import static com.calridex.videolive.AppRule.next;
import static com.calridex.videolive.AppRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.zenlemex.chatapp.R;
import com.zenlemex.chatapp.dynamic.activity.DynamicDetailActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import standin.backend.MomentRoutes;
import standin.backend.Store;

/** One's own moment is deleted from its detail, and leaves the feed. */
public class DeleteTest extends MomentsTestBase {

    @Test
    public void deletingMyMoment() {
        Store.User her = her();
        // Posted before start, so the first feed load shows exactly one card.
        MomentRoutes.post(app.backend, her, "她的", "", 1);
        Activity main = startOnMoments();
        RecyclerView list = feed(main, 1);
        Store.User me = app.backend.store.userByMobile("13800000001");
        MomentRoutes.post(app.backend, me, "我的", "", 1);
        // Mine is posted after the first load, so only a reload brings the count to 2, putting
        // mine at position 0 and hers at 1.
        pull(tab(main).findViewById(R.id.refreshLayout), true);
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        // Her card, at position 1, shows no delete icon.
        assertEquals(View.GONE, item(list, 1).findViewById(R.id.ivDeleteDynamic).getVisibility());

        item(list, 0).findViewById(R.id.tvContent).performClick();
        DynamicDetailActivity detail = next(main);
        RecyclerView detailList = detail.findViewById(R.id.recyclerView);
        waitFor(() -> detailList.getAdapter().getItemCount() == 1);
        item(detailList, 0).findViewById(R.id.ivDeleteDynamic).performClick();
        // The confirmation is the latest dialog shown, and its positive button confirms.
        ShadowDialog.getLatestDialog().findViewById(com.gj.basemodule.R.id.base_dialog_positive).performClick();
        waitFor(detail::isFinishing);
        assertEquals(detail.getString(R.string.dynamic_delete_success), lastToast());
        assertTrue(MomentRoutes.moments(me).isEmpty());
        // The feed drops to one item without any pull here.
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("她的", text(item(list, 0), R.id.tvContent));
    }
}
