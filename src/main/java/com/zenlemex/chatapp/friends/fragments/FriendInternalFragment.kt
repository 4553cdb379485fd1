/*
 * Shows one tab's paged list of users with pull-to-refresh, load more, voice clip playback and a
 * greet action. Refresh and load more call the presenter's loadUsers with pageIndex, sortType and
 * tabId. onUserListLoaded then either replaces the list (page 0) or appends a page after dropping
 * users whose uid is already in seenUserIds. The adapter reports clicks back here, where one
 * PlayManager plays a single clip at a time and the adapter's animations follow it. playManager,
 * refreshLayout and recyclerView are lateinit, so initPlayManager and initViews must run before
 * bindListeners, onLazyLoad, setSortType or any callback that touches them.
 */
package com.zenlemex.chatapp.friends.fragments

import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.UnderlineSpan
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.lormedex.calridex.common.player.PlayManager
import com.lormedex.calridex.common.player.PlayManagerFactory
import com.lormedex.calridex.common.player.listener.SimplePlayListener
import com.lormedex.calridex.event.RedPacketEvent
import com.lormedex.calridex.common.log.DebugLog
import com.gj.basemodule.base.BaseMFragmentActivity
import com.gj.basemodule.base.BaseKotlinFragment
import com.gj.basemodule.common.AppConfig
import com.gj.basemodule.common.OperationHelper
import com.gj.basemodule.common.WebConstants
import com.gj.basemodule.ui.dialog.CommonDialog
import com.lormedex.calridex.activities.UrlActivity
import com.zenlemex.chatapp.friends.FriendContract
import com.zenlemex.chatapp.friends.FriendInternalListener
import com.zenlemex.chatapp.friends.FriendPresenter
import com.zenlemex.chatapp.friends.model.FriendsUserBean
import com.zenlemex.chatapp.friends.model.PickupResult
import com.zenlemex.chatapp.friends.otheruser.activity.OtherInfoActivity
import com.zenlemex.chatapp.friends.viewbinder.FriendsListAdapter
import com.zenlemex.chatapp.mine.edituser.ui.EditUserInfoActivity
import com.zenlemex.chatapp.model.RewardShowBean
import com.zenlemex.login.model.MFConfig
import com.mosheng.jiaoyouba.R
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import com.umeng.analytics.MobclickAgent
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.Observable
import kotlinx.android.synthetic.main.layout_internal_friend.*
import org.greenrobot.eventbus.EventBus
import java.util.HashSet
import java.util.concurrent.TimeUnit
import tv.zenlemex.core.util.AppContextProvider

/**
 * 社交 - 内部列表
 *
 * @property callback 回调
 * @property tabId 标签ID
 * @property presenter Presenter
 * @property adapter 适配器
 * @property refreshLayout 刷新控件
 * @property recyclerView RecyclerView
 * @property pageIndex 页数
 * @property sortType 排序类型
 * @property sortChanged 排序是否改变
 */

class FriendInternalFragment(private val callback: FriendInternalListener? = null, private val tabId: Int = 0) : BaseKotlinFragment(), FriendContract.View {
    /**
     * Stays null until setPresenter is called; every call goes through ?. so requests made before
     * then are skipped.
     */
    private var presenter: FriendContract.Presenter? = null
    private var adapter: FriendsListAdapter? = null
    private lateinit var refreshLayout: SmartRefreshLayout
    private lateinit var recyclerView: RecyclerView
    /**
     * Zero-based page requested last: refresh sets it to 0 and each load more increments it before
     * the request, so the second page is 1.
     */
    private var pageIndex = 0
    /**
     * Uids already in the adapter, rebuilt from scratch on each page-0 result and extended by
     * later pages; it is what filters duplicates out of appended pages.
     */
    private val seenUserIds = HashSet<String>()
    /**
     * Holds the one no-balance or upload-avatar dialog; a showing one is dismissed before a new
     * one replaces it.
     */
    private var dialog: CommonDialog? = null
    // 排序类型
    private var sortType = 0
    // 排序是否改变
    private var sortChanged = false
    private lateinit var playManager: PlayManager
    /**
     * Adapter position of the last clicked clip, -1 before any click; compared with the next click
     * to tell pause from play.
     */
    private var lastPlayedPosition = -1

    override fun setPresenter(presenter: FriendContract.Presenter?) {
        this.presenter = presenter
    }

    override fun getLayoutId(): Int {
        return R.layout.layout_internal_friend
    }

    override fun getLifecycleOwner(): LifecycleOwner {
        return this
    }

    override fun initPlayManager() {
        playManager = PlayManagerFactory.create(mActivity.applicationContext)
        // The presenter created here is not kept by this line; the field is filled only through
        // setPresenter.
        FriendPresenter(this)
    }

    override fun initViews() {
        // Null when the fragment has no activity yet, in which case the list adapter and the
        // listeners bound on it stay unset.
        adapter = activity?.let {
            FriendsListAdapter(it, tabId)
        }

        recyclerView = mRootView.findViewById(R.id.recyclerViewUser)
        refreshLayout = mRootView.findViewById(R.id.refreshLayout)

        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter

        disableItemAnimations(recyclerView)
    }

    override fun bindListeners() {
        refreshLayout.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout?) {
                // Resetting to 0 makes onUserListLoaded replace the list and rebuild seenUserIds
                // instead of appending.
                pageIndex = 0
                presenter?.loadUsers(pageIndex, sortType,tabId)
                callback?.onRefreshRequested()
                // Turns load more back on, since an earlier empty page may have marked it
                // finished.
                this@FriendInternalFragment.refreshLayout.setLoadmoreFinished(false)
            }
        })

        adapter?.setUserActionListener(object : FriendsListAdapter.UserActionListener {
            override fun onUserClick(userBean: FriendsUserBean) {
                OtherInfoActivity.start(context, userBean.uid)
            }

            override fun onPickupClick(userBean: FriendsUserBean) {
                OperationHelper.build().onEvent("ClickSocialTab_SayHelloButton")
                presenter?.pickup(arrayOf(userBean.uid))
            }
        })

        //播放语音
        this.playManager.setPlayListener(object : SimplePlayListener() {
            override fun onComplete() {
                // Clears the item animation when a clip ends on its own, so the icon does not keep
                // running after the audio stops.
                adapter?.stopAudioPlayback()
            }

            override fun onError(e: Exception) {
                AppContextProvider.showToastRes(R.string.record_play_fail)
            }
        })

        adapter?.replaceSoundListener(object : FriendsListAdapter.SoundListener{
            override fun onSoundStart(bean: FriendsUserBean) {
            }

            override fun onSoundStop(bean: FriendsUserBean) {
            }

            override fun onSoundClick(bean: FriendsUserBean, position: Int) {
                //1、首先把其他正在播放的动画停止掉
                adapter?.stopAudioPlayback()
                //2、在控制语音播放
                if (lastPlayedPosition == position && playManager.isPlaying()) {  //点击正在播放的Item，相当于暂停
                        playManager.stop()
                } else {  //点击的不是正在播放的Item，立马播放这个
                    playManager.play(bean.getAudioUrl())
                    adapter?.startAudioAnimation()
                }
                // Updated in both branches, so after tapping item 3 to pause, tapping 3 again
                // finds isPlaying false and plays it anew; tapping 5 while 3 plays starts 5 and
                // stores 5.
                lastPlayedPosition = position
            }

            override fun onPlayStateChanged(position: Int) {
            }
        })
    }

    override fun onLazyLoad(savedInstanceState: Bundle?) {
        super.onLazyLoad(savedInstanceState)
        // Only an instance given a callback loads by itself on first show; without one the list
        // stays empty until setSortType with a new type or a manual pull triggers a refresh.
        if (callback != null) {
            refreshLayout.autoRefresh()
        }
    }

    override fun getBaseActivity(): BaseMFragmentActivity {
        return activity as BaseMFragmentActivity
    }

    override fun onUserListLoaded(
        pageIndex: Int, success: Boolean, data: MutableList<FriendsUserBean>, message: String?
    ) {
        // Spinners stop on every result, success or not, before the list is touched.
        finishRefreshWithDelay()

        // Taken before duplicates are removed: a page of 20 users all already shown ends up empty,
        // yet oldSize is 20, so load more stays enabled for the next page.
        val oldSize = data.size

        if (success) {
            if (pageIndex > 0) {
                // Walks backwards so removeAt does not shift entries not yet visited; adding each
                // new uid also drops repeats within the page, keeping the last occurrence, e.g.
                // uids [a, b, a] become [b, a].
                for (i in data.size - 1 downTo 0) {
                    val userBean = data[i]
                    if (seenUserIds.contains(userBean.uid)) {
                        data.removeAt(i)
                    } else {
                        seenUserIds.add(userBean.uid)
                    }
                }
                adapter?.addFriends(data)
            } else {
                // 下拉刷新时展示切换排序成功文案
                if (sortChanged) {
                    sortChanged = false
                    // Type 0 shows the all-users text and any other type the verified text; the
                    // toast appears once, on the first successful page 0 after a change.
                    if (sortType == 0) {
                        AppContextProvider.showToastRes(R.string.friend_sort_content_all)
                    } else {
                        AppContextProvider.showToastRes(R.string.friend_sort_content_verify)
                    }
                }

                // Page 0 is shown as received, without filtering repeats inside it, and its uids
                // become the new seen set.
                seenUserIds.clear()
                for (userBean in data) {
                    seenUserIds.add(userBean.uid)
                }
                adapter?.setFriendsList(data)
            }
        } else {
            // On failure the list is left unchanged and the message is shown as a toast.
            if (adapter!!.itemCount > 1) {
                AppContextProvider.showToast(message)
            } else {
                AppContextProvider.showToast(message)
            }
        }

        if (oldSize> 0) {
            // A non-empty page installs a fresh load more listener that reads pageIndex at call
            // time, so each pull requests the next page.
            refreshLayout.setOnLoadmoreListener(object : OnLoadmoreListener {
                override fun onLoadmore(refreshLayout: RefreshLayout?) {
                    this@FriendInternalFragment.pageIndex++
                    presenter?.loadUsers(this@FriendInternalFragment.pageIndex, sortType,tabId)
                    callback?.onRefreshRequested()
                    this@FriendInternalFragment.refreshLayout.setLoadmoreFinished(false)
                }
            })
        } else {
            // An empty page stops load more until a refresh turns it back on.
            refreshLayout.setLoadmoreFinished(true)
        }

        if (adapter != null && adapter!!.itemCount == 0) {
            rlEmptyContainer?.visibility = View.VISIBLE
            // Empty text comes from the configured business tab whose id matches tabId; return
            // exits at the first match, and with no match the previous text stays.
            val newTabs = MFConfig.getInstance().businessTabs

            for (tab in newTabs) {
                if (tab.id == tabId){
                    tvEmptyContent?.text = tab.desc
                    return
                }
            }
        }else{
            // INVISIBLE hides the empty container but keeps its layout space.
            rlEmptyContainer?.visibility = View.INVISIBLE
        }
    }

    /**
     * 设置排序类型
     */
    fun setSortType(type: Int) {
        // Only a different type refreshes and sets sortChanged, so re-selecting the current type
        // neither reloads nor toasts; refreshLayout must already be initialised.
        if (sortType != type) {
            sortType = type
            sortChanged = true

            // type不相同，刷新数据
            refreshLayout.autoRefresh()
        } else {
            sortType = type
        }
    }

    override fun showErrorToast(code: Int, message: String?) {
        AppContextProvider.showToast(message)
    }

    override fun postRewardEvent(id: String) {
        // The id becomes the taskIds of a RewardShowBean posted on the default EventBus with true
        // as second argument.
        EventBus.getDefault().post(RedPacketEvent(RewardShowBean().apply { this.taskIds = id }, true))
    }

    override fun onPickupSuccess(ids: Array<String>, message: List<PickupResult.MessageBean>, code: Int) {
        // Both calls take the same uid array, marking those users as greeted and animating their
        // rows.
        adapter?.markGreeted(ids)
        adapter?.showPickupAnimation(ids)
    }

    override fun showNoBalanceDialog(url: String) {
        // Stops any running refresh or load more spinner before the dialog opens.
        finishRefreshWithDelay()

        context?.let { ctx ->
            dialog?.let {
                if (it.isShowing) {
                    it.dismiss()
                }
            }

            // The no_jump string, underlined along its whole length, becomes the dialog's link
            // text; only the non-check-mode dialog uses it.
            val noJump = AppContextProvider.getResString(com.lormedex.calridex.R.string.no_jump)
            val spannableString = SpannableString(noJump)
            spannableString.setSpan(UnderlineSpan(), 0, noJump.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

            // In check mode the dialog ignores the url argument and its recharge button opens the
            // recharge list through the shared RechargeClickListener.
            if (AppConfig.getInstance().isCheckMode) {
                dialog = CommonDialog.DialogBuilderBuilder(mActivity).setMessage(com.lormedex.calridex.R.string.no_balance_audit)
                    .setTitle(com.lormedex.calridex.R.string.call_no_balance_title).setNegativeText(R.string.cancel)
                    .setPositiveText(com.lormedex.calridex.R.string.recharge)
                    .setPositiveListener(RechargeClickListener.instance).build()
            } else {
                // 判断引导充值
                dialog = CommonDialog.DialogBuilderBuilder(ctx).setTitle(getString(com.lormedex.calridex.R.string.no_balance))
                    // 引导充值开始
                    .setMessage(getString(com.lormedex.calridex.R.string.no_balance_to_recharge_task_tip)).setLinkText(spannableString)
                    .setNegativeText(com.lormedex.calridex.R.string.go_task)
                    .setPositiveText(com.lormedex.calridex.R.string.recharge).setNegativeListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            DebugLog.log("mmm", "做任务")
                            // 做任务
                            val url = WebConstants.getFullWebMDomain(WebConstants.GET_TASK_CENTER_URL)
                            // Opens the task center page built from the web domain, not the url
                            // passed to this method.
                            UrlActivity.start(
                                mActivity, url, false, BaseMFragmentActivity.WEB_REQUEST_CODE
                            )

                        }
                    }).setPositiveListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            // The recharge button opens the url given to showNoBalanceDialog; the
                            // context check skips it if the fragment has been detached.
                            context?.let {
                                UrlActivity.start(it, url, false, BaseMFragmentActivity.WEB_REQUEST_CODE, true)
                            }
                        }
                    })  // 引导充值结束
                    .build()
            }

            // Both branches above have just assigned dialog, so it is set here.
            dialog!!.setOnDismissListener(NoBalanceDismissListener.instance)
            dialog!!.show()
        }
    }

    override fun showUploadAvatarDialog() {
        finishRefreshWithDelay()

        context?.let { ctx ->
            dialog?.let {
                if (it.isShowing) {
                    it.dismiss()
                }
            }

            // Offers to upload an avatar; the positive button logs the event and opens the profile
            // editor.
            dialog =
                CommonDialog.DialogBuilderBuilder(ctx).setMessage(getString(R.string.upload_avatar_befault_pickup))
                    .setNegativeText(com.lormedex.calridex.R.string.give_up).setPositiveText(com.lormedex.calridex.R.string.upload_now)
                    .setPositiveListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            MobclickAgent.onEvent(AppContextProvider.getContext(), "editInpersonalPage")
                            EditUserInfoActivity.start(mActivity, 1)
                        }

                    }).build()

            dialog!!.setOnDismissListener(UploadAvatarDismissListener.instance)
            dialog!!.show()
        }
    }

    /**
     * Stopping on every onStop means audio does not keep playing behind another screen and row
     * animations are reset.
     */
    override fun onStop() {
        super.onStop()
        stopPlayback()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Needs initPlayManager to have run, since playManager is lateinit.
        playManager.release()
    }

    /**
     * 停止播放
     */
    fun stopPlayback() {
        playManager.stop()
        adapter?.stopAudioPlayback()
    }

    /**
     * Zero durations plus no change animations make row updates, such as the audio animation
     * toggling, redraw in place without a cross-fade.
     */
    private fun disableItemAnimations(recyclerView: RecyclerView?) {
        if (null == recyclerView) {
            return
        }
        // If itemAnimator is null or not a SimpleItemAnimator the cast throws; the catch logs it
        // and keeps the durations already set.
        try {
            recyclerView.itemAnimator?.addDuration = 0
            recyclerView.itemAnimator?.changeDuration = 0
            recyclerView.itemAnimator?.moveDuration = 0
            recyclerView.itemAnimator?.removeDuration = 0
            (recyclerView.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Stops both refresh and load more indicators immediately, then after 1500 ms on the main
     * thread calls the callback's onDataLoaded; the subscription is disposed at ON_DESTROY, so no
     * call arrives after the fragment is destroyed.
     */
    private fun finishRefreshWithDelay() {
        refreshLayout.finishRefresh()
        refreshLayout.finishLoadmore()

        Observable.timer(1500L, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread())
            .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
            .subscribe(Consumer<Long> { callback?.onDataLoaded() })
    }
}
