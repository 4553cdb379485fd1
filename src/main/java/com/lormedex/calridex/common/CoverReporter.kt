/*
 * Reports the IDs of list items that are fully on screen in a RecyclerView, sending each ID once
 * until reset. Building the reporter adds a scroll listener. When scrolling settles to idle, or
 * 200 ms after schedule, reportVisibleIds reads AnchorBean mid and NearbyUser uid values from the
 * fully visible positions. It drops IDs already in reportedIds and sends the rest, joined by
 * commas, with via to reportCovers on the io scheduler, tied to the view's lifetime. stop removes
 * the pending run and the scroll listener. reset clears the sent IDs and lets schedule post again.
 */
package com.lormedex.calridex.common

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lormedex.calridex.live.data.LiveRepository
import com.lormedex.calridex.model.AnchorBean
import com.lormedex.calridex.social.model.NearbyUser
import com.gj.basemodule.api.ReportObserver
import com.logger.core.CrashReporter
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.ViewScopeProvider
import me.drakeet.multitype.MultiTypeAdapter

class CoverReporter(private val recyclerView: RecyclerView, private val via: String) {

    companion object {
        private const val TAG = "CoverReporter"
    }

    // 用来去重
    private val reportedIds = HashSet<String>()
    /**
     * Reused buffer that is cleared before and after each build, so no text carries over between
     * reports.
     */
    private val idBuilder = StringBuilder()
    /**
     * Stays true after the delayed run fires, so schedule posts at most once between resets.
     */
    private var scheduled = false

    fun reset() {
        scheduled = false
        reportedIds.clear()
    }

    fun schedule() {
        if (scheduled) {
            return
        }
        scheduled = true
        recyclerView.postDelayed(idleRunnable, 200)
    }

    private fun collectVisibleIds(): HashSet<String>? {
        // 1. 收集可见的 id
        val adapter = recyclerView.adapter as? MultiTypeAdapter ?: return null
        val layoutManager = recyclerView.layoutManager as? LinearLayoutManager ?: return null

        // Only completely visible items count. With none, both calls give -1, and the loop's one
        // index is skipped by the guard below.
        val first = layoutManager.findFirstCompletelyVisibleItemPosition() //第一个可见的位置
        val last = layoutManager.findLastCompletelyVisibleItemPosition() //最后一个可见的位置

        val visibleIndices = HashSet<String>().apply {
            for (index in first..last) {
                // Skips negative and out-of-range positions, which can come up when items change
                // between layout and this read.
                if (index < 0 || index > adapter.items.size || index >= adapter.items.size) {
                    continue
                }
                val data = adapter.items[index]
                // Items of any other type add no ID.
                when (data) {
                    is AnchorBean -> add(data.mid.toString())
                    is NearbyUser -> add(data.uid)
                }
            }
        }
        return visibleIndices
    }

    private fun buildNewIdList(visibleIds: HashSet<String>): String? {
        // 清空掉
        idBuilder.clear()

        if (visibleIds.isEmpty()) {
            return null
        }
        val newIds = HashSet<String>().apply {
            for (id in visibleIds) {
                // An ID is sent at most once until reset clears reportedIds.
                if (!reportedIds.contains(id)) {
                    add(id)
                }
            }
        }
        if (newIds.isEmpty()) {
            return null
        }
        // IDs are marked as reported before the request runs, so a failed request does not resend
        // them. For example, visible {a, b, c} with a already sent gives "b,c" in HashSet order,
        // and the last ID gets no comma.
        newIds.forEachIndexed { index, id ->
            reportedIds.add(id)
            //最后一个id后面不加","
            if (index != newIds.size - 1) {
                idBuilder.append(id)
                        .append(",")
            } else {
                idBuilder.append(id)
            }
        }
        val ids = idBuilder.toString()
        idBuilder.clear()

        return ids
    }


    private fun reportVisibleIds() {
        val visibleIds = collectVisibleIds() ?: return
        val ids = buildNewIdList(visibleIds) ?: return
        LiveRepository.getInstance().reportCovers(ids, via)
                .subscribeOn(ioScheduler)
                .observeOn(mainScheduler)
                .`as`(AutoDispose.autoDisposable<String>(ViewScopeProvider.from(recyclerView)))
                .subscribe(ReportObserver())
    }

    fun stop() {
        // scheduled is not cleared here, so schedule stays blocked until reset.
        recyclerView.removeCallbacks(idleRunnable)
        recyclerView.removeOnScrollListener(scrollListener)
        idBuilder.clear()
    }

    /**
     * 滑动监听，如果状态变为 idle，则立即上报可见的头像
     */
    private val scrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)
            CrashReporter.tag(TAG)
                .log("newState : $newState")
            // 列表停止滑动的时候，判断是否需要上报图片
            when (newState) {
                RecyclerView.SCROLL_STATE_IDLE -> {
                    CrashReporter.tag(TAG)
                            .log("------> IDLE")
                    // An idle state reports at once, unlike schedule, which waits 200 ms.
                    reportVisibleIds()
                }
            }
        }
    }

    // 上报可见的ids
    private val idleRunnable = Runnable { reportVisibleIds() }

    /**
     * This block must come after scrollListener and idleRunnable, because Kotlin runs initializers
     * in the order they are declared. Placed earlier, it would register a listener that is still
     * null.
     */
    init {
        recyclerView.addOnScrollListener(scrollListener)
    }
}
