package com.calridex.videolive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.github.florent37.viewanimator.AnimationListener;
import com.github.florent37.viewanimator.ViewAnimator;
import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.shizhefei.view.indicator.FixedIndicatorView;
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.shizhefei.view.indicator.transition.OnTransitionTextListener;
import com.zego.zegoliveroom.ZegoLiveRoom;
import com.zego.zegoliveroom.entity.ZegoStreamInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The SDK stand-ins under stubs/sdk, driven the way the app's code calls them. */
@RunWith(RobolectricTestRunner.class)
public class SdkStandInsTest {

    private void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void smartRefreshLayoutRefreshesAndLoadsMore() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        SmartRefreshLayout layout = new SmartRefreshLayout(activity);
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        layout.addView(list);
        activity.setContentView(layout);
        List<String> calls = new ArrayList<>();
        layout.setEnableLoadmore(true);
        layout.setOnRefreshListener((OnRefreshListener) refreshLayout -> calls.add("refresh"));
        layout.setOnLoadmoreListener(refreshLayout -> calls.add("loadmore"));
        idle(100);

        assertTrue(layout.autoRefresh());
        idle(2000);
        assertEquals("[refresh]", calls.toString());
        layout.finishRefresh();
        idle(2000);
        assertTrue(layout.autoLoadMore());
        idle(2000);
        assertEquals("[refresh, loadmore]", calls.toString());
        layout.finishLoadmore(0);
        layout.setLoadmoreFinished(true);
        idle(2000);
        assertTrue(layout.getRefreshHeader() instanceof ClassicsHeader);
    }

    @Test
    public void indicatorShowsTabsAndFollowsThePager() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        FixedIndicatorView tabs = new FixedIndicatorView(activity);
        ViewPager pager = new ViewPager(activity);
        pager.setId(View.generateViewId());
        root.addView(tabs);
        root.addView(pager);
        activity.setContentView(root);
        tabs.setOnTransitionListener(new OnTransitionTextListener().setColor(0xFF7166F9, 0xFF999999).setSize(15f, 15f));
        IndicatorViewPager indicator = new IndicatorViewPager(tabs, pager);
        indicator.setAdapter(new IndicatorViewPager.IndicatorFragmentPagerAdapter(activity.getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public View getViewForTab(int position, View convertView, ViewGroup container) {
                TextView tab = new TextView(container.getContext());
                tab.setText("tab" + position);
                return tab;
            }

            @Override
            public Fragment getFragmentForPage(int position) {
                return new Fragment();
            }
        });
        indicator.setPageOffscreenLimit(2);
        idle(100);

        assertEquals(2, tabs.getChildCount());
        assertEquals(0xFF7166F9, ((TextView) tabs.getChildAt(0)).getCurrentTextColor());
        tabs.getChildAt(1).performClick();
        idle(1000);
        assertEquals(1, indicator.getCurrentItem());
        assertEquals(0xFF7166F9, ((TextView) tabs.getChildAt(1)).getCurrentTextColor());
        assertEquals(0xFF999999, ((TextView) tabs.getChildAt(0)).getCurrentTextColor());
    }

    @Test
    public void svgaParsesAndPlaysItsLoops() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        List<String> events = new ArrayList<>();
        new SVGAParser(activity).parse("no_such_file.svga", new SVGAParser.ParseCompletion() {
            @Override
            public void onComplete(SVGAVideoEntity videoItem) {
                events.add("complete");
            }

            @Override
            public void onError() {
                events.add("error");
            }
        });
        idle(10);
        assertEquals("[error]", events.toString());

        SVGAImageView view = new SVGAImageView(activity);
        view.setImageDrawable(new SVGADrawable(new SVGAVideoEntity()));
        view.setLoops(2);
        view.startAnimation();
        view.setCallback(new SVGACallback() {
            public void onPause() {
            }

            public void onFinished() {
                events.add("finished");
            }

            public void onRepeat() {
                events.add("repeat");
            }

            public void onStep(int frame, double percentage) {
            }
        });
        idle(5000);
        assertEquals("[error, repeat, finished]", events.toString());
        assertFalse(view.isAnimating());
    }

    @Test
    public void viewAnimatorRunsItsStepsInTurn() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        View view = new View(activity);
        activity.setContentView(view);
        List<String> events = new ArrayList<>();
        ViewAnimator.animate(view).alpha(0f).duration(100L)
                .onStop((AnimationListener.Stop) () -> events.add("stop1"))
                .thenAnimate(view).alpha(0f, 1f).duration(100L)
                .onStart((AnimationListener.Start) () -> events.add("start2"))
                .start();
        idle(1000);
        assertEquals("[stop1, start2]", events.toString());
        assertEquals(1f, view.getAlpha(), 0.001f);
    }

    @Test
    public void zegoRoomsShareTheirStreams() {
        ZegoLiveRoom me = new ZegoLiveRoom();
        ZegoLiveRoom other = new ZegoLiveRoom();
        List<String> events = new ArrayList<>();
        other.loginRoom("7", null, 1, (code, streams) -> {});
        idle(10);
        other.startPublishing("s-2-7", "", 0);
        me.setZegoRoomCallback((type, streams, roomId) -> events.add(type + ":" + streams[0].streamID));
        me.loginRoom("7", null, 1, (code, streams) -> events.add(code + ":" + streams.length + ":" + streams[0].streamID));
        idle(10);
        me.startPlayingStream("s-2-7", null);
        me.activateVideoPlayStream("s-2-7", false);
        other.stopPublishing();
        idle(10);
        assertEquals("[0:1:s-2-7, 2002:s-2-7]", events.toString());
        assertTrue(me.isPlaying("s-2-7", 1));
        assertFalse(me.isPlaying("s-2-7", 0));
        me.logoutRoom();
        other.logoutRoom();
        assertNotNull(new ZegoStreamInfo());
    }
}
