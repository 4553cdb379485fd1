/*
 * Shows a bottom dialog with a four-column grid of games. newInstance turns the list into a JSON
 * string in the fragment arguments, and onCreateView reads it back as an array and hands it to a
 * MultiTypeAdapter whose GameItemBinder reports taps to the listener set with
 * setOnGameClickListener.
 */
package com.lormedex.calridex.live.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lormedex.calridex.R;
import com.lormedex.calridex.live.itembinder.GameItemBinder;
import com.lormedex.calridex.live.model.LiveGame;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;

/**
 * The room's games, at the bottom of the screen.
 */
public class GameListDialog extends DialogFragment {
    /**
     * Read at tap time, not at view creation, so it may be set before or after the dialog is
     * shown; while it is null, taps are dropped.
     */
    private GameItemBinder.OnGameClickListener listener;

    public static GameListDialog newInstance(ArrayList<LiveGame> games) {
        Bundle bundle = new Bundle();
        bundle.putString("games", tv.zenlemex.core.util.GsonManager.getInstance().toJson(games));
        GameListDialog dialog = new GameListDialog();
        dialog.setArguments(bundle);
        return dialog;
    }

    /** True when one of the games is new. */
    public static boolean hasNewGame(List<LiveGame> games) {
        // An empty list gives false; a null list throws NullPointerException in this loop.
        for (LiveGame game : games) {
            if (game.isNew) {
                return true;
            }
        }
        return false;
    }

    public void setOnGameClickListener(GameItemBinder.OnGameClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.BottomDialogTheme);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView list = (RecyclerView) inflater.inflate(R.layout.dialog_live_game_list, container, false);
        // Rebuilds the games from the JSON string that newInstance put under "games"; a dialog not
        // made through newInstance has no arguments, and getArguments() returns null here.
        LiveGame[] games = tv.zenlemex.core.util.GsonManager.getInstance()
                .fromJson(getArguments().getString("games"), LiveGame[].class);
        MultiTypeAdapter adapter = new MultiTypeAdapter();
        adapter.register(LiveGame.class, new GameItemBinder(game -> {
            if (listener != null) {
                listener.onGameClick(game);
            }
        }));
        adapter.setItems(new ArrayList<Object>(java.util.Arrays.asList(games)));
        list.setLayoutManager(new GridLayoutManager(getContext(), 4));
        list.setAdapter(adapter);
        return list;
    }

    /**
     * False before the dialog is created or once it is gone, since getDialog() is then null.
     */
    public boolean isDialogShowing() {
        return getDialog() != null && getDialog().isShowing();
    }
}
