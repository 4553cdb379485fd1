package com.lormedex.calridex.live;

import static com.calridex.videolive.AppRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.calridex.videolive.AppRule;
import com.lormedex.calridex.R;
import com.lormedex.calridex.live.activities.LivePlayActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import standin.backend.LiveRoutes;
import standin.backend.Store;

@RunWith(RobolectricTestRunner.class)
public class LiveRoomTest {
    @Rule
    public final AppRule app = new AppRule();

    @Test
    public void roomOpens() {
        Store.User anchor = app.backend.store.createUser("主播小美", 2);
        LiveRoutes.Room room = LiveRoutes.of(app.backend).openRoom(anchor, "晚上好");
        app.loggedIn("13800000001", "观众甲");
        Map<String, String> params = new HashMap<>();
        params.put("rid", room.rid);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LivePlayActivity.class);
        intent.putExtra("anchor_rid", (Serializable) params);
        LivePlayActivity activity = AppRule.launch(intent);
        waitFor(() -> room.online() == 1);
        assertEquals("主播小美", ((TextView) activity.findViewById(R.id.fragment_playing_other_anchor_tv_nickname)).getText().toString());
    }
}
