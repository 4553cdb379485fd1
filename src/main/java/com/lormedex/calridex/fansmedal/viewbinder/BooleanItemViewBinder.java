/*
 * Binds the Boolean row of the medal list to a check box, where checked means no medal is worn. A
 * tap posts an ItemEvent with the box's new state to the default EventBus, and subscribers there
 * decide what follows.
 */
package com.lormedex.calridex.fansmedal.viewbinder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.lormedex.calridex.R;

import org.greenrobot.eventbus.EventBus;

import me.drakeet.multitype.ItemViewBinder;

/**
 * The "wear no medal" switch at the top of the medal list; a tap goes out as an ItemEvent.
 */
public class BooleanItemViewBinder extends ItemViewBinder<Boolean, BooleanItemViewBinder.ViewHolder> {
    private final Fragment fragment;

    public static class ItemEvent {
        public final boolean value;

        public ItemEvent(boolean value) {
            this.value = value;
        }
    }

    public BooleanItemViewBinder(Fragment fragment) {
        this.fragment = fragment;
    }

    @Override
    protected ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return new ViewHolder(inflater.inflate(R.layout.item_fans_medal_none, parent, false));
    }

    @Override
    protected void onBindViewHolder(ViewHolder holder, Boolean none) {
        CheckBox check = holder.itemView.findViewById(R.id.cb_fans_medal_none);
        check.setChecked(none);
        // The listener reads the state after the tap has toggled it, so the event carries the new
        // value, for example true when the user has just checked the box.
        check.setOnClickListener(v -> EventBus.getDefault().post(new ItemEvent(check.isChecked())));
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
