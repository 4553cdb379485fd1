/*
 * Opens the fans medal page: onCreate puts a new UserFansMedalFragment into the container, ties a
 * presenter to it and asks for the first page of medals.
 */
package com.lormedex.calridex.fansmedal.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.lormedex.calridex.R;
import com.lormedex.calridex.fansmedal.fragment.UserFansMedalFragment;
import com.lormedex.calridex.fansmedal.presenter.UserFansMedalPresenter;

/**
 * The user's fans medal page.
 */
public class UserFansMedalActivity extends FragmentActivity {

    public static void start(Context context) {
        context.startActivity(new Intent(context, UserFansMedalActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_fans_medal);
        UserFansMedalFragment fragment = UserFansMedalFragment.newInstance();
        UserFansMedalPresenter presenter = new UserFansMedalPresenter(fragment);
        // commitNow attaches the fragment at once, so it is in place before loadData starts its
        // request.
        getSupportFragmentManager().beginTransaction().replace(R.id.fans_medal_container, fragment).commitNow();
        presenter.loadData();
    }
}
