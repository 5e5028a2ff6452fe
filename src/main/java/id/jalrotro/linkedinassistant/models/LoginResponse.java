/*
 * Carries the two fields of a sign-in reply: the test server sends status "ok" or "fail" together
 * with the URL to go to next.
 */
package id.jalrotro.linkedinassistant.models;

/**
 * The sign-in reply, as Gson reads it.
 */
public class LoginResponse {

    private String status;
    private String redirectUrl;

    public String getStatus() {
        return status;
    }

    public String getRedirectUrl() {
        return redirectUrl;
    }
}
