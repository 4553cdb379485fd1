/*
 * Checks two paths of the chat app. Rewards waiting for a user open together in one multi-envelope
 * dialog and land in his coins. Calls end up as records in the chat with the other user.
 * CallTestBase supplies the logged-in user, the peer and the steps that start the app, open the
 * conversation, place calls and send the peer's signals. The row helper waits for an exact row
 * count and reads the last row's text, so each record is checked in the order it arrives.
 */
package com.zenlemex.chatapp;

import static com.calridex.videolive.AppRule.click;
import static com.calridex.videolive.AppRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calridex.audiochat.CallTestBase;
import com.mosheng.jiaoyouba.R;
import com.zenlemex.chatapp.redenvelope.RedMultiEnvelopeDialogView;

import com.calridex.videolive.AppRule;

import org.junit.Test;
import standin.backend.Backend;

import standin.backend.ChatRoutes;

public class CallRecordsGreetingsRewardsTest extends CallTestBase {

    /**
     * Waits until the adapter has exactly count rows, scrolls to the last so its view holder is
     * bound, then reads its tv_message. For row(chat, 2) that is position 1. A larger count keeps
     * the wait from ever succeeding.
     */
    private static String row(Activity chat, int count) {
        RecyclerView rows = chat.findViewById(R.id.recycler_view);
        waitFor(() -> rows.getAdapter().getItemCount() == count);
        rows.scrollToPosition(count - 1);
        waitFor(() -> rows.findViewHolderForAdapterPosition(count - 1) != null);
        return ((TextView) rows.findViewHolderForAdapterPosition(count - 1).itemView.findViewById(R.id.tv_message)).getText().toString();
    }

    /**
     * Several waiting rewards open in one envelope; a finished call and a call the other side
     * cancelled are kept in the other user's chat as records.
     */
    @Test
    public void rewardsAndCallsEndUpWhereTheyBelong() throws Exception {
        me = app.loggedIn("13800000031", "阿杰");
        me.headPic = Backend.base() + "/static/avatar/" + me.uid + ".png";
        me.birthday = "1995-07-14";
        me.coin = 100;
        peer = app.backend.store.createUser("小美", 2);
        ChatRoutes.addReward(me, "41", "金币", 5);
        ChatRoutes.addReward(me, "42", "钻石", 3);
        Activity main = startApp();

        // Recommendations are closed on each check so they do not cover the envelope. The dialog
        // must hold a RedMultiEnvelopeDialogView, the form used for several rewards.
        waitFor(() -> {
            AppRule.closeRecommendations();
            return AppRule.dialogWith(R.id.redEnvelopeView) != null
                    && AppRule.dialogWith(R.id.redEnvelopeView).findViewById(R.id.redEnvelopeView) instanceof RedMultiEnvelopeDialogView;
        });
        Dialog envelope = AppRule.dialogWith(R.id.redEnvelopeView);
        // Each reward is listed once before opening, and the amounts appear only after opening.
        assertEquals("金币 x1\n钻石 x1", ((TextView) envelope.findViewById(R.id.chat_envelope_message)).getText().toString());
        envelope.findViewById(R.id.chat_envelope_open).performClick();
        waitFor(() -> ((TextView) envelope.findViewById(R.id.chat_envelope_result)).getText().toString().equals("金币 +5\n钻石 +3"));
        // The 100 starting coins plus the 5 and 3 rewarded give 108.
        assertEquals(108, me.coin);

        Activity chat = conversation(main).get();

        Activity screen = callPeer(chat, false).get();
        peerSends("acceptCall", "uid", me.uid);
        waitFor(() -> screen.findViewById(R.id.tvTime) != null && "00:01".equals(text(screen, R.id.tvTime)));
        click(screen, R.id.btnHangup);
        waitFor(screen::isFinishing);
        // The record starts with the audio-call text followed by a duration beginning "00:0", so
        // the call lasted under ten seconds.
        assertTrue(row(chat, 1), row(chat, 1).startsWith(chat.getString(R.string.call_msg_audio) + "00:0"));

        leaveApp();
        // The peer gets coins before requesting the call, and only then cancels it. That cancel
        // must become the second row, with the cancelled-by-other text.
        peer.coin = 100;
        peerSends("requestCall", "uid", me.uid, "type", 1);
        waitFor(() -> call() != null);
        peerSends("rejectCall");
        assertEquals(chat.getString(R.string.call_msg_cancle_by_other), row(chat, 2));
    }
}
