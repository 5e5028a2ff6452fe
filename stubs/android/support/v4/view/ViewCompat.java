// Stand-in for the Android support library's ViewCompat (served only by Google's repository), with the
// one call that ActionProcessButton makes.
package android.support.v4.view;

import android.view.View;

public class ViewCompat {

    public static void postInvalidateOnAnimation(View view) {
        // Calls View directly on every API level, unlike the support library, which falls back to
        // a delayed invalidate below API 16.
        view.postInvalidateOnAnimation();
    }
}
