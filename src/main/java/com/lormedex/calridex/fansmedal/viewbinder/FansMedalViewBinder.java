/*
 * Binds a FansMedalBean into an item_fans_medal row of a multitype list. The names, the image and
 * the wear button's state come from the bean. Taps leave the binder in two ways: the wear button
 * and the row each post a MedalEvent on the default EventBus, told apart by itemOnly, while the
 * help icon calls the page's Callback directly. The fragment supplies only the context for loading
 * the image.
 */
package com.lormedex.calridex.fansmedal.viewbinder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.gj.basemodule.common.AppConfig;
import com.gj.basemodule.image.ImageLoader;
import com.lormedex.calridex.R;
import com.lormedex.calridex.fansmedal.model.FansMedalBean;

import org.greenrobot.eventbus.EventBus;

import me.drakeet.multitype.ItemViewBinder;

/**
 * A fans medal row: the medal, its anchor, and the wear button (or "worn"); a tap on the row is
 * about the anchor. Both go out as a MedalEvent.
 */
public class FansMedalViewBinder extends ItemViewBinder<FansMedalBean, FansMedalViewBinder.ViewHolder> {
    /**
     * Used only to supply the context for the image loader.
     */
    private final Fragment fragment;
    private final Callback callback;

    /** What a row asks of the page. */
    public interface Callback {
        void openFansSystemUrl();
    }

    /** itemOnly: the row itself was tapped; otherwise its wear button. */
    public static class MedalEvent {
        public final boolean itemOnly;
        public final FansMedalBean item;

        public MedalEvent(boolean itemOnly, FansMedalBean item) {
            this.itemOnly = itemOnly;
            this.item = item;
        }
    }

    public FansMedalViewBinder(Fragment fragment, Callback callback) {
        this.fragment = fragment;
        this.callback = callback;
    }

    @Override
    protected ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return new ViewHolder(inflater.inflate(R.layout.item_fans_medal, parent, false));
    }

    @Override
    protected void onBindViewHolder(ViewHolder holder, FansMedalBean medal) {
        View item = holder.itemView;
        ((TextView) item.findViewById(R.id.tv_fans_medal_name)).setText(medal.medalName);
        ((TextView) item.findViewById(R.id.tv_fans_medal_anchor)).setText(medal.anchorName);
        // The image url is the configured usermodel_base with medalPic appended as it stands, so
        // medalPic is a path relative to that base.
        ImageLoader.getInstance().loadImage(fragment.getContext(), (ImageView) item.findViewById(R.id.iv_fans_medal),
                AppConfig.getInstance().usermodel_base + medal.medalPic);
        TextView wear = item.findViewById(R.id.tv_fans_medal_wear);
        // A worn medal shows the worn label and its button is disabled; a disabled view gets no
        // clicks, so only unworn medals can post a wear event.
        wear.setText(medal.adorn ? R.string.fans_medal_worn : R.string.live_medal_wear);
        wear.setEnabled(!medal.adorn);
        // Listeners are set on every bind because holders are recycled, and each lambda captures
        // this bind's medal, so a reused row never reports the bean it showed before.
        wear.setOnClickListener(v -> EventBus.getDefault().post(new MedalEvent(false, medal)));
        item.findViewById(R.id.iv_fans_medal_help).setOnClickListener(v -> callback.openFansSystemUrl());
        item.setOnClickListener(v -> EventBus.getDefault().post(new MedalEvent(true, medal)));
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
