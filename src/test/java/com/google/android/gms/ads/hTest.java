/*
 * Reads the fields of arn's single shared instance to check what each form of h.a leaves behind,
 * and checks that the one-argument form hands back the very object arn keeps.
 */
package com.google.android.gms.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.content.Context;

import com.google.android.gms.internal.arn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class hTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void initialisesWithTheApplicationId() {
        h.a(context, "app-1");
        assertEquals("app-1", arn.a().applicationId);
        // The second call must replace the first id, and it must store its own null settings.
        h.a(context, "app-2", null);
        assertEquals("app-2", arn.a().applicationId);
        assertNull(arn.a().settings);
    }

    @Test
    public void givesTheRewardedVideoAd() {
        // assertSame needs the identical instance, and the arn stub returns the one object it
        // created with itself on every call.
        assertSame(arn.a().a(context), h.a(context));
    }
}
