package com.gj.basemodule.common;

import java.net.URI;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The servers' base addresses. They all come from the one setting "app.server" (a system
 * property), which runs and tests point at the backend stand-in on 127.0.0.1.
 */
public class Consts {
    public static final String SERVER = System.getProperty("app.server", "http://127.0.0.1:18931");
    /** API server; paths start with "/". */
    public static final String BASE_URL_SERVER = SERVER;
    /** Mobile web pages; paths start with "/". */
    public static final String BASE_M_URL_SERVER = SERVER;
    /** Statistics server; ends with "/". */
    public static final String BASE_STAT_URL_SERVER = SERVER + "/stat/";

    private static final Pattern PLACEHOLDER_HOST = Pattern.compile("^(\\w+)://[^/:?#]+\\.example(:\\d+)?");

    /**
     * A URL on one of the code's placeholder hosts (*.example) turned into the same path on
     * SERVER; "ws" URLs stay "ws". Other URLs are returned unchanged.
     */
    public static String localize(String url) {
        Matcher m = url == null ? null : PLACEHOLDER_HOST.matcher(url);
        if (m == null || !m.find()) {
            return url;
        }
        URI server = URI.create(SERVER);
        String scheme = m.group(1).startsWith("ws") ? "ws" : server.getScheme();
        return scheme + "://" + server.getRawAuthority() + url.substring(m.end());
    }
}
