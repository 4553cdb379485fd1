/*
 * Reuses OthersMessageHolder's binding and replaces its background with the right-side bubble.
 * bind then shows the progress view only while the message is SENDING and the failed mark only
 * when it is FAILED; any other status hides both. A tap on the failed mark passes the holder's
 * current message to meListener.
 */
package com.gj.rong.itembinder;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.gj.basemodule.db.model.IMUserInfo;
import com.gj.rong.R;

import io.rong.imlib.model.Message;
import tv.zenlemex.core.util.AppContextProvider;

/**
 * 自己发出的消息: the bubble of OthersMessageHolder on the right, with the sending state; a tap on
 * the failed mark sends the message again.
 */
public class MeMessageHolder extends OthersMessageHolder {
    private final View sendingView;
    private final View failedView;

    public interface MeMessageClickListener {
        void onMessageClick(Message message);
    }

    public MeMessageHolder(View view, MeMessageClickListener meListener, OthersMessageClickListener othersListener) {
        super(view, othersListener);
        sendingView = view.findViewById(R.id.pb_sending);
        failedView = view.findViewById(R.id.iv_send_failed);
        // The lambda reads message at tap time, so it passes whichever message the holder was last
        // bound to, not the one present at construction.
        failedView.setOnClickListener(v -> {
            if (meListener != null) {
                meListener.onMessageClick(message);
            }
        });
    }

    @Override
    public void bind(Message message, IMUserInfo imUserInfo) {
        super.bind(message, imUserInfo);
        sendingView.setVisibility(message.getSentStatus() == Message.SentStatus.SENDING ? View.VISIBLE : View.GONE);
        failedView.setVisibility(message.getSentStatus() == Message.SentStatus.FAILED ? View.VISIBLE : View.GONE);
    }

    @Override
    protected Drawable createBackground(boolean isSelectableBg) {
        // The selectable background still comes from the parent; only the plain bubble is swapped
        // for this side's drawable.
        return isSelectableBg ? super.createBackground(true) : AppContextProvider.getResources().getDrawable(R.drawable.bg_talk_me);
    }
}
