/*
 * Shows one moment followed by its comments and lets the user comment on it or reply to a comment.
 * The `items` list holds the moment at index 0 and the loaded comments after it. `load()` fetches
 * the moment, `show()` puts it at the head of the list, and only then does `loadComments(0)` fill
 * the rest. `send()` posts a comment and patches the list and the counts in place instead of
 * reloading. `replyTo()` holds the current reply target in `replyId` between a tap and a send.
 */
package com.zenlemex.chatapp.dynamic.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.EditText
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
import com.zenlemex.chatapp.dynamic.listener.CommentListener
import com.zenlemex.chatapp.dynamic.model.DynamicBean
import com.zenlemex.chatapp.dynamic.model.DynamicCommentBean
import com.zenlemex.chatapp.dynamic.model.DynamicDetailBean
import com.zenlemex.chatapp.dynamic.moment.MomentApi
import com.zenlemex.chatapp.dynamic.ui.DynamicItemView
import com.zenlemex.chatapp.dynamic.viewbinder.DynamicCommentBinder
import com.zenlemex.chatapp.dynamic.viewbinder.DynamicDetailBinder
import com.zenlemex.chatapp.event.DynamicEvent
import com.zenlemex.chatapp.friends.otheruser.activity.OtherInfoActivity
import me.drakeet.multitype.Items
import me.drakeet.multitype.MultiTypeAdapter
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import tv.zenlemex.core.util.AppContextProvider

/**
 * A moment with its comments in pages, newest first: comment on it, reply to a comment, open a
 * comment's replies; one's own moment can be deleted here.
 */
class DynamicDetailActivity : BaseMFragmentActivity(), CommentListener {
    /**
     * The adapter reads this same list: index 0 is always the `DynamicBean` once `show()` has run,
     * and everything after it is a `DynamicCommentBean`.
     */
    private val items = Items()
    private val adapter = MultiTypeAdapter(items)
    private lateinit var detailBinder: DynamicDetailBinder
    private lateinit var commentBinder: DynamicCommentBinder
    private lateinit var refreshLayout: SmartRefreshLayout
    private lateinit var etComment: EditText
    /**
     * Read from the intent in `initViews()`; 0 when the extra is missing.
     */
    private var momentId = 0L
    /**
     * 0 means a comment on the moment itself; otherwise it is the id of the comment being replied
     * to.
     */
    private var replyId = 0L
    /**
     * The `commentId` of the last comment loaded, sent as the cursor for the next page. While no
     * comment has arrived it stays 0, which the server is asked for as the first page.
     */
    private var lastCommentId = 0L

    companion object {
        const val REQUEST_CODE = 10
        /**
         * A page with fewer comments than this ends load-more; for example, 7 comments stops it,
         * while exactly 10 lets one more request go out.
         */
        private const val PAGE_SIZE = 10
        private const val KEY_BEAN = "dynamic"
        private const val KEY_ID = "momentId"
        private const val KEY_SHOW_INPUT = "showInput"

        @JvmField
        val starter = Starter()

        /** Opens a moment known by id (from a notice); the notice's comment and page are not shown apart. */
        fun start(context: Context, momentId: Long, showInput: Boolean, commentId: Long, targetId: String?, newTask: Boolean) {
            val intent = Intent(context, DynamicDetailActivity::class.java)
            intent.putExtra(KEY_ID, momentId)
            intent.putExtra(KEY_SHOW_INPUT, showInput)
            // Android refuses to start an activity from a non-Activity context unless
            // `FLAG_ACTIVITY_NEW_TASK` is set.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }

    class Starter {
        /** showInput: the comment box takes the focus. */
        fun start(activity: Activity, dynamic: DynamicBean, showInput: Boolean, requestCode: Int) {
            // The whole bean goes along so `initViews()` can draw the moment before the network
            // answers; the id is put too because `load()` reads only `KEY_ID`.
            val intent = Intent(activity, DynamicDetailActivity::class.java)
            intent.putExtra(KEY_BEAN, dynamic)
            intent.putExtra(KEY_ID, dynamic.id)
            intent.putExtra(KEY_SHOW_INPUT, showInput)
            activity.startActivityForResult(intent, requestCode)
        }
    }

    override fun getLayoutRes(): Int = R.layout.activity_dynamic_detail

    override fun initViews() {
        momentId = intent.getLongExtra(KEY_ID, 0)
        findViewById<TextView>(R.id.tvTitle).setText(R.string.dynamic_detail_title)
        findViewById<View>(R.id.rlBack).setOnClickListener { finish() }
        val handler = object : DynamicClickHandler(this@DynamicDetailActivity, true) {
            // Overridden to do nothing, since the full moment is already on this screen.
            override fun onContentClick(dynamic: DynamicBean) {
            }

            override fun onCommentClick(dynamic: DynamicBean) {
                // Tapping the moment's comment button drops any pending reply target, so the next
                // send comments on the moment itself.
                replyTo(0, null)
            }

            override fun onVideoClick(dynamic: DynamicBean, view: DynamicItemView) {
                detailBinder.resumeVideo()
            }

            override fun onDeleted(dynamic: DynamicBean) {
                // Lets a caller that used `startActivityForResult` know the moment is gone.
                setResult(RESULT_OK)
                finish()
            }
        }
        handler.observeGreetings()
        detailBinder = DynamicDetailBinder(this, handler)
        commentBinder = DynamicCommentBinder(this, this)
        // Rows are chosen by item class: the moment row by `detailBinder`, each comment row by
        // `commentBinder`.
        adapter.register(DynamicBean::class.java, detailBinder)
        adapter.register(DynamicCommentBean::class.java, commentBinder)
        refreshLayout = findViewById(R.id.refreshLayout)
        etComment = findViewById(R.id.etComment)
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter
        // Pull-to-refresh reloads the moment first and then the comments from the start.
        refreshLayout.setOnRefreshListener { load() }
        refreshLayout.setOnLoadmoreListener { loadComments(lastCommentId) }
        findViewById<View>(R.id.tvSend).setOnClickListener { send() }
        if (intent.getBooleanExtra(KEY_SHOW_INPUT, false)) {
            etComment.requestFocus()
        }
        // Only the `Starter` path carries a bean; when opened by id, the screen stays empty until
        // `load()` succeeds.
        intent.getParcelableExtra<DynamicBean>(KEY_BEAN)?.let { show(it) }
        EventBus.getDefault().register(this)
        load()
    }

    private fun show(dynamic: DynamicBean) {
        // Only the author's own moment gets the deletable item type.
        val mine = TextUtils.equals(dynamic.uid, UserInfoConfig.getInstance().id)
        detailBinder.setType(if (mine) DynamicItemView.TYPE_DELETABLE else DynamicItemView.TYPE_DEFAULT)
        // The first call adds the moment; later reloads replace index 0, so comments already
        // listed stay after it.
        if (items.isEmpty()) items.add(dynamic) else items[0] = dynamic
        commentBinder.newestCommentCount = dynamic.commentCount
        adapter.notifyDataSetChanged()
    }

    private fun load() {
        MomentApi.getInstance().getMomentDetail(momentId)
            .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
            .subscribe(object : BaseObserver<DynamicDetailBean>() {
                override fun onNext(detail: DynamicDetailBean) {
                    show(detail.moment)
                    // Comments are requested only after the moment arrives, which guarantees index
                    // 0 is filled before `loadComments(0)` clears from index 1.
                    loadComments(0)
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                    refreshLayout.finishRefresh()
                }
            })
    }

    private fun loadComments(last: Long) {
        MomentApi.getInstance().getCommentList(momentId, last)
            .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
            .subscribe(object : BaseObserver<List<DynamicCommentBean>>() {
                override fun onNext(comments: List<DynamicCommentBean>) {
                    if (last == 0L) {
                        // A first-page request replaces every comment but keeps the moment at
                        // index 0.
                        items.subList(1, items.size).clear()
                    }
                    items.addAll(comments)
                    // An empty page leaves the cursor where it was.
                    comments.lastOrNull()?.let { lastCommentId = it.commentId }
                    adapter.notifyDataSetChanged()
                    refreshLayout.finishRefresh()
                    refreshLayout.finishLoadmore()
                    refreshLayout.setLoadmoreFinished(comments.size < PAGE_SIZE)
                }

                // On failure the list and cursor are kept, so a retry asks for the same page.
                override fun onError(e: Throwable) {
                    super.onError(e)
                    refreshLayout.finishRefresh()
                    refreshLayout.finishLoadmore()
                }
            })
    }

    private fun replyTo(commentId: Long, nickname: String?) {
        replyId = commentId
        // A null nickname means a top-level comment, which gets the plain hint instead of the
        // reply hint.
        etComment.hint = if (nickname == null) getString(R.string.dynamic_comment_hint)
        else getString(R.string.dynamic_reply_hint, nickname)
        etComment.requestFocus()
    }

    private fun send() {
        // Trimmed first, so a comment of only spaces is rejected with the toast.
        val text = etComment.text.toString().trim()
        if (text.isEmpty()) {
            AppContextProvider.showToast(R.string.dynamic_comment_empty)
            return
        }
        // Captured now so that a tap on another comment while the request runs does not change
        // where the answer is placed.
        val target = replyId
        MomentApi.getInstance().saveComment(momentId, target, text)
            .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
            .subscribe(object : BaseObserver<DynamicCommentBean>() {
                override fun onNext(comment: DynamicCommentBean) {
                    // Relies on the moment being at index 0.
                    val dynamic = items[0] as DynamicBean
                    // Counts are bumped locally instead of reloading the page.
                    dynamic.commentCount++
                    commentBinder.newestCommentCount = dynamic.commentCount
                    if (target == 0L) {
                        // A new top-level comment goes to index 1, directly after the moment and
                        // ahead of the ones already loaded.
                        items.add(1, comment)
                    } else {
                        // The parent is looked up among the loaded comments; if it is not in the
                        // list, only the moment's comment count changes.
                        val parent = items.firstOrNull { it is DynamicCommentBean && it.commentId == target } as DynamicCommentBean?
                        parent?.let {
                            // Builds a new list with the reply appended, starting from an empty
                            // one when the parent had none.
                            it.subComments = (it.subComments ?: ArrayList()) + comment
                            it.subCommentCount++
                        }
                    }
                    adapter.notifyDataSetChanged()
                    // The box is cleared and the target reset only on success; on failure the text
                    // stays for another try.
                    etComment.setText("")
                    replyTo(0, null)
                }
            })
    }

    override fun onAvatarClick(userId: String?) {
        OtherInfoActivity.start(this, userId)
    }

    override fun onUserClick(commentId: Long, userId: String?, nickname: String?) {
        // Tapping a comment's user makes that comment the reply target and focuses the box.
        replyTo(commentId, nickname)
    }

    override fun onCommentClick(comment: DynamicCommentBean) {
        CommentDetailActivity.start(this, momentId, comment)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDynamicEvent(event: DynamicEvent) {
        DynamicClickHandler.apply(event, items, adapter)
    }

    override fun onResume() {
        super.onResume()
        detailBinder.resumeVideo()
    }

    override fun onPause() {
        super.onPause()
        detailBinder.pauseVideo()
    }

    override fun onDestroy() {
        // Unregistered before the activity is torn down, pairing with the `register` call in
        // `initViews()`.
        EventBus.getDefault().unregister(this)
        detailBinder.stopPlayback()
        super.onDestroy()
    }
}
