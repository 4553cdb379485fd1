/*
 * Drives the room's PK bar from the room's PK state and the PK socket events. A PK is entered by
 * setConfig, and only while the room plays, or by onPKStart. It moves to the punishment status at
 * onPKResult and is left by onPKEnd, onPKClose, onUnpublish or reset. inPk, pkStatus, pkId and
 * pkKey hold that state for callers. show toggles the whole bar and, when hiding it, also the
 * result line, so a later show starts without a stale result. The constructor needs an activity
 * whose layout holds the bar's views.
 */
package com.lormedex.calridex.live.pk;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lormedex.calridex.R;
import com.lormedex.calridex.live.model.LivePKConfig;
import com.lormedex.calridex.live.model.OnPKClose;
import com.lormedex.calridex.live.model.OnPKEnd;
import com.lormedex.calridex.live.model.OnPKFail;
import com.lormedex.calridex.live.model.OnPKGift;
import com.lormedex.calridex.live.model.OnPKPublish;
import com.lormedex.calridex.live.model.OnPKPunish;
import com.lormedex.calridex.live.model.OnPKResult;
import com.lormedex.calridex.live.model.OnPKStart;
import com.lormedex.calridex.live.model.OnRefusePK;

import java.util.List;

import tv.zenlemex.core.util.AppContextProvider;

/**
 * The room's PK bar (the room layout's live_pk_layout): the PK state, the two scores, the result
 * and the punishment. Status 2 is the fight, 3 the punishment time after the result.
 */
public class LivePKView {
    /**
     * Values this class sets in pkStatus; setConfig copies the server's status during a PK, so
     * other values can appear there too.
     */
    public static final int STATUS_NONE = 0;
    public static final int STATUS_FIGHT = 2;
    public static final int STATUS_PUNISH = 3;

    private final View layout;
    private final TextView scoreText;
    private final TextView resultText;
    private final TextView punishText;
    private boolean inPk;
    private int pkStatus;
    private int pkType;
    private String pkId;
    private String pkKey;
    private String anchorId;
    private List<String> seats;
    private Button punishButton;

    public LivePKView(Activity activity) {
        layout = activity.findViewById(R.id.live_pk_layout);
        scoreText = activity.findViewById(R.id.tv_pk_score);
        resultText = activity.findViewById(R.id.tv_pk_result);
        punishText = activity.findViewById(R.id.tv_pk_punish);
    }

    public boolean isInPk() {
        return inPk;
    }

    /** The PK takes the whole screen (never in this room layout). */
    public boolean isFullScreen() {
        return false;
    }

    public int getPkStatus() {
        return pkStatus;
    }

    public String getPkId() {
        return pkId;
    }

    public String getPkKey() {
        return pkKey;
    }

    public void setPkType(int pkType) {
        this.pkType = pkType;
    }

    public void setSeats(List<String> seats) {
        this.seats = seats;
    }

    public void setConfig(boolean isPk, String anchorId, LivePKConfig config, boolean isPlaying) {
        this.anchorId = anchorId;
        // Both must hold: a PK config for a room that is not playing leaves the bar hidden with
        // status 0, although pkId and pkKey are still copied from it.
        inPk = isPk && isPlaying;
        pkId = config.pkId;
        pkKey = config.pkKey;
        pkStatus = inPk ? config.pkStatus : STATUS_NONE;
        show(inPk);
    }

    public void onGiftButtonClick() {
        // Hides only the result line; the bar and the score stay as they are.
        resultText.setVisibility(View.GONE);
    }

    public void onPKStart(OnPKStart data) {
        inPk = true;
        pkId = data.pkId;
        pkType = data.pkType;
        pkStatus = STATUS_FIGHT;
        scoreText.setText("0 : 0");
        resultText.setVisibility(View.GONE);
        show(true);
    }

    public void onPKGift(OnPKGift data) {
        // Replaces the score line with this room's score, then the other side's, e.g. score 12 and
        // otherScore 7 give "12 : 7".
        scoreText.setText(data.score + " : " + data.otherScore);
    }

    public void onPKResult(OnPKResult data) {
        pkStatus = STATUS_PUNISH;
        // Winner "0" is a draw; any other value is compared with this room's anchor, e.g. a winner
        // equal to anchorId shows the win text and any other id the lose text.
        int result = "0".equals(data.winner) ? R.string.live_pk_draw
                : data.winner.equals(anchorId) ? R.string.live_pk_win : R.string.live_pk_lose;
        resultText.setText(result);
        resultText.setVisibility(View.VISIBLE);
    }

    public void onPKEnd(OnPKEnd data) {
        // The end data is passed as a result, so the result text is shown first; the punishment
        // status set there is then overwritten with none, while the bar itself stays visible.
        onPKResult(data);
        inPk = false;
        pkStatus = STATUS_NONE;
    }

    public void onPKPunish(OnPKPunish data) {
        // A null message keeps the previous punishment text.
        if (data.msg != null) {
            punishText.setText(data.msg);
        }
    }

    public void onRefusePK(OnRefusePK data) {
        AppContextProvider.showToast(data.msg);
    }

    public void onPKFail(OnPKFail data) {
        AppContextProvider.showToast(data.msg);
    }

    public void onPKClose(OnPKClose data) {
        reset();
    }

    public void onPKPublish(OnPKPublish data) {
    }

    /** The punishment of the losing anchor: its picture, and whether it is this room's. */
    public void showPunish(String pic, boolean own) {
        punishText.setVisibility(View.VISIBLE);
        // Only this room's punishment sets the text; for the other anchor the line shows whatever
        // text it held before.
        if (own) {
            punishText.setText(R.string.live_pk_punish);
        }
    }

    /** Marks the gift button while the punishment lasts. */
    public void attachPunishButton(Button button) {
        punishButton = button;
        // Kept so that resetPunish can clear the selected state again.
        button.setSelected(true);
    }

    public void resetPunish() {
        punishText.setVisibility(View.GONE);
        if (punishButton != null) {
            punishButton.setSelected(false);
            punishButton = null;
        }
    }

    public void onUnpublish() {
        reset();
    }

    /**
     * Clears every PK field except pkType and seats, unmarks the punishment button and hides the
     * bar and the result line.
     */
    public void reset() {
        inPk = false;
        pkStatus = STATUS_NONE;
        pkId = null;
        pkKey = null;
        resetPunish();
        show(false);
    }

    /**
     * Drops only the button reference; the PK state and the views stay as they are.
     */
    public void release() {
        punishButton = null;
    }

    private void show(boolean visible) {
        layout.setVisibility(visible ? View.VISIBLE : View.GONE);
        if (!visible) {
            resultText.setVisibility(View.GONE);
        }
    }
}
