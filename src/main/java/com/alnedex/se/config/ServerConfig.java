package com.alnedex.se.config;

/**
 * The news server's API: paths (joined to the host the app set by UrlUtil.getUrl) and the names of
 * the query parameters the SDK sends.
 */
public class ServerConfig {

    // GET: a page of news; answer {code, count, items:[item...]}
    public static final String FLOWS = "api/flows";
    // GET: banner news; answer as FLOWS
    public static final String BANNERS = "api/banners";
    // GET: search results; answer as FLOWS
    public static final String SEARCH = "api/search";
    // the detail page an item without its own link opens (query: app, id, type)
    public static final String DETAIL = "api/detail";

    // POST JSON uploads; answer {code, msg}
    public static final String UPLOAD_PERFORMANCE = "api/report/performance";
    public static final String UPLOAD_FUNCTION = "api/report/function";
    public static final String UPLOAD_AD = "api/report/ad";
    public static final String UPLOAD_WEB_TIME = "api/report/webtime";
    public static final String UPLOAD_READ = "api/report/read";

    // query parameters
    public static final String PARAM_APP = "app";
    public static final String PARAM_PACKAGE = "pkg";
    public static final String PARAM_VERSION = "ver";
    public static final String PARAM_NUM = "num";
    public static final String PARAM_PAGE = "page";
    public static final String PARAM_REFRESH = "refresh";
    public static final String PARAM_COOKIE = "cookie";
    public static final String PARAM_U2 = "u2";
    public static final String PARAM_LAT = "lat";
    public static final String PARAM_LON = "lon";
    public static final String PARAM_CITY = "city";
    public static final String PARAM_KEY = "key";

    // results per search page
    public static final int SEARCH_PAGE_SIZE = 10;
}
