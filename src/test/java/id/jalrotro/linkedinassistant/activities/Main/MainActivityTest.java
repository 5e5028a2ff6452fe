/*
 * Saves a cookie string where MainActivity reads it and builds the activity. It then checks that
 * the WebView set as its content loaded the feed URL and that the shared CookieManager holds both
 * saved cookies for that URL.
 */
package id.jalrotro.linkedinassistant.activities.Main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;

import id.jalrotro.linkedinassistant.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void opensTheFeedWithTheSavedCookies() {
        Context context = RuntimeEnvironment.getApplication();
        context.getSharedPreferences(context.getString(R.string.preference_key), Context.MODE_PRIVATE).edit()
                .putString(context.getString(R.string.saved_cookie_key), "bcookie=\"v=2&abc\";li_at=xyz").commit();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // setContentView makes the WebView the only child of android.R.id.content, so child 0 is
        // that WebView.
        WebView webView = (WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        String feed = context.getString(R.string.feed_url);
        assertEquals(feed, shadowOf(webView).getLastLoadedUrl());
        String cookies = CookieManager.getInstance().getCookie(feed);
        // contains is used because the cookie manager hands the pairs back in its own format, for
        // example with "; " between them, rather than the saved string as is.
        assertTrue(cookies, cookies.contains("bcookie=\"v=2&abc\"") && cookies.contains("li_at=xyz"));
    }
}
