/*
 * Static helpers for WebViews. One builds a WebView with JavaScript on and a desktop user-agent.
 * Others read and write cookies through the process-wide CookieManager, and run script by loading
 * a javascript: URL. setCookies accepts the same ';'-joined form in which LoginActivity saves its
 * cookies.
 */
package id.jalrotro.linkedinassistant.web;

import android.content.Context;
import android.os.Build;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;

public class WebViewUtils {

    public static WebView createWebView(Context context) {
        WebView webView = new WebView(context);
        webView.getSettings().setJavaScriptEnabled(true);
        WebViewUtils.setUserAgent(webView,UserAgent.DESKTOP);
        webView.setMinimumWidth(400);
        webView.setMinimumHeight(400);
        return webView;
    }

    public static String getCookie(String url) {
        return CookieManager.getInstance().getCookie(url);
    }

    /**
     * Splits the cookie string on ';'. For each entry that contains name anywhere, it takes the
     * text after the first '='. The last match wins, and null means there was no cookie string or
     * no match. Example: "a=1; ab=2" with name "a" returns "2".
     */
    public static String getCookieValue(String url, String name) {
        String cookies = CookieManager.getInstance().getCookie(url);
        String result = null;
        if (cookies != null) {
            for (String cookie : cookies.split(";")) {
                if (cookie.contains(name)) {
                    result = cookie.split("=", 2)[1];
                }
            }
        }
        return result;
    }

    public static void setCookies(Context context,String url, String value) {
        if (value != null) {
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            String[] cookies = value.split(";");

            // From Lollipop on, cookies are set directly and flush() persists them. Older versions
            // need a CookieSyncManager created first, and session cookies are cleared before the
            // new ones are set.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                for (String cookie : cookies) {
                    cookieManager.setCookie(url, cookie);
                }
                cookieManager.flush();
            } else {
                CookieSyncManager cookieSyncManager = CookieSyncManager.createInstance(context);
                cookieManager.removeSessionCookie();
                for (String cookie : cookies) {
                    cookieManager.setCookie(url, cookie);
                }
                cookieSyncManager.sync();
            }
        }
    }

    /**
     * A null webView is ignored, and any exception while setting the string is swallowed.
     */
    public static void setUserAgent(WebView webView, UserAgent userAgent) {
        if(webView!=null) {
            try {
                switch (userAgent) {
                    case MOBILE:
                        webView.getSettings().setUserAgentString("Mozilla/5.0 (Linux; U; Android 4.0.3; ko-kr; LG-L160L Build/IML74K) AppleWebkit/534.30 (KHTML, like Gecko) Version/4.0 Mobile Safari/534.30");
                        break;
                    case DESKTOP:
                        webView.getSettings().setUserAgentString("Mozilla/5.0 (X11; Linux i686) AppleWebKit/537.31 (KHTML, like Gecko) Chrome/26.0.1410.63 Safari/537.31");
                        break;
                }
            }catch (Exception ex){}
        }
    }
    public static void loadJavascript(WebView webView, String javascript) {
        // Wraps the script in an immediately invoked function, so its var declarations stay local
        // to that call.
        webView.loadUrl("javascript:(function() {" + javascript + "})()");
    }

    public static void runJavascript(WebView webView, String javascript) {
        // The text is wrapped again and passed to loadJavascript. The inner "javascript:" ends up
        // inside the outer function body, where JavaScript parses it as a statement label.
        WebViewUtils.loadJavascript(webView, "javascript:(function(){" + javascript + "})();");
    }


    public enum UserAgent {
        MOBILE,
        DESKTOP
    }


}
