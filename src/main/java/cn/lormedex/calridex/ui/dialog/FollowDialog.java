package cn.lormedex.calridex.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.gj.basemodule.image.ImageLoader;
import com.lormedex.calridex.R;
import com.lormedex.calridex.live.data.LiveRepository;
import com.lormedex.calridex.live.model.LiveRoomUserInfo;

import io.reactivex.disposables.Disposable;

import tv.zenlemex.core.util.AppContextProvider;

/**
 * A user's card in a live room: avatar, name and id, loaded on show, with the room's actions
 * (follow, @TA, private message, home, report and, for admins, the manager menu). The clicks go
 * to the room's listeners; the follow button's tag is "true" once the user is followed, the
 * manager button's tag whether he is muted.
 */
public class FollowDialog {
    private final Dialog dialog;
    private final View contentView;
    private final String uid;
    private final String moderatorId;
    private String gender;
    private String sourceTag;
    private View.OnClickListener clickListener;
    private View.OnClickListener extraClickListener;
    private Disposable request;

    public FollowDialog(Context context, String nickname, String role, String uid, String moderatorId,
                        boolean landscape, boolean followable) {
        this.uid = uid;
        this.moderatorId = moderatorId;
        dialog = new Dialog(context);
        contentView = View.inflate(context, R.layout.dialog_live_user_card, null);
        dialog.setContentView(contentView);
        dialog.setOnDismissListener(d -> {
            if (request != null) {
                request.dispose();
            }
        });
        ((TextView) contentView.findViewById(R.id.tv_nickname)).setText(nickname);
        contentView.findViewById(R.id.btn_follow).setVisibility(followable ? View.VISIBLE : View.GONE);
        contentView.findViewById(R.id.btn_follow).setOnClickListener(this::onFollowClick);
        for (int id : new int[]{R.id.tv_at_ta, R.id.tv_user_home, R.id.tv_private_msg, R.id.iv_tl_mananger}) {
            contentView.findViewById(id).setOnClickListener(v -> {
                dismiss();
                if (clickListener != null) {
                    clickListener.onClick(v);
                }
            });
        }
        contentView.findViewById(R.id.iv_report).setOnClickListener(this::onExtraClick);
    }

    public void setSourceTag(String sourceTag) {
        this.sourceTag = sourceTag;
    }

    public void setOnClickListener(View.OnClickListener listener) {
        this.clickListener = listener;
    }

    public void setOnExtraClickListener(View.OnClickListener listener) {
        this.extraClickListener = listener;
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

    public void show() {
        dialog.show();
        request = LiveRepository.getInstance().getRoomUserInfo(moderatorId, uid).subscribe(this::showUser,
                e -> AppContextProvider.showToast(e.getMessage()));
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    private void showUser(LiveRoomUserInfo user) {
        gender = user.sex;
        ((TextView) contentView.findViewById(R.id.tv_nickname)).setText(user.nickname);
        ((TextView) contentView.findViewById(R.id.tv_user_id)).setText(
                AppContextProvider.getString(R.string.live_current_uid, user.beautyId));
        ImageLoader.getInstance().loadImage(dialog.getContext(), (ImageView) contentView.findViewById(R.id.iv_avatar),
                user.headPic, R.drawable.bg_user_default, R.drawable.bg_user_default);
        contentView.findViewById(R.id.iv_tl_mananger).setTag(String.valueOf(user.isBanned));
        contentView.findViewById(R.id.iv_tl_mananger).setVisibility(user.canManage ? View.VISIBLE : View.GONE);
        showFollowed(user.isAttention);
    }

    private void showFollowed(boolean followed) {
        TextView follow = contentView.findViewById(R.id.btn_follow);
        follow.setText(followed ? R.string.live_card_followed : R.string.live_card_follow);
        follow.setEnabled(!followed);
        follow.setTag(String.valueOf(followed));
    }

    /** Follows the user: the room sends the follow; the card shows it at once. */
    private void onFollowClick(View v) {
        showFollowed(true);
        if (clickListener != null) {
            clickListener.onClick(v);
        }
    }

    private void onExtraClick(View v) {
        dismiss();
        if (extraClickListener != null) {
            extraClickListener.onClick(v);
        }
    }
}
