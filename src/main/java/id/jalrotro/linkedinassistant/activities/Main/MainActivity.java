/*
 * Loads the feed URL into a WebView that fills the screen, after copying the cookie string saved
 * in private preferences into the WebView cookie store, so the page opens signed in.
 */
package id.jalrotro.linkedinassistant.activities.Main;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.webkit.WebView;

import id.jalrotro.linkedinassistant.R;
import id.jalrotro.linkedinassistant.web.WebViewUtils;

/**
 * Opens the feed in a WebView with the cookies that LoginActivity saved.
 */
public class MainActivity extends Activity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String savedCookie = getApplicationContext().getSharedPreferences(
                getString(R.string.preference_key), Context.MODE_PRIVATE)
                .getString(getString(R.string.saved_cookie_key), null);
        String feedUrl = getString(R.string.feed_url);
        WebView webView = WebViewUtils.createWebView(this);
        // This runs before loadUrl so that the first feed request already carries the cookies. If
        // nothing was saved, null is passed on here.
        WebViewUtils.setCookies(this, feedUrl, savedCookie);
        setContentView(webView);
        webView.loadUrl(feedUrl);
    }
}
