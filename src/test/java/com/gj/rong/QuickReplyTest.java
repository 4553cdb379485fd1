/*
 * Opens the quick-reply panel in a conversation and checks its five default lines, the spacing its
 * decorations give the rows, and that tapping a line sends it as a text and closes the panel.
 * find() searches the dialog's view tree for the first RecyclerView, since the panel's list is not
 * looked up by id.
 */
package com.gj.rong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calridex.videolive.AppRule;
import com.gj.rong.activity.RongConversationActivity;
import com.zenlemex.chatapp.activity.ChatMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.backend.Store;
import tv.zenlemex.core.util.AppContextProvider;

@RunWith(RobolectricTestRunner.class)
public class QuickReplyTest extends ChatTestBase {

    /** The quick-reply panel offers the default lines for a male user; a tapped line is sent. */
    @Test
    public void aQuickReplyLineIsSent() {
        ChatMainActivity main = startMain("13800000031", "小周");
        Store.User dora = user("朵拉");
        RongConversationActivity chat = openChat(main, dora);

        AppRule.click(chat, R.id.iv_quick);
        // The panel is a dialog, and it is taken as the most recent one shown.
        AppRule.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog panel = ShadowDialog.getLatestDialog();
        RecyclerView lines = find(panel.getWindow().getDecorView());
        // More than one laid-out child is needed before the decorations of rows 0 and 1 can be
        // measured.
        AppRule.waitFor(() -> lines.getChildCount() > 1);
        assertEquals(5, lines.getAdapter().getItemCount());
        String first = "人总是会变的，从一开始的喜欢你，到后来的更喜欢你";
        assertEquals(first, ((TextView) lines.getChildAt(0)).getText().toString());
        assertEquals(AppContextProvider.dpToPx(14), lines.getLayoutManager().getTopDecorationHeight(lines.getChildAt(0)));
        assertEquals(AppContextProvider.dpToPx(10), lines.getLayoutManager().getTopDecorationHeight(lines.getChildAt(1)));
        assertEquals(AppContextProvider.dpToPx(14), lines.getLayoutManager().getLeftDecorationWidth(lines.getChildAt(1)));

        lines.getChildAt(0).performClick();
        AppRule.waitFor(() -> rows(chat).getAdapter().getItemCount() == 1 && rows(chat).findViewHolderForAdapterPosition(0) != null);
        assertEquals(first, rowText(rows(chat), 0));
        // Sending a line also dismisses the panel.
        assertFalse(panel.isShowing());
        AppRule.waitFor(() -> String.valueOf(dora.extra.get("imQueue")).contains(first));
    }

    /**
     * Depth-first search in child order; it returns the first RecyclerView met, the view itself if
     * it is one, or null when none exists.
     */
    private static RecyclerView find(View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
