/*
 * Binds QuickItemModel entries to single-TextView rows whose text and selected color follow the
 * model, and reports each tap to a QuickItemClickListener as the item's position. The binder
 * changes no selection state itself, so whoever owns the listener must update the models and
 * rebind.
 */
package com.gj.rong.itembinder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.gj.rong.AppResources;
import com.gj.rong.model.QuickItemModel;

import me.drakeet.multitype.ItemViewBinder;

import tv.zenlemex.core.util.AppContextProvider;

public class QuickItemBinder extends ItemViewBinder<QuickItemModel, QuickItemBinder.QuickItemHolder> {
    private QuickItemClickListener listener;

    public QuickItemBinder(QuickItemClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    protected QuickItemHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View v = inflater.inflate(AppResources.layout.item_quick, parent, false);
        return new QuickItemHolder(v);
    }

    @Override
    protected void onBindViewHolder(@NonNull QuickItemHolder holder, @NonNull QuickItemModel model) {
        holder.textView.setText(model.text);
        // A fresh listener replaces the previous one on every bind, and getPosition is read at
        // click time, so a recycled row reports its current index.
        holder.textView.setOnClickListener(v -> onItemClick(holder, v));
        if (model.selected) {
            holder.textView.setSelected(true);
            holder.textView.setTextColor(AppContextProvider.getColor(AppResources.color.a_bg_color_333333));
        } else {
            holder.textView.setSelected(false);
            holder.textView.setTextColor(AppContextProvider.getColor(AppResources.color.a_text_color_ff999999));
        }
    }

    private void onItemClick(@NonNull QuickItemHolder holder, View view) {
        // With a null listener, taps are ignored.
        if (listener != null) {
            listener.onItemClick(getPosition(holder));
        }
    }

    static class QuickItemHolder extends RecyclerView.ViewHolder {
        TextView textView;

        QuickItemHolder(View itemView) {
            super(itemView);
            // The item layout's root must be a TextView, or this cast throws ClassCastException.
            textView = (TextView) itemView;
        }
    }

    public interface QuickItemClickListener {
        void onItemClick(int index);
    }
}
