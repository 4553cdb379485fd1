/*
 * Entry screen for editing one's profile, started for a result and marked RESULT_OK once its views
 * are set up. Its rows lead to avatar upload, the base-data screen and the base-info screen. The
 * base-info row first fetches the columns from MineRepository and then hands them over.
 */
package com.zenlemex.chatapp.mine.edituser.ui;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.gj.basemodule.base.BaseMFragmentActivity;
import com.gj.basemodule.image.ImageLoader;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.rx.BaseObserver;
import com.mosheng.jiaoyouba.R;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.zenlemex.chatapp.mine.MineRepository;
import com.zenlemex.chatapp.model.BaseInfoModel;
import com.zenlemex.login.activitys.UploadAvatarActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Editing one's profile: the avatar, the base-info columns and the base data.
 */
@Route(path = "/chat/EditUserInfoActivity")
public class EditUserInfoActivity extends BaseMFragmentActivity {

    public static void start(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, EditUserInfoActivity.class), requestCode);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_edit_user_info;
    }

    @Override
    public void initViews() {
        ((TextView) findViewById(R.id.tvTitle)).setText(R.string.edit_profile);
        findViewById(R.id.rlBack).setOnClickListener(v -> finish());
        findViewById(R.id.rlAvatar).setOnClickListener(v -> UploadAvatarActivity.start(this));
        findViewById(R.id.rlBaseData).setOnClickListener(v -> startActivity(new Intent(this, EditBaseDataActivity.class)));
        findViewById(R.id.rlBaseInfo).setOnClickListener(v -> openBaseInfo());
        // Set once here, the OK result holds however the screen closes, even after a plain back
        // press.
        setResult(RESULT_OK);
    }

    @Override
    protected void onResume() {
        // Reloading on each resume picks up a new headPic after returning from avatar upload; the
        // same default drawable fills both fallback slots.
        super.onResume();
        ImageLoader.getInstance().loadImage(this, (ImageView) findViewById(R.id.iv_avatar),
                UserInfoConfig.getInstance().headPic, R.drawable.bg_head_default, R.drawable.bg_head_default);
    }

    private void openBaseInfo() {
        // Columns are fetched fresh on each tap, and the next screen opens only when they arrive.
        MineRepository.getInstance().getBaseInfoColumns()
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(new BaseObserver<List<BaseInfoModel.BaseInfo>>() {
                    @Override
                    public void onNext(List<BaseInfoModel.BaseInfo> columns) {
                        // Copied into an ArrayList because start needs one for the Serializable
                        // extra.
                        EditBaseInfoTagsActivity.start(EditUserInfoActivity.this, 0, new ArrayList<>(columns));
                    }
                });
    }
}
