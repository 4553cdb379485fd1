/*
 * Checks the app's cold start under Robolectric. The Application must be ChatApp, the launcher
 * must show the app name, and after two seconds of looper time the launcher must finish and start
 * the login screen. The AppRule starts the backend and grants permissions before the test. The
 * texts of both screens are printed, and their PNGs are written through Screens. The qualifiers
 * fix a 360x640dp xhdpi screen, and native graphics mode makes the captures hold rendered pixels.
 */
package com.calridex.videolive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.zenlemex.chatapp.ChatApp;
import com.zenlemex.chatapp.activity.MainActivity;
import com.zenlemex.login.activitys.LoginActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.time.Duration;
import java.util.List;

/**
 * The start: the Application, then the launcher, which shows its screen and routes on by itself.
 * Also the README's start command: it prints the visible texts and writes target/screens/*.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartTest {
    @Rule
    public final AppRule app = new AppRule();

    @Test
    public void theLauncherShowsItsScreenAndRoutesOn() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof ChatApp);
        MainActivity launcher = Robolectric.buildActivity(MainActivity.class).setup().get();
        List<String> texts = Screens.visibleTexts(launcher.getWindow().getDecorView());
        File png = Screens.capture(launcher, "launcher");
        System.out.println("launcher screen: " + texts + " -> " + png);
        assertTrue(texts.contains(launcher.getString(R.string.app_name)));

        // Two seconds of main-looper time let the launcher's delayed routing run. The looper clock
        // is moved on, so the test does not sleep for that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent next = shadowOf(launcher).getNextStartedActivity();
        assertTrue(launcher.isFinishing());
        // No log-in has run in this test, so the launcher must route to LoginActivity.
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // launch builds the started intent's activity through setup and idles the looper, so the
        // login screen is drawn before its texts are read and captured.
        Activity login = AppRule.launch(next);
        System.out.println("routed on to " + next.getComponent().getShortClassName() + ": "
                + Screens.visibleTexts(login.getWindow().getDecorView()) + " -> " + Screens.capture(login, "routed"));
    }
}
