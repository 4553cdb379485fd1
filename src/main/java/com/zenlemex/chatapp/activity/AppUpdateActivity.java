/*
 * Shows a pending update from the Bundle passed to start: a title with the version and file size,
 * and the fix log. When responseFP is 1, the later button is hidden and a back press is ignored.
 * Pressing update downloads the package to update.apk in the app's external files directory. Once
 * the file arrives, the screen posts ApkDownloadEvent with the file's path on EventBus and closes.
 */
package com.zenlemex.chatapp.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.gj.basemodule.rx.BaseObserver;
import com.mosheng.jiaoyouba.R;
import com.zenlemex.chatapp.data.DataManager;
import com.zenlemex.chatapp.event.ApkDownloadEvent;

import org.greenrobot.eventbus.EventBus;

import java.io.File;

/**
 * A new version: what it brings, and "update" downloads its package for the main screen to
 * install. A forced update (responseFP 1) can't be put off.
 */
public class AppUpdateActivity extends FragmentActivity {

    public static void start(Context context, Bundle bundle) {
        context.startActivity(new Intent(context, AppUpdateActivity.class).putExtras(bundle));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat_activity_app_update);
        Bundle extras = getIntent().getExtras();
        ((TextView) findViewById(R.id.chat_update_title)).setText(getString(R.string.chat_update_title,
                extras.getString("responseLastVersion"), extras.getString("fileSize")));
        ((TextView) findViewById(R.id.chat_update_log)).setText(extras.getString("fixLog"));
        // Any responseFP other than 1 keeps the later button, including a missing key, for which
        // getInt gives 0.
        findViewById(R.id.chat_update_later).setVisibility(extras.getInt("responseFP") == 1 ? android.view.View.GONE : android.view.View.VISIBLE);
        findViewById(R.id.chat_update_later).setOnClickListener(v -> finish());
        findViewById(R.id.chat_update_now).setOnClickListener(v -> download(extras.getString("responseUrl")));
    }

    @Override
    public void onBackPressed() {
        // With responseFP 1, back does nothing, so the screen stays until a finished download
        // closes it.
        if (getIntent().getExtras().getInt("responseFP") == 1) {
            return;
        }
        super.onBackPressed();
    }

    private void download(String url) {
        File file = new File(getExternalFilesDir(null), "update.apk");
        DataManager.getInstance().downloadFile(url, file.getPath()).subscribe(new BaseObserver<File>() {
            @Override
            public void onNext(File apk) {
                // finish runs only after a file is emitted, so after a failed download the screen
                // stays open.
                EventBus.getDefault().post(new ApkDownloadEvent(apk.getPath()));
                finish();
            }
        });
    }
}
