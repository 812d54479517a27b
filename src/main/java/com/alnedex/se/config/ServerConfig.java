package com.alnedex.se.config;

/**
 * The news server's API: paths (joined to the host the app set by UrlUtil.getUrl) and the names of
 * the query parameters the SDK sends.
 */
public class ServerConfig {

    // Every GET carries app, and pkg and ver when the app set them.
    // GET num, page, refresh (0/1), [cookie], [lat, lon, city]: a page of news;
    // answer {code, count, items:[item...]} (item: see JsonKeys)
    public static final String FLOWS = "api/flows";
    // GET num, [u2], [cookie], [lat, lon, city]: banner news; answer as FLOWS (code 200 and count required)
    public static final String BANNERS = "api/banners";
    // GET key, page, num: search results; answer as FLOWS
    public static final String SEARCH = "api/search";
    // the detail page an item without its own link opens (query: app, id, type)
    public static final String DETAIL = "api/detail";

    // POST JSON uploads {app, pkg, ver, time, ...}; answer {code, msg}, code 200 = taken.
    // performance: activities {name: ms}, flows {key: bytes}, failures [{label, count, start, end}]
    // function: features [{fid, time, click {downx, downy, upx, upy}}], slides [{type, time}]
    // ad: id, id2, click, ad {id, adtype, adaction}, extra {..}, [urltype, duration, playtime, pos]
    // webtime: details [{type, id, duration, src, count}]; read: id, pos, type, time
    public static final String UPLOAD_PERFORMANCE = "api/report/performance";
    public static final String UPLOAD_FUNCTION = "api/report/function";
    public static final String UPLOAD_AD = "api/report/ad";
    public static final String UPLOAD_WEB_TIME = "api/report/webtime";
    public static final String UPLOAD_READ = "api/report/read";

    // query parameters
    public static final String PARAM_APP = "app";
    /**
     * pkg and ver are left out of a GET when empty, while uploads always send them.
     */
    public static final String PARAM_PACKAGE = "pkg";
    public static final String PARAM_VERSION = "ver";
    /**
     * The page size: the caller's count for news and banners, SEARCH_PAGE_SIZE for search.
     */
    public static final String PARAM_NUM = "num";
    public static final String PARAM_PAGE = "page";
    /**
     * Sent as 1 or 0 from a boolean.
     */
    public static final String PARAM_REFRESH = "refresh";
    public static final String PARAM_COOKIE = "cookie";
    /**
     * This and the other optional parameters below are left out of the query when null or empty.
     */
    public static final String PARAM_U2 = "u2";
    public static final String PARAM_LAT = "lat";
    public static final String PARAM_LON = "lon";
    public static final String PARAM_CITY = "city";
    public static final String PARAM_KEY = "key";

    // results per search page
    public static final int SEARCH_PAGE_SIZE = 10;
}
