package com.calridex.videolive;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.yanzhenjie.permission.bridge.BridgeService;
import com.zenlemex.chatapp.activity.MainActivity;
import com.zenlemex.login.activitys.Login2Activity;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import standin.backend.Backend;
import standin.backend.Store;

/**
 * Test fixture: the backend stand-in for each test, the app's start as Android does it, a
 * log-in through the app's own phone log-in screen, and waiting for background work.
 */
public class AppRule extends ExternalResource {
    static {
        // the one setting: a free port on 127.0.0.1 for this JVM's backend stand-in
        if (System.getProperty("app.server") == null) {
            try (java.net.ServerSocket socket = new java.net.ServerSocket(0)) {
                System.setProperty("app.server", "http://127.0.0.1:" + socket.getLocalPort());
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    public final Backend backend = new Backend();

    @Override
    protected void before() throws Throwable {
        backend.start();
        grantPermissions();
        bindPermissionBridge();
    }

    @Override
    protected void after() {
        try {
            backend.stop();
        } catch (Exception ignored) {
        }
    }

    /** The user allowed every permission the app asks for (a test may revoke one). */
    private static void grantPermissions() throws Exception {
        android.app.Application application = RuntimeEnvironment.getApplication();
        android.content.pm.PackageInfo info = application.getPackageManager().getPackageInfo(
                application.getPackageName(), android.content.pm.PackageManager.GET_PERMISSIONS);
        shadowOf(application).grantPermissions(info.requestedPermissions);
    }

    /** Android binds AndPermission's bridge intent to the BridgeService that the manifest declares. */
    private static void bindPermissionBridge() {
        android.app.Application application = RuntimeEnvironment.getApplication();
        Intent bridge = new Intent(application.getPackageName() + ".andpermission.bridge").setPackage(application.getPackageName());
        shadowOf(application).setComponentNameAndServiceForBindServiceForIntent(bridge,
                new android.content.ComponentName(application, BridgeService.class),
                Robolectric.buildService(BridgeService.class, bridge).create().get().onBind(bridge));
    }

    /**
     * The newest shown dialog that holds the view, or null: another dialog (the friends tab's
     * recommendations) may open over it at any time.
     */
    public static android.app.Dialog dialogWith(int id) {
        java.util.List<android.app.Dialog> shown = org.robolectric.shadows.ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            android.view.View view = shown.get(i).isShowing() ? shown.get(i).findViewById(id) : null;
            if (view != null && view.getVisibility() == View.VISIBLE) {
                return shown.get(i);
            }
        }
        return null;
    }

    /** The user closes the friends tab's recommendations when they show: they hold back the main screen's queued dialogs. */
    public static void closeRecommendations() {
        android.app.Dialog recommendations = dialogWith(com.mosheng.jiaoyouba.R.id.gridViewUser);
        if (recommendations != null) {
            recommendations.findViewById(R.id.ivClose).performClick();
        }
    }

    /** Runs the main looper until the condition holds (background work included), or fails. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the main looper's clock run on by the given time. */
    public static void advance(Duration duration) {
        ShadowLooper.idleMainLooper(duration.toMillis(), java.util.concurrent.TimeUnit.MILLISECONDS);
    }

    /** Starts the app from its launcher and returns the screen the launcher routes on to. */
    public Activity start() {
        MainActivity launcher = Robolectric.buildActivity(MainActivity.class).setup().get();
        advance(Duration.ofSeconds(2));
        Intent next = shadowOf(launcher).getNextStartedActivity();
        if (next == null) {
            throw new AssertionError("the launcher routed nowhere");
        }
        return launch(next);
    }

    /** Builds and shows the activity of an intent that the app started. */
    public static <T extends Activity> T launch(Intent intent) {
        try {
            @SuppressWarnings("unchecked")
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
            shadowOf(Looper.getMainLooper()).idle();
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Hands the finished child's result back to the activity that started it for a result. */
    public static void returnResult(Activity parent, Activity child) {
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The next activity that the given one started, built and shown. */
    public static <T extends Activity> T next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            throw new AssertionError("nothing was started from " + from);
        }
        return launch(intent);
    }

    /**
     * A user with this nickname who logs in on this device by phone, through the app's phone
     * log-in screen; afterwards the app counts as logged in.
     */
    public Store.User loggedIn(String mobile, String nickname) {
        Store.User user = backend.store.userByMobile(mobile);
        if (user == null) {
            user = backend.store.createUser(nickname, 1);
            user.mobile = mobile;
        }
        Login2Activity login = Robolectric.buildActivity(Login2Activity.class).setup().get();
        type(login, com.zenlemex.login.R.id.et_phone, mobile);
        click(login, com.zenlemex.login.R.id.btn_get_code);
        waitFor(() -> backend.store.smsCodes.containsKey(mobile));
        type(login, com.zenlemex.login.R.id.et_code, backend.store.smsCodes.get(mobile));
        click(login, com.zenlemex.login.R.id.btn_submit);
        waitFor(login::isFinishing);
        return user;
    }

    public static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        if (view == null) {
            throw new AssertionError("no view " + activity.getResources().getResourceEntryName(id));
        }
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    public static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
