package tv.zenlemex.core.network;

import com.google.gson.annotations.SerializedName;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import tv.zenlemex.core.network.annotation.ContentType;
import tv.zenlemex.core.network.annotation.Upload;
import tv.zenlemex.core.network.exception.NetworkException;
import tv.zenlemex.core.network.request.BaseRequest;
import tv.zenlemex.core.util.GsonManager;

/**
 * The app's HTTP client (OkHttp). A request is a BaseRequest: its url, and the fields of its
 * subclass as the parameters, named by @SerializedName where given (null fields are left out).
 * get puts them in the query, post sends them as a form, upload as multipart, where a File field
 * is a file part named by @Upload and typed by @ContentType. Each call emits the answer's body;
 * ObjectParser, ListParser and ResponseChecker read the envelope {"code":0,"msg":"...","data":...}.
 * An I/O failure or an HTTP status other than 2xx fails with NetworkException (code -1 or the
 * status).
 * Session: cookies. The server sets a cookie with its log-in answer (Set-Cookie: token=...;
 * Path=/) and knows the user by it; the cookie jar keeps the cookies in memory and in the
 * preferences "core_cookies", and sends them with every request and with the socket's handshake
 * (MessageBus), so the user stays logged in across a restart.
 */
public class ApiClient {
    private static final MediaType OCTET_STREAM = MediaType.parse("application/octet-stream");
    private static ApiClient instance;

    private final OkHttpClient client = new OkHttpClient.Builder()
            .cookieJar(new SessionCookieJar())
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(20, TimeUnit.SECONDS)
            .writeTimeout(60, TimeUnit.SECONDS)
            .build();

    public static synchronized ApiClient getInstance() {
        if (instance == null) {
            instance = new ApiClient();
        }
        return instance;
    }

    public OkHttpClient getHttpClient() {
        return client;
    }

    public Observable<String> get(BaseRequest request) {
        return call(() -> {
            HttpUrl.Builder url = HttpUrl.get(request.url).newBuilder();
            for (Field field : fields(request)) {
                Object value = field.get(request);
                if (value != null && !(value instanceof File)) {
                    url.addQueryParameter(name(field), text(value));
                }
            }
            return new Request.Builder().url(url.build()).build();
        });
    }

    public Observable<String> post(BaseRequest request) {
        return call(() -> {
            FormBody.Builder form = new FormBody.Builder();
            for (Field field : fields(request)) {
                Object value = field.get(request);
                if (value != null && !(value instanceof File)) {
                    form.add(name(field), text(value));
                }
            }
            return new Request.Builder().url(request.url).post(form.build()).build();
        });
    }

    public Observable<String> upload(BaseRequest request) {
        return call(() -> {
            MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Field field : fields(request)) {
                Object value = field.get(request);
                if (value instanceof File) {
                    File file = (File) value;
                    Upload upload = field.getAnnotation(Upload.class);
                    ContentType type = field.getAnnotation(ContentType.class);
                    body.addFormDataPart(upload != null ? upload.value() : name(field), file.getName(),
                            RequestBody.create(type != null ? MediaType.parse(type.value()) : OCTET_STREAM, file));
                } else if (value != null) {
                    body.addFormDataPart(name(field), text(value));
                }
            }
            return new Request.Builder().url(request.url).post(body.build()).build();
        });
    }

    private Observable<String> call(Callable<Request> request) {
        return Observable.fromCallable(() -> execute(request.call()));
    }

    /** The body of the answer; NetworkException for an I/O failure or a status other than 2xx. */
    String execute(Request request) {
        try (Response response = client.newCall(request).execute()) {
            if (!response.isSuccessful()) {
                throw new NetworkException(response.code(), "HTTP " + response.code() + " " + request.url(), null);
            }
            return response.body().string();
        } catch (IOException e) {
            throw new NetworkException(NetworkException.CODE_NETWORK, e.getMessage(), e);
        }
    }

    /** The parameter fields: those declared by the request's classes below BaseRequest. */
    private static List<Field> fields(BaseRequest request) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = request.getClass(); c != BaseRequest.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (!Modifier.isStatic(modifiers) && !Modifier.isTransient(modifiers) && !field.isSynthetic()) {
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
        return fields;
    }

    private static String name(Field field) {
        SerializedName name = field.getAnnotation(SerializedName.class);
        return name != null ? name.value() : field.getName();
    }

    private static String text(Object value) {
        if (value instanceof String || value instanceof Number || value instanceof Boolean || value instanceof Character) {
            return String.valueOf(value);
        }
        return GsonManager.getInstance().toJson(value);
    }
}
