/*
 * Shows the live rooms in a two-column grid and reloads them from LiveRepository whenever the tab
 * becomes visible: on resume while it is not hidden, or when it is unhidden. loadRooms keeps a
 * single request in the request field and disposes the previous one first, so only the newest
 * answer replaces the adapter's list and toggles the empty text. onDestroyView disposes the
 * request as well. The adapter is a field and outlives the view, so a recreated view starts with
 * the rooms of the last load.
 */
package com.lormedex.calridex.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.gj.basemodule.image.ImageLoader;
import com.lormedex.calridex.R;
import com.lormedex.calridex.android.util.ActivityJumper;
import com.lormedex.calridex.live.data.LiveRepository;
import com.lormedex.calridex.live.model.LiveRoomItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import io.reactivex.disposables.Disposable;

import tv.zenlemex.core.util.AppContextProvider;

/**
 * The live tab: the rooms that are live now; a tap opens the room. (A routed fragment extends the
 * support Fragment that ARouter checks, which is the androidx one.)
 */
@Route(path = "/livefragment/LiveFragment")
public class LiveFragment extends android.support.v4.app.Fragment {
    private final RoomAdapter adapter = new RoomAdapter();
    private TextView emptyView;
    /**
     * The one pending room request, kept so that a newer load or the destruction of the view can
     * dispose it.
     */
    private Disposable request;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_live, container, false);
        RecyclerView list = root.findViewById(R.id.rv_live_rooms);
        list.setLayoutManager(new GridLayoutManager(getContext(), 2));
        list.setAdapter(adapter);
        emptyView = root.findViewById(R.id.tv_live_empty);
        return root;
    }

    /** The list is loaded each time the tab shows. */
    @Override
    public void onResume() {
        super.onResume();
        // A hidden fragment still resumes with its host, so this check leaves the load to
        // onHiddenChanged for when the tab is actually shown.
        if (!isHidden()) {
            loadRooms();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            loadRooms();
        }
    }

    private void loadRooms() {
        // Disposing the earlier request keeps an older, slower answer from overwriting a newer
        // list.
        if (request != null) {
            request.dispose();
        }
        request = LiveRepository.getInstance().getRooms().subscribe(rooms -> {
            // The repository's list is used as it is and replaces the old one before
            // notifyDataSetChanged redraws every row.
            adapter.rooms = rooms;
            adapter.notifyDataSetChanged();
            emptyView.setVisibility(rooms.isEmpty() ? View.VISIBLE : View.GONE);
        }, e -> AppContextProvider.showToast(e.getMessage()));
    }

    @Override
    public void onDestroyView() {
        // Without this, an answer that arrives after the view is gone would touch the emptyView of
        // a destroyed layout.
        if (request != null) {
            request.dispose();
        }
        super.onDestroyView();
    }

    private class RoomAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * Starts empty, so getItemCount returns 0 before the first load.
         */
        List<LiveRoomItem> rooms = new ArrayList<>();

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_live_room, parent, false)) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            LiveRoomItem room = rooms.get(position);
            View item = holder.itemView;
            ((TextView) item.findViewById(R.id.tv_room_title)).setText(room.title);
            ((TextView) item.findViewById(R.id.tv_room_anchor)).setText(room.nickname);
            ((TextView) item.findViewById(R.id.tv_room_online)).setText(
                    getString(R.string.live_room_online, room.onlineNum));
            ImageLoader.getInstance().loadImage(item.getContext(), (ImageView) item.findViewById(R.id.iv_room_cover),
                    room.headPic, R.drawable.bg_user_default, R.drawable.bg_user_default);
            // The room is opened with a one-entry map that holds its rid under "rid".
            // Collections.singletonMap is immutable, so the jumper can read it but not add to it.
            item.setOnClickListener(v -> ActivityJumper.startLiveRoom(getActivity(),
                    Collections.singletonMap("rid", room.rid), true));
        }

        @Override
        public int getItemCount() {
            return rooms.size();
        }
    }
}
