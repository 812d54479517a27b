package com.alnedex.se.tools;

import com.alnedex.se.config.AppConfig2;
import com.alnedex.se.model.AppConstants;

/**
 * Joins a ServerConfig path to the host the app set (AppConfig2.host), or to the SDK's default
 * server when the app set none.
 */
public class UrlUtil {

    public static String getUrl(String path) {
        String host = StringTools.isNotEmpty(AppConfig2.host) ? AppConfig2.host : AppConstants.serverUrl;
        // One slash is trimmed on each side so the join has exactly one: "host/" and "/news" give
        // "host/news".
        if (host.endsWith("/")) {
            host = host.substring(0, host.length() - 1);
        }
        if (path.startsWith("/")) {
            path = path.substring(1);
        }
        return host + "/" + path;
    }
}
