/*
 * Shows a paged list of followers, for either the current user or another user, in a RecyclerView
 * with pull-to-refresh and load-more. The start helper passes the user id and owner flag as
 * extras. initData reads them, picks the row binder and wires the refresh callbacks, all of which
 * lead into loadPage. loadPage asks FriendRepository for one page, builds a new item list, shows
 * it through showItems and updates the loading pager and the refresh indicators. The page counter
 * and the cached item list are shared between calls and change only on a successful response.
 */
package com.lormedex.calridex.user.act

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import com.calridex.videolive.R
import com.gj.basemodule.base.BaseMFragmentActivity
import com.gj.basemodule.rx.BaseObserver
import com.gj.basemodule.ui.widget.SuperLoadingLayout
import com.zenlemex.chatapp.friends.FriendRepository
import com.zenlemex.chatapp.friends.model.UserBean
import com.zenlemex.chatapp.mine.others.FollowerViewBinder
import com.zenlemex.chatapp.mine.others.MyFollowerViewBinder
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import me.drakeet.multitype.Items
import me.drakeet.multitype.MultiTypeAdapter
import tv.zenlemex.core.util.AppContextProvider

class FollowersActivity : BaseMFragmentActivity() {

    companion object {
        @JvmStatic
        fun start(context: Activity, userId: String, isOwner: Boolean, requestCode: Int) {
            val intent: Intent = Intent(context, FollowersActivity::class.java).apply {
                putExtra("user_id", userId)
                putExtra("is_owner", isOwner)
            }
            context.startActivityForResult(intent, requestCode)
        }
    }

    private lateinit var repository: FriendRepository
    /**
     * Stays null until the first page arrives, and the error path uses this to tell a blank screen
     * from one already showing rows.
     */
    private var items: Items? = null
    /**
     * Index of the next page to fetch. It is reset to 0 on refresh and advanced only after a page
     * is received.
     */
    private var page: Int = 0
    private lateinit var adapter: MultiTypeAdapter
    private var userId: String? = null
    private var isOwner: Boolean = false
    override fun getLayoutId(): Int {
        return R.layout.activity_followers
    }

    override fun initData() {
        repository = FriendRepository.getInstance()
        userId = intent.getStringExtra("user_id")
        isOwner = intent.getBooleanExtra("is_owner", false)

        adapter = MultiTypeAdapter().apply {
            if (isOwner) {
                register(UserBean::class.java, MyFollowerViewBinder(this@FollowersActivity))
            } else {
                register(UserBean::class.java, FollowerViewBinder(this@FollowersActivity, 0))
            }
        }
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableLoadmore(true)
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshListener(object : OnRefreshListener{
            override fun onRefresh(layout: RefreshLayout) {
                loadPage(true)
            }
        })
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnLoadmoreListener(object : OnLoadmoreListener{
            override fun onLoadmore(layout: RefreshLayout) {
                loadPage(false)
            }
        })
    }

    override fun onRestart() {
        super.onRestart()
        // Each return to this screen reloads from the first page.
        loadPage(true)
    }

    private fun loadPage(isRefresh: Boolean) {
        if (isRefresh) {
            page = 0
        }

        (if (isOwner) {
            repository.getMyFollowers(page)
        } else {
            repository.getUserFollowers(page, userId)
        }).doOnError {
            if (items != null) {
                if (items!!.isEmpty()) {
                    findViewById<SuperLoadingLayout>(R.id.loadingPager).state = 2
                }
            } else {
                findViewById<SuperLoadingLayout>(R.id.loadingPager).state = 2
            }
            if (isRefresh) {
                findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
            } else {
                findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadmore()
            }
        }.`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(object : BaseObserver<List<UserBean>>() {
                    override fun onNext(t: List<UserBean>) {
                        val items: Items
                        // Example: after two successful pages, page is 2, so load-more asks for
                        // page 2, appends the result to a copy of the current rows and moves page
                        // to 3. A refresh or a first page starts from an empty list instead.
                        items = if (isRefresh || page == 0) {
                            Items()
                        } else {
                            // The field is non-null here because page rises above 0 only in this
                            // callback, right after the field is set.
                            Items(this@FollowersActivity.items!!)
                        }

                        page = page.inc()
                        items.addAll(t)
                        this@FollowersActivity.items = items
                        this@FollowersActivity.showItems(this@FollowersActivity.items!!)

                        if (isRefresh) {
                            // Uses state 3 when the list has rows and state 1 when it is empty.
                            findViewById<SuperLoadingLayout>(R.id.loadingPager).state = if (this@FollowersActivity.items!!.size != 0) 3 else 1

                            if (items.size == 0) {
                                // Setting the empty text is best effort, and any exception from
                                // finding the empty view or its tvEmpty child is ignored.
                                try {
                                    findViewById<SuperLoadingLayout>(R.id.loadingPager).getEmptyView().findViewById<TextView>(R.id.tvEmpty).text = AppContextProvider.getString(if (isOwner) {
                                        R.string.user_no_followers
                                    } else {
                                        R.string.others_no_followers
                                    })
                                } catch (e: Exception) {

                                }
                            }
                            findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
                        } else {
                            findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadmore(0)
                        }
                    }
                })
    }

    override fun initListener() {
        findViewById<RelativeLayout>(R.id.rlBack).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                finish()
            }
        })
    }

    fun showItems(items: Items) {
        // Replaces the adapter's whole list and redraws every row, with no per-item change events.
        adapter.setItems(items)
        adapter.notifyDataSetChanged()
    }

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<TextView>(R.id.tvTitle).setText(if (isOwner) {
            getString(R.string.person_me_fans)
        } else {
            getString(R.string.person_ta_fans)
        })
        // The loading pager's start callback triggers a full load from the first page.
        findViewById<SuperLoadingLayout>(R.id.loadingPager).setOnStartLoadDataListener(object : SuperLoadingLayout.OnStartLoadDataListener {
            override fun onStartLoadData() {
                loadPage(true)
            }
        })
    }
}
