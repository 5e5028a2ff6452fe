/*
 * Drives LoginActivity against a local SignInServer under Robolectric. Each test fills the form
 * and triggers sign-in, then waits until the activity either finishes or re-enables its button.
 * After that it checks the toast, the saved cookie string, the next activity started, and how many
 * requests reached the server. A fresh server is started on port 18080 before each test and
 * stopped after it.
 */
package id.jalrotro.linkedinassistant.activities.Login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.inputmethod.EditorInfo;

import id.jalrotro.linkedinassistant.R;
import id.jalrotro.linkedinassistant.activities.Main.MainActivity;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import signin.SignInServer;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    /**
     * This is the only account the server accepts, so the tests send "wrong" as the password to
     * get a refusal.
     */
    private final SignInServer server = new SignInServer("user@example.com", "secret");
    private LoginActivity activity;

    @Before
    public void setUp() throws Exception {
        // The port is fixed, so tearDown must stop the server or the next test could not bind to
        // it again.
        server.start(18080);
        // setup() takes the activity through create, start and resume, so its fields and views
        // exist before any test touches them.
        activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void fill(String email, String password) {
        activity.emailField.setText(email);
        activity.passwordField.setText(password);
    }

    /**
     * Polls at most 200 times with a 50 ms sleep each round, about ten seconds, and returns early
     * once done is true. It never fails on a timeout, so the assertions after it report the
     * failure.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            // Runs the tasks posted to the paused main looper, so results that background work
            // hands back to the UI take effect between polls.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * A failed attempt ends when the button is enabled again. At that point the toast, a progress
     * of 0 and editable fields show that the form was reset.
     */
    private void assertFailedWith(String toast) throws InterruptedException {
        await(() -> activity.loginButton.isEnabled());
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
        assertEquals(0, activity.loginButton.getProgress());
        assertTrue(activity.emailField.isEnabled() && activity.passwordField.isEnabled());
    }

    @Test
    public void opensWithTheForm() {
        assertEquals("Sign in", activity.loginButton.getText().toString());
        assertTrue(activity.emailField.isShown() && activity.passwordField.isShown());
    }

    @Test
    public void emptyFieldsSendNothing() {
        fill("", "secret");
        activity.loginButton.performClick();
        assertEquals("Email not valid", ShadowToast.getTextOfLatestToast());
        fill("user@example.com", "");
        activity.loginButton.performClick();
        assertEquals("Password can not be empty", ShadowToast.getTextOfLatestToast());
        // Both refusals happen before any network call, so the server must have counted zero
        // requests.
        assertEquals(0, server.requests.get());
    }

    @Test
    public void signsInAndSavesTheCookies() throws Exception {
        fill("user@example.com", "secret");
        activity.loginButton.performClick();
        await(() -> activity.isFinishing());
        String saved = activity.getSharedPreferences(activity.getString(R.string.preference_key), Context.MODE_PRIVATE)
                .getString(activity.getString(R.string.saved_cookie_key), "");
        // The expected string is bcookie and JSESSIONID in either order, then li_at, joined by
        // semicolons with no spaces. The bcookie value must keep its quoted v=2& form.
        assertTrue(saved, saved.matches("(bcookie=\"v=2&[^;]+\";JSESSIONID=\"[^;]+\"|JSESSIONID=\"[^;]+\";bcookie=\"v=2&[^;]+\");li_at=[^;]+"));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void wrongPasswordIsRefused() throws Exception {
        fill("user@example.com", "wrong");
        activity.loginButton.performClick();
        assertFailedWith("Email address and password do not match");
        // Two requests are expected: the login page fetch and the submit. The submit is answered
        // with status "fail", not a 403.
        assertEquals(2, server.requests.get());
    }

    @Test
    public void noServerIsAFailure() throws Exception {
        // The click must then hit a closed port, which the activity has to report with its generic
        // failure toast.
        server.stop();
        fill("user@example.com", "secret");
        activity.loginButton.performClick();
        assertFailedWith("Upss.. Something wrong.");
        // Restarting gives tearDown a running server to stop.
        server.start(18080);
    }

    @Test
    public void doneOnThePasswordSignsIn() throws Exception {
        fill("user@example.com", "secret");
        // Pressing Done on the password field must start the same sign-in as the button does.
        activity.passwordField.onEditorAction(EditorInfo.IME_ACTION_DONE);
        await(() -> activity.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
