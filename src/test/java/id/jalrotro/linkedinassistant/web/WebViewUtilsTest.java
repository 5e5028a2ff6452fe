package id.jalrotro.linkedinassistant.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WebViewUtilsTest {

    private static final String URL = "https://example.test/feed/";
    private final WebView webView = WebViewUtils.createWebView(RuntimeEnvironment.getApplication());

    @Test
    public void createWebViewAndUserAgents() {
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        assertTrue(webView.getSettings().getUserAgentString().contains("X11; Linux"));
        WebViewUtils.setUserAgent(webView, WebViewUtils.UserAgent.MOBILE);
        assertTrue(webView.getSettings().getUserAgentString().contains("Mobile Safari"));
    }

    @Test
    public void setsAndReadsCookies() {
        WebViewUtils.setCookies(webView.getContext(), URL, "bcookie=\"v=2&abc\";li_at=xyz;lang=");
        WebViewUtils.setCookies(webView.getContext(), URL, null);
        assertTrue(WebViewUtils.getCookie(URL).contains("li_at=xyz"));
        assertEquals("\"v=2&abc\"", WebViewUtils.getCookieValue(URL, "bcookie"));
        assertEquals("", WebViewUtils.getCookieValue(URL, "lang"));
        assertNull(WebViewUtils.getCookieValue(URL, "JSESSIONID"));
    }

    @Test
    public void loadsJavascript() {
        WebViewUtils.loadJavascript(webView, "f();");
        assertEquals("javascript:(function() {f();})()", shadowOf(webView).getLastLoadedUrl());
        WebViewUtils.runJavascript(webView, "g();");
        assertEquals("javascript:(function() {javascript:(function(){g();})();})()", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void buildsBridgeCalls() {
        assertEquals("window._JSAndroid.f('a\\u0027b\\u005c\\u003c',2,1.5,'true');",
                JsBridge.buildScript("f", new Object[]{"a'b\\<", 2, 1.5, true}));
        assertEquals("window._JSAndroid.f();", JsBridge.buildScript("f", null));
        JsBridge.scrollDownPeople(webView);
        assertEquals("javascript:(function() {window._JSAndroid.scrollDownPeople();})()", shadowOf(webView).getLastLoadedUrl());
        JsBridge.clickInvite(webView, "u");
        assertEquals("javascript:(function() {window._JSAndroid.clickInvite('u');})()", shadowOf(webView).getLastLoadedUrl());
    }
}
