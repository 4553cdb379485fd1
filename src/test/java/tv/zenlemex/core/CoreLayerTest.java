package tv.zenlemex.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.gj.basemodule.model.UserInfoConfig;
import com.google.gson.annotations.SerializedName;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import io.reactivex.Observable;
import io.reactivex.observers.TestObserver;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.MockResponse;
import standin.backend.Backend;
import tv.zenlemex.core.message.Message;
import tv.zenlemex.core.message.MessageBus;
import tv.zenlemex.core.message.MessageHandler;
import tv.zenlemex.core.network.ApiClient;
import tv.zenlemex.core.network.annotation.ContentType;
import tv.zenlemex.core.network.annotation.Upload;
import tv.zenlemex.core.network.exception.ApiException;
import tv.zenlemex.core.network.exception.NetworkException;
import tv.zenlemex.core.network.request.BaseRequest;
import tv.zenlemex.core.network.response.BaseResponse;
import tv.zenlemex.core.network.response.ObjectParser;
import tv.zenlemex.core.rx.ResultTransformer;
import tv.zenlemex.core.util.AppContextProvider;

/**
 * The shared layer against the backend stand-in: requests, the answer envelope, errors, the
 * session cookie, uploads, and the socket's messages both ways.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CoreLayerTest {
    private final Backend backend = new Backend();

    public static class LoginRequest extends BaseRequest {
        @SerializedName("mobile")
        public String phone;
        public int code;
    }

    public static class AvatarRequest extends BaseRequest {
        public String nickname;
        @Upload("pic")
        @ContentType("image/*")
        public File headPic;
    }

    public static class User {
        public String uid;
    }

    public static class CallResult {
        public String errno;
        public User data;
    }

    @Before
    public void setUp() throws Exception {
        AppContextProvider.init(RuntimeEnvironment.getApplication());
        backend.start();
    }

    @After
    public void tearDown() throws Exception {
        MessageBus.getInstance().disconnect();
        backend.stop();
    }

    @Test
    public void postReadsTheEnvelopeAndTheSessionCookieNamesTheUser() {
        Map<String, String> sessions = new ConcurrentHashMap<>();
        backend.route("/t/login", (request, params) -> {
            sessions.put("t" + params.get("mobile"), params.get("mobile"));
            return Backend.ok(Collections.singletonMap("uid", params.get("mobile") + ":" + params.get("code")))
                    .addHeader("Set-Cookie", "token=t" + params.get("mobile") + "; Path=/");
        });
        backend.route("/t/me", (request, params) -> {
            String cookie = request.getHeader("Cookie");
            String uid = cookie == null ? null : sessions.get(cookie.substring("token=".length()));
            return uid == null ? Backend.fail(-100, "请先登录") : Backend.ok(Collections.singletonMap("uid", uid));
        });

        NetworkException denied = (NetworkException) await(post("/t/me", new BaseRequest())).errors().get(0);
        assertEquals(-100, denied.getCode());
        assertEquals("请先登录", ((ApiException) denied.getCause()).getMessage());

        LoginRequest login = new LoginRequest();
        login.phone = "13800000000";
        login.code = 1234;
        BaseResponse answer = await(post("/t/login", login)).values().get(0);
        assertEquals(0, answer.code);
        assertEquals("success", answer.getMessage());
        assertEquals("13800000000:1234", ((User) answer.data).uid);

        assertEquals("13800000000", ((User) await(post("/t/me", new BaseRequest())).values().get(0).data).uid);
    }

    @Test
    public void uploadSendsFilesAsPartsAndIoFailuresAreNetworkExceptions() throws Exception {
        backend.route("/t/avatar", (request, params) -> Backend.ok(params));
        AvatarRequest request = new AvatarRequest();
        request.url = System.getProperty("app.server", "http://127.0.0.1:18931") + "/t/avatar";
        request.nickname = "小明";
        request.headPic = File.createTempFile("avatar", ".png");
        Files.write(request.headPic.toPath(), new byte[]{1, 2, 3});
        Observable<Object> upload = ApiClient.getInstance().upload(request)
                .compose(new ObjectParser(Map.class)).map(r -> r.data).compose(new ResultTransformer<>());
        Map<?, ?> params = (Map<?, ?>) await(upload.test()).values().get(0);
        assertEquals("小明", params.get("nickname"));
        assertEquals(request.headPic.getName(), params.get("pic"));

        request.url = "http://127.0.0.1:1/t/avatar";
        Throwable failure = await(ApiClient.getInstance().upload(request).compose(new ResultTransformer<>()).test()).errors().get(0);
        assertEquals(NetworkException.CODE_NETWORK, ((NetworkException) failure).getCode());
    }

    @Test
    public void theSocketDeliversByEventOnTheMainThreadAndSends() {
        List<String> received = new CopyOnWriteArrayList<>();
        backend.route(MessageBus.PATH, (request, params) -> new MockResponse().withWebSocketUpgrade(new WebSocketListener() {
            @Override
            public void onOpen(WebSocket socket, Response response) {
                socket.send("{\"event\":\"onRequestCall\",\"errno\":\"0\",\"msg\":\"\",\"data\":{\"uid\":\"" + params.get("uid") + "\"}}");
            }

            @Override
            public void onMessage(WebSocket socket, String text) {
                received.add(text);
            }

            @Override
            public void onClosing(WebSocket socket, int code, String reason) {
                socket.close(1000, null);
            }
        }));
        UserInfoConfig.getInstance().updateUserId("42");
        Object owner = new Object();
        List<CallResult> calls = new CopyOnWriteArrayList<>();
        MessageBus.getInstance().subscribe(new MessageHandler<CallResult>(CallResult.class) {
            @Override
            public void onReceive(Message message, CallResult obj) {
                assertTrue(Looper.myLooper() == Looper.getMainLooper());
                calls.add(obj);
            }
        }, "onRequestCall", owner);
        MessageBus.getInstance().register(owner);

        waitFor(() -> calls.size() == 1);
        assertEquals("0", calls.get(0).errno);
        assertEquals("42", calls.get(0).data.uid);
        assertTrue(MessageBus.getInstance().isConnected());

        assertTrue(MessageBus.getInstance().send("requestCall", Collections.singletonMap("uid", "7")));
        waitFor(() -> received.size() == 1);
        assertEquals("{\"event\":\"requestCall\",\"data\":{\"uid\":\"7\"}}", received.get(0));
        MessageBus.getInstance().unregister(owner);
    }

    private TestObserver<BaseResponse> post(String path, BaseRequest request) {
        request.url = System.getProperty("app.server", "http://127.0.0.1:18931") + path;
        return Observable.just(request).flatMap(ApiClient.getInstance()::post)
                .compose(new ObjectParser(User.class)).compose(new ResultTransformer<>()).test();
    }

    private static <T> TestObserver<T> await(TestObserver<T> observer) {
        waitFor(() -> observer.valueCount() > 0 || observer.errorCount() > 0);
        return observer;
    }

    private static void waitFor(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
