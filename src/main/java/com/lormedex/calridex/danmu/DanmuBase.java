package com.lormedex.calridex.danmu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lormedex.calridex.R;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * The danmaku (barrage) of the room: items run across channels; a manager gives each waiting item
 * to the first free channel of its own.
 */
public class DanmuBase {
    /** How long an item takes to cross its channel. */
    public static final long RUN_MILLIS = 6000L;

    /** One line of danmaku. */
    public static class DanmuItem {
        public String text;

        public DanmuItem(String text) {
            this.text = text;
        }

        /** The object a tap on the running item is given to (the channel's tag). */
        public Object getTag() {
            return null;
        }
    }

    /** A danmaku line from a socket message: "nickname：msg", tagged with the message. */
    public static class JsonDanmuItem extends DanmuItem {
        public final JSONObject json;
        public final String roomId;

        public JsonDanmuItem(JSONObject json) {
            super(json.optString("nickname") + "：" + json.optString("msg"));
            this.json = json;
            this.roomId = json.optString("rid");
        }

        @Override
        public Object getTag() {
            return json;
        }
    }

    /** One lane of danmaku; while an item runs, the lane's tag is the item's tag. */
    public static class DanmakuChannel extends FrameLayout {
        private final TextView textView;
        private DanmuManager manager;
        private boolean running;

        public DanmakuChannel(Context context) {
            this(context, null);
        }

        public DanmakuChannel(Context context, AttributeSet attrs) {
            super(context, attrs);
            textView = new TextView(context);
            textView.setSingleLine(true);
            textView.setTextColor(0xFFFFFFFF);
            textView.setBackgroundResource(backgroundRes());
            textView.setVisibility(INVISIBLE);
            addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL));
        }

        protected int backgroundRes() {
            return R.drawable.bg_danmu_item;
        }

        boolean isRunning() {
            return running;
        }

        public CharSequence getText() {
            return running ? textView.getText() : null;
        }

        void run(DanmuItem item, DanmuManager owner) {
            manager = owner;
            running = true;
            setTag(item.getTag());
            textView.setText(item.text);
            textView.setVisibility(VISIBLE);
            textView.setTranslationX(getWidth());
            textView.animate().translationX(-getWidth()).setDuration(RUN_MILLIS).start();
            postDelayed(end, RUN_MILLIS);
        }

        private final Runnable end = () -> {
            stop();
            manager.next();
        };

        void stop() {
            removeCallbacks(end);
            textView.animate().cancel();
            textView.setVisibility(INVISIBLE);
            running = false;
            setTag(null);
        }
    }

    /** A lane of the broadcast danmaku (paid broadcasts, guards, system news). */
    public static class BroadcastDanmakuChannel extends DanmakuChannel {

        public BroadcastDanmakuChannel(Context context) {
            super(context);
        }

        public BroadcastDanmakuChannel(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        @Override
        protected int backgroundRes() {
            return R.drawable.bg_broadcast_danmu_item;
        }
    }

    /** Gives the waiting items to its channels in turn. */
    public static class DanmuManager {
        private final List<DanmakuChannel> channels = new ArrayList<>();
        private final LinkedList<DanmuItem> waiting = new LinkedList<>();

        public void addChannel(DanmakuChannel channel) {
            channels.add(channel);
        }

        public void addDanmu(DanmuItem item) {
            waiting.add(item);
            next();
        }

        void next() {
            for (DanmakuChannel channel : channels) {
                if (waiting.isEmpty()) {
                    return;
                }
                if (!channel.isRunning()) {
                    channel.run(waiting.poll(), this);
                }
            }
        }

        public void clear() {
            waiting.clear();
            for (DanmakuChannel channel : channels) {
                channel.stop();
            }
        }

        public void release() {
            clear();
            channels.clear();
        }
    }
}
