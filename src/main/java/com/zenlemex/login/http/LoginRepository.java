/*
 * Builds the login module's network calls as RxJava Observables. The requests it builds itself
 * follow one pattern: fromCallable creates the request when the Observable is subscribed,
 * ApiClient sends it, the response is checked or parsed into a model, ResultTransformer is
 * applied, and a UrlErrorObserver tagged with the endpoint path watches every event. getMyInfo and
 * getConfig also copy their results into the shared UserInfoConfig and MFConfig singletons. The
 * login, verify-code and bind methods hand the call straight to UserAccountApi.
 */
package com.zenlemex.login.http;

import android.text.TextUtils;

import com.lormedex.user.api.UserAccountApi;
import com.lormedex.user.api.model.BindMobileResult;
import com.lormedex.user.api.request.UserInfoRequest;
import com.lormedex.user.oauth.OAuthInfo;
import com.gj.basemodule.api.ApiPaths;
import com.gj.basemodule.api.UrlErrorObserver;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.utils.CryptoUtils;
import com.gj.basemodule.session.SessionStore;
import com.zenlemex.login.http.request.RegisterChatRequest;
import com.zenlemex.login.model.CompleteUserResult;
import com.zenlemex.login.model.MFConfig;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

import java.io.File;

import tv.zenlemex.core.network.ApiClient;
import tv.zenlemex.core.network.request.BaseRequest;
import tv.zenlemex.core.network.response.BaseResponse;
import tv.zenlemex.core.network.response.ResponseChecker;
import tv.zenlemex.core.network.response.ObjectParser;
import tv.zenlemex.core.rx.ResultTransformer;

/**
 * One shared instance, reached through getInstance.
 */
public class LoginRepository {
    private static LoginRepository instance;

    private LoginRepository() {
    }

    /**
     * Creates the instance on the first call and returns that same object on later calls.
     */
    public static LoginRepository getInstance() {
        if (instance == null) {
            instance = new LoginRepository();
        }
        return instance;
    }

    /**
     * Posts to the my-info path and parses a UserInfoConfig. updateFromInfo copies it into the
     * shared UserInfoConfig before subscribers receive it.
     */
    public Observable<UserInfoConfig> getMyInfo() {
        return Observable.fromCallable(() -> {
            BaseRequest baseRequest = new BaseRequest();
            baseRequest.url = ApiPaths.serverUrl(ApiPaths.myInfoPath);
            return baseRequest;
        }).flatMap(ApiClient.getInstance()::post).compose(new ObjectParser(UserInfoConfig.class))
                .map(t -> (UserInfoConfig) t.data).compose(new ResultTransformer())
                .doOnNext((Consumer<UserInfoConfig>) r -> UserInfoConfig.getInstance().updateFromInfo(r))
                .doOnNext((Consumer<UserInfoConfig>) r -> {
                    // Only ever sets the clean flag to true; a false value leaves the stored flag
                    // as it is.
                    if (r.showCleaned) {
                        UserInfoConfig.getInstance().updateNeedShowClean(true);
                    }
                }).doOnEach(new UrlErrorObserver(ApiPaths.myInfoPath));
    }

    /**
     * 获取一些配置
     */
    public Observable<MFConfig> getConfig() {
        // Uses GET rather than POST. MFConfig.updateInfo stores the result in the shared MFConfig
        // before it reaches the subscriber.
        return Observable.fromCallable(() -> {
            BaseRequest baseRequest = new BaseRequest();
            baseRequest.url = ApiPaths.serverUrl(ApiPaths.indexConfigPath);
            return baseRequest;
        }).flatMap(ApiClient.getInstance()::get).compose(new ObjectParser(MFConfig.class))
                .map(t -> (MFConfig) t.data).compose(new ResultTransformer())
                .doOnNext((Consumer<MFConfig>) r -> MFConfig.getInstance().updateInfo(r))
                .doOnEach(new UrlErrorObserver(ApiPaths.indexConfigPath));
    }

    /**
     * 注册IM聊天服务
     */
    public Observable<BaseResponse> register(String phone, String pwd) {
        // ResponseChecker checks the response and emits it as a BaseResponse, with no model
        // parsing.
        return Observable.fromCallable(() -> {
            RegisterChatRequest tivo = new RegisterChatRequest();
            tivo.url = ApiPaths.serverUrl(ApiPaths.registerPath);
            // 对密码进行加密
            tivo.password = CryptoUtils.encrypt((String) SessionStore.getInstance().get("public_key"), pwd);
            tivo.mobile = phone;
            return tivo;
        }).flatMap(ApiClient.getInstance()::post).compose(new ResponseChecker())
                .compose(new ResultTransformer())
                .doOnEach(new UrlErrorObserver(ApiPaths.registerPath));
    }

    /**
     * 注册信息保存
     */
    public Observable<BaseResponse> modifyUserInfo(String nickname, int sex, String signature, String birthday, File imagePath) {
        // Sent through ApiClient.upload because the head picture is a File; the response is only
        // checked, not parsed into a model.
        return Observable.fromCallable(() -> {
            UserInfoRequest userInfoRequest = new UserInfoRequest();
            userInfoRequest.url = ApiPaths.serverUrl(ApiPaths.userUpdateInfoPath);
            userInfoRequest.nickname = nickname;
            userInfoRequest.sex = sex;
            userInfoRequest.birthday = birthday;
            userInfoRequest.signature = signature;
            userInfoRequest.headPic = imagePath;
            // source is always "social" for this overload.
            userInfoRequest.source = "social";
            return userInfoRequest;
        }).flatMap(ApiClient.getInstance()::upload).compose(new ResponseChecker())
                .compose(new ResultTransformer())
                .doOnEach(new UrlErrorObserver(ApiPaths.userUpdateInfoPath));
    }

    /**
     * 注册信息保存，头像为本地图片路径
     */
    public Observable<CompleteUserResult> modifyUserInfo(String nickname, int sex,
                                                String birthday, String imgPath, String currOperationValue) {
        // This overload goes to a different path, sends an operation value and no signature, and
        // parses the reply into a CompleteUserResult.
        return Observable.fromCallable(() -> {
            UserInfoRequest lib = new UserInfoRequest();
            lib.url = ApiPaths.serverUrl(ApiPaths.mfUpdateInfoPath);
            lib.nickname = nickname;
            lib.sex = sex;
            lib.birthday = birthday;
            lib.operation = currOperationValue;
            // The picture is attached only if the path is non-empty and the file exists; otherwise
            // the request is sent without headPic.
            if (!TextUtils.isEmpty(imgPath)) {
                File imageFile = new File(imgPath);
                if (imageFile.exists())
                    lib.headPic = imageFile;
            }
            return lib;
        }).flatMap(ApiClient.getInstance()::upload).compose(new ObjectParser(CompleteUserResult.class))
                .map(t -> (CompleteUserResult) t.data).compose(new ResultTransformer())
                .doOnEach(new UrlErrorObserver(ApiPaths.mfUpdateInfoPath));
    }

    /**
     * 账号登陆，用户名或手机号
     *
     * @param account 用户名或手机号
     * @param password 密码
     */
    public Observable<BaseResponse> login(String account, String password) {
        // This method and the ones below build nothing themselves; they return UserAccountApi's
        // Observable unchanged.
        return UserAccountApi.getInstance().login(account, password);
    }

    public Observable<BaseResponse> jiguangLogin(String token) {
        return UserAccountApi.getInstance().jiguangLogin(token);
    }

    public Observable<BaseResponse> weiboLogin(OAuthInfo info) {
        return UserAccountApi.getInstance().weiboLogin(info);
    }

    public Observable<BaseResponse> wechatLogin(OAuthInfo info) {
        // wechatLogin and qqLogin pass true as the second argument, which weiboLogin does not.
        return UserAccountApi.getInstance().wechatLogin(info, true);
    }

    public Observable<BaseResponse> qqLogin(OAuthInfo info) {
        return UserAccountApi.getInstance().qqLogin(info, true);
    }

    /**
     * 手机快速登陆
     */
    public Observable<BaseResponse> loginQuick(String mobile, String verifyCode) {
        return UserAccountApi.getInstance().loginQuick(mobile, verifyCode);
    }

    /**
     * 注册信息获取手机验证码
     */
    public Observable<BaseResponse> getRegisterVerifyCode(String mobile) {
        return UserAccountApi.getInstance().getRegisterVerifyCode(mobile);
    }

    /**
     * 验证注册的验证码是否正确
     */
    public Observable<BaseResponse> checkRegisterVerifyCode(String code) {
       return UserAccountApi.getInstance().checkRegisterVerifyCode(code);
    }

    /**
     * 获取修改密码的验证码
     */
    public Observable<BaseResponse> getModifyPasswordVerifyCode(String mobile) {
        return UserAccountApi.getInstance().getModifyPasswordVerifyCode(mobile);
    }

    /**
     * 绑定手机号前，获取短信验证码
     */
    public Observable<BaseResponse> getBindPhoneVerifyCode(String mobile) {
        return UserAccountApi.getInstance().getBindPhoneVerifyCode(mobile);
    }

    /**
     * 绑定手机号
     */
    public Observable<BindMobileResult> bindMobile(String mobile) {
        return UserAccountApi.getInstance().bindMobile(mobile);
    }

}
