package standin.backend;

import java.io.IOException;
import java.net.InetAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

/**
 * Stand-in for the app's backend (its HTTP API, sockets and web pages), which can't be had: one
 * server on 127.0.0.1, at the port of the "app.server" setting, with its state in memory. Each
 * area registers the paths its jobs call; every answer is computed from the request and the state.
 * Files under /static/ (images, share pages) are plain placeholders.
 */
public final class Backend {
    /** Answers one request; params holds the query and form fields. */
    public interface Handler {
        MockResponse handle(RecordedRequest request, Map<String, String> params) throws Exception;
    }

    /** The event handled when an app's socket opens (data: {}). */
    public static final String OPEN = "open";

    public static final Gson GSON = new GsonBuilder().serializeNulls().create();

    /** Answers one event that an app sends over its socket ({"event":..,"data":..}). */
    public interface SocketHandler {
        void handle(Store.User user, JsonObject data) throws Exception;
    }

    private final MockWebServer server = new MockWebServer();
    private final Map<String, Handler> routes = new HashMap<>();
    private final Map<String, SocketHandler> socketHandlers = new HashMap<>();
    /** The open app sockets (MessageBus's "/socket?uid="), by uid. */
    private final Map<String, List<WebSocket>> sockets = new HashMap<>();
    public final Store store = new Store();

    public Backend() {
        // each area's paths
        AccountRoutes.register(this);
        ChatRoutes.register(this);
        CallRoutes.register(this);
        SocialRoutes.register(this);
        MomentRoutes.register(this);
        LiveRoutes.register(this);
        StatRoutes.register(this);
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String path = request.getRequestUrl().encodedPath();
                if ("/socket".equals(path)) {
                    return socket(request);
                }
                Handler handler = routes.get(path);
                if (handler == null && path.startsWith("/static/")) {
                    return placeholder(path);
                }
                if (handler == null) {
                    return new MockResponse().setResponseCode(404).setBody("no such path: " + path);
                }
                try {
                    return handler.handle(request, params(request));
                } catch (Exception e) {
                    return new MockResponse().setResponseCode(500).setBody(String.valueOf(e));
                }
            }
        });
    }

    public void onSocket(String event, SocketHandler handler) {
        socketHandlers.put(event, handler);
    }

    /** Handles the event as if the user's app had sent it over its socket (a test playing that user). */
    public void fromApp(Store.User user, String event, Object data) throws Exception {
        SocketHandler handler = socketHandlers.get(event);
        if (handler != null) {
            handler.handle(user, data == null ? new JsonObject() : GSON.toJsonTree(data).getAsJsonObject());
        }
    }

    /** Sends {"event":event, ...fields} to each open socket of the user; false when none is open. */
    public boolean push(String uid, String event, Object fields) {
        JsonObject message = fields == null ? new JsonObject() : GSON.toJsonTree(fields).getAsJsonObject();
        message.addProperty("event", event);
        List<WebSocket> open;
        synchronized (sockets) {
            open = new ArrayList<>(sockets.getOrDefault(uid, new ArrayList<>()));
        }
        for (WebSocket socket : open) {
            socket.send(message.toString());
        }
        return !open.isEmpty();
    }

    public boolean isOnline(String uid) {
        synchronized (sockets) {
            return !sockets.getOrDefault(uid, new ArrayList<>()).isEmpty();
        }
    }

    private MockResponse socket(RecordedRequest request) {
        Store.User user = store.userOf(request);
        if (user == null) {
            return new MockResponse().setResponseCode(401);
        }
        return new MockResponse().withWebSocketUpgrade(new WebSocketListener() {
            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                synchronized (sockets) {
                    sockets.computeIfAbsent(user.uid, k -> new ArrayList<>()).add(webSocket);
                }
                SocketHandler opened = socketHandlers.get(OPEN);
                if (opened != null) {
                    try {
                        opened.handle(user, new JsonObject());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onMessage(WebSocket webSocket, String text) {
                JsonObject message = JsonParser.parseString(text).getAsJsonObject();
                SocketHandler handler = socketHandlers.get(message.get("event").getAsString());
                if (handler != null) {
                    try {
                        JsonElement data = message.get("data");
                        handler.handle(user, data != null && data.isJsonObject() ? data.getAsJsonObject() : new JsonObject());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onClosing(WebSocket webSocket, int code, String reason) {
                webSocket.close(code, null);
                closed(webSocket);
            }

            @Override
            public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                closed(webSocket);
            }

            private void closed(WebSocket webSocket) {
                synchronized (sockets) {
                    sockets.getOrDefault(user.uid, new ArrayList<>()).remove(webSocket);
                }
            }
        });
    }

    public void route(String path, Handler handler) {
        routes.put(path, handler);
    }

    /** This server's address: the "app.server" setting. */
    public static String base() {
        return System.getProperty("app.server", "http://127.0.0.1:18931");
    }

    /** A file under /static/: a plain page for .html, else a plain picture of a colour picked by the path. */
    private static MockResponse placeholder(String path) {
        if (path.endsWith(".html")) {
            return new MockResponse().setHeader("Content-Type", "text/html; charset=utf-8")
                    .setBody("<html><body><p>" + path.substring(path.lastIndexOf('/') + 1) + "</p></body></html>");
        }
        return new MockResponse().setHeader("Content-Type", "image/png")
                .setBody(new Buffer().write(MomentRoutes.picture(Math.floorMod(path.hashCode(), 9))));
    }

    public void start() throws IOException {
        URI uri = URI.create(base());
        server.start(InetAddress.getByName("127.0.0.1"), uri.getPort());
    }

    public void stop() throws IOException {
        server.shutdown();
    }

    public int requestCount() {
        return server.getRequestCount();
    }

    /** A success answer in the API's envelope: {"code":0,"msg":"success","data":data}. */
    public static MockResponse ok(Object data) {
        return json(envelope(0, "success", data));
    }

    /** An error answer in the API's envelope, with the server's code and message. */
    public static MockResponse fail(int code, String msg) {
        return json(envelope(code, msg, null));
    }

    public static MockResponse json(Object body) {
        return new MockResponse().setHeader("Content-Type", "application/json; charset=utf-8")
                .setBody(GSON.toJson(body));
    }

    private static Map<String, Object> envelope(int code, String msg, Object data) {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("code", code);
        body.put("msg", msg);
        body.put("data", data);
        return body;
    }

    /**
     * The query parameters and, for a form post, the form fields; for a multipart post the text
     * parts, and for each file part its file name (the body stays readable).
     */
    static Map<String, String> params(RecordedRequest request) {
        Map<String, String> params = new LinkedHashMap<>();
        for (String name : request.getRequestUrl().queryParameterNames()) {
            params.put(name, request.getRequestUrl().queryParameter(name));
        }
        String type = request.getHeader("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            for (String pair : request.getBody().readUtf8().split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    params.put(decode(pair.substring(0, eq)), decode(pair.substring(eq + 1)));
                }
            }
        } else if (type != null && type.startsWith("multipart/form-data")) {
            String boundary = type.substring(type.indexOf("boundary=") + "boundary=".length());
            String body = request.getBody().clone().readString(StandardCharsets.ISO_8859_1);
            for (String part : body.split(Pattern.quote("--" + boundary))) {
                int start = part.indexOf("\r\n\r\n");
                Matcher name = Pattern.compile("name=\"([^\"]*)\"(; filename=\"([^\"]*)\")?").matcher(part);
                if (start >= 0 && name.find()) {
                    String text = part.substring(start + 4, part.length() - 2);
                    params.put(name.group(1), name.group(3) != null ? name.group(3)
                            : new String(text.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
                }
            }
        }
        return params;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, StandardCharsets.UTF_8.name());
        } catch (Exception e) {
            return s;
        }
    }
}
