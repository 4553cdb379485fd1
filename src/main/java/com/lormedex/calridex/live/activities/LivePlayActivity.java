package com.lormedex.calridex.live.activities;

import android.os.Bundle;

/**
 * A viewer's live room: the room of the "anchor_rid" parameters. The room's info, with the
 * video play address the parameters give, is loaded once the screen is set up.
 */
public class LivePlayActivity extends LiveBaseActivity {

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        chatPresenter.loadRoomInfo(roomId, liveType, roomParams.get("videoPlayUrl"));
    }
}
