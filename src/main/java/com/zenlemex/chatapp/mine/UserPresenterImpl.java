/*
 * Drives the me tab's user info. refresh shows the refresh indicator and reloads. loadUserInfo
 * fetches one's info through LoginRepository, redraws the tab only while the view is active, and
 * ends the indicator on completion or error.
 */
package com.zenlemex.chatapp.mine;

import androidx.lifecycle.Lifecycle;

import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.rx.BaseObserver;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.zenlemex.chatapp.mine.contract.RongUnReadCountView;
import com.zenlemex.chatapp.mine.contract.UserPresenter;
import com.zenlemex.login.http.LoginRepository;

/**
 * Fetches one's info into UserInfoConfig and has the me tab draw it again.
 */
public class UserPresenterImpl implements UserPresenter {
    private final RongUnReadCountView view;

    public UserPresenterImpl(RongUnReadCountView view) {
        this.view = view;
        view.setPresenter(this);
    }

    @Override
    public void loadUserInfo() {
        // Bound to the view's lifecycle until ON_DESTROY, so callbacks stop once the view is
        // destroyed.
        LoginRepository.getInstance().getMyInfo()
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(view.getLifecycleOwner(), Lifecycle.Event.ON_DESTROY)))
                .subscribe(new BaseObserver<UserInfoConfig>() {
                    @Override
                    public void onNext(UserInfoConfig info) {
                        if (view.isActive()) {
                            view.refreshUserInfo();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The base error handling runs first; stopRefreshing follows so a failure
                        // does not leave the indicator spinning.
                        super.onError(e);
                        view.stopRefreshing();
                    }

                    @Override
                    public void onComplete() {
                        // Completion, not onNext, ends refreshing, so the indicator also stops
                        // when the stream completes without a value.
                        view.stopRefreshing();
                    }
                });
    }

    @Override
    public void refresh() {
        view.startRefreshing();
        loadUserInfo();
    }
}
