/*
 * Runs the login screen, which offers QQ, WeChat, Weibo, phone and JVerification one-tap login,
 * plus a "resume last login" panel built from the platform, nickname and avatar saved in
 * AppConfig. Each social flow gets an OauthHelper authorization, sends it to LoginRepository,
 * records the platform and resets the session in doOnNext, fetches the profile, and then ends in
 * the shared loginObserver. That observer manages the loading dialog, refreshes the panel,
 * broadcasts a login status change and calls onLoginSuccess. On errors it sets the stored platform
 * to -1 and reopens the LoginPopupHelper popup. onLoginSuccess either opens the main chat screen
 * or launches ActivityLauncher, and an OK result from that screen fetches the profile again
 * through fetchMyInfoAndFinish.
 */
package com.zenlemex.login.activitys;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;

import cn.jiguang.verifysdk.api.JVerificationInterface;
import cn.jpush.android.api.JPushInterface;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.lormedex.calridex.common.log.DebugLog;
import com.lormedex.calridex.common.AssetUtils;
import com.lormedex.user.oauth.OauthHelper;
import com.lormedex.user.oauth.OauthResult;
import com.gj.basemodule.BaseApp;
import com.gj.basemodule.rx.BaseObserver;
import com.gj.basemodule.session.SessionStore;
import com.gj.basemodule.state.AppStateManager;
import com.gj.basemodule.common.AppConfig;
import com.gj.basemodule.common.OperationHelper;
import com.gj.basemodule.common.WebConstants;
import com.gj.basemodule.image.ImageLoader;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.route.service.ChatNormalService;
import com.gj.basemodule.ui.dialog.CommonDialog;
import com.gj.basemodule.ui.widget.CornerImageView;
import com.gj.basemodule.ui.widget.NormalButton;
import tv.zenlemex.core.log.Logger;
import com.zenlemex.login.LoginNavigator;
import com.zenlemex.login.LoginPopupCallback;
import com.zenlemex.login.LoginPopupHelper;
import com.zenlemex.login.R;
import com.zenlemex.login.http.ChatAppConfigDataHelper;
import com.zenlemex.login.http.LoginRepository;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.RequestExecutor;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.ObservableSource;

import java.util.List;

import tv.zenlemex.core.util.AppContextProvider;
import tv.zenlemex.core.network.entity.HttpResult;
import tv.zenlemex.core.network.response.BaseResponse;

@Route(path = "/login/LoginActivity")
public class LoginActivity extends LoginBaseActivity {

    /**
     * Used as the Logger tag in onLoginSuccess.
     */
    public static String TAG = "LoginActivity";

    /**
     * Serves as the request code for the register screen and also as the result code that
     * onLoginSuccess hands to setResult.
     */
    public static final int REQUEST_CODE_REGISTER = 100;
    /**
     * Has the same value 100 as REQUEST_CODE_REGISTER, so a result from Login2Activity arrives in
     * the register branch of onActivityResult, where RESULT_OK counts as a login success.
     */
    public static final int REQUEST_CODE_LOGIN_PHONE = 100;
    /**
     * Set as the result when the user backs out of this screen.
     */
    public static final int RESULT_CODE_BACK = 101;

    /**
     * Request code for ActivityLauncher in onLoginSuccess; RESULT_OK under it refetches the
     * profile and finishes the login.
     */
    private static final int REQUEST_CODE_SETTINGS = 102;

    private static final int REQUEST_CODE_FIRST = 9001;
    private static final int REQUEST_CODE_SECOND = 9002;
    private static final int REQUEST_CODE_THIRD = 9003;
    private static final int REQUEST_CODE_FOURTH = 9004;
    /**
     * Besides the background image, its postDelayed schedules the delayed popup display.
     */
    private ImageView loginBgView;
    private View qqLoginLayout;
    private View weixinLoginLayout;
    private View weiboLoginLayout;
    private View phoneLoginLayout;
    private TextView agreeProtocolView;

    private TextView agreePrivateView;

    /**
     * Small WeChat icon that is visible only while the last-login panel is shown.
     */
    private View wechatLoginView;
    /**
     * Its isShown() state decides how login errors are recovered.
     */
    private LinearLayout lastLoginLayout;
    private CornerImageView lastUserAvatarView;
    private TextView lastUserNicknameView;
    private NormalButton resumeLoginButton;

    /**
     * Recomputed by updateLoginState. It is true only when a stored platform exists and its
     * credentials are complete, and it picks between phone login and registration as well as the
     * analytics event names.
     */
    private boolean hasLastLogin;
    /**
     * Read from the "reportFlag" intent extra. Once it is true, reportAfterLaunch skips the phone
     * state permission request.
     */
    private boolean reportFlag = false;

    /**
     * Created in onCreate, fed every activity result, and released in onDestroy.
     */
    private OauthHelper oauthHelper;
    private AlertDialog loadingDialog;

    /**
     * Created in initViews. Its in-progress flag is set before popup-driven logins and cleared
     * when an error reopens the popup.
     */
    private LoginPopupHelper loginPopupHelper;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    /**
     * One instance is shared by the QQ, WeChat, Weibo and JVerification chains. The dialog is
     * shown on subscribe and closed on completion or error.
     */
    private BaseObserver<UserInfoConfig> loginObserver = new BaseObserver<UserInfoConfig>() {

        @Override
        public void onSubscribe(Disposable d) {
            super.onSubscribe(d);
            showLoadingDialog();
        }

        @Override
        public void onComplete() {
            super.onComplete();
            dismissLoadingDialog();
        }

        // The stored platform is reset to -1 first, so the following updateLoginState computes
        // hasLastLogin as false and the popup is reopened.
        @Override
        public void onError(Throwable e) {
            super.onError(e);
            dismissLoadingDialog();
            AppConfig.getInstance().updateLastLoginUserPlatform(-1);
            // runOnUiThread is needed because the social chains switch to the io scheduler, so
            // errors can arrive off the main thread. When the panel is visible, the screen falls
            // back to the fresh-user layout; otherwise the popup is reopened only if a
            // popup-started login was in progress.
            if (lastLoginLayout.isShown()) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        updateLoginState(false);
                        if (!hasLastLogin) {
                            loginPopupHelper.setInProgress(false);
                            loginPopupHelper.showPopup();
                        }
                    }
                });
            } else if (loginPopupHelper.isInProgress()) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loginPopupHelper.setInProgress(false);
                        loginPopupHelper.showPopup();
                    }
                });
            }
        }

        @Override
        public void onNext(UserInfoConfig user) {
            handleUserInfo(user);
        }

        // Closes the JVerification auth page and saves the nickname and avatar for the next resume
        // panel. It then refreshes the layout, reruns initData (permissions and config sync),
        // notifies in-app receivers, and finally calls onLoginSuccess.
        protected void handleUserInfo(UserInfoConfig user) {
            JVerificationInterface.dismissLoginAuthActivity();
            AppConfig.getInstance().updateLastLoginUserNickname(user.nickname);
            AppConfig.getInstance().updateLastLoginUserAvatar(user.headPic);
            updateLoginState(false);
            initData(null);
            Intent intent = new Intent("login_status_change_action");
            // setPackage limits the broadcast to receivers inside this app.
            intent.setPackage(getApplicationContext().getPackageName());
            getApplicationContext().sendBroadcast(intent);
            onLoginSuccess();
            AppContextProvider.showToast(R.string.login_success);
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        oauthHelper = new OauthHelper(this);
        // The privacy dialog appears at once when status is 1 and consent is still pending; the
        // click handlers check the same condition.
        if (AppConfig.getInstance().status == 1 && AppStateManager.getInstance().needPrivacy) {
            showPrivacyDialog();
        }
    }

    /**
     * Builds the message from three strings: the first and last are grey, and the middle one is an
     * un-underlined link to the privacy page. Only the agree button has a listener, and the dialog
     * cannot be cancelled, so the user must press a button.
     */
    private void showPrivacyDialog() {
        SpannableStringBuilder spanBuilder = new SpannableStringBuilder();
        String start = AppContextProvider.getString(R.string.private_agreement1);
        String mid = AppContextProvider.getString(R.string.private_agreement2);
        String end = AppContextProvider.getString(R.string.private_agreement3);
        SpannableString startSpan = new SpannableString(start);
        startSpan.setSpan(new ForegroundColorSpan(AppContextProvider.getColor(R.color.a_text_color_666666)), 0, start.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        SpannableString midSpan = new SpannableString(mid);
        midSpan.setSpan(new NoUnderlineClickableSpan() {
            @Override
            public void onClick(View widget) {
                DebugLog.log("点击了");
                ARouter.getInstance().navigation(ChatNormalService.class)
                        .openWebPage(LoginActivity.this, WebConstants.getFullWebMDomain(WebConstants.CHAT_PRIVATE), false);
            }
        }, 0, mid.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        SpannableString endSpan = new SpannableString(end);
        endSpan.setSpan(new ForegroundColorSpan(AppContextProvider.getColor(R.color.a_text_color_666666)), 0, end.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanBuilder.append(startSpan);
        spanBuilder.append(midSpan);
        spanBuilder.append(endSpan);

        new CommonDialog.DialogBuilderBuilder(mActivity).setCancelable(false).setTitle(R.string.private_title).setMessage(spanBuilder)
                .setPositiveText(R.string.private_agree).setNegativeText(R.string.private_disagree).setPositiveListener(this::onPrivacyAgreeClick).build().show();
    }

    /**
     * The fast-click guard ignores repeated taps. Clearing the privacy flag makes later clicks
     * skip the dialog, and the popup then opens so the user can continue.
     */
    private void onPrivacyAgreeClick(View v) {
        if (AppContextProvider.isFastClick(new long[0])) {
            return;
        }
        AppStateManager.getInstance().setPrivacyFlag(false);
        loginPopupHelper.showPopup();
    }

    /**
     * Handles the on-screen login entries and agreement links. handlePrivacy is evaluated on every
     * click, so agreeing takes effect right away.
     */
    public class LoginClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            int id = view.getId();

            boolean handlePrivacy = AppStateManager.getInstance().needPrivacy && AppConfig.getInstance().status == 1;
            if (id == R.id.login_ll_by_qq) {
                if (handlePrivacy) {
                    showPrivacyDialog();
                } else {
                    loginPopupHelper.setInProgress(true);
                    loginQq();
                }
            } else if (id == R.id.login_ll_by_weixin) {
                if (handlePrivacy) {
                    showPrivacyDialog();
                } else {
                    loginPopupHelper.setInProgress(true);
                    loginWechat();
                }
            } else if (id == R.id.login_ll_by_weibo) {
                if (handlePrivacy) {
                    showPrivacyDialog();
                } else {
                    loginPopupHelper.setInProgress(true);
                    loginWeibo();
                }
            } else if (id == R.id.login_ll_by_phone) {
                if (handlePrivacy) {
                    showPrivacyDialog();
                } else {
                    // A returning user goes to phone login; a new user is counted as a "register"
                    // event and sent to registration.
                    if (hasLastLogin) {
                        goPhoneLogin();
                    } else {
                        MobclickAgent.onEvent(AppContextProvider.getContext(), "register");
                        Register1Activity.launch(LoginActivity.this, 0);
                    }
                }
            } else if (id == R.id.login_agree_protocal) {

                ARouter.getInstance().navigation(ChatNormalService.class)
                        .openWebPage(LoginActivity.this, WebConstants.getFullWebMDomain(WebConstants.REGISTER_PROTOCOL), false);
            } else if (id == R.id.tv_agree_private) {
                ARouter.getInstance().navigation(ChatNormalService.class)
                        .openWebPage(LoginActivity.this, WebConstants.getFullWebMDomain(WebConstants.CHAT_PRIVATE), false);
            }
        }
    }


    @Override
    public void initViews() {
        // Overwrites the shared WebConstants.REGISTER_PRIVATE value every time this screen builds
        // its views.
        WebConstants.REGISTER_PRIVATE = WebConstants.LIVE_PRIVATE;
        loginBgView = (ImageView) findViewById(R.id.iv_login_bg);
        qqLoginLayout = findViewById(R.id.login_ll_by_qq);
        weixinLoginLayout = findViewById(R.id.login_ll_by_weixin);
        weiboLoginLayout = findViewById(R.id.login_ll_by_weibo);
        phoneLoginLayout = findViewById(R.id.login_ll_by_phone);
        agreeProtocolView = (TextView) findViewById(R.id.login_agree_protocal);
        wechatLoginView = findViewById(R.id.iv_wechat_login);
        lastLoginLayout = (LinearLayout) findViewById(R.id.rl_last_login_user);
        lastUserAvatarView = (CornerImageView) findViewById(R.id.iv_last_user_avatar);
        lastUserNicknameView = (TextView) findViewById(R.id.tv_last_user_nickname);
        resumeLoginButton = (NormalButton) findViewById(R.id.btn_resume_last_login);
        agreePrivateView = (TextView) findViewById(R.id.tv_agree_private);
        agreeProtocolView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        agreeProtocolView.getPaint().setAntiAlias(true);
        // The private-agreement view may be absent from the layout, so every use of it is
        // null-checked.
        if (agreePrivateView != null) {
            agreePrivateView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            agreePrivateView.getPaint().setAntiAlias(true);
        }

        // Must run before the early returns below, because they read hasLastLogin.
        updateLoginState(true);
        boolean netAvailable = AppConfig.getInstance().status == 1;
        // Each social option marks the popup in progress before starting. The register option goes
        // to phone login rather than registration. The JVerification token goes straight to
        // loginJiguang.
        loginPopupHelper = new LoginPopupHelper(this, new LoginPopupCallback() {
            @Override
            public void onWeiboClick() {
                loginPopupHelper.setInProgress(true);
                loginWeibo();
            }

            @Override
            public void onPhoneClick() {
                loginPopupHelper.setInProgress(true);
                goPhoneLogin();
            }

            @Override
            public void onPrivacyClick() {
                ARouter.getInstance().navigation(ChatNormalService.class)
                        .openWebPage(LoginActivity.this, WebConstants.getFullWebMDomain(WebConstants.CHAT_PRIVATE), false);
            }

            @Override
            public void onRegisterClick() {
                loginPopupHelper.setInProgress(true);
                goPhoneLogin();
            }

            @Override
            public void onQqClick() {
                loginPopupHelper.setInProgress(true);
                loginQq();
            }

            @Override
            public void onWechatClick() {
                loginPopupHelper.setInProgress(true);
                loginWechat();
            }

            @Override
            public void onJiguangLogin(@NonNull String token) {
                loginJiguang(token);
            }
        });
        // The popup opens automatically only when status is not 1 and there is no usable last
        // login. Status 0 shows it after 600 ms; any other status shows it only if privacy consent
        // is not pending.
        if (netAvailable) {
            return;
        }
        if (hasLastLogin) {
            return;
        }
        if (AppConfig.getInstance().status == 0) {
            loginBgView.postDelayed(this::showLoginPopup, 600);
        } else {
            if (!AppStateManager.getInstance().needPrivacy) {
                loginBgView.postDelayed(this::showLoginPopupDelayed, 600);
            }
        }
    }

    private void showLoginPopup() {
        loginPopupHelper.showPopup();
    }

    private void showLoginPopupDelayed() {
        loginPopupHelper.showPopup();
    }

    /**
     * Sends the token to jiguangLogin, records the login in doOnNext, then fetches the profile
     * into loginObserver. The chain is disposed at ON_DESTROY, and unlike the social flows it
     * switches no schedulers.
     */
    private void loginJiguang(String token) {
        LoginRepository.getInstance().jiguangLogin(token)
                .doOnNext(result -> onJiguangLoginSuccess(token, result))
                .flatMap(LoginActivity::fetchMyInfoForJiguang)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(loginObserver);
    }

    private void onJiguangLoginSuccess(String token, HttpResult result) throws Exception {
        AppConfig.getInstance().updateLastLoginUserPlatform(6);
        // Storing the token as the secret lets case 6 of loginByPlatform replay it.
        // updateLoginState also requires that secret to be non-empty for platform 6.
        AppConfig.getInstance().updateLastLoginNameSecret("", token);
        onLoginComplete();
    }

    /**
     * The login result is ignored; its arrival only triggers the profile fetch.
     */
    private static ObservableSource<UserInfoConfig> fetchMyInfoForJiguang(HttpResult result) throws Exception {
        return LoginRepository.getInstance().getMyInfo();
    }

    /**
     * Platform -1 yields false. Platform 5 needs both a name and a secret, and platform 6 needs a
     * secret; any other stored platform counts as usable. For example, platform 5 with a saved
     * name but an empty secret gives false and the fresh-user layout. justLaunch only controls the
     * "OpenSecondStartPage" event, while "OpenStartPage" fires on every call that takes the fresh
     * branch.
     */
    private void updateLoginState(boolean justLaunch) {
        hasLastLogin = AppConfig.getInstance().lastLoginUserPlatform != -1;
        if (AppConfig.getInstance().lastLoginUserPlatform == 5) {
            if (TextUtils.isEmpty(AppConfig.getInstance().lastLoginName) || TextUtils.isEmpty(AppConfig.getInstance().lastLoginSecret)) {
                hasLastLogin = false;
            }
        } else if (AppConfig.getInstance().lastLoginUserPlatform == 6) {
            if (TextUtils.isEmpty(AppConfig.getInstance().lastLoginSecret)) {
                hasLastLogin = false;
            }
        }
        //微博登录入口已关闭
        weiboLoginLayout.setVisibility(View.GONE);
        wechatLoginView.setOnClickListener(this::onWechatClick);
        if (hasLastLogin) {
            wechatLoginView.setVisibility(View.VISIBLE);
            lastLoginLayout.setVisibility(View.VISIBLE);
            loginBgView.setVisibility(View.VISIBLE);
            weixinLoginLayout.setVisibility(View.GONE);
            loginBgView.setImageResource(R.drawable.bg_splash);
            int lastPlatform = AppConfig.getInstance().lastLoginUserPlatform;
            String lastAvatar = AppConfig.getInstance().lastLoginUserAvatar;
            String lastNickname = AppConfig.getInstance().lastLoginUserNickname;
            ImageLoader.getInstance().loadImage(this, lastUserAvatarView, lastAvatar, R.drawable.bg_user_default, R.drawable.bg_user_default);
            lastUserNicknameView.setText(lastNickname);
            // lastPlatform is captured now, so the button replays this platform until the next
            // updateLoginState rebinds it.
            resumeLoginButton.setOnClickListener((view) -> onLastLoginClick(lastPlatform, view));
            if (justLaunch) {
                OperationHelper.build().onEvent("OpenSecondStartPage");
            }

        } else {
            OperationHelper.build().onEvent("OpenStartPage");
            weixinLoginLayout.setVisibility(View.VISIBLE);
            wechatLoginView.setVisibility(View.GONE);
            lastLoginLayout.setVisibility(View.GONE);
            loginBgView.setImageResource(R.drawable.bg_login);
        }
    }

    /**
     * The small icon starts WeChat login directly, with no privacy check and no in-progress flag.
     */
    private void onWechatClick(View view) {
        loginWechat();
    }

    private void onLastLoginClick(int lastPlatform, View view) {
        loginByPlatform(lastPlatform);
    }

    /**
     * The result comes back under REQUEST_CODE_REGISTER and is handled by the register branch of
     * onActivityResult.
     */
    private void goRegister() {
        loginPopupHelper.setInProgress(true);
        startActivityForResult(new Intent(this, Register1Activity.class), REQUEST_CODE_REGISTER);
    }

    /**
     * Maps the stored platform to its flow. Any value without a case, including -1 and 4, does
     * nothing.
     */
    private void loginByPlatform(int platform) {
        switch (platform) {
            default:
                break;
            case 1: // QQ
                loginQq();
                break;
            case 2: // WeChat
                loginWechat();
                break;
            case 3: // Weibo
                loginWeibo();
                break;
            case 5: // account
                // Replays the stored account name and secret without showing a form.
                loginQuick2(AppConfig.getInstance().lastLoginName, AppConfig.getInstance().lastLoginSecret);
                break;
            case 6: // JVerification
                loginJiguang(AppConfig.getInstance().lastLoginSecret);
                break;
        }
    }

    @Override
    protected void bindClickListeners() {
        // A single listener serves every entry and dispatches on the view id.
        LoginClickListener clickListener = new LoginClickListener();
        weixinLoginLayout.setOnClickListener(clickListener);
        qqLoginLayout.setOnClickListener(clickListener);
        weiboLoginLayout.setOnClickListener(clickListener);
        phoneLoginLayout.setOnClickListener(clickListener);
        agreeProtocolView.setOnClickListener(clickListener);
        if (agreePrivateView != null) {
            agreePrivateView.setOnClickListener(clickListener);
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Requests the location permission group with empty callbacks. The request and the config
        // sync below run again each time a login succeeds, because handleUserInfo calls
        // initData(null).
        AndPermission.with(this)
                .runtime()
                .permission(com.yanzhenjie.permission.runtime.Permission.Group.LOCATION)
                .onGranted(LoginActivity::onPermissionGranted)
                .onDenied(LoginActivity::onPermissionDenied)
                .rationale(LoginActivity::onPermissionRationale)
                .start();

        ChatAppConfigDataHelper.getInstance().startSyncDataFromNetwork(this, null, false);
        if (getIntent() != null) {
            reportFlag = getIntent().getBooleanExtra("reportFlag", false);
        }
        if (hasLastLogin) {
            return;
        }
    }

    private static void onPermissionRationale(Context context, List permissions, RequestExecutor execute) {
    }

    private static void onPermissionDenied(List strings) {
    }

    private static void onPermissionGranted(List strings) {
    }

    /**
     * Returns early while a dialog is showing, so repeated subscriptions keep a single dialog.
     * Otherwise the field is replaced with a new one from AssetUtils.
     */
    private void showLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            return;
        }
        loadingDialog = AssetUtils.createLoadingDialog(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Closes any dialog left over from a flow that moved to another screen once this screen is
        // back in front.
        dismissLoadingDialog();
    }

    private void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }


    @Override
    public void onBackPressed() {
        setResult(RESULT_CODE_BACK);
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both helpers are released after super.onDestroy; the AutoDispose chains end at the same
        // ON_DESTROY event.
        oauthHelper.release();
        UMShareAPI.get(this).release();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to oauthHelper first, so authorization results from other apps still
        // reach it.
        oauthHelper.handleActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_REGISTER) {
            if (resultCode == RESULT_OK) {
                // The analytics event name depends on whether the user came from the resume panel.
                if (!hasLastLogin) {
                    OperationHelper.build().onEvent("PhoneNumberSigninSuccessful");
                } else {
                    OperationHelper.build().onEvent("SigninSuccessfulOnSecondStartPage");
                }
                onLoginSuccess();
            }
        } else if (requestCode == REQUEST_CODE_SETTINGS) {
            if (resultCode == RESULT_OK) {
                fetchMyInfoAndFinish();
            }
        }
    }

    /**
     * The register id is reported on every successful login. The phone state permission is asked
     * for at most once per screen instance, and never when reportFlag arrived as true.
     */
    private void reportAfterLaunch() {
        ChatAppConfigDataHelper.getInstance().setReportJiGuangFlag(false);
        ChatAppConfigDataHelper.getInstance().reportRegisterId();
        if (!reportFlag) {
            reportFlag = true;
            requestPhoneStatePermission();
        }
    }

    private void requestPhoneStatePermission() {
        AndPermission.with(this).runtime().permission("android.permission.READ_PHONE_STATE")
                .onGranted(LoginActivity::onPhonePermissionGranted).start();
    }

    /**
     * The device id is reported only when READ_PHONE_STATE is granted.
     */
    private static void onPhonePermissionGranted(List permission) {
        ChatAppConfigDataHelper.getInstance().reportDeviceId();
    }

    /**
     * Clears the pending room unless this is the first login. It seeds the launch time, sets the
     * result, sends the reports, and then chooses the next screen.
     */
    private void onLoginSuccess() {
        if (!UserInfoConfig.getInstance().isFirstLogin) {
            UserInfoConfig.getInstance().enterRoom = null;
        }


        long nowTime = System.currentTimeMillis() / 1000;// 时间单位：秒
        long lastTime = UserInfoConfig.getInstance().mLastLauchTimes;
        Logger.log(TAG, "CurTime:" + nowTime + "LastTime:" + lastTime);
        // A stored launch time of 0 means none has been saved yet, so the current time in seconds
        // is saved and used as lastTime.
        if (lastTime == 0) {
            UserInfoConfig.getInstance().updateLaunchTime(nowTime);
            lastTime = nowTime;
        }
        Logger.log(TAG, "CurTime11:" + nowTime + "LastTime:" + lastTime);
        setResult(REQUEST_CODE_REGISTER);

        reportAfterLaunch();

        // When updateInfo is false, the settings screen opens. Its RESULT_OK refetches the profile
        // and returns here, so the cycle repeats until updateInfo is true.
        if (UserInfoConfig.getInstance().updateInfo) {
            ARouter.getInstance().build("/chat/ChatMainActivity").navigation();
            LoginNavigator.getInstance().navigateAfterLogin();
        } else {
            ActivityLauncher.launch(this, REQUEST_CODE_SETTINGS);
        }
    }

    /**
     * Opens Login2Activity with fromType 1, under the same request code 100 used for registration.
     */
    private void goPhoneLogin() {
        OperationHelper.build().onEvent("ClickLogInPage_RegisterByPhoneButton");
        launchForResult(Login2Activity.class, REQUEST_CODE_LOGIN_PHONE, "fromType", 1);
    }

    private void loginWeibo() {
        MobclickAgent.onEvent(BaseApp.appContext, "weiboLogin");
        OperationHelper.build().onEvent("ClickWeiboOfStartPage");
        // Authorization is subscribed on the main thread, and observeOn moves the login request
        // and profile fetch to the io scheduler. The chain is disposed when the screen reaches
        // ON_DESTROY.
        oauthHelper.weiboAuthorize()
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(io.reactivex.schedulers.Schedulers.io())
                .flatMap(LoginActivity::weiboLoginRequest)
                .doOnNext(this::onWeiboSuccess)
                .flatMap(LoginActivity::fetchMyInfoForWeibo)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(loginObserver);
    }

    /**
     * Adapter that lets the chain pass the OAuth result to the Weibo login call.
     */
    private static ObservableSource<BaseResponse> weiboLoginRequest(OauthResult result) throws Exception {
        return LoginRepository.getInstance().weiboLogin(result);
    }

    /**
     * Runs before the profile fetch, so platform 3 and the new session are recorded even if that
     * fetch fails; loginObserver's onError then resets the platform to -1.
     */
    private void onWeiboSuccess(HttpResult result) throws Exception {
        OperationHelper.build().onEvent("WeibotSigninSuccessful");
        AppConfig.getInstance().updateLastLoginUserPlatform(3);
        onLoginComplete();
    }

    private static ObservableSource<UserInfoConfig> fetchMyInfoForWeibo(HttpResult result) throws Exception {
        return LoginRepository.getInstance().getMyInfo();
    }

    private void loginWechat() {
        OperationHelper.build().onEvent("ClickLogInPage_WechatButton");
        // Follows the same thread and disposal pattern as loginWeibo, with WeChat authorization
        // and platform 2.
        oauthHelper.wechatAuthorize()
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(io.reactivex.schedulers.Schedulers.io())
                .flatMap(LoginActivity::wechatLoginRequest)
                .doOnNext(this::onWechatSuccess)
                .flatMap(LoginActivity::fetchMyInfoForWechat)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(loginObserver);
    }

    private static ObservableSource<BaseResponse> wechatLoginRequest(OauthResult result) throws Exception {
        return LoginRepository.getInstance().wechatLogin(result);
    }

    private void onWechatSuccess(HttpResult result) throws Exception {
        OperationHelper.build().onEvent("WeChatSigninSuccessful");
        AppConfig.getInstance().updateLastLoginUserPlatform(2);
        onLoginComplete();
    }

    private static ObservableSource<UserInfoConfig> fetchMyInfoForWechat(HttpResult result) throws Exception {
        return LoginRepository.getInstance().getMyInfo();
    }

    /**
     * The uid is read from SessionStore before UserInfoConfig.logout() and written back
     * afterwards, so the reset UserInfoConfig starts with only the new user id. The same uid then
     * becomes the push alias.
     */
    private void onLoginComplete() {
        AppStateManager.getInstance().setLoggedIn(true);
        String lastUid = SessionStore.getInstance().get("uid");
        UserInfoConfig.logout();
        UserInfoConfig.getInstance().updateUserId(lastUid);

        JPushInterface.setAliasAndTags(AppContextProvider.getContext(), lastUid, null, null);
    }

    private void loginQq() {
        OperationHelper.build().onEvent("ClickLogInPage_QQButton");
        // Follows the same thread and disposal pattern as loginWeibo, with QQ authorization and
        // platform 1.
        oauthHelper.qqAuthorize()
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(io.reactivex.schedulers.Schedulers.io())
                .flatMap(LoginActivity::qqLoginRequest)
                .doOnNext(this::onQqSuccess)
                .flatMap(LoginActivity::fetchMyInfoForQq)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(loginObserver);
    }

    private static ObservableSource<BaseResponse> qqLoginRequest(OauthResult result) throws Exception {
        return LoginRepository.getInstance().qqLogin(result);
    }

    private void onQqSuccess(HttpResult result) throws Exception {
        OperationHelper.build().onEvent("QQSigninSuccessful");
        AppConfig.getInstance().updateLastLoginUserPlatform(1);
        onLoginComplete();
    }

    private static ObservableSource<UserInfoConfig> fetchMyInfoForQq(HttpResult result) throws Exception {
        return LoginRepository.getInstance().getMyInfo();
    }

    /**
     * Used only to resume platform 5. No loading dialog is opened here; the handlers only close
     * one that is already showing. On success it skips onLoginComplete, setting the logged-in flag
     * and uid directly before fetching the profile.
     */
    private void loginQuick2(String name, String password) {
        LoginRepository.getInstance().loginQuick(name, password)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new BaseObserver<HttpResult>() {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                        AppConfig.getInstance().updateLastLoginUserPlatform(-1);
                        // The popup is reopened only when the resume panel was visible. The 600 ms
                        // delay matches the automatic popup in initViews.
                        if (lastLoginLayout.isShown()) {
                            updateLoginState(false);
                            if (!hasLastLogin) {
                                loginPopupHelper.setInProgress(false);
                                loginBgView.postDelayed(this::resetLoginPopup, 600);
                            }
                        }
                    }

                    // Lives in the observer so that this::resetLoginPopup can be passed to
                    // postDelayed.
                    private void resetLoginPopup() {
                        loginPopupHelper.showPopup();
                    }

                    @Override
                    public void onNext(HttpResult loginResult) {
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }

                        AppStateManager.getInstance().setLoggedIn(true);
                        String uid = SessionStore.getInstance().get("uid");
                        Logger.log("Login2Activity", "lsUid:" + uid);
                        UserInfoConfig.getInstance().updateUserId(uid);
                        fetchMyInfoAndFinish();
                    }
                });
    }

    /**
     * Used after quick login and after the settings screen returns OK. Unlike loginObserver, it
     * leaves the JVerification page alone and shows the success toast before onLoginSuccess.
     */
    private void fetchMyInfoAndFinish() {
        LoginRepository.getInstance().getMyInfo()
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new BaseObserver<UserInfoConfig>() {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        dismissLoadingDialog();
                    }

                    @Override
                    public void onNext(UserInfoConfig user) {
                        handleUserInfo(user);
                    }

                    protected void handleUserInfo(UserInfoConfig user) {
                        dismissLoadingDialog();
                        AppConfig.getInstance().updateLastLoginUserNickname(user.nickname);
                        AppConfig.getInstance().updateLastLoginUserAvatar(user.headPic);
                        updateLoginState(false);
                        initData(null);
                        getApplicationContext().sendBroadcast(new Intent("login_status_change_action").setPackage(getApplicationContext().getPackageName()));
                        AppContextProvider.showToast(R.string.login_success);

                        onLoginSuccess();
                    }

                });
    }

    /**
     * The link color is set before super.updateDrawState, which paints text in linkColor and turns
     * underlining on; underlining is then switched off again.
     */
    private abstract static class NoUnderlineClickableSpan extends ClickableSpan {
        @Override
        public void updateDrawState(TextPaint ds) {
            ds.linkColor = 0xFF4FAAFF;
            super.updateDrawState(ds);
            ds.setUnderlineText(false);
        }
    }
}
