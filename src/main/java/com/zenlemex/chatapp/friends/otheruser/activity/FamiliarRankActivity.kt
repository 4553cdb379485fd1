/*
 * Shows a paged, ranked list of users for the uid passed in the launch intent. start puts the uid
 * into the intent, initView reads it back, and initData asks for page 0. After that,
 * pull-to-refresh resets the page to 0 and load-more increments it, and both go through loadData.
 * loadData's success callback hands each page to handleList, which either replaces the list or
 * merges the page in, dropping repeated uids. The shared page counter is rolled back when a later
 * page fails, so the next load-more asks for the same page again.
 */
package com.zenlemex.chatapp.friends.otheruser.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.lormedex.calridex.base.BaseFragmentActivity
import com.gj.basemodule.rx.BaseObserver
import com.gj.basemodule.ui.dialog.CommonDialog
import com.zenlemex.chatapp.api.ApiClient
import com.zenlemex.chatapp.friends.model.FamiliarRankBean
import com.zenlemex.chatapp.friends.otheruser.itembinder.FamiliarRankBinder
import com.mosheng.jiaoyouba.R
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider

import kotlinx.android.synthetic.main.activity_familiar_rank.*
import kotlinx.android.synthetic.main.dialog_familiar_rank_explain.view.*

import me.drakeet.multitype.Items
import me.drakeet.multitype.MultiTypeAdapter

class FamiliarRankActivity: BaseFragmentActivity() {

    companion object {
        /**
         * The "uid" key must match the one initView reads, because that value is sent with every
         * page request.
         */
        fun start(context: Context, uid: String) {
            val intent = Intent(context, FamiliarRankActivity::class.java)
            intent.putExtra("uid", uid)
            context.startActivity(intent)
        }
    }

    /**
     * Zero-based number of the last page requested. Refresh sets it to 0, load-more raises it
     * before sending, and a failed load-more lowers it again.
     */
    private var page = 0
    private lateinit var adapter: MultiTypeAdapter
    private var uid: String? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_familiar_rank
    }

    /**
     * handleList reads and replaces adapter.items, so the adapter has to exist before the first
     * response arrives.
     */
    override fun initView() {
        adapter = MultiTypeAdapter()
        adapter.register(FamiliarRankBean::class.java, FamiliarRankBinder(this))
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter

        uid = intent.getStringExtra("uid")
        tvTitle.setText(R.string.user_familiar_rank)
        tvEmpty.setText(R.string.have_no_familiar_data)
    }

    override fun setListeners() {
        rlRightImage.setOnClickListener {
            showExplainDialog()
        }
        refreshLayout.setOnRefreshListener {
            page = 0
            loadData(page)
        }
        refreshLayout.setOnLoadmoreListener {
            // The page is raised before the request goes out, so the request asks for the next
            // page; onError undoes this if the request fails.
            page++
            loadData(page)
        }
        rlBack.setOnClickListener { finish() }
    }

    override fun initData(savedInstanceState: Bundle?) {
        rlRightImage.visibility = View.VISIBLE
        ivRightImage.setImageResource(R.drawable.btn_explain)
        page = 0
        loadData(page)
    }

    private fun showExplainDialog() {
        val view = LayoutInflater.from(this).inflate(R.layout.dialog_familiar_rank_explain, null)
        val builder = CommonDialog.DialogBuilderBuilder(this)
                .setMargin(39f)
        // The dialog is built with setCancelable(false), and the close icon in the inflated layout
        // dismisses it.
        val dialog = builder.setView(view).setCancelable(false).build()
        view.ivClose.setOnClickListener { dialog?.dismiss() }
        dialog.show()
    }

    private fun loadData(pageNum: Int) {
        // AutoDispose ties the subscription to this activity's lifecycle scope, so it is disposed
        // when that scope ends.
        ApiClient.getInstance().getFamiliarRankList(pageNum, uid)
                .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(object : BaseObserver<List<FamiliarRankBean>>() {
                    override fun onNext(t: List<FamiliarRankBean>) {
                        handleList(pageNum, t)
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                        // Rolls back only if no newer request has changed page in the meantime.
                        // For example, load-more raises page to 3 and page 3 fails, so page goes
                        // back to 2 and the next load-more asks for 3 again. If the user refreshed
                        // meanwhile, page is 0 and stays 0.
                        if (pageNum > 0 && page == pageNum) {
                            page = pageNum - 1
                        }
                        // Both indicators are stopped, since the failed call may have come from
                        // either refresh or load-more.
                        refreshLayout?.finishLoadmore()
                        refreshLayout?.finishRefresh()
                    }
                })
    }


    /**
     * Holds the uids of the newest non-empty load-more page; it is cleared and refilled on each
     * one.
     */
    private var loadedUids: HashSet<String> = HashSet()

    private fun handleList(pageNum: Int, t: List<FamiliarRankBean>) {
        refreshLayout?.finishLoadmore()
        refreshLayout?.finishRefresh()
        // Page 0 replaces the whole list and reopens load-more.
        if (pageNum == 0) {
            adapter.items = Items(t)
            refreshLayout.setLoadmoreFinished(false)
        } else {
            if (t.isNotEmpty()) {
                loadedUids.clear()
                // Works on a copy of the current items and then assigns the copy back to the
                // adapter.
                val items = Items(adapter.items)
                t.forEach {
                    loadedUids.add(it.uid)
                }
                // Drop entries that come again in the new page so they are not shown twice
                try {
                    if (items.isNotEmpty()) {
                        // Walks backwards so that removeAt never shifts an index that is still to
                        // be checked. With old [A,B,C] and a new page [B,D], the old list becomes
                        // [A,C] and the result is [A,C,B,D].
                        for (i in items.size - 1 downTo 0) {
                            val oldItem = items[i] as FamiliarRankBean
                            if (loadedUids.contains(oldItem.uid)) {
                                items.removeAt(i)
                            }
                        }
                    }
                } catch (e: Exception) {
                }
                items.addAll(t)
                adapter.items = items
            }
            // An empty later page marks load-more as finished; a page with items keeps it open.
            if (t.isEmpty()) {
                refreshLayout.setLoadmoreFinished(true)
            } else {
                refreshLayout.setLoadmoreFinished(false)
            }
        }
        // The empty view follows the final item count after either branch. Redrawing every row
        // also refreshes the rank numbers, which the binder takes from each row's position.
        view_empty.visibility = if (adapter.itemCount == 0) View.VISIBLE else View.GONE
        adapter.notifyDataSetChanged()
    }
}
