package com.zenlemex.chatapp.dynamic;

import static com.calridex.videolive.AppRule.waitFor;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.calridex.videolive.AppRule;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.zenlemex.chatapp.R;
import com.zenlemex.chatapp.activity.ChatMainActivity;
import com.zenlemex.chatapp.dynamic.fragment.HomeDynamicFragment;

import org.junit.Rule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import standin.backend.Store;

/**
 * The moments jobs start the app logged in and go to the moments tab; her is another user whose
 * moments the tests post through the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public abstract class MomentsTestBase {
    @Rule
    public final AppRule app = new AppRule();

    protected Store.User her() {
        Store.User her = app.backend.store.createUser("小红", 0);
        her.birthday = "1996-03-25";
        return her;
    }

    /** Logs in, starts the app and opens the moments tab; the main screen. */
    protected Activity startOnMoments() {
        app.loggedIn("13800000001", "我");
        ChatMainActivity main = (ChatMainActivity) app.start();
        ((ViewGroup) main.findViewById(com.mosheng.jiaoyouba.R.id.main_tabs)).getChildAt(ChatMainActivity.dynamicTabIndex).performClick();
        waitFor(() -> tabOrNull(main) != null);
        return main;
    }

    /** The moments tab's view. */
    protected static View tab(Activity main) {
        View tab = tabOrNull(main);
        if (tab == null) {
            throw new AssertionError("no moments tab");
        }
        return tab;
    }

    private static View tabOrNull(Activity main) {
        for (Fragment f : ((FragmentActivity) main).getSupportFragmentManager().getFragments()) {
            if (f instanceof HomeDynamicFragment && f.getView() != null) {
                return f.getView();
            }
        }
        return null;
    }

    /** The feed of the moments tab, once it shows count moments. */
    protected static RecyclerView feed(Activity main, int count) {
        RecyclerView list = tab(main).findViewById(R.id.recyclerView);
        waitFor(() -> list.getAdapter().getItemCount() == count);
        return list;
    }

    /** The item's view, laid out even while its screen is behind another. */
    protected static View item(RecyclerView list, int position) {
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    protected static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The first view showing this text. */
    protected static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Pulls the list down to reload, or up for the next page. */
    protected static void pull(View refreshLayout, boolean down) {
        if (down) {
            ((SmartRefreshLayout) refreshLayout).autoRefresh();
        } else {
            ((SmartRefreshLayout) refreshLayout).autoLoadMore();
        }
        AppRule.advance(java.time.Duration.ofSeconds(2));
    }

    /** The next activity the app started outside an activity (ARouter, the application context). */
    protected static <T extends Activity> T nextFromApp() {
        android.content.Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("nothing started", intent);
        return AppRule.launch(intent);
    }

    /** The next screen started from this one, its extras passed through a parcel as Android does. */
    protected static <T extends Activity> T nextParceled(Activity from) {
        android.content.Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started", intent);
        android.os.Parcel parcel = android.os.Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        android.content.Intent copy = android.content.Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        copy.setExtrasClassLoader(from.getClassLoader());
        return AppRule.launch(copy);
    }

    /** Waits out the app's guard against fast repeated taps (AppContextProvider.isFastClick). */
    protected static void pause() {
        try {
            Thread.sleep(600);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }
}
