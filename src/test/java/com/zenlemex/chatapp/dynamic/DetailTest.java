/*
 * Checks the moment detail screen. It covers paging of comments, refusing a blank comment, posting
 * a comment, replying to a comment, and the replies screen of a comment, where a reply to a reply
 * is also posted. The test builds the moment and eleven comments in the backend, opens the detail
 * from the feed, and checks both the list rows and the backend's comment list after each send.
 * Each step depends on the row positions left by the step before.
 */
package com.zenlemex.chatapp.dynamic;

import static com.calridex.videolive.AppRule.click;
import static com.calridex.videolive.AppRule.lastToast;
import static com.calridex.videolive.AppRule.next;
import static com.calridex.videolive.AppRule.type;
import static com.calridex.videolive.AppRule.waitFor;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenlemex.chatapp.R;
import com.zenlemex.chatapp.dynamic.activity.CommentDetailActivity;
import com.zenlemex.chatapp.dynamic.activity.DynamicDetailActivity;

import org.junit.Test;

import standin.backend.MomentRoutes;
import standin.backend.Store;

/**
 * The detail shows the moment and its comments in pages; a comment, a reply, a comment's
 * replies; an empty comment is refused.
 */
public class DetailTest extends MomentsTestBase {

    @Test
    public void commentsAndRepliesOnTheDetail() {
        Store.User her = her();
        MomentRoutes.Moment moment = MomentRoutes.post(app.backend, her, "周末去哪儿", "", 1);
        // The oldest comment is kept so that the reply's parentId can be checked against it later.
        MomentRoutes.Comment first = MomentRoutes.comment(moment, her, "第0条", null);
        for (int i = 1; i <= 10; i++) {
            MomentRoutes.comment(moment, her, "第" + i + "条", null);
        }
        Activity main = startOnMoments();
        item(feed(main, 1), 0).findViewById(R.id.tvContent).performClick();
        DynamicDetailActivity detail = next(main);
        RecyclerView list = detail.findViewById(R.id.recyclerView);
        // The 11 items are the moment header plus a first page of ten comments, newest first, so
        // comment 10 sits at position 1. Pulling up loads comment 0 as item 11, giving 12 items.
        waitFor(() -> list.getAdapter().getItemCount() == 11);
        assertEquals("周末去哪儿", text(item(list, 0), R.id.tvContent));
        assertEquals("第10条", text(item(list, 1), R.id.tvCommentContent));
        // The header line counts all 11 comments, not just the ten on the first page.
        assertEquals("最新评论(11)", text(item(list, 1), R.id.tvNewestCommentCount));
        pull(detail.findViewById(R.id.refreshLayout), false);
        waitFor(() -> list.getAdapter().getItemCount() == 12);
        assertEquals("第0条", text(item(list, 11), R.id.tvCommentContent));

        // A comment of only spaces is refused with a toast, and the backend still holds 11
        // comments.
        type(detail, R.id.etComment, "   ");
        click(detail, R.id.tvSend);
        assertEquals(detail.getString(R.string.dynamic_comment_empty), lastToast());
        assertEquals(11, moment.comments.size());

        type(detail, R.id.etComment, "好看");
        click(detail, R.id.tvSend);
        // A new comment goes to position 1, making 13 items, and the input is cleared after
        // sending.
        waitFor(() -> list.getAdapter().getItemCount() == 13);
        assertEquals("好看", text(item(list, 1), R.id.tvCommentContent));
        assertEquals("我", text(item(list, 1), R.id.tvNickname));
        assertEquals("", ((TextView) detail.findViewById(R.id.etComment)).getText().toString());

        // After that insert, position 12 holds the oldest comment. Tapping it turns the input into
        // a reply to its author, which shows in the hint.
        item(list, 12).findViewById(R.id.tvCommentContent).performClick();
        assertEquals("回复 小红：", ((TextView) detail.findViewById(R.id.etComment)).getHint().toString());
        type(detail, R.id.etComment, "同意");
        click(detail, R.id.tvSend);
        // The reply is the 13th backend comment, its parent is the first comment, and it shows as
        // a second-level line under that row.
        waitFor(() -> moment.comments.size() == 13);
        assertEquals(first.id, moment.comments.get(12).parentId);
        waitFor(() -> "我: 同意".equals(text(item(list, 12), R.id.tvSecondComment)));

        ((View) item(list, 12).findViewById(R.id.tvSecondComment).getParent()).performClick();
        // Tapping the second-level line's parent opens that comment's replies screen, which lists
        // the comment followed by its one reply.
        CommentDetailActivity replies = next(detail);
        RecyclerView replyList = replies.findViewById(R.id.recyclerView);
        waitFor(() -> replyList.getAdapter().getItemCount() == 2);
        assertEquals("第0条", text(item(replyList, 0), R.id.tvCommentContent));
        assertEquals("同意", text(item(replyList, 1), R.id.tvCommentContent));

        // Replying to the reply prefixes the text with the name of the user being answered.
        item(replyList, 1).findViewById(R.id.tvCommentContent).performClick();
        type(replies, R.id.etComment, "好的");
        click(replies, R.id.tvSend);
        waitFor(() -> replyList.getAdapter().getItemCount() == 3);
        assertEquals("回复 我：好的", text(item(replyList, 2), R.id.tvCommentContent));
    }
}
