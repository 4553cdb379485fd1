/*
 * Shows another user's profile for the user id in the launching intent. initViews finds or creates
 * the header and details fragments. initData then fires three independent requests whose results
 * fill those fragments in whatever order they arrive. The callbacks write straight into the
 * fragment fields, so initViews must have set them first. Each request is bound to this activity's
 * lifecycle, so no result is delivered after the matching lifecycle end.
 */
package com.zenlemex.chatapp.friends.otheruser.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.gj.basemodule.base.BaseMFragmentActivity;
import com.gj.basemodule.rx.BaseObserver;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.zenlemex.chatapp.friends.FriendRepository;
import com.zenlemex.chatapp.friends.model.IntimacyBean;
import com.zenlemex.chatapp.friends.model.OtherUserBean;
import com.zenlemex.chatapp.friends.otheruser.fragment.OtherUserHeaderFragment;
import com.zenlemex.chatapp.friends.otheruser.fragment.OthersProfileFragment;
import com.zenlemex.chatapp.model.MyGiftModel;

import java.util.List;

/**
 * Another user's profile: the header and the details, filled from the user's info, received gifts,
 * moments and familiar rank.
 */
@Route(path = "/chat/OtherInfoActivity")
public class OtherInfoActivity extends BaseMFragmentActivity {
    /**
     * Key of the target user's id; getStringExtra yields null if the launcher did not set it.
     */
    public static final String EXTRA_USER_ID = "USER_ID";

    private String userId;
    private OtherUserHeaderFragment headerFragment;
    private OthersProfileFragment profileFragment;

    public static void start(Context context, String uid) {
        Intent intent = new Intent(context, OtherInfoActivity.class);
        intent.putExtra(EXTRA_USER_ID, uid);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutRes() {
        return com.mosheng.jiaoyouba.R.layout.activity_other_info;
    }

    @Override
    public void initViews() {
        userId = getIntent().getStringExtra(EXTRA_USER_ID);
        headerFragment = (OtherUserHeaderFragment) getSupportFragmentManager()
                .findFragmentById(com.mosheng.jiaoyouba.R.id.fl_header);
        profileFragment = (OthersProfileFragment) getSupportFragmentManager()
                .findFragmentById(com.mosheng.jiaoyouba.R.id.fl_profile);
        // On recreation the fragment manager may already hold both fragments, so new ones are
        // added only when either is missing, which avoids stacking duplicates.
        if (headerFragment == null || profileFragment == null) {
            headerFragment = new OtherUserHeaderFragment();
            profileFragment = OthersProfileFragment.newInstance();
            // commitNow attaches the fragments synchronously, so they are in place before the
            // setter below and the data callbacks use them.
            getSupportFragmentManager().beginTransaction()
                    .replace(com.mosheng.jiaoyouba.R.id.fl_header, headerFragment)
                    .replace(com.mosheng.jiaoyouba.R.id.fl_profile, profileFragment)
                    .commitNow();
        }
        // The header gets the id here, before any data arrives, while the details fragment only
        // receives the loaded bean.
        headerFragment.setTargetUserId(userId);
        findViewById(com.lormedex.calridex.R.id.rlBack).setOnClickListener(v -> finish());
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        FriendRepository repository = FriendRepository.getInstance();
        // Errors are left to BaseObserver's default handling; on success the title shows the
        // nickname and both fragments get the same bean.
        repository.getOtherInfo(userId).as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(new BaseObserver<OtherUserBean>() {
                    @Override
                    public void onNext(OtherUserBean bean) {
                        ((TextView) findViewById(com.lormedex.calridex.R.id.tvTitle)).setText(bean.nickname);
                        headerFragment.setUserBean(bean);
                        profileFragment.setUserInfo(bean);
                    }
                });
        repository.getReceivedGifts(userId).as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(new BaseObserver<List<MyGiftModel>>() {
                    @Override
                    public void onNext(List<MyGiftModel> gifts) {
                        profileFragment.setGiftList(gifts);
                    }
                });
        repository.getIntimacy(userId).as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(new BaseObserver<IntimacyBean>() {
                    @Override
                    public void onNext(IntimacyBean intimacy) {
                        // Moments and ranks are passed as received, so either may be null if the
                        // response lacks it.
                        profileFragment.setTagsAndRank(intimacy.moments, intimacy.ranks);
                    }
                });
    }
}
