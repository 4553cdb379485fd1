package com.gj.basemodule.common;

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
}
