/*
 * Builds a user card whose fields (uid, nickname, follow state) are first filled by the
 * constructor and then overwritten by the profile request that show starts. Every request goes
 * into one CompositeDisposable, and the dismiss wrapper clears it, so a response that arrives
 * after the dialog closes no longer touches its views. The follow button toggles the state through
 * FriendRepository and then informs the attention callback and the host listener. The other
 * buttons either act on their own or hand the click to the host's listener. When a moderator id is
 * given, show also asks LiveRepository whether the manager entry should appear.
 */
package cn.lormedex.calridex.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.gj.basemodule.image.ImageLoader;
import com.gj.basemodule.route.service.ChatNormalService;
import com.lormedex.calridex.R;
import com.lormedex.calridex.callback.AttentionCallback;
import com.lormedex.calridex.live.data.LiveRepository;
import com.zenlemex.chatapp.friends.FriendRepository;
import com.zenlemex.chatapp.friends.otheruser.activity.OtherInfoActivity;

import io.reactivex.disposables.CompositeDisposable;
import tv.zenlemex.core.util.AppContextProvider;

/**
 * A user's card: avatar, name and id, with follow, private message and profile buttons. The
 * user's info is loaded on show. Without a click listener of the host the buttons do their own
 * work (follow or unfollow, open the chat, open the profile); a host's listener (the live room)
 * gets the clicks instead, and its extra entries (report, manage, mention) are shown.
 */
public class FollowDialog extends BaseDialog {
    /**
     * Holds every request this dialog starts. clear, unlike dispose, leaves the container usable,
     * so a dialog that was dismissed and shown again can add new requests.
     */
    private final CompositeDisposable requests = new CompositeDisposable();
    private String nickname;
    private String uid;
    private String headPic;
    private String gender;
    /**
     * Follow state from the last profile load or successful toggle, false until the profile
     * arrives; it decides whether onFollowClick follows or unfollows and what showAttention draws.
     */
    private boolean isAttention;
    private String sourceTag;
    /**
     * Live-room id; when null, show skips the room-state request, so the manager entry keeps the
     * visibility the layout gives it.
     */
    private final String moderatorId;
    private AttentionCallback attentionCallback;
    /**
     * When set, the private message and profile buttons pass the click on instead of acting, and
     * the follow button passes it on after a successful toggle.
     */
    private View.OnClickListener clickListener;
    /**
     * Gets report, manage and mention clicks first; clickListener gets them only while this is
     * null.
     */
    private View.OnClickListener extraClickListener;

    public FollowDialog(Context context, String nickname, String role, String uid, String moderatorId,
                        boolean landscape, boolean followable) {
        super(context, R.layout.dialog_follow_user);
        this.moderatorId = moderatorId;
        // followable false only hides the button; its listener is still attached on the next line.
        findView(R.id.btn_follow).setVisibility(followable ? View.VISIBLE : View.GONE);
        findView(R.id.btn_follow).setOnClickListener(this::onFollowClick);
        findView(R.id.tv_private_msg).setOnClickListener(this::onPrivateMessageClick);
        findView(R.id.tv_user_home).setOnClickListener(this::onUserHomeClick);
        // The three extra entries share one handler, and the view passed on lets the listener tell
        // them apart by id.
        for (int id : new int[]{R.id.iv_report, R.id.iv_tl_mananger, R.id.tv_at_ta}) {
            findView(id).setOnClickListener(this::onExtraClick);
        }
        // Sets the name and uid at once, so the buttons have a uid before the profile has loaded.
        setUserInfo(nickname, role, uid, landscape);
        // Installs the clearing wrapper with no host listener, so requests are cleared on dismiss
        // even if a host never sets one; a later call wraps the host's listener and keeps the
        // clearing.
        setOnDismissListener(null);
    }

    public void setUserInfo(String nickname, String role, String uid, boolean landscape) {
        this.nickname = nickname;
        this.uid = uid;
        ((TextView) findView(R.id.tv_nickname)).setText(nickname);
    }

    @Override
    public Dialog show() {
        // Requests start on each show, so reopening after a dismiss loads the profile and room
        // state again.
        loadUserInfo();
        if (moderatorId != null) {
            loadRoomState();
        }
        return super.show();
    }

    public void showDialog() {
        show();
    }

    @Override
    public void setOnDismissListener(android.content.DialogInterface.OnDismissListener listener) {
        // The wrapper clears pending requests before the host's listener runs.
        super.setOnDismissListener(dialog -> {
            requests.clear();
            if (listener != null) {
                listener.onDismiss(dialog);
            }
        });
    }

    public void setAttentionCallback(AttentionCallback callback) {
        this.attentionCallback = callback;
    }

    public void setSourceTag(String sourceTag) {
        this.sourceTag = sourceTag;
    }

    public void setOnClickListener(View.OnClickListener listener) {
        this.clickListener = listener;
        // The mention entry appears only with a listener, because its click would otherwise reach
        // neither listener in onExtraClick.
        findView(R.id.tv_at_ta).setVisibility(listener != null ? View.VISIBLE : View.GONE);
    }

    public void setOnExtraClickListener(View.OnClickListener listener) {
        this.extraClickListener = listener;
        // The report entry appears only when there is a listener to receive it first.
        findView(R.id.iv_report).setVisibility(listener != null ? View.VISIBLE : View.GONE);
    }

    /** A report entry of the host's, which reports to the extra click listener. */
    public void setReportEntry(ImageView reportEntry) {
        if (reportEntry != null) {
            reportEntry.setOnClickListener(this::onExtraClick);
        }
    }

    public int getSpecialIdentity() {
        return 0;
    }

    public String getGender() {
        return gender;
    }

    private void loadUserInfo() {
        // On success, the server's nickname replaces the one from the constructor. On error only a
        // toast is shown, and the card keeps the constructor's name and an unfollowed button.
        requests.add(FriendRepository.getInstance().getOtherInfo(uid).subscribe(bean -> {
            nickname = bean.nickname;
            headPic = bean.headPic;
            gender = bean.sex;
            isAttention = bean.isAttention;
            ((TextView) findView(R.id.tv_nickname)).setText(nickname);
            ((TextView) findView(R.id.tv_user_id)).setText(AppContextProvider.getString(
                    com.calridex.videolive.R.string.user_id, bean.beautyId));
            ImageLoader.getInstance().loadImage(dialog.getContext(), (ImageView) findView(R.id.iv_avatar), headPic,
                    com.mosheng.jiaoyouba.R.drawable.bg_user_default, com.mosheng.jiaoyouba.R.drawable.bg_user_default);
            // Runs after isAttention is set from the bean, so the button matches the loaded state.
            showAttention();
        }, e -> AppContextProvider.showToast(e.getMessage())));
    }

    /** In a live room: the manager entry for the room's anchor and admins, tagged with whether the user is muted. */
    private void loadRoomState() {
        requests.add(LiveRepository.getInstance().getRoomUserInfo(moderatorId, uid).subscribe(state -> {
            findView(R.id.iv_tl_mananger).setTag(String.valueOf(state.isBanned));
            // When canManage is false the entry is hidden; when state.isBanned is true the tag is
            // the string "true".
            findView(R.id.iv_tl_mananger).setVisibility(state.canManage ? View.VISIBLE : View.GONE);
        }, e -> AppContextProvider.showToast(e.getMessage())));
    }

    private void showAttention() {
        TextView follow = (TextView) findView(R.id.btn_follow);
        follow.setText(isAttention ? R.string.followed : R.string.follow);
        // The tag is kept in step with the text as "true" or "false", so a host reading the
        // button's tag after a follow click sees the new state.
        follow.setTag(String.valueOf(isAttention));
    }

    /** Follows or unfollows; a host's listener hears the click once it is done (the tag is the new state). */
    private void onFollowClick(View v) {
        // Disabled while the request runs, so a second tap cannot toggle again from the old state;
        // doFinally re-enables it on success and on error.
        v.setEnabled(false);
        requests.add((isAttention ? FriendRepository.getInstance().unfollow(uid) : FriendRepository.getInstance().follow(uid))
                .doFinally(() -> v.setEnabled(true))
                .subscribe(response -> {
                    // Flips only on success. For example, with isAttention false, follow(uid)
                    // succeeds, the flag becomes true, the button shows the followed text, the
                    // follow toast appears and the callback gets (uid, true).
                    isAttention = !isAttention;
                    showAttention();
                    AppContextProvider.showToast(isAttention ? com.mosheng.jiaoyouba.R.string.person_focus_success
                            : com.calridex.videolive.R.string.person_remove_focus_success);
                    if (attentionCallback != null) {
                        attentionCallback.onAttentionChanged(uid, isAttention);
                    }
                    if (clickListener != null) {
                        clickListener.onClick(v);
                    }
                }, e -> AppContextProvider.showToast(e.getMessage())));
    }

    private void onPrivateMessageClick(View v) {
        if (clickListener != null) {
            clickListener.onClick(v);
            return;
        }
        // Dismissing first clears pending requests before leaving for the chat.
        dismiss();
        // The chat title falls back to the uid when the nickname is empty, as when the profile has
        // not loaded and the constructor got an empty name.
        ARouter.getInstance().navigation(ChatNormalService.class).openChat(dialog.getContext(),
                TextUtils.isEmpty(nickname) ? uid : nickname, uid, headPic, isAttention, false);
    }

    private void onUserHomeClick(View v) {
        if (clickListener != null) {
            clickListener.onClick(v);
            return;
        }
        dismiss();
        OtherInfoActivity.start(dialog.getContext(), uid);
    }

    private void onExtraClick(View v) {
        if (extraClickListener != null) {
            extraClickListener.onClick(v);
        } else if (clickListener != null) {
            clickListener.onClick(v);
        }
    }
}
