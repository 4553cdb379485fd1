/*
 * Keeps the room's chat lines in memory and shows them in a RecyclerView, one TextView per line.
 * The build methods make spanned lines whose sender nickname is colored and tappable, and jump or
 * link lines whose taps go to the ChatItemClickListener given to the constructor. Callers pass a
 * built line to addMessage, which trims the list to 200 lines, refreshes the adapter and scrolls
 * to the bottom. Lines may be added before the view exists; they appear once onCreateView attaches
 * the adapter.
 */
package com.lormedex.calridex.live.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lormedex.calridex.R;
import com.lormedex.calridex.callback.ChatItemClickListener;
import com.lormedex.calridex.live.model.OnLoginBean;
import com.lormedex.calridex.live.model.OnSendGifBean;
import com.lormedex.calridex.live.model.OnSendMsgBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The room's chat list: builds its lines (chat, entries, gifts, notices, system lines) with a
 * tappable nickname, and shows them, newest at the bottom.
 */
public class LiveChatFragment extends Fragment {
    private static final int NAME_COLOR = Color.parseColor("#FFD54F");
    private static final int SYSTEM_COLOR = Color.parseColor("#80DEEA");
    /**
     * Cap on kept lines: adding the 201st line drops the oldest, so the list stays at 200.
     */
    private static final int MAX_LINES = 200;

    private final List<CharSequence> lines = new ArrayList<>();
    private final Adapter adapter = new Adapter();
    /**
     * Receives user, url and room taps; it is null with the no-argument constructor, and every tap
     * then does nothing.
     */
    private ChatItemClickListener callback;
    private ChatTouchCallback touchCallback;
    /**
     * Null until onCreateView, so scrolling is skipped before then.
     */
    private RecyclerView list;

    /** A touch on the chat list. */
    public interface ChatTouchCallback {
        boolean onChatTouch(View view, MotionEvent event);
    }

    public LiveChatFragment() {
    }

    public LiveChatFragment(ChatItemClickListener callback, boolean fullScreenLocked) {
        this.callback = callback;
    }

    public void setTouchCallback(ChatTouchCallback touchCallback) {
        this.touchCallback = touchCallback;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        list = (RecyclerView) inflater.inflate(R.layout.fragment_live_chat, container, false);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        list.setAdapter(adapter);
        // The touch is consumed only when a callback is set and returns true; otherwise the list
        // scrolls and the spans get their taps as usual.
        list.setOnTouchListener((v, event) -> touchCallback != null && touchCallback.onChatTouch(v, event));
        return list;
    }

    public void addMessage(CharSequence message) {
        lines.add(message);
        // Removing one line per add is enough, because each call adds exactly one line.
        if (lines.size() > MAX_LINES) {
            lines.remove(0);
        }
        // A full refresh is needed because removing index 0 shifts every position.
        adapter.notifyDataSetChanged();
        showMsg(message);
    }

    /** Adds a system line and returns it. */
    public SpannableString addSystemMsg(CharSequence text) {
        SpannableString line = buildSystemMessage(String.valueOf(text));
        addMessage(line);
        return line;
    }

    /** Scrolls to the newest line. */
    public void showMsg(CharSequence message) {
        // The message argument is not used; the list jumps to the last index, e.g. position 199
        // when 200 lines are kept.
        if (list != null && !lines.isEmpty()) {
            list.scrollToPosition(lines.size() - 1);
        }
    }

    public void clearMessages() {
        lines.clear();
        adapter.notifyDataSetChanged();
    }

    public SpannableString formatMessage(String text) {
        return new SpannableString(text == null ? "" : text);
    }

    public SpannableStringBuilder buildChatMessage(boolean isNew, OnSendMsgBean bean) {
        SpannableStringBuilder line = name(bean.fromUid, bean.fromNickname);
        // A null or "0" toUid means the line has no addressee and reads "sender：msg"; otherwise
        // both names are tappable, as "sender 对 target 说：msg".
        if (bean.toUid != null && !"0".equals(bean.toUid)) {
            line.append(" 对 ").append(name(bean.toUid, bean.toNickname)).append(" 说");
        }
        return line.append("：").append(bean.msg);
    }

    /** A user's action line: "nickname" and the text of the action. */
    public SpannableStringBuilder buildUserActionMessage(boolean isNew, String uid, String nickname, String type,
                                                        String level, String familyMedal, String text, String medals,
                                                        String moderatorLevel, String guardType, String fansMedal) {
        // Only uid, nickname and text reach the line; the level, medal and other arguments do not
        // change it.
        return name(uid, nickname).append(text);
    }

    public SpannableStringBuilder buildEntryMsg(OnLoginBean bean, String text) {
        return name(bean.uId, bean.nickName).append(text);
    }

    public SpannableStringBuilder buildGiftMessage(OnSendGifBean bean) {
        // For num 3 this reads "nickname 送给主播 3个" followed by the gift name; only the nickname is
        // tappable.
        return name(bean.fromUid, bean.fromNickName).append(" 送给主播 ").append(String.valueOf(bean.num))
                .append("个").append(bean.pName);
    }

    public SpannableStringBuilder buildBanMessage(String uid, String nickname, String level, String type,
                                                  String byAdmin, String operatorName, String tip) {
        // The parts are joined with single spaces in the order byAdmin, operatorName, tip.
        return name(uid, nickname).append(" ").append(byAdmin).append(" ").append(operatorName).append(" ").append(tip);
    }

    public SpannableStringBuilder buildNoticeMessage(boolean isNew, String uid, String nickname, String level,
                                                     String type, String text) {
        return name(uid, nickname).append(" ").append(text);
    }

    public SpannableStringBuilder buildLevelUpMessage(String uid, String nickname, String type, String level) {
        return name(uid, nickname).append(" 升级到了 ").append(level).append(" 级");
    }

    public SpannableString buildSystemMessage(String text) {
        // Same as buildTipMessage: the whole text in SYSTEM_COLOR, with no tappable part.
        return colored(text, SYSTEM_COLOR);
    }

    public SpannableString buildTipMessage(String text) {
        return colored(text, SYSTEM_COLOR);
    }

    /** The text, tappable: type 2 opens the page url, others the room url (a room id). */
    public SpannableString buildJumpMessage(SpannableString text, final String url, final int type) {
        // Copies the text with its spans, then adds one span over the whole copy, so a tap
        // anywhere on the line acts.
        SpannableString line = new SpannableString(text);
        line.setSpan(new Click(() -> {
            if (callback == null) {
                return;
            }
            // Any type other than 2 hands url to onRoomClick as a room id.
            if (type == 2) {
                callback.onUrlClick(url);
            } else {
                callback.onRoomClick(url);
            }
        }), 0, line.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return line;
    }

    /** The text with a tappable "查看" that opens the url. */
    public SpannableStringBuilder appendLink(SpannableString text, final String url) {
        SpannableStringBuilder line = new SpannableStringBuilder(text).append(" ");
        // The span starts after the space, so only the link text is tappable.
        int start = line.length();
        // getString needs the fragment attached to a context; called while detached, it throws
        // IllegalStateException.
        line.append(getString(R.string.live_chat_link));
        line.setSpan(new Click(() -> {
            if (callback != null) {
                callback.onUrlClick(url);
            }
        }), start, line.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return line;
    }

    private SpannableStringBuilder name(final String uid, String nickname) {
        // A null nickname becomes empty, and the spans then cover no characters, so the name can't
        // be tapped.
        SpannableStringBuilder name = new SpannableStringBuilder(nickname == null ? "" : nickname);
        name.setSpan(new ForegroundColorSpan(NAME_COLOR), 0, name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        name.setSpan(new Click(() -> {
            if (callback != null) {
                callback.onUserClick(nickname, uid, "", "-1");
            }
        }), 0, name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return name;
    }

    private static SpannableString colored(String text, int color) {
        SpannableString line = new SpannableString(text == null ? "" : text);
        line.setSpan(new ForegroundColorSpan(color), 0, line.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return line;
    }

    /**
     * Runs its action on tap; the empty updateDrawState leaves out the default underline and link
     * color, so the line keeps its own colors.
     */
    private static class Click extends ClickableSpan {
        private final Runnable action;

        Click(Runnable action) {
            this.action = action;
        }

        @Override
        public void onClick(View widget) {
            action.run();
        }

        @Override
        public void updateDrawState(TextPaint ds) {
        }
    }

    private class Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            TextView line = (TextView) LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_live_chat_line, parent, false);
            // Without LinkMovementMethod the TextView would not route taps to the ClickableSpans
            // in its text.
            line.setMovementMethod(LinkMovementMethod.getInstance());
            // The holder is an empty anonymous subclass because RecyclerView.ViewHolder is
            // abstract.
            return new RecyclerView.ViewHolder(line) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((TextView) holder.itemView).setText(lines.get(position));
        }

        @Override
        public int getItemCount() {
            return lines.size();
        }
    }
}
