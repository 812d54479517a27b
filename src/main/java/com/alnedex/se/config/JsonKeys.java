/*
 * Holds the string keys for reading server answers and writing upload bodies. Every field but
 * DETAIL_URL_PREFIX is a compile-time constant and is inlined where it is used, so reading those
 * does not initialize the class. Only the first read of DETAIL_URL_PREFIX does, and that is when
 * it is computed from UrlUtil.getUrl, once for the process. Several names share one string
 * ("begin", "end", "label", "count"), and each is meant for a different JSON object.
 */
package com.alnedex.se.config;

import com.alnedex.se.tools.UrlUtil;

/**
 * Keys of the server's JSON answers and of the SDK's uploads.
 */
public class JsonKeys {

    // answer envelope
    public static final String CODE = "code";
    /**
     * Read by ResponseResult.parse together with CODE, defaulting to "" when the answer lacks it.
     */
    public static final String MSG = "msg";
    /**
     * Same string as UP_FAIL_COUNT: this one belongs to the answer envelope, that one to each
     * failure entry of the performance upload.
     */
    public static final String COUNT = "count";
    public static final String ITEMS = "items";

    // news item
    public static final String ID = "id";
    public static final String TYPE = "type";
    public static final String ACTION = "action";
    public static final String SRC = "src";
    public static final String LINK = "link";
    public static final String OPEN_URL = "openurl";
    public static final String TITLE = "title";
    public static final String TM = "tm";
    public static final String CHANNEL = "channel";
    /**
     * Same string as UP_LABEL; this one is read from news items, that one is written in failure
     * entries.
     */
    public static final String LABEL = "label";
    public static final String BANNER = "banner";
    public static final String APK_URL = "apkurl";
    public static final String PK = "pk";
    public static final String FAVORITE = "favorite";
    public static final String DETAIL_IMG_NUM = "detailimgnum";
    public static final String SHARE = "share";
    public static final String PNUM = "pnum";
    public static final String SNIPPET = "snippet";
    public static final String UA = "ua";
    public static final String RF = "rf";
    public static final String BP = "bp";
    public static final String OPW = "opw";

    // images of an item: [{url, wd, hg, desc}]
    public static final String IMAGES = "images";
    /**
     * Read inside each element of the images array, not on the item itself.
     */
    public static final String IMG_URL = "url";
    public static final String IMG_WD = "wd";
    public static final String IMG_HG = "hg";
    public static final String IMG_DESC = "desc";

    // had: {begin, end, segments:[{begin, end}]}
    public static final String HAD = "had";
    /**
     * "begin" and "end" appear at two levels: on the had object and on each of its segments.
     */
    public static final String HAD_BEGIN = "begin";
    public static final String HAD_END = "end";
    public static final String HAD_SEGMENTS = "segments";
    public static final String SEGMENT_BEGIN = "begin";
    public static final String SEGMENT_END = "end";

    // uploads (POST bodies)
    public static final String UP_APP = "app";
    public static final String UP_PACKAGE = "pkg";
    public static final String UP_VERSION = "ver";
    /**
     * newBody puts this on every upload body; the read upload then replaces it with the caller's
     * time.
     */
    public static final String UP_TIME = "time";
    public static final String UP_FEATURES = "features";
    public static final String UP_FEATURE_ID = "fid";
    public static final String UP_SLIDES = "slides";
    public static final String UP_CLICK = "click";
    public static final String UP_DOWN_X = "downx";
    public static final String UP_DOWN_Y = "downy";
    public static final String UP_UP_X = "upx";
    public static final String UP_UP_Y = "upy";
    public static final String UP_ACTIVITIES = "activities";
    public static final String UP_FLOWS = "flows";
    public static final String UP_FAILURES = "failures";
    public static final String UP_LABEL = "label";
    /**
     * Written once per failed-request entry, from TaskState.count.
     */
    public static final String UP_FAIL_COUNT = "count";
    public static final String UP_START = "start";
    public static final String UP_END = "end";
    public static final String UP_DETAILS = "details";
    /**
     * Used by both the read upload and the detailed ad upload.
     */
    public static final String UP_POS = "pos";
    public static final String UP_ID2 = "id2";
    public static final String UP_AD = "ad";
    public static final String UP_AD_TYPE = "adtype";
    public static final String UP_AD_ACTION = "adaction";
    public static final String UP_URL_TYPE = "urltype";
    public static final String UP_DURATION = "duration";
    public static final String UP_PLAY_TIME = "playtime";
    public static final String UP_EXTRA = "extra";

    // an item without a link opens this
    public static final String DEFAULT_URL = "about:blank";
    // an item with action 0 opens the server's detail page; the app sets the host before the
    // first news is parsed
    public static final String DETAIL_URL_PREFIX = UrlUtil.getUrl(ServerConfig.DETAIL) + "?";
}
