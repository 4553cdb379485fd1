/*
 * Lists one user's moments page by page, offering delete only when that user is the signed-in one.
 * A DynamicClickHandler subclass handles taps: it records the tapped video's position on the
 * binder and removes deleted moments from the list. Like and greeting changes arrive over EventBus
 * and are applied through DynamicClickHandler.apply, while a DynamicRefreshEvent reloads page 0.
 * Video playback follows the activity lifecycle: paused in onPause, resumed in onResume and
 * released in onDestroy.
 */
package com.zenlemex.chatapp.dynamic.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.gj.basemodule.base.BaseMFragmentActivity
import com.gj.basemodule.model.UserInfoConfig
import com.gj.basemodule.rx.BaseObserver
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import com.zenlemex.chatapp.R
import com.zenlemex.chatapp.dynamic.DynamicClickHandler
import com.zenlemex.chatapp.dynamic.model.DynamicBean
import com.zenlemex.chatapp.dynamic.model.UserMomentsBean
import com.zenlemex.chatapp.dynamic.moment.MomentApi
import com.zenlemex.chatapp.dynamic.ui.DynamicItemView
import com.zenlemex.chatapp.dynamic.viewbinder.UserDynamicBinder
import com.zenlemex.chatapp.event.DynamicEvent
import com.zenlemex.chatapp.event.DynamicRefreshEvent
import me.drakeet.multitype.Items
import me.drakeet.multitype.MultiTypeAdapter
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * One user's moments, in pages; one's own can be deleted here.
 */
class DynamicActivity : BaseMFragmentActivity() {
    private val items = Items()
    private val adapter = MultiTypeAdapter(items)
    private lateinit var binder: UserDynamicBinder
    private lateinit var refreshLayout: SmartRefreshLayout
    private lateinit var tvEmpty: TextView
    private var uid: String? = null
    /**
     * The last page loaded successfully; load-more asks for page + 1.
     */
    private var page = 0

    companion object {
        private const val KEY_UID = "uid"
        private const val KEY_NICKNAME = "nickname"

        fun start(context: Context, uid: String?, nickname: String?) {
            val intent = Intent(context, DynamicActivity::class.java)
            intent.putExtra(KEY_UID, uid)
            intent.putExtra(KEY_NICKNAME, nickname)
            // Starting an activity from a context that is not an Activity requires
            // FLAG_ACTIVITY_NEW_TASK.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }

    override fun getLayoutRes(): Int = R.layout.activity_dynamic

    override fun initViews() {
        uid = intent.getStringExtra(KEY_UID)
        // TextUtils.equals accepts nulls, so a missing uid counts as mine only if the signed-in id
        // is null too.
        val mine = TextUtils.equals(uid, UserInfoConfig.getInstance().id)
        val title = findViewById<TextView>(R.id.tvTitle)
        title.text = if (mine) getString(R.string.dynamic_my_title)
        else getString(R.string.dynamic_user_title, intent.getStringExtra(KEY_NICKNAME) ?: "")
        findViewById<View>(R.id.rlBack).setOnClickListener { finish() }

        val handler = object : DynamicClickHandler(this@DynamicActivity, false) {
            override fun onVideoClick(dynamic: DynamicBean, view: DynamicItemView) {
                // Records the tapped row's position on the binder and calls refreshItem; this
                // handler does no playback itself.
                binder.setPlayingPosition(view.position)
                binder.refreshItem()
            }

            override fun onDeleted(dynamic: DynamicBean) {
                // Removes the item locally at once. The handler then posts DynamicRefreshEvent,
                // which reloads page 0 through onRefreshEvent.
                items.remove(dynamic)
                adapter.notifyDataSetChanged()
                tvEmpty.visibility = if (items.isEmpty()) View.VISIBLE else View.GONE
            }
        }
        // Called once here, so each greeting answer is handled once for this screen.
        handler.observeGreetings()
        binder = UserDynamicBinder(this, handler)
        // Only the user's own list gets deletable items.
        binder.setViewType(if (mine) DynamicItemView.TYPE_DELETABLE else DynamicItemView.TYPE_DEFAULT)
        adapter.register(DynamicBean::class.java, binder)
        refreshLayout = findViewById(R.id.refreshLayout)
        tvEmpty = findViewById(R.id.tvEmpty)
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter
        refreshLayout.setOnRefreshListener { load(0) }
        refreshLayout.setOnLoadmoreListener { load(page + 1) }
        // Registers after the adapter and views exist, because event handlers change items and
        // redraw the adapter.
        EventBus.getDefault().register(this)
        load(0)
    }

    private fun load(target: Int) {
        MomentApi.getInstance().getUserMoments(uid, target)
            .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
            .subscribe(object : BaseObserver<UserMomentsBean>() {
                override fun onNext(bean: UserMomentsBean) {
                    // page changes only on success, so a failed load-more asks for the same page
                    // again next time.
                    page = target
                    if (target == 0) {
                        items.clear()
                        // The old playing position points into the cleared list, so it is reset to
                        // -1.
                        binder.setPlayingPosition(-1)
                    }
                    items.addAll(bean.moments)
                    adapter.notifyDataSetChanged()
                    refreshLayout.finishRefresh()
                    refreshLayout.finishLoadmore()
                    // Paging stops once the list holds the server's total. With total 25, 20 items
                    // keep load-more on, and 25 end it.
                    refreshLayout.setLoadmoreFinished(items.size >= bean.total)
                    tvEmpty.visibility = if (items.isEmpty()) View.VISIBLE else View.GONE
                }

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

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRefreshEvent(event: DynamicRefreshEvent) {
        load(0)
    }

    override fun onResume() {
        super.onResume()
        binder.resumeVideo()
    }

    override fun onPause() {
        super.onPause()
        binder.pauseVideo()
    }

    override fun onDestroy() {
        // Unregisters so the bus keeps no reference to the finished activity, then frees the
        // player.
        EventBus.getDefault().unregister(this)
        binder.releasePlayer()
        super.onDestroy()
    }
}
