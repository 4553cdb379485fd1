/*
 * Tests standalone app components one by one, each built directly in a bare activity or on the
 * application context. Shared helpers place a view in a 300 by 400 px screen and lay it out at
 * once, supply blank 50 px rows for multi-type adapters and dispatch single touch events. The
 * AppRule rule supplies the backend whose live and stat routes the reporting tests read; the other
 * tests check views, adapters, a dialog, resource ids and a paging presenter locally.
 */
package com.lormedex.calridex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calridex.audiochat.onevone.contract.ListContract;
import com.calridex.audiochat.onevone.presenter.OVOBaseRefreshPresenter;
import com.calridex.audiochat.onevone.view.CircleProgress;
import com.calridex.videolive.AppRule;
import com.gj.basemodule.api.UserActionReporter;
import com.gj.basemodule.model.UserAction;
import com.lormedex.calridex.adapters.ChatRecyclerViewAdapter;
import com.lormedex.calridex.common.CoverReporter;
import com.lormedex.calridex.live.ui.VerticalScrollPager;
import com.lormedex.calridex.model.AnchorBean;
import com.lormedex.calridex.social.model.NearbyUser;
import com.lormedex.calridex.ui.gifdrawable.AnimationCallback;
import com.lormedex.calridex.ui.gifdrawable.GifCallbackRegistry;
import com.lormedex.calridex.ui.widget.ScrollRootLayout;
import com.lormedex.calridex.ui.widget.recyclerview.SocialPKUserDecoration;
import com.lormedex.calridex.util.ExtensionsKtKt;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.b.a.resources.ResourceIds;
import cn.lormedex.calridex.ui.dialog.BaseDialog;
import io.reactivex.Observable;
import io.reactivex.observers.TestObserver;
import me.drakeet.multitype.ItemViewBinder;
import me.drakeet.multitype.MultiTypeAdapter;
import standin.backend.Backend;
import standin.backend.LiveRoutes;
import standin.backend.StatRoutes;

/** The public pieces that nothing in the app calls, each used the way a caller would. */
@RunWith(RobolectricTestRunner.class)
public class PiecesTest {
    /**
     * A fresh rule per test; its backend field is what LiveRoutes.of and StatRoutes.of wrap.
     */
    @Rule
    public final AppRule app = new AppRule();

    private static FragmentActivity screen(View content) {
        // setup() drives the activity through create, start and resume, so the content view can be
        // attached right away.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.setContentView(content, new ViewGroup.LayoutParams(300, 400));
        // The layout is done by hand so children are positioned as soon as this returns, without
        // waiting for a frame.
        layout(content);
        return activity;
    }

    private static void layout(View view) {
        // EXACTLY specs force 300 by 400 px whatever the content asks for, so row visibility is
        // predictable.
        view.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 300, 400);
    }

    private static <T> ItemViewBinder<T, RecyclerView.ViewHolder> rows() {
        return new ItemViewBinder<T, RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
                View row = new View(parent.getContext());
                // Each blank row is 50 px high, so two or three rows take at most 150 of the 400
                // px and are all fully visible.
                row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 50));
                return new RecyclerView.ViewHolder(row) {
                };
            }

            @Override
            protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @NonNull T item) {
            }
        };
    }

    private static void touch(View view, int action, float x, float y) {
        // Down time and event time are both now, with meta state 0; each call is one separate
        // event.
        MotionEvent event = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0);
        view.dispatchTouchEvent(event);
        // The event goes back to the pool once it has been dispatched.
        event.recycle();
    }

    /** Fully visible anchors and nearby users reach the backend once each, comma-joined. */
    @Test
    public void coverReporterReportsEachVisibleIdOnce() {
        RecyclerView list = new RecyclerView(context());
        list.setLayoutManager(new LinearLayoutManager(list.getContext()));
        MultiTypeAdapter adapter = new MultiTypeAdapter();
        adapter.register(AnchorBean.class, PiecesTest.<AnchorBean>rows());
        adapter.register(NearbyUser.class, PiecesTest.<NearbyUser>rows());
        AnchorBean anchor = new AnchorBean();
        anchor.mid = "9001";
        NearbyUser user = new NearbyUser();
        user.uid = "u77";
        List<Object> items = new ArrayList<>(Arrays.asList(anchor, user));
        adapter.setItems(items);
        list.setAdapter(adapter);
        screen(list);
        LiveRoutes live = LiveRoutes.of(app.backend);

        CoverReporter reporter = new CoverReporter(list, "nearby");
        // The report is scheduled and the clock is advanced by 300 ms before the backend is
        // polled.
        reporter.schedule();
        AppRule.advance(Duration.ofMillis(300));
        AppRule.waitFor(() -> live.coversSeen.containsKey("nearby") && live.coversSeen.get("nearby").size() == 2);
        // One id per item, the anchor's mid and the user's uid; they are sorted because the order
        // of the report is not checked.
        assertEquals(Arrays.asList("9001", "u77"), sorted(live.coversSeen.get("nearby")));

        AnchorBean another = new AnchorBean();
        another.mid = "9002";
        items.add(another);
        adapter.notifyDataSetChanged();
        // A manual layout attaches the new third row before the drag starts.
        layout(list);
        // a drag that ends without a fling: the list goes idle and the new cover is reported
        touch(list, MotionEvent.ACTION_DOWN, 100, 100);
        touch(list, MotionEvent.ACTION_MOVE, 100, 160);
        touch(list, MotionEvent.ACTION_UP, 100, 160);
        // The count grows from 2 to 3, not 5, so ids reported before are not sent again and only
        // 9002 is added.
        AppRule.waitFor(() -> live.coversSeen.get("nearby").size() == 3);
        assertEquals("9002", live.coversSeen.get("nearby").get(2));
    }

    private static List<String> sorted(List<String> list) {
        List<String> copy = new ArrayList<>(list);
        // A null comparator sorts in natural order, and the copy leaves the backend's list
        // untouched.
        copy.sort(null);
        return copy;
    }

    /** pfm and stat reports arrive decryptable at the stat server, and so does a user-info upload. */
    @Test
    public void userActionsAndUserInfoReachTheStatServer() throws Exception {
        StatRoutes stat = StatRoutes.of(app.backend);
        UserActionReporter.reportPfm(new UserAction());
        UserActionReporter.reportStat(new UserAction());
        AppRule.waitFor(() -> stat.reports.size() == 2);
        // Each report arrives as JSON carrying its type, one pfm and one stat.
        assertEquals(Arrays.asList("{\"type\":\"pfm\"}", "{\"type\":\"stat\"}"), sorted(stat.reports));

        File picture = new File(context().getCacheDir(), "avatar.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            out.write(new byte[]{1, 2, 3});
        }
        // test() subscribes to the upload and records what it emits.
        TestObserver<String> upload = UserActionReporter.uploadUserInfo("u5", picture.getPath(), 1).test();
        AppRule.waitFor(() -> upload.valueCount() == 1);
        Map<String, String> fields = stat.userInfos.get(0);
        assertEquals("u5", fields.get("uid"));
        assertEquals("1", fields.get("isAvatar"));
        // picFile holds only the file name, not the full cache path.
        assertEquals("avatar.png", fields.get("picFile"));
    }

    /** Chat lines show with links that open from the list's screen; the list keeps the newest 200. */
    @Test
    public void chatListKeepsTheNewest200LinesWithClickableLinks() {
        ChatRecyclerViewAdapter adapter = new ChatRecyclerViewAdapter();
        // The list is built on an activity because the link tap below starts an activity from the
        // list's context and reads it from that activity's shadow.
        RecyclerView list = new RecyclerView(Robolectric.buildActivity(FragmentActivity.class).setup().get());
        list.setLayoutManager(new LinearLayoutManager(list.getContext()));
        list.setAdapter(adapter);
        screen(list);
        for (int i = 1; i <= 201; i++) {
            // 201 inserts into a list capped at 200 drop the oldest line, so 第2条 comes first and
            // index 200 is past the end, where getItem returns null.
            adapter.insertData(line("第" + i + "条"));
        }
        assertEquals(200, adapter.getItemCount());
        assertEquals("第2条", adapter.getItem(0).get("content").toString());
        assertEquals(null, adapter.getItem(200));

        SpannableString link = new SpannableString("看这里");
        link.setSpan(new URLSpan(Backend.base() + "/static/page"), 0, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        Map<String, CharSequence> last = new HashMap<>();
        last.put("content", link);
        // Index 199 is the last line of the 200; its content is replaced by text with a URL span.
        adapter.updateLastData(199, last);
        list.scrollToPosition(199);
        layout(list);
        TextView shown = list.findViewHolderForAdapterPosition(199).itemView.findViewById(R.id.item_chat_left_tv);
        assertEquals("看这里", shown.getText().toString());
        assertTrue(shown.getMovementMethod() instanceof LinkMovementMethod);
        // The row gets LinkMovementMethod so its spans take taps, and long clicks are off.
        assertFalse(shown.isLongClickable());
        ((Spanned) shown.getText()).getSpans(0, 3, URLSpan.class)[0].onClick(shown);
        // URLSpan.onClick starts a view intent with the URL as its data, which is what arrives
        // here.
        assertEquals(Backend.base() + "/static/page", org.robolectric.Shadows.shadowOf((android.app.Activity) list.getContext()).getNextStartedActivity().getDataString());

        adapter.clearData();
        assertEquals(0, adapter.getItemCount());
    }

    private static Map<String, CharSequence> line(String text) {
        Map<String, CharSequence> map = new HashMap<>();
        map.put("content", text);
        return map;
    }

    /** A mostly vertical drag is taken from the children and handed to the pager as a new gesture. */
    @Test
    public void scrollRootHandsVerticalDragsToThePager() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ScrollRootLayout root = new ScrollRootLayout(activity);
        VerticalScrollPager pager = new VerticalScrollPager(activity, null);
        pager.setId(R.id.scrollPager);
        root.addView(pager, new FrameLayout.LayoutParams(300, 400));
        // onFinishInflate is protected and runs only for inflated layouts, so it is called by
        // reflection on a root built in code, with the pager's id set before it runs.
        Method inflated = View.class.getDeclaredMethod("onFinishInflate");
        inflated.setAccessible(true);
        inflated.invoke(root);
        screen(root);
        List<Integer> got = new ArrayList<>();
        pager.setOnTouchListener((v, event) -> got.add(event.getActionMasked()));
        // The moves below are measured in touch slop so they pass the threshold on any
        // configuration.
        int slop = ViewConfiguration.get(activity).getScaledTouchSlop();

        touch(root, MotionEvent.ACTION_DOWN, 100, 100);
        // Three slops across and one down is mostly horizontal, so the pager gets the gesture
        // unchanged: down, move, up.
        touch(root, MotionEvent.ACTION_MOVE, 100 + slop * 3, 100 + slop);
        touch(root, MotionEvent.ACTION_UP, 100 + slop * 3, 100 + slop);
        assertEquals(Arrays.asList(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP), got);

        got.clear();
        touch(root, MotionEvent.ACTION_DOWN, 100, 100);
        // One slop plus 1 across and three slops down is mostly vertical: the pager sees its
        // gesture cancelled and a fresh down, then the up, and no moves reach its listener.
        touch(root, MotionEvent.ACTION_MOVE, 100 + slop + 1, 100 + slop * 3);
        touch(root, MotionEvent.ACTION_MOVE, 100 + slop + 1, 100 + slop * 4);
        touch(root, MotionEvent.ACTION_UP, 100 + slop + 1, 100 + slop * 4);
        assertEquals(Arrays.asList(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_DOWN,
                MotionEvent.ACTION_UP), got);
    }

    /** Invalidating a drawable drops the callbacks that stopped running. */
    @Test
    public void gifRegistryDropsStoppedCallbacksOnInvalidate() {
        GifCallbackRegistry registry = new GifCallbackRegistry();
        boolean[] running = {true, true};
        // Each callback reports whether it is running from the shared array.
        AnimationCallback first = () -> running[0];
        AnimationCallback second = () -> running[1];
        registry.addCallback(first);
        registry.addCallback(second);
        ColorDrawable drawable = new ColorDrawable(Color.RED);
        // The registry becomes the drawable's callback, so invalidateSelf calls into it.
        drawable.setCallback(registry);

        running[1] = false;
        drawable.invalidateSelf();
        // Only the first callback is still running, so the second one is dropped on invalidate.
        assertEquals(Arrays.asList(first), new ArrayList<>(registry.getCallbacks()));
        registry.removeCallback(first);
        assertTrue(registry.getCallbacks().isEmpty());
    }

    /** Allies' users get 7 dp on their right, the other side's on their left. */
    @Test
    public void pkUserDecorationSpacesBySide() {
        int sevenDp = ExtensionsKtKt.getDpToPx(7);
        // The dp helper rounds 7 × density; at a density of 1.5, 10.5 rounds to 11 px.
        assertEquals(Math.round(7 * context().getResources().getDisplayMetrics().density), sevenDp);
        for (boolean allies : new boolean[]{true, false}) {
            RecyclerView list = new RecyclerView(context());
            list.setLayoutManager(new LinearLayoutManager(list.getContext(), RecyclerView.HORIZONTAL, false));
            MultiTypeAdapter adapter = new MultiTypeAdapter(new ArrayList<>(Arrays.asList("a", "b")));
            adapter.register(String.class, PiecesTest.<String>rows());
            list.setAdapter(adapter);
            list.addItemDecoration(new SocialPKUserDecoration(allies));
            screen(list);
            View first = list.getChildAt(0);
            // On the first item, allies get the 7 dp on the right and 0 on the left; the other
            // side gets the reverse.
            assertEquals(allies ? sevenDp : 0, list.getLayoutManager().getRightDecorationWidth(first));
            assertEquals(allies ? 0 : sevenDp, list.getLayoutManager().getLeftDecorationWidth(first));
        }
    }

    /** The wrapped dialog shows its layout, passes clicks on and reports its dismissal. */
    @Test
    public void baseDialogShowsClicksAndDismisses() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The chat line layout serves as the dialog's content, so item_chat_left_tv exists to
        // click.
        BaseDialog dialog = new BaseDialog(activity, R.layout.item_chat_general);
        int[] counts = new int[2];
        dialog.setClickListener(R.id.item_chat_left_tv, v -> counts[0]++);
        dialog.setOnDismissListener(d -> counts[1]++);
        dialog.show();
        assertTrue(dialog.isShowing());
        dialog.findView(R.id.item_chat_left_tv).performClick();
        assertEquals(1, counts[0]);
        // The click listener runs without closing the dialog.
        assertTrue(dialog.isShowing());
        dialog.dismiss();
        // The dismiss listener may run later than dismiss() returns, so its count is polled.
        AppRule.waitFor(() -> counts[1] == 1);
        assertFalse(dialog.isShowing());
    }

    /** The hard-coded ids name the packaged resources (the anim id aapt 1 can't keep, see README). */
    @Test
    public void resourceIdsNameThePackagedResources() throws Exception {
        for (Class<?> holder : new Class<?>[]{ResourceIds.StyleIds.class, ResourceIds.DrawableIds.class}) {
            for (Field field : holder.getDeclaredFields()) {
                // The fields are static ints, so they are read with a null owner, and each one
                // must resolve to a resource entry named like the field.
                int id = field.getInt(null);
                assertEquals(field.getName(), context().getResources().getResourceEntryName(id));
            }
        }
    }

    /** Half progress draws the right half of the ring from the top, clockwise. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void circleProgressDrawsClockwiseFromTheTop() {
        CircleProgress progress = new CircleProgress(context());
        progress.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        progress.layout(0, 0, 100, 100);
        progress.setProgress(50);
        Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        progress.draw(new Canvas(bitmap));
        // w is 2 dp, and both samples sit w in from an edge at mid height: near the right edge it
        // must be mostly opaque, and near the left edge fully transparent.
        int w = ExtensionsKtKt.getDpToPx(2);
        assertTrue(Color.alpha(bitmap.getPixel(100 - w, 50)) > 128);
        assertEquals(0, Color.alpha(bitmap.getPixel(w, 50)));
    }

    /** Pages are fetched from 0, appended while more come, and an empty first page shows the empty state. */
    @Test
    public void refreshPresenterPagesThroughTheList() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        List<List<String>> pages = new ArrayList<>(Arrays.asList(Arrays.asList("a", "b"), Arrays.asList("c")));
        List<Integer> states = new ArrayList<>();
        List<List<String>> shown = new ArrayList<>();
        // The view records every state it is shown and a copy of each item list it is given.
        class Screen implements ListContract.ListView<String> {
            public LifecycleOwner getLifecycleOwner() {
                return activity;
            }

            public void showState(int state) {
                states.add(state);
            }

            public void finishRefresh() {
            }

            public void finishLoadMore() {
            }

            public void showItems(List<String> items) {
                shown.add(new ArrayList<>(items));
            }
        }
        OVOBaseRefreshPresenter<String> presenter = new OVOBaseRefreshPresenter<String>(new Screen()) {
            @Override
            protected Observable<List<String>> fetchPage(int page) {
                // Pages past the end come back empty.
                return Observable.just(page < pages.size() ? pages.get(page) : new ArrayList<>());
            }

            @Override
            public boolean hasMore() {
                return true;
            }
        };
        presenter.refresh();
        presenter.setRefreshing(false);
        presenter.setRefreshing(false);
        // Across the refresh and the two setRefreshing(false) calls, three item lists are shown,
        // and the third holds all pages appended in order, a, b then c.
        AppRule.waitFor(() -> shown.size() == 3);
        assertEquals(Arrays.asList("a", "b", "c"), shown.get(2));
        assertEquals(Arrays.asList(3, 3, 3), states);

        // Emptying page 0 makes the next refresh start with an empty first page, which records
        // state 1 and an empty item list.
        pages.set(0, new ArrayList<>());
        presenter.refresh();
        AppRule.waitFor(() -> shown.size() == 4);
        assertTrue(shown.get(3).isEmpty());
        assertEquals(Integer.valueOf(1), states.get(3));
    }

    private static android.content.Context context() {
        // Views that need no activity are built on the application context.
        return org.robolectric.RuntimeEnvironment.getApplication();
    }
}
