/*
 * Decides from the scheme and host alone whether a page URL belongs to one of the app's own server
 * addresses. Both public methods give the same answer.
 */
package com.evdeza.papa.ui.checker;

import android.net.Uri;
import android.text.TextUtils;

import com.evdeza.xchat_core.UriProvider;

import java.util.Locale;

/**
 * 判断网页是否是应用自己的服务器上的页面（只有这样的页面才给 JS 桥 androidJsObj）。
 * 可信：http/https 地址，域名等于当前接口地址（UriProvider.JAVA_WEB_URL / IM_SERVER_URL）或任一环境地址
 * （正式、开发、预发布、本地）的域名，或是它们的子域名。
 */
public class UrlChecker {

    public static boolean isAllowed(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        // Leading and trailing spaces are trimmed before parsing. A URL with no scheme or no host
        // is rejected.
        Uri uri = Uri.parse(url.trim());
        String scheme = uri.getScheme();
        String host = uri.getHost();
        if (scheme == null || host == null) {
            return false;
        }
        // Schemes and hosts are compared in lower case, so "HTTPS" and mixed-case hosts still
        // match.
        scheme = scheme.toLowerCase(Locale.US);
        if (!"http".equals(scheme) && !"https".equals(scheme)) {
            return false;
        }
        host = host.toLowerCase(Locale.US);
        String[] trusted = {UriProvider.JAVA_WEB_URL, UriProvider.IM_SERVER_URL, UriProvider.RELEASE_URL,
                UriProvider.DEBUG_URL, UriProvider.UAT_URL, UriProvider.LOCAL_URL};
        for (String base : trusted) {
            String trustedHost = hostOf(base);
            // A trusted host T matches T itself or any host ending in ".T", so "x.T" is accepted
            // while "xT" is not. Configured addresses that are empty or have no host are skipped.
            if (trustedHost != null && (host.equals(trustedHost) || host.endsWith("." + trustedHost))) {
                return true;
            }
        }
        return false;
    }

    /**
     * 同 {@link #isAllowed(String)}。
     */
    public static boolean isTrusted(String url) {
        return isAllowed(url);
    }

    /**
     * Returns the lower-case host of a configured address, or null when the address is empty or
     * has no host.
     */
    private static String hostOf(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        String host = Uri.parse(url).getHost();
        return host == null ? null : host.toLowerCase(Locale.US);
    }
}
