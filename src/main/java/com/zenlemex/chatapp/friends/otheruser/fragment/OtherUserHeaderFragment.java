/*
 * Shows another user's profile header and plays their voice clip. setTargetUserId works out
 * isSelf, and setUserBean fills the views through bindUserInfo, so the views must already be
 * bound. Tapping the sound card toggles audioPlayer and an SVGA animation, and playback is stopped
 * on pause and on the player's end callback. The audio player is created in initMembers and gets
 * its callback in initData, so it must exist before initData runs. The follower and following
 * labels open list screens once a user bean is present.
 */
package com.zenlemex.chatapp.friends.otheruser.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lormedex.calridex.common.player.PlayManager;
import com.lormedex.calridex.common.player.PlayManagerFactory;
import com.lormedex.calridex.common.player.Player;
import com.lormedex.calridex.user.act.FollowersActivity;
import com.lormedex.calridex.user.act.FollowingActivity;
import com.calridex.videolive.R;
import com.gj.basemodule.base.BaseMFragmentActivity;
import com.gj.basemodule.image.ImageLoader;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.utils.DateUtils;
import com.zenlemex.chatapp.friends.model.OtherUserBean;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

import java.util.List;

import org.jetbrains.annotations.NotNull;

import tv.zenlemex.core.util.AppContextProvider;

public class OtherUserHeaderFragment extends OtherUserBaseFragment {

    ImageView avatarView;
    TextView followersCountView;
    TextView followingCountView;
    TextView genderView;
    TextView constellationView;
    TextView userIdView;
    TextView nicknameView;
    LinearLayout soundLayout;
    ImageView soundImageView;
    SVGAImageView svgaView;
    TextView timeView;

    private SVGAParser svgaParser;
    private String targetUserId;
    private boolean isSelf;
    private OtherUserBean userBean;
    private PlayManager audioPlayer;

    /**
     * isSelf is set only here and defaults to false, so the follower and following screens treat
     * the profile as another user's until this is called.
     */
    public void setTargetUserId(String id) {
        this.targetUserId = id;
        this.isSelf = UserInfoConfig.getInstance().id.equals(targetUserId);
    }

    public void setUserBean(OtherUserBean user) {
        this.userBean = user;
        bindUserInfo();
    }

    /**
     * Does nothing until a bean is set. Many fields are read into locals, but only those written
     * to a view below have an effect.
     */
    private void bindUserInfo() {
        if (userBean == null) {
            return;
        }
        String nickName = userBean.nickname;
        String avatarUrl = userBean.headPic;
        String verifyInfo = userBean.verifyInfo;
        String birthday = userBean.birthday;
        String bio = userBean.signature;
        String followersCount = userBean.fansNum;
        String level = userBean.level;

        if (TextUtils.isEmpty(followersCount)) {
            followersCount = "0";
        }

        String followingCount = userBean.attentionNum;
        if (TextUtils.isEmpty(followingCount)) {
            followingCount = "0";
        }
        String houseLevel = userBean.moderatorLevel;
        List<String> medalUrls = userBean.medals;
        String knights = userBean.guardNum;
        String medals = userBean.fansMedal;
        String vipMedalUrl = userBean.vip;
        // Integer.parseInt throws NumberFormatException for null as well as for non-numeric text,
        // so a missing or bad sex value leaves the default 1.
        int gender = 1;
        try {
            gender = Integer.parseInt(userBean.sex);
        } catch (NumberFormatException e) {
        }

        if (!TextUtils.isEmpty(avatarUrl) && avatarUrl.indexOf("://") == -1) {
            avatarUrl = "file://" + avatarUrl;
        }

        nicknameView.setText(nickName);

        userIdView.setText(AppContextProvider.getString(R.string.user_id, new Object[]{userBean.beautyId}));

        // Only 1 picks the male icon and background. Any other number, such as 0 or 2, gets the
        // female ones.
        int genderIcon = gender == 1 ? R.drawable.icon_boy_social : R.drawable.icon_girl_social;
        int genderBg = gender == 1 ? com.mosheng.jiaoyouba.R.drawable.bg_user_male : com.mosheng.jiaoyouba.R.drawable.bg_user_female;
        ImageLoader.getInstance().loadImage(AppContextProvider.getContext(), avatarView, avatarUrl, 0, com.mosheng.jiaoyouba.R.drawable.bg_head_default);
        Drawable drawableLeftGender = getResources().getDrawable(genderIcon);
        Drawable drawBgGender = getResources().getDrawable(genderBg);
        // setCompoundDrawables draws nothing for a drawable without bounds, so its intrinsic
        // minimum size is applied first.
        drawableLeftGender.setBounds(0, 0, drawableLeftGender.getMinimumWidth(), drawableLeftGender.getMinimumHeight());
        genderView.setCompoundDrawables(drawableLeftGender, null, null, null);
        genderView.setBackgroundDrawable(drawBgGender);
        // The birthday must split on "-" into exactly three parts (year, month, day). Otherwise
        // the constellation badge is hidden.
        String[] bds = birthday == null ? null : birthday.split("-");
        if (bds != null && bds.length == 3) {
            // The age counts whole calendar years only. A negative result leaves the gender label
            // without age text.
            int age = DateUtils.getCurrentYear() - Integer.valueOf(bds[0]);
            if (age >= 0) {
                genderView.setText(String.valueOf(age));
            }
            int constellation = DateUtils.getConstellationRes(Integer.valueOf(bds[1]), Integer.valueOf(bds[2]));
            constellationView.setBackgroundDrawable(getResources().getDrawable(com.mosheng.jiaoyouba.R.drawable.bg_user_constellation));
            constellationView.setText(constellation);
            constellationView.setVisibility(View.VISIBLE);
        } else {
            constellationView.setVisibility(View.GONE);
        }

        if (isBlank(bio)) {
            bio = getString(com.lormedex.calridex.R.string.empty_bio);
        }

        if (!TextUtils.isEmpty(followersCount)) {
            followersCountView.setText("" + followersCount);
        }
        if (!TextUtils.isEmpty(followingCount)) {
            followingCountView.setText("" + followingCount);
        }
        // An empty audio URL hides the whole sound card. Otherwise the length is shown with a ''
        // suffix, so 15 shows as "15''".
        if (TextUtils.isEmpty(userBean.audioUrl)) {
            soundLayout.setVisibility(View.GONE);
        } else {
            soundLayout.setVisibility(View.VISIBLE);
            timeView.setText(userBean.audioLength + "''");
        }
    }

    @Override
    protected void initMembers() {
        audioPlayer = PlayManagerFactory.Companion.create(activity.getApplicationContext());
    }

    @Override
    protected void bindViews() {
        avatarView = rootView.findViewById(com.mosheng.jiaoyouba.R.id.iv_avatar);
        followersCountView = rootView.findViewById(R.id.tv_followers_count);
        followingCountView = rootView.findViewById(R.id.tv_following_count);
        genderView = rootView.findViewById(com.mosheng.jiaoyouba.R.id.tv_gender);
        constellationView = rootView.findViewById(com.mosheng.jiaoyouba.R.id.tv_constellation);
        userIdView = rootView.findViewById(R.id.tv_user_id);
        nicknameView = rootView.findViewById(com.mosheng.jiaoyouba.R.id.tv_nickname);
        soundLayout = rootView.findViewById(com.mosheng.jiaoyouba.R.id.lySound);
        soundImageView = rootView.findViewById(com.mosheng.jiaoyouba.R.id.ivImg);
        svgaView = rootView.findViewById(com.mosheng.jiaoyouba.R.id.ivSvga);
        timeView = rootView.findViewById(com.lormedex.calridex.R.id.tvTime);
    }

    private void onFollowersCountClick(View view) {
        openFollowers();
    }

    @Override
    protected void setListeners() {
        followersCountView.setOnClickListener(this::onFollowersCountClick);
        rootView.findViewById(com.mosheng.jiaoyouba.R.id.tv_followers).setOnClickListener(this::onFollowersClick);
        followingCountView.setOnClickListener(this::onFollowingCountClick);
        rootView.findViewById(com.mosheng.jiaoyouba.R.id.tv_following).setOnClickListener(this::onFollowingClick);
        soundLayout.setOnClickListener(this::onSoundClick);
    }

    private void onFollowersClick(View view) {
        openFollowers();
    }

    private void onFollowingCountClick(View view) {
        openFollowing();
    }

    private void onFollowingClick(View view) {
        openFollowing();
    }

    private void onSoundClick(View view) {
        togglePlayback();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        svgaParser = new SVGAParser(activity);
        // The end callback puts the card back in its idle state and resets the duration text.
        audioPlayer.setCallback(new Player.PlayerCallback() {
            @Override
            public void onPlayEnd() {
                soundImageView.setVisibility(View.VISIBLE);
                svgaView.stopAnimation();
                timeView.setText(userBean.audioLength + "''");
            }

            @Override
            public void onPlayError(@NotNull Exception e) {
                AppContextProvider.showToast(com.mosheng.jiaoyouba.R.string.record_play_fail);
            }
        });
    }

    /**
     * The visibility of the static sound icon stands for the playback state. While it is hidden,
     * the animation is showing, so a tap stops playback. Otherwise any earlier playback is
     * stopped, the clip starts, and the icon is swapped for the animation once the SVGA asset has
     * been parsed.
     */
    private void togglePlayback() {
        if (!soundImageView.isShown()) {
            audioPlayer.stop();
            soundImageView.setVisibility(View.VISIBLE);
            svgaView.stopAnimation();
        } else {
            if (userBean != null) {
                audioPlayer.stop();
                audioPlayer.play(userBean.audioUrl);
                // Parsing is asynchronous, so the icon stays visible until onComplete runs.
                svgaParser.parse("sound_card_play.svga", new SVGAParser.ParseCompletion() {
                    @Override
                    public void onComplete(@NotNull SVGAVideoEntity videoEntity) {
                        svgaView.setVisibility(View.VISIBLE);
                        soundImageView.setVisibility(View.GONE);
                        svgaView.setImageDrawable(new SVGADrawable(videoEntity));
                        svgaView.startAnimation();
                    }

                    @Override
                    public void onError() {

                    }
                });
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stopping here and restoring the icon means the card is idle again when the fragment
        // resumes.
        audioPlayer.stop();
        soundImageView.setVisibility(View.VISIBLE);
        svgaView.stopAnimation();
    }

    /**
     * 打开粉丝界面
     */
    public void openFollowers() {
        // Nothing opens before a user bean has arrived. The target id and isSelf from
        // setTargetUserId are passed on.
        if (userBean == null) {
            return;
        }
        FollowersActivity.start(activity, targetUserId, isSelf, BaseMFragmentActivity.REQUEST_CODE);
    }

    /**
     * 打开关注界面
     */
    public void openFollowing() {
        // Like openFollowers, this needs a loaded bean and passes the same id and isSelf.
        if (userBean == null) {
            return;
        }
        FollowingActivity.start(activity, targetUserId, isSelf, BaseMFragmentActivity.REQUEST_CODE);
    }

    /**
     * Null gives false. A string that is empty after trimming gives true because the loop never
     * runs, so "   " counts as blank.
     */
    private static boolean isBlank(String str) {
        if (str == null) return false;

        String trimStr = str.trim();
        for (int i = 0; i < trimStr.length(); i++) {
            char ch = trimStr.charAt(i);
            // 只含换行符或 U+202D 的内容视为空白
            if (ch != '\n' && ch != '\u202d') {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The player is released after the base teardown and must not be used after this.
        audioPlayer.release();
    }

    @Override
    protected int getLayoutId() {
        return com.mosheng.jiaoyouba.R.layout.fragment_user_header;
    }
}
