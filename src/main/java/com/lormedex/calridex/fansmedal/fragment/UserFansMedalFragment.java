/*
 * Shows the user's fans medal list as the View half of an MVP contract, with pull-to-refresh,
 * load-more and a colored hint line above the list. A presenter is injected through setPresenter;
 * the fragment forwards refresh and load-more gestures, reloads and item events to it. Item events
 * come from the row binders over EventBus, which is registered from onCreate until onDestroy. The
 * presenter answers by calling setItems, the item-change callbacks, the hint builders and the
 * success dialog.
 */
package com.lormedex.calridex.fansmedal.fragment;

import android.app.AlertDialog;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lormedex.calridex.CalridexApp;
import com.lormedex.calridex.R;
import com.lormedex.calridex.activities.UrlActivity;
import com.lormedex.calridex.android.util.SpannableUtils;
import com.lormedex.calridex.android.util.UserProfileNavigator;
import com.lormedex.calridex.common.Utils;
import com.lormedex.calridex.fansmedal.contract.UserFansMedalContract;
import com.lormedex.calridex.fansmedal.model.FansMedalBean;
import com.lormedex.calridex.fansmedal.viewbinder.FansMedalViewBinder;
import com.gj.basemodule.base.BaseKotlinFragment;
import com.gj.basemodule.common.WebConstants;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import io.reactivex.Observable;

import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 用户粉丝勋章详情页
 */
public class UserFansMedalFragment extends BaseKotlinFragment implements UserFansMedalContract.View, FansMedalViewBinder.Callback {

    /**
     * These view references stay null until initViews looks them up from rootView.
     */
    RecyclerView recyclerView;
    TextView hintView;
    SmartRefreshLayout refreshLayout;
    TextView titleView;
    TextView rightTextView;
    RelativeLayout rightContainer;

    public static UserFansMedalFragment newInstance() {
        return new UserFansMedalFragment();
    }

    /**
     * Injected by setPresenter and used without null checks by the refresh listeners, event
     * handlers and onReload, so it must be set before any of those fire.
     */
    private UserFansMedalContract.Presenter presenter;

    /**
     * Created in initViews, so setItems and the item-change callbacks only work after the views
     * are initialized.
     */
    private MultiTypeAdapter adapter;

    private AlertDialog alertDialog;

    @Override
    public void setPresenter(UserFansMedalContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_user_fans_medal;
    }

    /**
     * The views are looked up first because initAdapter, called last, needs recyclerView to be
     * non-null.
     */
    @Override
    protected void initViews() {
        super.initViews();
        titleView = (TextView) rootView.findViewById(R.id.tvTitle);
        rightTextView = (TextView) rootView.findViewById(R.id.tvRightText);
        rightContainer = (RelativeLayout) rootView.findViewById(R.id.rlRightText);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        hintView = (TextView) rootView.findViewById(R.id.tv_fans_medal_hint);
        refreshLayout = (SmartRefreshLayout) rootView.findViewById(R.id.refresh_layout);
        rootView.findViewById(R.id.rlBack).setOnClickListener(view -> onBackClick(view));
        rightContainer.setOnClickListener(view -> onRightTextClick(view));
        // The right-hand header entry is made visible here and opens the fans system web page.
        rightContainer.setVisibility(View.VISIBLE);
        titleView.setText(R.string.user_fans_medal);
        rightTextView.setText(R.string.fans_system);
        // Load-more is switched on so the load-more listener set in initListeners can fire.
        refreshLayout.setEnableLoadmore(true);
        initAdapter();
    }

    private void onBackClick(View view) {
        closeFragment();
    }

    private void onRightTextClick(View view) {
        openFansSystemUrl();
    }

    /**
     * The list holds plain Objects, so one adapter can show both types: Boolean items use
     * BooleanItemViewBinder and FansMedalBean items use FansMedalViewBinder, and each binder gets
     * this fragment as its callback.
     */
    private void initAdapter() {
        adapter = new MultiTypeAdapter();
        adapter.register(Boolean.class, new com.lormedex.calridex.fansmedal.viewbinder.BooleanItemViewBinder(this));
        adapter.register(FansMedalBean.class, new FansMedalViewBinder(this, this));
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void setItems(List<Object> models) {
        // The whole list is replaced and fully redrawn; finer updates go through onItemChanged and
        // onItemRemoved.
        adapter.setItems(models);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void initListeners() {
        // The flag tells the presenter which gesture fired: true for pull-to-refresh, false for
        // load-more.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                presenter.loadMedals(true);
            }
        });
        refreshLayout.setOnLoadmoreListener(new com.scwang.smartrefresh.layout.listener.OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                presenter.loadMedals(false);
            }
        });
    }

    /**
     * Finishes the whole host activity rather than only removing this fragment.
     */
    public void closeFragment() {
        activity.finish();
    }

    public void openFansSystemUrl() {
        // The page URL is built by WebConstants from its web domain plus the FANS_SYSTEM path.
        UrlActivity.start(activity, WebConstants.getFullWebMDomain(WebConstants.FANS_SYSTEM));
    }

    @Override
    public void showWearSuccessDialog() {
        // The dialog layout is filled with three prebuilt colored lines before the dialog is built
        // and shown.
        View dialogView = View.inflate(getContext(), R.layout.dialog_wear_fans_medal_success, null);
        ((TextView) dialogView.findViewById(R.id.tv_text_1)).setText(buildWearSuccessHint1());
        ((TextView) dialogView.findViewById(R.id.tv_text_2)).setText(buildWearSuccessHint2());
        ((TextView) dialogView.findViewById(R.id.tv_text_3)).setText(buildWearSuccessHint3());
        new com.lormedex.calridex.fansmedal.dialog.FansMedalDialog.Builder(getContext())
                .setContentView(dialogView)
                .setPositiveButton(R.string.i_know, null)
                .create()
                .show();
    }

    @Override
    public void showGetMedalHint(String medalName) {
        // Built as white prefix, medal name in the highlight color, white suffix, then shown in
        // the hint view.
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        ssb.append(SpannableUtils.colorText(getContext(), R.string.get_fans_medal_prefix, R.color.white));
        ssb.append(SpannableUtils.colorString(getContext(), medalName, R.color.a_text_color_ff0071));
        ssb.append(SpannableUtils.colorText(getContext(), R.string.get_fans_medal_suffix, R.color.white));
        setHintText(ssb);
    }

    @Override
    public void showWearMedalNow(String medalName) {
        // The name is wrapped because RxJava 2 rejects null items in Observable.just, so a null
        // medal name can still pass through map.
        MedalNameBox box = new MedalNameBox();
        box.name = medalName;
        Observable.just(box)
                .map(box1 -> {
                    String name = box1.name;
                    // The application context is used for the spans, so the text can be built
                    // without holding the fragment's context.
                    SpannableString ssPrefix = SpannableUtils.colorText(CalridexApp.appContext, R.string.wear_fans_medal_now, R.color.white);
                    SpannableString ssMedalName = SpannableUtils.toSpannable(CalridexApp.appContext, name);
                    SpannableStringBuilder ssb = new SpannableStringBuilder();
                    ssb.append(ssPrefix);
                    ssb.append(ssMedalName);
                    return ssb;
                })
                .compose(new tv.zenlemex.core.rx.SchedulerTransformer<>())
                .as(com.uber.autodispose.AutoDispose.autoDisposable(com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(ssb -> setHintText(ssb), error -> {
                });
    }

    @Override
    public void showDontWearHint() {
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        // A single white string, with no highlighted part.
        ssb.append(SpannableUtils.colorString(getContext(), getString(R.string.dont_wear_fans_medal_hint_1), R.color.white));
        setHintText(ssb);
    }

    @Override
    public void onItemChanged(int posititon) {
        // The position indexes the list last passed to setItems.
        adapter.notifyItemChanged(posititon);
    }

    @Override
    public void onItemRemoved(int position) {
        adapter.notifyItemRemoved(position);
    }

    @Override
    public void stopLoadMore() {
        // A delay of 0 ms ends the load-more animation at once.
        refreshLayout.finishLoadmore(0);
    }

    /**
     * 设置勋章佩戴提示文字
     */
    private void setHintText(CharSequence text) {
        hintView.setText(text);
    }

    @Override
    protected void onReload() {
        // A reload calls loadData on the presenter rather than loadMedals.
        presenter.loadData();
    }


    /**
     * The line is prefix, highlighted middle, prefix-colored suffix; the second line has only two
     * parts with the suffix highlighted, and the third follows this same three-part pattern.
     */
    private SpannableStringBuilder buildWearSuccessHint1() {
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        ssb.append(SpannableUtils.colorText(getContext(), R.string.wear_fans_medal_success_hint_1_pre, R.color.a_text_color_999999));
        ssb.append(SpannableUtils.colorText(getContext(), R.string.wear_fans_medal_success_hint_1_mid, R.color.a_text_color_ff0071));
        ssb.append(SpannableUtils.colorText(getContext(), R.string.wear_fans_medal_success_hint_1_suf, R.color.a_text_color_999999));
        return ssb;
    }


    private SpannableStringBuilder buildWearSuccessHint2() {
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        ssb.append(SpannableUtils.colorText(getContext(), R.string.wear_fans_medal_success_hint_2_pre, R.color.a_text_color_999999));
        ssb.append(SpannableUtils.colorText(getContext(), R.string.wear_fans_medal_success_hint_2_suf, R.color.a_text_color_ff0071));
        return ssb;
    }

    private SpannableStringBuilder buildWearSuccessHint3() {
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        ssb.append(SpannableUtils.colorText(getContext(), R.string.wear_fans_medal_success_hint_3_pre, R.color.a_text_color_999999));
        ssb.append(SpannableUtils.colorText(getContext(), R.string.wear_fans_medal_success_hint_3_mid, R.color.a_text_color_ff0071));
        ssb.append(SpannableUtils.colorText(getContext(), R.string.wear_fans_medal_success_hint_3_suf, R.color.a_text_color_999999));
        return ssb;
    }

    /**
     * Delivered on the main thread, and only while this fragment is registered between onCreate
     * and onDestroy.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(FansMedalViewBinder.MedalEvent event) {
        // Either the whole event or only its item goes to the presenter
        if (!event.itemOnly) {
            presenter.handleMedalEvent(event);
        } else {
            presenter.handleMedalItem(event.item);
        }
    }

    /**
     * Toggles from Boolean rows reach the presenter as their bare value.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(com.lormedex.calridex.fansmedal.viewbinder.BooleanItemViewBinder.ItemEvent event) {
        presenter.handleBooleanItem(event.value);
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in onCreate so row events can arrive once the list is bound.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering in onDestroy matches the register in onCreate; without it the bus would
        // keep a reference to the destroyed fragment.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onRefreshFinished() {
        // Ends the pull-to-refresh animation after the presenter finishes a refresh.
        refreshLayout.finishRefresh();
    }

    @Override
    public void openSocialLive(String uid) {
        // The profile opens only when Utils.isSocialLive is false for this uid; otherwise nothing
        // happens.
        if (!Utils.isSocialLive(uid)) {
            UserProfileNavigator.open(getContext(), uid);
        }
    }

    @Override
    public LifecycleOwner getLifecycleOwner() {
        // Returns the fragment itself as the lifecycle owner handed to the presenter.
        return this;
    }


    /**
     * Holder for the medal name so showWearMedalNow can emit it through Observable.just even when
     * it is null.
     */
    private static class MedalNameBox {
        private String name;
    }
}
