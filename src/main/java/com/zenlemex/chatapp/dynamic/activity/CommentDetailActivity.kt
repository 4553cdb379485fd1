/*
 * Shows one comment followed by its replies and lets the user post a reply. Replies are fetched
 * ten at a time, using the id of the last reply shown as the cursor. The comment arrives as Gson
 * JSON in the intent and always stays at items[0], with replies after it. Tapping a user in the
 * list points the input at that reply. Opening the screen and each successful send point it back
 * at the comment. Pull-to-refresh reloads from the start, and load-more continues after
 * lastReplyId.
 */
package com.zenlemex.chatapp.dynamic.activity

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.gj.basemodule.base.BaseMFragmentActivity
import com.gj.basemodule.rx.BaseObserver
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import com.zenlemex.chatapp.R
import com.zenlemex.chatapp.dynamic.listener.CommentListener
import com.zenlemex.chatapp.dynamic.model.DynamicCommentBean
import com.zenlemex.chatapp.dynamic.moment.MomentApi
import com.zenlemex.chatapp.dynamic.viewbinder.CommentDetailBinder
import com.zenlemex.chatapp.friends.otheruser.activity.OtherInfoActivity
import me.drakeet.multitype.Items
import me.drakeet.multitype.MultiTypeAdapter
import tv.zenlemex.core.util.AppContextProvider
import tv.zenlemex.core.util.GsonManager

/**
 * A comment with all its replies in pages, oldest first; reply to the comment or to one reply.
 */
class CommentDetailActivity : BaseMFragmentActivity(), CommentListener {
    private val items = Items()
    private val adapter = MultiTypeAdapter(items)
    private lateinit var comment: DynamicCommentBean
    private lateinit var refreshLayout: SmartRefreshLayout
    private lateinit var etComment: EditText
    private var momentId = 0L
    /**
     * The comment or reply that the next send answers. It is set by replyTo during initViews.
     */
    private var replyId = 0L
    /**
     * Cursor for load-more: the commentId of the last reply in the list.
     */
    private var lastReplyId = 0L
    /**
     * True once a page came back shorter than PAGE_SIZE, meaning the list already reaches the
     * newest reply.
     */
    private var allLoaded = false

    companion object {
        private const val PAGE_SIZE = 10
        private const val KEY_MOMENT_ID = "momentId"
        private const val KEY_COMMENT = "comment"

        fun start(activity: Activity, momentId: Long, comment: DynamicCommentBean) {
            val intent = Intent(activity, CommentDetailActivity::class.java)
            intent.putExtra(KEY_MOMENT_ID, momentId)
            // The comment is serialized to JSON for the intent and parsed back in initViews.
            intent.putExtra(KEY_COMMENT, GsonManager.getInstance().toJson(comment))
            activity.startActivity(intent)
        }
    }

    override fun getLayoutRes(): Int = R.layout.activity_comment_detail

    override fun initViews() {
        // Falls back to 0 if the extra is missing.
        momentId = intent.getLongExtra(KEY_MOMENT_ID, 0)
        comment = GsonManager.getInstance().fromJson(intent.getStringExtra(KEY_COMMENT), DynamicCommentBean::class.java)
        findViewById<TextView>(R.id.tvTitle).setText(R.string.dynamic_comment_detail_title)
        findViewById<View>(R.id.rlBack).setOnClickListener { finish() }
        adapter.register(DynamicCommentBean::class.java, CommentDetailBinder(this, this))
        items.add(comment)
        refreshLayout = findViewById(R.id.refreshLayout)
        etComment = findViewById(R.id.etComment)
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter
        refreshLayout.setOnRefreshListener { load(0) }
        refreshLayout.setOnLoadmoreListener { load(lastReplyId) }
        findViewById<View>(R.id.tvSend).setOnClickListener { send() }
        // The input starts out replying to the comment itself.
        replyTo(comment.commentId, comment.nickname)
        load(0)
    }

    private fun load(last: Long) {
        MomentApi.getInstance().getReplyList(comment.commentId, last)
            .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
            .subscribe(object : BaseObserver<List<DynamicCommentBean>>() {
                override fun onNext(replies: List<DynamicCommentBean>) {
                    if (last == 0L) {
                        // A first page replaces every reply but keeps the comment at index 0.
                        items.subList(1, items.size).clear()
                    }
                    items.addAll(replies)
                    // An empty page leaves the cursor where it was.
                    replies.lastOrNull()?.let { lastReplyId = it.commentId }
                    adapter.notifyDataSetChanged()
                    refreshLayout.finishRefresh()
                    refreshLayout.finishLoadmore()
                    // With PAGE_SIZE 10, a page of 7 ends paging. A full page of 10 keeps
                    // load-more on, and if nothing follows, the next, empty page ends it.
                    allLoaded = replies.size < PAGE_SIZE
                    refreshLayout.setLoadmoreFinished(allLoaded)
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                    refreshLayout.finishRefresh()
                    refreshLayout.finishLoadmore()
                }
            })
    }

    private fun replyTo(commentId: Long, nickname: String?) {
        replyId = commentId
        etComment.hint = getString(R.string.dynamic_reply_hint, nickname ?: "")
    }

    private fun send() {
        // Whitespace-only input counts as empty and is never sent.
        val text = etComment.text.toString().trim()
        if (text.isEmpty()) {
            AppContextProvider.showToast(R.string.dynamic_comment_empty)
            return
        }
        MomentApi.getInstance().saveComment(momentId, replyId, text)
            .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
            .subscribe(object : BaseObserver<DynamicCommentBean>() {
                override fun onNext(reply: DynamicCommentBean) {
                    // Replies run oldest first: a new one shows once the pages before it are in.
                    if (allLoaded) {
                        items.add(reply)
                        // Moves the cursor past the new reply, so a later load-more does not fetch
                        // it a second time.
                        lastReplyId = reply.commentId
                        adapter.notifyDataSetChanged()
                    }
                    etComment.setText("")
                    // After each successful send the target goes back to the comment, whichever
                    // reply was answered.
                    replyTo(comment.commentId, comment.nickname)
                }
            })
    }

    override fun onAvatarClick(userId: String?) {
        OtherInfoActivity.start(this, userId)
    }

    override fun onUserClick(commentId: Long, userId: String?, nickname: String?) {
        replyTo(commentId, nickname)
    }

    /**
     * Tapping a comment does nothing on this screen.
     */
    override fun onCommentClick(comment: DynamicCommentBean) {
    }
}
