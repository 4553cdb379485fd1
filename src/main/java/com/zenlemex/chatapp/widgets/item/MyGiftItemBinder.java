/*
 * Binds a MyGiftModel to an item_my_gift row. The holder looks up the icon, name and count views
 * once per inflated row, and onBindViewHolder fills them from the model's img, name and num
 * fields, loading the image through the shared ImageLoader. No click listener is set, so rows only
 * display data.
 */
package com.zenlemex.chatapp.widgets.item;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.gj.basemodule.image.ImageLoader;
import com.mosheng.jiaoyouba.R;
import com.zenlemex.chatapp.model.MyGiftModel;

import me.drakeet.multitype.ItemViewBinder;

/**
 * A received gift: its image, name and count.
 */
public class MyGiftItemBinder extends ItemViewBinder<MyGiftModel, MyGiftItemBinder.ViewHolder> {

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ViewHolder(inflater.inflate(R.layout.item_my_gift, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull MyGiftModel item) {
        ImageLoader.getInstance().loadImage(holder.itemView.getContext(), holder.icon, item.img);
        holder.name.setText(item.name);
        // The count is shown with an x prefix, so num 3 gives "x3". Concatenating into a String
        // also keeps setText from taking a number as a resource id.
        holder.num.setText("x" + item.num);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView name;
        final TextView num;

        ViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.ivIcon);
            name = itemView.findViewById(R.id.tvText);
            num = itemView.findViewById(R.id.tvValue);
        }
    }
}
