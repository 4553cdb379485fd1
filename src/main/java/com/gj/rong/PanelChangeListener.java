package com.gj.rong;

import android.view.View;

/**
 * Told when a panel of the conversation screen opens or closes: 1 input panel, 2 quick reply,
 * 3 keyboard.
 */
public interface PanelChangeListener {
    void onPanelChange(int type, boolean show, View target);
}
