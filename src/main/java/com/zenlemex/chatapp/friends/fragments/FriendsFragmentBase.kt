/*
 * Runs the friends tab screen: a pager of FriendInternalFragment pages built from the configured
 * business tabs, a sort toggle, a location-permission tip, an optional banner, a rolling gift
 * ticker and a chain of dialogs that report through EventBus. The presenter arrives through
 * attachPresenter and is driven from onLazyLoad, the sort toggle and the EventBus subscribers,
 * while it calls back into view methods such as showRecommendUsers, enqueueGift and refreshBanner.
 * Gifts come from MessageBus or the presenter, wait in giftQueue and are shown one at a time on a
 * six-second timer that only advances while the visible flag is true. Lifecycle callbacks keep
 * that flag current, and onDestroy disposes both timers and unregisters from both buses. Skipping
 * the recommendation step, receiving an empty recommendation list or dismissing the recommendation
 * dialog each post OnSerialDialogDismissEvent for subscribers of that event.
 */
package com.zenlemex.chatapp.friends.fragments

import android.Manifest
import android.animation.LayoutTransition
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.annotation.SuppressLint
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Process
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ForegroundColorSpan
import android.text.style.UnderlineSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.GridView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.PermissionChecker
import androidx.lifecycle.LifecycleOwner
import androidx.viewpager.widget.ViewPager
import com.alibaba.android.arouter.launcher.ARouter
import com.lormedex.calridex.R
import com.lormedex.calridex.common.log.DebugLog
import com.lormedex.calridex.event.RedPacketEvent
import com.lormedex.calridex.home.model.HomeBannerInfo
import com.lormedex.calridex.ui.widget.banner.BannerView
import com.gj.basemodule.base.BaseKotlinFragment
import com.gj.basemodule.base.BaseMFragmentActivity
import com.gj.basemodule.common.AppConfig
import com.gj.basemodule.common.OperationHelper
import com.gj.basemodule.common.WebConstants
import com.gj.basemodule.image.ImageLoader
import com.gj.basemodule.model.UserInfoConfig
import com.gj.basemodule.route.service.ChatNormalService
import com.gj.basemodule.ui.dialog.CommonDialog
import com.gj.basemodule.ui.widget.NormalButton
import com.gj.basemodule.ui.widget.RatioLayout
import com.gj.basemodule.utils.ImageSpanUtils
import com.gj.basemodule.utils.NotificationUtils
import com.gj.rong.event.PickupCompleteEvent
import com.zenlemex.chatapp.activity.ChatWelcomeActivity
import com.lormedex.calridex.activities.UrlActivity
import com.zenlemex.chatapp.common.PermissionDialogUtils
import com.zenlemex.chatapp.common.RecommendDialogRecorder
import com.zenlemex.chatapp.friends.FriendRepository
import com.zenlemex.chatapp.event.SettingsLoadedEvent
import com.zenlemex.chatapp.event.HeartDialogEvent2
import com.zenlemex.chatapp.events.AutoGreetEvent
import com.zenlemex.chatapp.event.OnSerialReadyEvent
import com.zenlemex.chatapp.event.RecommendEveryTimeEvent
import com.zenlemex.chatapp.event.RefreshHomeBannerEvent
import com.zenlemex.chatapp.friends.FriendInternalListener
import com.zenlemex.chatapp.friends.FriendsContract
import com.zenlemex.chatapp.friends.FriendsPresenterImpl
import com.zenlemex.chatapp.friends.FriendsTabAdapter
import com.zenlemex.chatapp.friends.model.PickupResult
import com.zenlemex.chatapp.friends.model.RecommendUserBean
import com.zenlemex.chatapp.friends.viewbinder.RecommendUserAdpater
import com.zenlemex.chatapp.mine.edituser.ui.EditUserInfoActivity
import com.zenlemex.chatapp.model.FriendGiftConvertor
import com.zenlemex.chatapp.model.FriendGiftModel
import com.zenlemex.chatapp.model.FriendGiftModelResult
import com.zenlemex.chatapp.model.OnSerialDialogDismissEvent
import com.zenlemex.chatapp.model.RewardShowBean
import com.zenlemex.chatapp.model.ShowNotificationDialogEvent
import com.zenlemex.login.dpToPx
import com.zenlemex.login.model.MFConfig
import com.shizhefei.view.indicator.IndicatorViewPager
import com.shizhefei.view.indicator.transition.OnTransitionTextListener
import com.umeng.analytics.MobclickAgent
import com.yanzhenjie.permission.Action
import com.yanzhenjie.permission.AndPermission
import com.yanzhenjie.permission.Rationale
import com.yanzhenjie.permission.runtime.Permission
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.util.ArrayList
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import kotlinx.android.synthetic.main.fragment_female_friends.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import tv.zenlemex.core.message.MessageHandler
import tv.zenlemex.core.message.Message
import tv.zenlemex.core.message.MessageBus
import tv.zenlemex.core.util.AppContextProvider
import tv.zenlemex.core.util.AppStateUtils
import com.calridex.videolive.R as CalridexR
import com.mosheng.jiaoyouba.R as JiaoyoubaR
import com.sobot.chat.R as SobotR

/**
 * 交友 - 好友
 */
open class FriendsFragmentBase : BaseKotlinFragment(), FriendsContract.FriendsView {
    /**
     * Built in initInternalFragmentListener and handed to every FriendInternalFragment in
     * reloadTabs; its two callbacks set and clear switching around a presenter refresh.
     */
    private var internalFragmentListener: FriendInternalListener? = null

    protected var pageIndex = 0
    protected var presenter: FriendsContract.FriendsPresenter? = null

    /**
     * A stateless object, so it holds no reference to this fragment; it opens the recharge list
     * page through the ChatNormalService route with the application context, and only the
     * check-mode no-balance dialog uses it.
     */
    private object RechargeClickListener: View.OnClickListener {
        override fun onClick(v: View) {
            ARouter.getInstance().navigation(ChatNormalService::class.java).openWebPage(AppContextProvider.getContext(), WebConstants.getFullWebMDomain(WebConstants.GET_RECHARGE_LIST_URL), true)
        }
    }

    private object UploadAvatarDismissListener: DialogInterface.OnDismissListener {
        override fun onDismiss(dialog: DialogInterface?) {
        }
    }

    private object BalanceDialogDismissListener: DialogInterface.OnDismissListener {
        override fun onDismiss(dialog: DialogInterface?) {
        }
    }

    /**
     * One-shot 15-second timer started in initViews; onDestroy disposes it if it is still live.
     */
    private var notificationTimer : Disposable? = null
    /**
     * True from the moment a gift is shown until the next six-second tick; showNextGift returns
     * early while it is set.
     */
    private var giftShowing = false
    /**
     * Repeating six-second interval that advances the gift queue; it is null whenever no gift
     * cycle is running, which tells showNextGift to start a new one.
     */
    private var giftTimer : Disposable? = null
    /**
     * Holds the latest no-balance or upload-avatar dialog, so opening either first dismisses
     * whichever is still showing; the recommend dialog uses its own local instead.
     */
    private var dialog: CommonDialog? = null
    /**
     * Set when an internal page asks for a refresh and cleared when it reports its data loaded;
     * while true the sort toggle ignores clicks.
     */
    private var switching = false

    /**
     * Logs the tab-display event, then asks the presenter to load; nothing loads if
     * attachPresenter has not been called yet.
     */
    override fun onLazyLoad(savedInstanceState: Bundle?) {
        OperationHelper.build().onEvent("DisplaySocialTab")
        presenter?.loadData()
    }

    override fun initInternalFragmentListener() {
        // The new object is not kept in a field here; the presenter field is set only when
        // attachPresenter is called.
        FriendsPresenterImpl(this)
        internalFragmentListener = object : FriendInternalListener {
            // Starts a presenter refresh and marks switching so sort clicks are ignored until
            // onDataLoaded clears it.
            override fun onRefreshRequested() {
                presenter?.refresh()
                switching = true
            }

            override fun onDataLoaded() {
                switching = false
            }
        }
    }

    override fun attachPresenter(presenter: FriendsContract.FriendsPresenter?) {
        this.presenter = presenter
    }

    override fun getLifecycleOwner(): LifecycleOwner = this

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A non-null state means the fragment is being recreated; it restarts from
        // ChatWelcomeActivity in a fresh task and returns before registering with EventBus, so
        // this instance receives none of the @Subscribe events below.
        if (savedInstanceState != null) {
            //重新打开应用，从启动页开启应用
            val intent = Intent(mActivity, ChatWelcomeActivity::class.java).apply {
                flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            }
            startActivity(intent)
            DebugLog.log("重新打开启动页")
            return
        }
        // The isRegistered check keeps a repeated onCreate on the same instance from registering
        // twice, which greenrobot EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun initViews() {
        val selectedColor = AppContextProvider.getColor(R.color.color_7166F9)
        val normalColor = AppContextProvider.getColor(CalridexR.color.a_text_color_999999)
        // Selected and unselected tab titles differ only in color; both sizes are 15.
        tab_layout.setOnTransitionListener(OnTransitionTextListener().setColor(selectedColor, normalColor).setSize(15f, 15f))
        // Must exist before reloadTabs runs, since reloadTabs dereferences tabIndicator with !!.
        tabIndicator = IndicatorViewPager(tab_layout, viewpager)
        reloadTabs()
        val notificationEnabled = NotificationUtils.isNotificationEnabled(context)
        // The channel is checked only when notifications are on at all; with notifications off,
        // channelEnabled is true but the outer test still fires on !notificationEnabled.
        val channelEnabled = if (notificationEnabled) NotificationUtils.isNotificationChannelEnabled(context) else true
        if (!notificationEnabled || !channelEnabled) { // 没有开启通知权限或者消息通知
            // Fires once, 15 seconds after the views are built, posting
            // ShowNotificationDialogEvent on the main thread; errors are only printed.
            notificationTimer = Observable.timer(15, TimeUnit.SECONDS)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(Consumer<Long> { EventBus.getDefault().post(ShowNotificationDialogEvent()) },
                            Consumer<Throwable> { (it as java.lang.Throwable).printStackTrace() })
        }

        val rlBanner = rlBanner as RatioLayout
        // The banner starts hidden; showBanner makes it visible only when the presenter returns at
        // least one banner.
        rlBanner.visibility = View.GONE
    }

    /**
     * Created in initViews from tab_layout and viewpager; null before that.
     */
    private var tabIndicator: IndicatorViewPager? = null

    /**
     * 内部fragment的数据，逻辑
     */
    private val internalFragments = ArrayList<FriendInternalFragment>()

    /**
     * 重新加载主栏目
     */
    fun reloadTabs() {
        // Starts from an empty list so a SettingsLoadedEvent rebuild does not append pages after
        // the old ones; one page is created per business tab, keyed by its id.
        internalFragments.clear()
        // Requires initInternalFragmentListener to have run first, or the !! throws. A
        // SettingsLoadedEvent also calls this, so initViews must already have created tabIndicator.
        MFConfig.getInstance().businessTabs.forEach { tabItem ->
            internalFragments.add(FriendInternalFragment(internalFragmentListener!!, tabItem.id))
        }

        // A new adapter is set on each reload so the pager shows the pages just built;
        // bindListeners indexes internalFragments by pager position, which relies on the two
        // matching.
        tabIndicator!!.setAdapter(FriendsTabAdapter(mActivity, childFragmentManager, internalFragments))
        tabIndicator!!.setPageOffscreenLimit(4)

    }

    override fun bindListeners() {
        // Registers this fragment as the owner of the subscription below; onDestroy unregisters
        // it.
        MessageBus.getInstance().register(this)
        MessageBus.getInstance().subscribe(object : MessageHandler<FriendGiftModelResult>(FriendGiftModelResult::class.java) {
            override fun onReceive(info: Message, result: FriendGiftModelResult) {
                // A gift arriving while 100 are already waiting is dropped; gifts given to
                // enqueueGift have no such cap.
                if (giftQueue.size < 100) {
                    val img = result.data.img
                    // 预加载礼物图片
                    loadGiftImage(img)
                    // Queued before showNextGift so an idle ticker shows this gift at once; if a
                    // gift is showing or the page is hidden it waits in the queue.
                    giftQueue.offer(result.data)
                    showNextGift()
                }
            }
        }, "onReceivedGift", this)
        viewpager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
                // When a swipe starts settling, playback stops in every page, not just the one
                // being left.
                if (ViewPager.SCROLL_STATE_SETTLING == state) {
                    // 开始fling
                    stopInternalFragments()
                }
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                DebugLog.log("position:${position}")
                // The newly selected page receives the current filter so its sort matches the
                // toggle, since a toggle click only updates the page that was current at the time.
                internalFragments[position].setSortType(userTypeFilter)
            }

        })

        tvUserType.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // Clicks are dropped for fast repeats, for no network or while an internal page is
                // refreshing; in each case label and filter stay unchanged.
                if (AppContextProvider.isFastDoubleClick()) {
                    return
                }
                if (!AppStateUtils.isNetworkAvailable(mActivity)) {
                    AppContextProvider.showToastRes(JiaoyoubaR.string.net_err_not_force)
                    return
                }
                if (switching) { // fragment正在切换，忽略点击
                    return
                }
                val selectedTabIndex = tabIndicator?.getCurrentItem()
                // The label decides the next state: the verify text switches to the all text with
                // filter 1, and any other text switches to the verify text with filter 0, so a
                // layout that starts on some third text goes to verify and filter 0 on the first
                // click.
                if (tvUserType.text.toString() == AppContextProvider.getString(JiaoyoubaR.string.friend_sort_verify)) {
                    tvUserType.text = AppContextProvider.getString(JiaoyoubaR.string.friend_sort_all)
                    userTypeFilter = 1
                } else {
                    tvUserType.text = AppContextProvider.getString(JiaoyoubaR.string.friend_sort_verify)
                    userTypeFilter = 0
                }
                // Only the selected page is updated; the loop stops at that index, and a null
                // current item updates no page.
                for (i in 0 until internalFragments.size) {
                    if (null != selectedTabIndex && i == selectedTabIndex) {
                        internalFragments[i].setSortType(userTypeFilter)
                        break
                    }
                }
            }

        })
    }

    /**
     * 每种类型对应的筛选条件
     */
    private var userTypeFilter = 0


    /**
     * Calls stopPlayback on every page whether or not it is on screen; used when a swipe settles
     * and when this fragment is hidden.
     */
    private fun stopInternalFragments() {
        for (f in internalFragments) {
            f.stopPlayback()
        }
    }

    override fun getLayoutId(): Int {
        return JiaoyoubaR.layout.fragment_female_friends
    }

    /**
     * 拾取的消息数量
     */
    var unreadCount = 0

    override fun onPickupMessages(ids: Array<out String>, messages: MutableList<PickupResult.MessageBean>, unreadCount: Int) {
        // Each message bumps the count and schedules a check 50 ms later with messages.size. Only
        // the check scheduled for the last message goes on to post, so 3 messages post
        // PickupCompleteEvent once. An empty list posts nothing.
        this.unreadCount = 0
        for (i in messages) {
            this.unreadCount++
            val count = this.unreadCount
            mHandler.postDelayed({ if (count >= messages.size) postPickupEventIfReady(messages.size) }, 50)
        }
    }

    /**
     * 发布拾取消息
     */
    private fun postPickupEventIfReady(size: Int) {
        // Compares against the current count, not the captured one: if a second call with 2
        // messages arrives within 50 ms of one with 3, the pending size-3 check sees a count of 2
        // and posts nothing, and only the second call posts.
        if (unreadCount >= size) {
            EventBus.getDefault().post(PickupCompleteEvent())
        }
    }

    override fun showNoBalanceDialog(url: String) {
        // Returns without showing anything when the fragment has no context.
        val activity = context ?: return
        val cancelText = AppContextProvider.getString(R.string.no_jump)
        // The fully underlined text is used only as the link text of the non-check-mode dialog.
        val spanContent = SpannableString(cancelText)
        spanContent.setSpan(UnderlineSpan(), 0, cancelText.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        // Any dialog still held in the field, an upload-avatar prompt included, is closed before
        // the new one replaces it.
        if (dialog?.isShowing == true) {
            dialog?.dismiss()
        }
        // In check mode the dialog offers only cancel and recharge, and recharge goes through
        // RechargeClickListener.
        if (AppConfig.getInstance().isCheckMode) {
            dialog = CommonDialog.DialogBuilderBuilder(mActivity)
                    .setMessage(R.string.no_balance_audit)
                    .setTitle(R.string.call_no_balance_title)
                    .setNegativeText(JiaoyoubaR.string.cancel)
                    .setPositiveText(R.string.recharge)
                    .setPositiveListener(RechargeClickListener)
                    .build()
        } else {
            // Otherwise the negative button opens the task center page and the positive button
            // opens the url passed in.
            dialog = CommonDialog.DialogBuilderBuilder(activity)
                    .setTitle(getString(R.string.no_balance)).setMessage(getString(R.string.no_balance_to_recharge_task_tip))
                    .setLinkText(spanContent).setNegativeText(R.string.go_task)
                    .setPositiveText(R.string.recharge)
                    .setNegativeListener(object : View.OnClickListener {
                        override fun onClick(p0: View?) {
                            // 跳到任务中心
                            DebugLog.log("mmm", "做任务")
                            val articleDetailUrl = WebConstants.getFullWebMDomain(WebConstants.GET_TASK_CENTER_URL)
                            UrlActivity.start(mActivity, articleDetailUrl,
                                    false, BaseMFragmentActivity.WEB_REQUEST_CODE)
                        }
                    })
                    .setPositiveListener(object :View.OnClickListener {
                        override fun onClick(p0: View?) {
                            // The context is read again at click time, so a click after the
                            // fragment detaches opens nothing.
                            context?.run {
                                UrlActivity.start(this, url,
                                        false, BaseMFragmentActivity.WEB_REQUEST_CODE, true)
                            }
                        }

                    })
                    .build()
        }
        dialog?.setOnDismissListener(BalanceDialogDismissListener)
        dialog?.show()
    }

    override fun showUploadAvatarDialog() {
        // Does nothing without a context; otherwise it replaces any showing dialog with a prompt
        // whose positive button logs an event and opens the profile editor, passing 1.
        context?.run {
            if (dialog?.isShowing == true) {
                dialog?.dismiss()
            }
            dialog = CommonDialog.DialogBuilderBuilder(this).setMessage(getString(JiaoyoubaR.string.upload_avatar_befault_pickup)).setNegativeText(R.string.give_up).setPositiveText(R.string.upload_now).setPositiveListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    MobclickAgent.onEvent(AppContextProvider.getContext(), "editInpersonalPage")
                    EditUserInfoActivity.start(mActivity, 1)

                }
            }).build()
            dialog?.setOnDismissListener(UploadAvatarDismissListener)
            dialog?.show()
        }
    }

    override fun showToast(msg: Int, p1: String?) {
        // Shows only the text argument as a toast.
        AppContextProvider.showToast(p1)
    }

    override fun onTaskRewarded(taskId: String) {
        // Wraps the task id in a RewardShowBean and posts it as a RedPacketEvent with the flag
        // true.
        val rewardShowBean = RewardShowBean()
        rewardShowBean.taskIds = taskId
        EventBus.getDefault().post(RedPacketEvent(rewardShowBean, true))
    }


    override fun getBaseActivity(): BaseMFragmentActivity {
        // Throws if the fragment is detached or its host is not a BaseMFragmentActivity.
        return activity as BaseMFragmentActivity
    }

    private fun loadGiftImage(url: String?) {
        // Passes a null target view, so this request is not bound to any view; the image is
        // requested before the gift is queued.
        ImageLoader.getInstance().loadImage(mActivity, null, url)
    }

    override fun onResume() {
        super.onResume()
        // Marks the page visible, shows any gift queued while it was stopped, and rechecks
        // location permission since it may have changed while paused.
        visible = true
        showNextGift()
        checkLocationPermission()

    }

    private fun checkLocationPermission() {
        // Checks coarse location for this process's pid and uid; a grant of that permission alone
        // is enough to hide the tip.
        val checkSelfPermissionResult = PermissionChecker.checkPermission(mActivity, Manifest.permission.ACCESS_COARSE_LOCATION, Process.myPid(), Process.myUid(), mActivity.packageName)
        if (checkSelfPermissionResult == PackageManager.PERMISSION_GRANTED) { // 获取了位置权限
            tvLocTips.visibility = View.GONE
        } else {
            tvLocTips.visibility = View.VISIBLE
            val cancelText = AppContextProvider.getString(JiaoyoubaR.string.friend_location1)
            val spanContent = SpannableString(cancelText)
            // The last four characters get the primary color and an underline and the rest get the
            // dark text color; for a 12-character string, indexes 0 to 7 are dark and 8 to 11
            // primary.
            spanContent.setSpan(ForegroundColorSpan(AppContextProvider.getColor(JiaoyoubaR.color.a_text_color_333333)), 0, cancelText.length - 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            spanContent.setSpan(ForegroundColorSpan(AppContextProvider.getColor(R.color.primary_color)), cancelText.length - 4, cancelText.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            spanContent.setSpan(UnderlineSpan(), cancelText.length - 4, cancelText.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            tvLocTips.text = spanContent
            tvLocTips.setOnClickListener {
                // Tapping requests the location group; a grant hides the tip, while a denial or a
                // rationale request shows the permission explanation dialog instead.
                AndPermission.with(this).runtime().permission(*Permission.Group.LOCATION).onGranted(Action<List<String>> { tvLocTips.visibility = View.GONE }).onDenied(Action<List<String>> { this.showNotificationPermissionDialog() }).rationale(Rationale<List<String>> { _, _, _ -> showNotificationPermissionDialog() }).start()
            }
        }
    }

    private fun showNotificationPermissionDialog() {
        // Builds a one-item list of explanation text for PermissionDialogUtils.
        val strings: MutableList<String> = mutableListOf()
        strings.add(AppContextProvider.getString(CalridexR.string.notification_tip_2))
        PermissionDialogUtils.showPermissionDialog(mActivity, strings)
    }

    override fun refreshBanner() {
        // Reads the banners from the presenter; a null presenter or a null banner list hides the
        // banner.
        showBanner(presenter?.getBanners())
    }

    override fun enqueueGift(gift: FriendGiftModel) {
        // Presenter-supplied gifts skip both the image preload and the 100-entry cap applied to
        // MessageBus gifts.
        giftQueue.offer(gift)
        showNextGift()
    }

    private fun showBanner(bannerModels: List<HomeBannerInfo>?) {
        // The banner shows only for a non-empty list with its container present; otherwise the
        // container is hidden.
        if (bannerModels != null && (!bannerModels.isEmpty()) && rlBanner != null) {
            val rlBanner: RatioLayout = rlBanner

            rlBanner.visibility = View.VISIBLE
            banner_view.setFitItemAdapter(object : BannerView.FitItemAdapter {
                override fun fitItemImage(imageView: ImageView, position: Int) {
                    val bannerModel = bannerModels[position]
                    imageView.scaleType = ImageView.ScaleType.CENTER_CROP
                    ImageLoader.getInstance().loadImage(mActivity, imageView, bannerModel.picUrl, JiaoyoubaR.drawable.icon_loading, JiaoyoubaR.drawable.icon_loading)
                }

            })
            banner_view.setOnItemClickListener(object : BannerView.OnItemClickListener {
                override fun onItemClick(position: Int) {
                    // The click event is logged before the double-click check, so fast repeat taps
                    // are still counted but open nothing.
                    val bannerModel = bannerModels[position]

                    OperationHelper.build().onOldEvent("clickbannerInIndex")

                    if (AppContextProvider.isFastDoubleClick()) {
                        return
                    }

                    // A banner with an empty url is logged but opens nothing.
                    if (!TextUtils.isEmpty(bannerModel.url)) {
                        UrlActivity.start(mActivity,
                                bannerModel.url, false, -1)
                    }
                }
            })

            // A single banner does not auto-scroll; two or more do.
            if (bannerModels.size == 1) {
                banner_view.setAutoPlayable(false)
            } else {
                banner_view.setAutoPlayable(true)
            }

            banner_view.setData(bannerModels)
        } else {
            val rlBanner: RatioLayout = rlBanner
            rlBanner.visibility = View.GONE
        }
    }

    /**
     * FIFO of gifts waiting for the ticker; filled by MessageBus and enqueueGift and drained one
     * per tick by showNextGift.
     */
    private val giftQueue = LinkedBlockingQueue<FriendGiftModel>()

    /**
     * Set false by onStop, onInvisible and onHidden, and true by onResume and onVisible;
     * showNextGift does nothing while it is false.
     */
    private var visible = true

    private fun showNextGift() {
        if (giftShowing || !visible) { // 有礼物正在展示或页面不可见，暂不展示
            return
        }
        val gift = giftQueue.poll()
        // An empty queue ends the cycle: the interval is disposed and nulled, so the next gift
        // shows at once and starts a new timer.
        if (gift == null) {
            giftTimer?.run {
                if (!isDisposed) {
                    dispose()
                    giftTimer = null
                }
            }
            return
        }
        // Marked before the timer starts so a gift arriving in the meantime waits for the next
        // tick.
        giftShowing = true
        showGift(gift)
        if (giftTimer == null) {
            // Each tick clears giftShowing and shows the next gift, so gifts A and B queued
            // together show A at 0 s and B at 6 s, and the tick at 12 s finds the queue empty and
            // stops the timer; ticks while hidden only clear the flag, and onResume shows the next
            // gift.
            giftTimer = Observable.interval(6, TimeUnit.SECONDS)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(Consumer<Long> {
                        giftShowing = false
                        showNextGift()
                    })
        }
    }

    private fun showGift(gift: FriendGiftModel) {
        // The listener redraws the current gift label when the span's image becomes ready, because
        // the text can be built before its image has loaded.
        val giftSpanStr = FriendGiftConvertor.convert(gift, object : ImageSpanUtils.OnImageReadyListener {
            override fun onImageReady() {
                invalidateGiftViews()
            }
        })
        // Transitions are installed only the first time the gift area becomes visible.
        if (flGiftCon.visibility == View.GONE) {
            flGiftCon.visibility = View.VISIBLE
            val giftContainer1 = rlGift1
            val giftContainer2 = rlGift2
            setGiftTransitions(giftContainer1, giftContainer2)
        }
        // 初始只展示第一个gift container
        fillGiftView(rlGift1, rlGift2, giftSpanStr)
    }

    /**
     * 刷新礼物标签文本
     */
    private fun invalidateGiftViews() {
        val giftContainer1 = rlGift1
        val giftContainer2 = rlGift2
        // Returns if either container is missing; otherwise it redraws the first child of
        // whichever container holds the current gift, checking rlGift1 first.
        if (giftContainer1 == null || giftContainer2 == null) return
        if (giftContainer1.childCount > 0) {
            val textView1 = giftContainer1.getChildAt(0)
            textView1.invalidate()
        } else if (giftContainer2.childCount > 0) {
            val textView2 = giftContainer2.getChildAt(0)
            textView2.invalidate()
        }
    }

    private fun fillGiftView(giftContainer1: ViewGroup?, giftContainer2: ViewGroup?, spanStr: SpannableStringBuilder?) {
        // A null or empty span or a missing container leaves the current gift in place.
        if (spanStr.isNullOrEmpty() || (giftContainer1 == null) || (giftContainer2 == null)) {
            return
        }
        val giftView = TextView(giftContainer1.context)
        giftView.textSize = 14f
        giftView.text = spanStr
        // LinkMovementMethod lets clickable spans in the gift text respond to taps.
        giftView.movementMethod = LinkMovementMethod.getInstance()
        val params = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        params.addRule(RelativeLayout.CENTER_VERTICAL)
        giftView.layoutParams = params
        // The new view goes into the container the old one leaves, so one plays its leave
        // animation while the other plays enter: the first gift goes into rlGift1, the second
        // removes it and goes into rlGift2, and the third removes that and goes back into rlGift1.
        if (giftContainer1.childCount > 0) {
            giftContainer1.removeViewAt(0)
            giftContainer2.addView(giftView)
        } else if (giftContainer2.childCount > 0) {
            giftContainer2.removeViewAt(0)
            giftContainer1.addView(giftView)
        } else {
            giftContainer1.addView(giftView, 0)
        }
    }

    @SuppressLint("ObjectAnimatorBinding")
    private fun setGiftTransitions(giftContainer1: ViewGroup, giftContainer2: ViewGroup) {
        // Targets stay null because LayoutTransition makes each appearing or disappearing child
        // the target; entering views rise from 54 dp below while fading in.
        val enterAnim = ObjectAnimator.ofPropertyValuesHolder(null as Any?,
                PropertyValuesHolder.ofFloat("translationY", AppContextProvider.dp2px(54f), 0f),
                PropertyValuesHolder.ofFloat("alpha", 0f, 1f))
        val leaveAnim = ObjectAnimator.ofPropertyValuesHolder(null as Any?,
                PropertyValuesHolder.ofFloat("translationY", 0f, -3 * AppContextProvider.dp2px(54f)),
                PropertyValuesHolder.ofFloat("alpha", 1f, 0f))

        val transitions1 = LayoutTransition()
        transitions1.setAnimator(LayoutTransition.APPEARING, enterAnim)
        transitions1.setAnimator(LayoutTransition.DISAPPEARING, leaveAnim)
        // Both containers share the same two animators and a 1000 ms duration;
        // setAnimateParentHierarchy(false) keeps the containers' parents from animating as well.
        transitions1.setAnimateParentHierarchy(false)
        transitions1.setDuration(1000)
        val transitions2 = LayoutTransition()
        transitions2.setAnimator(LayoutTransition.APPEARING, enterAnim)
        transitions2.setAnimator(LayoutTransition.DISAPPEARING, leaveAnim)
        transitions2.setAnimateParentHierarchy(false)
        transitions2.setDuration(1000)
        giftContainer1.layoutTransition = transitions1
        giftContainer2.layoutTransition = transitions2
    }

    override fun onStop() {
        super.onStop()
        // Stops the gift ticker from advancing; queued gifts wait until onResume.
        visible = false
    }

    override fun onInvisible() {
        visible = false
    }

    override fun onVisible() {
        visible = true
    }

    /**
     * Hiding the fragment also stops playback in every page.
     */
    override fun onHidden() {
        super.onHidden()
        visible = false
        stopInternalFragments()
    }

    override fun onDestroy() {
        if (notificationTimer?.isDisposed == false) {
            notificationTimer?.dispose()
        }

        // Stops the gift ticker and drops both bus registrations before the superclass teardown.
        giftTimer?.run {
            if (!isDisposed) {
                dispose()
                giftTimer = null
            }
        }
        MessageBus.getInstance().unregister(this)
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }

        super.onDestroy()
    }

    /**
     * 获取推荐用户数据
     */
    private var recommendUsers: List<RecommendUserBean>? = null

    /**
     * 显示推荐用户
     */
    override fun showRecommendUsers(user: List<RecommendUserBean>) {
        // Keeps the latest list and shows it at once; each call opens a new dialog.
        recommendUsers = user
        showRecommendIfReady()
    }

    /**
     * 有推荐好友数据时，弹出推荐框
     */
    private fun showRecommendIfReady() {
        if (recommendUsers != null) {
            showRecommendDialog(recommendUsers!!)
        }
    }

    private fun showRecommendDialog(users: List<RecommendUserBean>) {
        // An empty list posts OnSerialDialogDismissEvent right away, so the sequence continues
        // without a dialog.
        if (users.isEmpty()) {
            DebugLog.log("mmmm", "发送下一个事件59")
            EventBus.getDefault().post(OnSerialDialogDismissEvent())
            return
        }
        // The shown record is written for the current user before the context check, so it is
        // recorded even when no dialog appears.
        RecommendDialogRecorder.getInstance().recordShown(UserInfoConfig.getInstance().id)
        val activity = context ?: return
        OperationHelper.build().onEvent("DisplaySocialTab_RecommendationPopup")
        val view = LayoutInflater.from(context).inflate(JiaoyoubaR.layout.dialog_view_recommend_user, null)
        val dialogBuilder = CommonDialog.DialogBuilderBuilder(activity).setCornerRadius(19f)
        // This local shadows the dialog field, so it neither dismisses nor is dismissed by the
        // no-balance and upload-avatar dialogs.
        val dialog = dialogBuilder.setView(view)
                .setCancelable(false)
                .build()
        // 关闭
        val ivClose = view.findViewById<ImageView>(CalridexR.id.ivClose)
        // 推荐用户的GridView
        val gvUser = view.findViewById<GridView>(JiaoyoubaR.id.gridViewUser)
        // 不再提示llNoShowAgain
        val llNoShowAgain = view.findViewById<LinearLayout>(JiaoyoubaR.id.llNoShowAgain)
        // 打招呼
        val btnSubmit = view.findViewById<NormalButton>(SobotR.id.btnSubmit)
        val adpater = RecommendUserAdpater(activity, users)
        // Toggles the selection and saves it for the current user id at once, so checkNoShowAgain
        // sees it next time even if the dialog is closed without greeting anyone.
        llNoShowAgain.setOnClickListener { llNoShowAgain.isSelected = !llNoShowAgain.isSelected
            RecommendDialogRecorder.getInstance().setNoShowAgain(UserInfoConfig.getInstance().id, llNoShowAgain.isSelected)
        }
        // 微调GridView的宽度
        if (users.size == 1) {
            // One or two users get that many columns, with two narrowed to 200 dp; three or more
            // get 3 columns.
            gvUser.numColumns = 1
        } else if (users.size == 2) {
            gvUser.numColumns = 2
            gvUser.layoutParams.width = 200.dpToPx()
        } else {
            gvUser.numColumns = 3
        }
        // Every dismissal, from the close icon or the greet button, posts
        // OnSerialDialogDismissEvent through this listener; the dialog is not cancelable.
        dialog.setOnDismissListener(SerialDismissListener)
        ivClose.setOnClickListener {
            dialog?.dismiss()
        }
        btnSubmit.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Collects the ids of the selected users; with none selected it only shows a toast
                // and the dialog stays open.
                val selected = adpater.getSelectedUsers()
                val targetUserIds = mutableListOf<String>()
                if (selected != null) {
                    selected.forEach {
                        targetUserIds.add(it.userId)
                    }
                }
                if (targetUserIds.isNotEmpty()) {
                    // Dismissing first posts the serial event, then the presenter sends a pickup
                    // for the selected ids.
                    dialog.dismiss()
                    OperationHelper.build().onEvent("ClickSocialTab_RecommendationPopup_SayHelloButton")
                    presenter?.pickup(targetUserIds.toTypedArray())
                } else {
                    AppContextProvider.showToastRes(JiaoyoubaR.string.please_select_target_user)
                }
            }
        })

        gvUser.adapter = adpater
        dialog.show()
    }

    /**
     * A stateless object, so the dialog keeps no reference to this fragment; it posts the event
     * that lets the next dialog in the sequence open.
     */
    private object SerialDismissListener : DialogInterface.OnDismissListener {
        override fun onDismiss(p0: DialogInterface?) {
            DebugLog.log("mmmm", "发送下一个事件89")
            EventBus.getDefault().post(OnSerialDialogDismissEvent())
        }
    }


    /**
     * Open for subclasses; this version answers RecommendEveryTimeEvent by posting
     * OnSerialDialogDismissEvent.
     */
    open fun postSerialDismissed() {
        DebugLog.log("mmmm", "发送下一个事件747")
        EventBus.getDefault().post(OnSerialDialogDismissEvent())
    }


    /**
     * 心动框显示之后回调
     */
    private fun checkNoShowAgain() {
        // With the user's don't-show-again flag set, the recommend step is skipped and the dismiss
        // event is posted directly; otherwise the presenter decides whether to call
        // showRecommendUsers.
        if (RecommendDialogRecorder.getInstance().isNoShowAgain(UserInfoConfig.getInstance().id)) { // 选中：不再展示推荐弹窗
            DebugLog.log("mmmm", "发送下一个事件46")
            EventBus.getDefault().post(OnSerialDialogDismissEvent())
        } else {
            presenter?.checkShowRecommendUsers()
        }
    }


    // 在主线程执行
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMainEvent(event: RefreshHomeBannerEvent) {
        // Refreshes through the presenter directly, without setting switching as a page-requested
        // refresh does.
        presenter?.refresh()
    }

    // 刷新页签
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMainEvent(event: SettingsLoadedEvent) {
        // Rebuilds the pages when settings arrive; the internal listener and tabIndicator must
        // both exist by then.
        reloadTabs()
    }

    // 在主线程执行
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMainEvent(event: HeartDialogEvent2) {
        // 判断引导框是否显示
        checkNoShowAgain()
    }

    // 在主线程执行
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMainEvent(event: RecommendEveryTimeEvent) {
        postSerialDismissed()
    }

    // 在主线程执行
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMainEvent(event: OnSerialReadyEvent) {
        // Goes through an open method so subclasses can change the reply to OnSerialReadyEvent.
        postSerialDismissedAgain()
    }

    // 自动打招呼：选择发给服务器，成功后记在用户信息里
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMainEvent(event: AutoGreetEvent) {
        // Subscribed without a scheduler here; the local autoGreet value changes only on success,
        // to 1 when opened and 0 when closed, and a failure is only printed.
        FriendRepository.getInstance().autoGreetAuth(event.isOpen).subscribe(
                Consumer { UserInfoConfig.getInstance().autoGreet = if (event.isOpen) 1 else 0 },
                Consumer<Throwable> { (it as java.lang.Throwable).printStackTrace() })
    }

    /**
     * Open for subclasses; this version posts the same OnSerialDialogDismissEvent as
     * postSerialDismissed.
     */
    open fun postSerialDismissedAgain() {
        DebugLog.log("mmmm", "发送下一个事件753")
        EventBus.getDefault().post(OnSerialDialogDismissEvent())
    }

}
