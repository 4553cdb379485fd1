package com.calridex.audiochat;

import static com.calridex.videolive.AppRule.click;
import static com.calridex.videolive.AppRule.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calridex.audiochat.onevone.activity.ChatCallActivity;
import com.calridex.audiochat.onevone.service.CallService;
import com.calridex.videolive.AppRule;
import com.alibaba.android.arouter.launcher.ARouter;
import com.gj.basemodule.BaseApp;
import com.gj.basemodule.route.service.ChatNormalService;
import com.zenlemex.chatapp.activity.ChatMainActivity;
import com.gj.rong.activity.RongConversationActivity;
import com.zego.zegoliveroom.ZegoLiveRoom;

import org.junit.After;
import org.junit.Rule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.lang.reflect.Proxy;
import java.util.LinkedHashMap;
import java.util.Map;

import io.rong.imlib.RongIMClient;
import standin.backend.Backend;
import standin.backend.CallRoutes;
import standin.backend.Store;
import tv.zenlemex.core.message.MessageBus;

/**
 * Call tests, each class in a JVM of its own: "me" logged in on this device; the other user is
 * played through the backend stand-in (its socket events) and a Zego room of its own (its media).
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
    private boolean serviceStarter;

    /** Logged in, the app started from its launcher: the main screen, with the call service it starts. */
    protected Activity mainScreen() {
        me = app.loggedIn("13800000001", "阿明");
        me.headPic = Backend.base() + "/static/avatar/" + me.uid + ".png";
        me.birthday = "1995-07-14";
        peer = app.backend.store.createUser("小美", 2);
        return startApp();
    }

    /**
     * The app started from its launcher. Robolectric only records the call service that the main
     * screen starts, so it is created as Android would, right after the main screen's onCreate.
     */
    protected Activity startApp() {
        Application application = RuntimeEnvironment.getApplication();
        if (!serviceStarter) {
            serviceStarter = true;
            application.registerActivityLifecycleCallbacks((Application.ActivityLifecycleCallbacks) Proxy.newProxyInstance(
                    getClass().getClassLoader(), new Class<?>[]{Application.ActivityLifecycleCallbacks.class}, (proxy, method, args) -> {
                        if (method.getName().equals("onActivityPostCreated") && args[0] instanceof ChatMainActivity && service == null) {
                            Intent intent;
                            do {
                                intent = shadowOf(application).getNextStartedService();
                            } while (!CallService.class.getName().equals(intent.getComponent().getClassName()));
                            service = Robolectric.buildService(CallService.class, intent).create().startCommand(0, 1);
                        }
                        return null;
                    }));
        }
        Activity main = app.start();
        waitFor(() -> app.backend.isOnline(me.uid) && RongIMClient.getInstance().getCurrentConnectionStatus()
                == RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED);
        return main;
    }

    /** The conversation with the other user, opened the way a profile page opens it. */
    protected ActivityController<RongConversationActivity> conversation(Activity main) {
        ARouter.getInstance().navigation(ChatNormalService.class).openChat(main, peer.nickname, peer.uid, peer.headPic, false, true);
        ActivityController<RongConversationActivity> chat = started();
        waitFor(() -> chat.get().findViewById(R.id.recycler_view) != null);
        return chat;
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

    /** In the conversation, a call (video or voice) chosen in its sheet. */
    protected static void chooseCall(Activity chat, boolean video) {
        long[] clicked = {0};
        waitFor(() -> {
            if (AppRule.dialogWith(R.id.base_sheet_items) != null) {
                return true;
            }
            // the app ignores a tap that comes within 500 ms (real time) of the one before
            if (System.currentTimeMillis() - clicked[0] > 600) {
                clicked[0] = System.currentTimeMillis();
                chat.findViewById(video ? R.id.ivVideo : R.id.ivAudio).performClick();
            }
            return false;
        });
        ((ViewGroup) AppRule.dialogWith(R.id.base_sheet_items).findViewById(R.id.base_sheet_items)).getChildAt(0).performClick();
    }

    /** From the conversation, a call (video or voice): the dialing screen. */
    protected static ActivityController<ChatCallActivity> callPeer(Activity chat, boolean video) {
        chooseCall(chat, video);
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
