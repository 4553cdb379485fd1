package com.calridex.audiochat;

import static com.calridex.videolive.AppRule.click;
import static com.calridex.videolive.AppRule.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.calridex.audiochat.onevone.activity.ChatCallActivity;
import com.calridex.audiochat.onevone.common.CallManager;
import com.calridex.audiochat.onevone.service.CallService;
import com.calridex.videolive.AppRule;
import com.gj.basemodule.BaseApp;
import com.gj.basemodule.base.BaseMFragmentActivity;
import com.zego.zegoliveroom.ZegoLiveRoom;

import org.junit.After;
import org.junit.Rule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.util.LinkedHashMap;
import java.util.Map;

import standin.backend.CallRoutes;
import standin.backend.Store;
import tv.zenlemex.core.message.MessageBus;

/**
 * Call tests, each class in a JVM of its own: "me" logged in on this device; the other user is
 * played through the backend stand-in (its socket events) and a Zego room of its own (its media).
 * Until the main screen and the conversation screen are on main, MainScreen connects the calls as
 * the main screen does, and callPeer places a call as the conversation does.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class CallTestBase {
    @Rule
    public final AppRule app = new AppRule();
    protected Store.User me;
    protected Store.User peer;
    /** The other user's device in the call's media room. */
    protected final ZegoLiveRoom peerDevice = new ZegoLiveRoom();
    private ServiceController<CallService> service;

    /** Connects the calls as ChatMainActivity does when it opens. */
    public static class MainScreen extends BaseMFragmentActivity {
        @Override
        protected void initData() {
            CallManager.getInstance().connect();
        }
    }

    /** Logged in, on the main screen, with the call service it starts. */
    protected Activity mainScreen() {
        me = app.loggedIn("13800000001", "阿明");
        peer = app.backend.store.createUser("小美", 2);
        return startApp();
    }

    /** The main screen opened, and the call service it starts. */
    protected Activity startApp() {
        Activity main = Robolectric.buildActivity(MainScreen.class).setup().get();
        // Robolectric only records the started service: it is created as Android would
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        service = Robolectric.buildService(CallService.class, intent).create().startCommand(0, 1);
        waitFor(() -> app.backend.isOnline(me.uid));
        return main;
    }

    /** The app's process ends: its service goes and its socket closes. */
    protected void killApp() {
        service.destroy();
        service = null;
        MessageBus.getInstance().disconnect();
        waitFor(() -> !app.backend.isOnline(me.uid));
    }

    /** On the main screen, a call of the type (0 video, 1 voice) from the other user, accepted. */
    protected ActivityController<ChatCallActivity> acceptedCall(int type) throws Exception {
        mainScreen();
        peer.coin = 1000;
        peerSends("requestCall", "uid", me.uid, "type", type);
        ActivityController<ChatCallActivity> screen = started();
        click(screen.get(), R.id.btnAccept);
        waitFor(() -> call().running && screen.get().findViewById(type == 0 ? R.id.tvTimer : R.id.tvTime) != null);
        return screen;
    }

    /** From the conversation with the other user, a call (video or voice): the dialing screen. */
    protected ActivityController<ChatCallActivity> callPeer(Activity main, boolean video) {
        CallManager.getInstance().startCall(main, peer.uid, video);
        return started();
    }

    /** The screen the app started last, shown. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> ActivityController<T> started() {
        Intent[] intent = new Intent[1];
        waitFor(() -> (intent[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        try {
            Class<T> type = (Class<T>) Class.forName(intent[0].getComponent().getClassName());
            ActivityController<T> screen = Robolectric.buildActivity(type, intent[0]).setup();
            waitFor(() -> true);
            return screen;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The user left the app (Robolectric keeps the finished launcher and log-in screens resumed). */
    protected static void leaveApp() {
        BaseApp.visibleActivityCount = 0;
    }

    /** The user's app sends the socket event with the data (name, value, ...). */
    protected void sends(Store.User user, String event, Object... data) throws Exception {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < data.length; i += 2) {
            map.put((String) data[i], data[i + 1]);
        }
        app.backend.fromApp(user, event, map);
    }

    protected void peerSends(String event, Object... data) throws Exception {
        sends(peer, event, data);
    }

    protected CallRoutes.Call call() {
        return CallRoutes.call(peer);
    }

    protected String peerStream() {
        return "s-" + peer.uid + "-" + call().id;
    }

    /** The other user's device joins the call's room and publishes its stream. */
    protected void peerPublishes() {
        peerDevice.loginRoom(String.valueOf(call().id), null, 1, (code, streams) -> {
        });
        peerDevice.startPublishing(peerStream(), "", 0);
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @After
    public void stopService() {
        if (service != null) {
            service.destroy();
        }
    }
}
