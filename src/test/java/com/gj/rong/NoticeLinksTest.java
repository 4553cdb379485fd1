/*
 * Checks where taps on notices and message links lead. Each step adds one row through a refused
 * send or a message delivered by the backend, then taps the newest row and reads the intent it
 * started. drain() empties the queue of started activities and opened() waits out the tap
 * debounce, so each read returns only the screen the tap opened. message() builds the map of a
 * custom message with one extra key.
 */
package com.gj.rong;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.calridex.videolive.AppRule;
import com.gj.basemodule.common.WebConstants;
import com.gj.rong.activity.RongConversationActivity;
import com.lormedex.calridex.activities.UrlActivity;
import com.lormedex.calridex.imagebrowser.ImageBrowserActivity;
import com.zenlemex.chatapp.activity.ChatGuideUploadAvatarActivity;
import com.zenlemex.chatapp.activity.ChatMainActivity;
import com.zenlemex.chatapp.activity.RealVerifyActivity;
import com.zenlemex.chatapp.friends.otheruser.activity.OtherInfoActivity;
import com.zenlemex.chatapp.mine.edituser.ui.EditUserInfoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import standin.backend.Backend;

import standin.backend.Store;

@RunWith(RobolectricTestRunner.class)
public class NoticeLinksTest extends ChatTestBase {

    private static void drain() {
        // The loop body stays empty; each call pops one started intent until none are left.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // the screens opened before
        }
    }

    private static Intent started() {
        // The one-element array lets the polling lambda hand back the intent it found.
        Intent[] intent = new Intent[1];
        AppRule.waitFor(() -> (intent[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return intent[0];
    }

    /** The screen the tap opens (taps on message texts within 500 ms of another are ignored). */
    private static Intent opened(View view) throws InterruptedException {
        drain();
        // Every opened() follows an earlier tap, so a real 600 ms pause clears the 500 ms window
        // in which taps on message texts are ignored.
        Thread.sleep(600);
        view.performClick();
        return started();
    }

    private static View row(RongConversationActivity chat, int count, int id) {
        AppRule.waitFor(() -> rows(chat).getAdapter().getItemCount() == count);
        // The newest row sits at count - 1 and may be off screen, so the list scrolls to it before
        // waiting for its holder; for count 2 that is position 1.
        rows(chat).scrollToPosition(count - 1);
        AppRule.waitFor(() -> rows(chat).findViewHolderForAdapterPosition(count - 1) != null);
        return rows(chat).findViewHolderForAdapterPosition(count - 1).itemView.findViewById(id);
    }

    private static Map<String, Object> message(String content, String key, Object value) {
        Map<String, Object> extra = new LinkedHashMap<>();
        extra.put(key, value);
        Map<String, Object> message = new LinkedHashMap<>();
        message.put("content", content);
        message.put("extra", extra);
        // The map holds content, an extra map with the one key and value, and type 2;
        // LinkedHashMap keeps the keys in insertion order.
        message.put("type", 2);
        return message;
    }

    /**
     * Notices link to what they ask for: finishing the profile, real-person verification, the
     * recharge and task-centre pages; links in messages open the web page, the user's page, the
     * avatar upload and the picture; a moment notice reads name, action and comment.
     */
    @Test
    @SuppressWarnings("unchecked")
    public void noticesAndMessageLinksOpenTheirScreens() throws Exception {
        ChatMainActivity main = startMain("13800000021", "小林");
        Store.User kefu = user("客服");
        RongConversationActivity chat = openChat(main, kefu);

        // With the nickname cleared the send is refused, and a notice row follows the text, giving
        // 2 rows; its content link opens profile editing.
        me.nickname = null;
        ((EditText) chat.findViewById(R.id.et_input)).setText("在吗");
        AppRule.click(chat, R.id.btn_send);
        assertEquals(EditUserInfoActivity.class.getName(), opened(row(chat, 2, R.id.tv_content)).getComponent().getClassName());

        me.nickname = "小林";
        // A messagePrice of 5 on the partner makes this send hit the dialog with a link; after
        // that link is tapped the list has 4 rows, two texts and two notices.
        kefu.extra.put("messagePrice", "5");
        ((EditText) chat.findViewById(R.id.et_input)).setText("在吗");
        AppRule.click(chat, R.id.btn_send);
        AppRule.waitFor(() -> AppRule.dialogWith(com.gj.basemodule.R.id.base_dialog_link) != null);
        AppRule.dialogWith(com.gj.basemodule.R.id.base_dialog_link).findViewById(com.gj.basemodule.R.id.base_dialog_link).performClick();
        TextView recharge = (TextView) row(chat, 4, R.id.tv_content);
        ClickableSpan[] links = ((Spanned) recharge.getText()).getSpans(0, recharge.length(), ClickableSpan.class);
        // The fourth row carries exactly two clickable spans: the first opens the recharge list
        // page, the second the task centre page.
        assertEquals(2, links.length);
        drain();
        links[0].onClick(recharge);
        assertEquals(WebConstants.getFullWebMDomain(WebConstants.GET_RECHARGE_LIST_URL), started().getStringExtra(UrlActivity.EXTRA_URL));
        links[1].onClick(recharge);
        assertEquals(WebConstants.getFullWebMDomain(WebConstants.GET_TASK_CENTER_URL), started().getStringExtra(UrlActivity.EXTRA_URL));

        // A delivered GJ:Sess:TxtCustom with jumpKey truePersonAuth adds row 5, and a tap on its
        // content opens real-person verification.
        chat().deliver(kefu, me, "GJ:Sess:TxtCustom", message("完成真人认证，聊天更安心", "jumpKey", "truePersonAuth"));
        assertEquals(RealVerifyActivity.class.getName(), opened(row(chat, 5, R.id.tv_content)).getComponent().getClassName());

        String url = Backend.base() + "/static/dist/makeFriends/activity.html";
        // jumpKey url takes its address from the url entry of the extra map, and the page it opens
        // receives it as EXTRA_URL.
        Map<String, Object> web = message("看看活动", "jumpKey", "url");
        ((Map<String, Object>) web.get("extra")).put("url", url);
        chat().deliver(kefu, me, "GJ:TxtCustom", web);
        Intent urlPage = opened(row(chat, 6, R.id.tv_message));
        assertEquals(UrlActivity.class.getName(), urlPage.getComponent().getClassName());
        assertEquals(url, urlPage.getStringExtra(UrlActivity.EXTRA_URL));

        Store.User emma = user("艾玛");
        // jumpKey user opens the profile of jumpUid, passed as the USER_ID extra; msgInfo repeats
        // the shown content.
        Map<String, Object> profile = message("认识一下艾玛", "jumpKey", "user");
        ((Map<String, Object>) profile.get("extra")).put("jumpUid", emma.uid);
        ((Map<String, Object>) profile.get("extra")).put("msgInfo", Collections.singletonMap("content", "认识一下艾玛"));
        chat().deliver(kefu, me, "GJ:TxtCustom", profile);
        Intent user = opened(row(chat, 7, R.id.tv_message));
        assertEquals(OtherInfoActivity.class.getName(), user.getComponent().getClassName());
        assertEquals(emma.uid, user.getStringExtra("USER_ID"));

        chat().deliver(kefu, me, "GJ:TxtCustom", message("上传头像", "jumpKey", "uploadUserHeaderPic"));
        assertEquals(ChatGuideUploadAvatarActivity.class.getName(), opened(row(chat, 8, R.id.tv_message)).getComponent().getClassName());

        String picture = Backend.base() + "/static/im/image?id=9";
        chat().deliver(kefu, me, "RC:ImgMsg", Collections.singletonMap("imageUri", picture));
        // For a GJ image message the tap goes to iv_image, and the browser receives a one-element
        // list holding the image URI.
        Intent browser = opened(row(chat, 9, R.id.iv_image));
        assertEquals(ImageBrowserActivity.class.getName(), browser.getComponent().getClassName());
        assertEquals(Collections.singletonList(picture), browser.getSerializableExtra("image_url"));

        Map<String, Object> comment = new LinkedHashMap<>();
        comment.put("uid", emma.uid);
        comment.put("nickname", "阿蕊");
        comment.put("content", "好看");
        // The moment notice has empty content; the row text is built from the commenter's nickname
        // and comment in data, so it reads nickname, 评论了你的动态：, the comment and 查看详情 with no spaces
        // between them.
        Map<String, Object> moment = message("", "type", 1);
        ((Map<String, Object>) moment.get("extra")).put("data", comment);
        chat().deliver(kefu, me, "GJ:Sess:TxtCustom:Moment", moment);
        assertEquals("阿蕊评论了你的动态：好看查看详情", ((TextView) row(chat, 10, R.id.tv_message)).getText().toString());
    }
}
