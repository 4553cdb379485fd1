/*
 * Shows the moments feed page by page: `load(0)` replaces the list, and `load(page + 1)` appends
 * to it. A `DynamicClickHandler` handles taps, while the list binder's `playPosition` marks which
 * row plays its video and is reset whenever the feed is replaced. `DynamicEvent`s from `EventBus`
 * and publish-state callbacks from the `DynamicPlayerHolder` singleton both update this screen.
 * Both subscriptions are made in `initViews()` and dropped in `onDestroyView()`.
 */
package com.zenlemex.chatapp.dynamic.fragment

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.gj.basemodule.base.BaseKotlinFragment
import com.gj.basemodule.base.BaseMFragmentActivity
import com.gj.basemodule.listener.MainTabFragment
import com.gj.basemodule.rx.BaseObserver
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import com.zenlemex.chatapp.R
import com.zenlemex.chatapp.dynamic.DynamicClickHandler
import com.zenlemex.chatapp.dynamic.DynamicPlayerHolder
import com.zenlemex.chatapp.dynamic.model.DynamicBean
import com.zenlemex.chatapp.dynamic.moment.MomentApi
import com.zenlemex.chatapp.dynamic.ui.DynamicItemView
import com.zenlemex.chatapp.dynamic.viewbinder.DynamicListBinder
import com.zenlemex.chatapp.event.DynamicEvent
import me.drakeet.multitype.Items
import me.drakeet.multitype.MultiTypeAdapter
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The moments tab: the feed in pages (pull to reload, scroll on for more), the publish button,
 * and the state of a moment being published; a published or deleted moment reloads the feed.
 */
class HomeDynamicFragment : BaseKotlinFragment(), MainTabFragment, DynamicPlayerHolder.PublishListener {
    private val items = Items()
    private val adapter = MultiTypeAdapter(items)
    private lateinit var binder: DynamicListBinder
    private lateinit var refreshLayout: SmartRefreshLayout
    private lateinit var recyclerView: RecyclerView
    private lateinit var tvEmpty: TextView
    private lateinit var tvPublishState: TextView
    /**
     * The last page loaded successfully; load-more asks for the one after it.
     */
    private var page = 0

    override fun getLayoutId(): Int = R.layout.fragment_home_dynamic

    override fun initViews() {
        val activity = mActivity as BaseMFragmentActivity
        val handler = object : DynamicClickHandler(activity, false) {
            override fun onVideoClick(dynamic: DynamicBean, view: DynamicItemView) {
                // Only one row plays at a time: the tapped row's position is stored and the rows
                // are rebound.
                binder.playPosition = view.position
                binder.refreshItems()
            }

            override fun onDeleted(dynamic: DynamicBean) {
                // A deleted moment is removed locally without a reload.
                items.remove(dynamic)
                adapter.notifyDataSetChanged()
            }
        }
        handler.observeGreetings()
        // The feed is always requested with `TAB_ALL`.
        binder = DynamicListBinder(activity, handler, TAB_ALL)
        adapter.register(DynamicBean::class.java, binder)
        refreshLayout = mainView.findViewById(R.id.refreshLayout)
        recyclerView = mainView.findViewById(R.id.recyclerView)
        tvEmpty = mainView.findViewById(R.id.tvEmpty)
        tvPublishState = mainView.findViewById(R.id.tvPublishState)
        recyclerView.layoutManager = LinearLayoutManager(activity)
        recyclerView.adapter = adapter
        refreshLayout.setOnRefreshListener { load(0) }
        // Because `page` changes only on success, a failed load-more retries the same next page.
        refreshLayout.setOnLoadmoreListener { load(page + 1) }
        mainView.findViewById<View>(R.id.ivPublish).setOnClickListener {
            ARouter.getInstance().build("/chat/ReleaseDynamicActivity").navigation()
        }
        EventBus.getDefault().register(this)
        // The holder is obtained with `getInstance()`, so it outlives this fragment and must be
        // told to forget it in `onDestroyView()`.
        DynamicPlayerHolder.getInstance().setPublishListener(this)
    }

    override fun onLazyLoad(savedInstanceState: Bundle?) {
        load(0)
    }

    private fun load(target: Int) {
        MomentApi.getInstance().getMomentList(TAB_ALL, target)
            .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
            .subscribe(object : BaseObserver<List<DynamicBean>>() {
                override fun onNext(list: List<DynamicBean>) {
                    // `page` is updated only once the answer arrives.
                    page = target
                    if (target == 0) {
                        items.clear()
                        // Row positions change when the list is replaced, so no row is marked as
                        // playing.
                        binder.playPosition = -1
                    }
                    items.addAll(list)
                    adapter.notifyDataSetChanged()
                    refreshLayout.finishRefresh()
                    refreshLayout.finishLoadmore()
                    // A page shorter than `PAGE_SIZE` (for example 4 of 10) ends load-more.
                    refreshLayout.setLoadmoreFinished(list.size < PAGE_SIZE)
                    // The empty message appears only after a successful load that leaves no items.
                    tvEmpty.visibility = if (items.isEmpty()) View.VISIBLE else View.GONE
                }

                // On failure the spinners stop and the current items stay.
                override fun onError(e: Throwable) {
                    super.onError(e)
                    refreshLayout.finishRefresh()
                    refreshLayout.finishLoadmore()
                }
            })
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDynamicEvent(event: DynamicEvent) {
        DynamicClickHandler.apply(event, items, adapter)
    }

    override fun onPublishStateChanged(state: Int, type: Int) {
        // `STATE_NONE` hides the banner; the text below is still set but not seen.
        tvPublishState.visibility = if (state == DynamicPlayerHolder.STATE_NONE) View.GONE else View.VISIBLE
        tvPublishState.setText(when {
            // Failure is checked first, so a failed video publish shows the failure text rather
            // than the video text.
            state == DynamicPlayerHolder.STATE_FAILED -> R.string.dynamic_publish_failed
            type == DynamicPlayerHolder.TYPE_VIDEO -> R.string.dynamic_publishing_video
            else -> R.string.dynamic_publishing
        })
    }

    override fun onRefresh() {
        // Scrolls to the top before reloading from the first page; reselecting the tab does the
        // same.
        recyclerView.scrollToPosition(0)
        load(0)
    }

    override fun onVisible() {
        binder.resumeVideo()
    }

    override fun onInvisible() {
        // Video is paused whenever the fragment is hidden or its tab is left, and resumed only in
        // `onVisible()`.
        binder.pauseVideo()
    }

    override fun onTabShow() {
    }

    override fun onTabHide() {
        binder.pauseVideo()
    }

    override fun onTabReselect() {
        onRefresh()
    }

    override fun onDestroyView() {
        EventBus.getDefault().unregister(this)
        // Cleared so the long-lived holder stops calling into views that are being destroyed.
        DynamicPlayerHolder.getInstance().setPublishListener(null)
        super.onDestroyView()
    }

    companion object {
        /** The feed of everyone's moments. */
        const val TAB_ALL = 0
        /**
         * The size of a full feed page; `load()` compares each answer against it.
         */
        const val PAGE_SIZE = 10
    }
}
