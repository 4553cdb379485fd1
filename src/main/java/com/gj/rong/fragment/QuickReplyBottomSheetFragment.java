/*
 * A dialog fragment that lists DefaultMessageProvider's quick-reply lines in a RecyclerView and
 * pins the window to the bottom of the screen at full width. A tap passes that row's text to the
 * reply listener and then closes the sheet. Both listeners are plain fields that are not saved
 * with the fragment, so a recreated fragment has neither until they are set again.
 */
package com.gj.rong.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gj.rong.itembinder.QuickItemBinder;
import com.gj.rong.itembinder.QuickItemDecoration;
import com.gj.rong.model.DefaultMessageProvider;
import com.gj.rong.model.QuickItemModel;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;

/**
 * The quick replies, as a sheet at the bottom: a tap sends that line and closes the sheet.
 */
public class QuickReplyBottomSheetFragment extends DialogFragment {
    private OnReplySelectedListener replyListener;
    private OnDismissListener dismissListener;

    public interface OnReplySelectedListener {
        void onReplySelected(String text);
    }

    public interface OnDismissListener {
        void onDismiss(DialogInterface dialog);
    }

    public void setOnReplySelectedListener(OnReplySelectedListener listener) {
        replyListener = listener;
    }

    public void setOnDismissListener(OnDismissListener listener) {
        dismissListener = listener;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView list = new RecyclerView(inflater.getContext());
        // One list backs both the adapter and the click lookup, so the index from the binder maps
        // straight to its text.
        List<QuickItemModel> items = DefaultMessageProvider.createMessages(new ArrayList<>());
        MultiTypeAdapter adapter = new MultiTypeAdapter(items);
        adapter.register(QuickItemModel.class, new QuickItemBinder(index -> {
            if (replyListener != null) {
                replyListener.onReplySelected(items.get(index).text);
            }
            // The sheet is dismissed after a tap even when no reply listener is set.
            dismiss();
        }));
        list.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        list.addItemDecoration(new QuickItemDecoration());
        list.setAdapter(adapter);
        return list;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The window exists only once the dialog is created, so gravity and size are set here;
        // getDialog() is null when the fragment is not shown as a dialog.
        if (getDialog() != null && getDialog().getWindow() != null) {
            getDialog().getWindow().setGravity(Gravity.BOTTOM);
            getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        // The dismiss listener hears every dismissal, both the one after a pick and a close by the
        // user.
        super.onDismiss(dialog);
        if (dismissListener != null) {
            dismissListener.onDismiss(dialog);
        }
    }
}
