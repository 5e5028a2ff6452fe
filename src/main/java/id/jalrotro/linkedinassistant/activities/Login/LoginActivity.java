/*
 * Signs a user in by fetching the login page with Jsoup, then posting the typed credentials
 * together with values scraped from that page through a Volley request. The click listener
 * validates the fields, locks the form and runs performLogin on a worker thread. Volley's
 * callbacks then unlock the form and reset the button's progress. Cookies from the page and from
 * Set-Cookie response headers are gathered in one shared list. On success they are saved, joined
 * with ';', in private SharedPreferences, then MainActivity starts and this activity finishes.
 */
package id.jalrotro.linkedinassistant.activities.Login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.android.volley.Header;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dd.processbutton.iml.ActionProcessButton;
import com.google.common.base.Joiner;
import com.google.gson.Gson;

import id.jalrotro.linkedinassistant.R;
import id.jalrotro.linkedinassistant.activities.Main.MainActivity;
import id.jalrotro.linkedinassistant.models.LoginResponse;

import java.io.IOException;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jsoup.Connection;
import org.jsoup.nodes.Document;
import org.jsoup.Jsoup;

public class LoginActivity extends Activity{

    EditText emailField;
    EditText passwordField;
    ActionProcessButton loginButton;

    private void initViews(){
        emailField = findViewById(R.id.login_username_edittext);
        passwordField = findViewById(R.id.login_password_edittext);
        // The IME Done action on the password field runs the same validation and login as tapping
        // the button. loginButton is only looked up below, which works because the listener reads
        // it only when the action fires, after initViews has returned.
        passwordField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    loginButton.callOnClick();
                    handled = true;
                }
                return handled;
            }
        });
        loginButton = findViewById(R.id.login_login_button);
    }

    /**
     * Posts the change onto the UI thread, so the form can be locked or unlocked from the login
     * worker thread as well as from the Volley callbacks.
     */
    private void setFormEnabled(final Boolean isEnabled){
        LoginActivity.this.runOnUiThread(new Runnable() {
            public void run() {
                emailField.setEnabled(isEnabled);
                passwordField.setEnabled(isEnabled);
                loginButton.setEnabled(isEnabled);
            }
        });
    }

    /**
     * Runs on the worker thread started by clickListener, because the Jsoup GET blocks. Only the
     * request setup happens here; the POST result arrives later in the Volley listeners. An
     * IOException from fetching or parsing the page unlocks the form and resets progress here. Any
     * other exception propagates to the caller's catch.
     */
    private void performLogin() {
        try {
            // Both are final because the anonymous request reads them later. The page's cookies
            // feed the headers and two body fields, and the parsed document supplies the
            // sourceAlias-login value.
            final Connection.Response loginPage = Jsoup.connect(getString(R.string.login_url)).method(Connection.Method.GET).execute();
            final Document loginDocument = loginPage.parse();
            // Shared by getHeaders, parseNetworkResponse and onResponse. Page cookies are added
            // when the headers are built and response cookies are added when the response is
            // parsed, so by onResponse the list holds the full set to persist.
            final List<String> cookies = new ArrayList<>();

            StringRequest stringRequest = new
                    StringRequest(Request.Method.POST,
                        getString(R.string.login_url_get),
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                try {
                                    // A body Gson cannot parse throws into the catch below and
                                    // gets the same generic message as a null result.
                                    LoginResponse loginResponse = new Gson().fromJson(response, LoginResponse.class);
                                    if( loginResponse != null ) {
                                        // A missing redirect URL becomes an empty URI whose path
                                        // is empty, so the feed check fails and the attempt is
                                        // reported as a credential mismatch. Example: status "ok"
                                        // with a redirect path of /feed/ counts as success.
                                        URI myUri = new URI((loginResponse.getRedirectUrl() == null ) ? "" : (loginResponse.getRedirectUrl()));
                                        String path = myUri.getPath();
                                        if (loginResponse.getStatus().equals("ok") && path.contains("feed")) {
                                            // apply() writes to disk asynchronously, but the
                                            // in-memory preferences already hold the cookie when
                                            // MainActivity starts.
                                            SharedPreferences sharedPref = getApplicationContext().getSharedPreferences(
                                                    getString(R.string.preference_key), Context.MODE_PRIVATE);
                                            SharedPreferences.Editor sharedPref_editor = sharedPref.edit();
                                            sharedPref_editor.putString(getString(R.string.saved_cookie_key),
                                                    Joiner.on(";").join(cookies));
                                            sharedPref_editor.apply();
                                            startActivity(new Intent(LoginActivity.this, MainActivity.class));
                                            finish();
                                        }else{
                                            Toast.makeText(LoginActivity.this, "Email address and password do not match", Toast.LENGTH_SHORT).show();
                                            loginButton.setProgress(0);
                                        }
                                    }else{
                                        Toast.makeText(LoginActivity.this, "Upss.. Something wrong.", Toast.LENGTH_SHORT).show();
                                        loginButton.setProgress(0);
                                    }
                                    // Reached for every parsed outcome, including success just
                                    // before finish(). Failures also reset the button's progress
                                    // above.
                                    setFormEnabled(true);
                                }catch (Exception ex){
                                    Toast.makeText(LoginActivity.this, "Upss.. Something wrong.", Toast.LENGTH_SHORT).show();
                                    setFormEnabled(true);
                                    loginButton.setProgress(0);
                                }
                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                Toast.makeText(LoginActivity.this, "Upss.. Something wrong.", Toast.LENGTH_SHORT).show();
                                setFormEnabled(true);
                                loginButton.setProgress(0);
                            }
                        }){
                    // Declares the POST body, which Volley builds from getParams, as URL-encoded
                    // form data.
                    public String getBodyContentType() {
                        return "application/x-www-form-urlencoded; charset=UTF-8";
                    }
                    // Builds the Cookie header from the login page's cookies as trimmed name=value
                    // pairs joined by ';'. Example: {a: 1, b: 2} gives a=1;b=2. It also appends
                    // those pairs to the shared cookies list, so they are persisted along with the
                    // response cookies.
                    public Map<String, String> getHeaders() {
                        List<String> list = new ArrayList<>();
                        for (Map.Entry<String, String> stringStringEntry : loginPage.cookies().entrySet()) {
                            list.add(stringStringEntry.getKey().trim() + "=" + stringStringEntry.getValue().trim());
                        }
                        cookies.addAll(list);
                        HashMap<String, String> headers = new HashMap<String, String>();
                        headers.put("cookie",Joiner.on(";").join(list));
                        headers.put("user-agent","Mozilla/5.0 (Linux; Android 5.0; SM-G900P Build/LRX21T) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/63.0.3239.84 Mobile Safari/537.36");
                        headers.put("x-isajaxform","1");
                        return headers;
                    }
                    // Runs before onResponse. Header names are compared case-insensitively, and
                    // only the name=value part before the first ';' is kept. Exact repeats are
                    // skipped. Example: "a=1; Path=/; Secure" adds "a=1". Decoding the body is
                    // left to the default.
                    protected Response<String> parseNetworkResponse(NetworkResponse response) {
                        for (Header header: response.allHeaders) {
                            if(header.getName().toLowerCase().equals("Set-Cookie".toLowerCase())){
                                String cookie = header.getValue().split(";")[0].trim();
                                if( !cookies.contains(cookie) ){
                                    cookies.add(cookie);
                                }
                            }
                        }
                        return super.parseNetworkResponse(response);
                    }
                    // Field names come from string resources. The values are a fixed "true", the
                    // typed email and password, the page's bcookie with "v=2&" and quotes removed,
                    // JSESSIONID with quotes removed, and the value of the sourceAlias-login
                    // element.
                    protected Map<String, String> getParams() {
                        Map<String, String> params = new HashMap<String, String>();
                            params.put(getString(R.string.param_1),"true");
                            params.put(getString(R.string.param_2),emailField.getText().toString());
                            params.put(getString(R.string.param_3),passwordField.getText().toString());
                            params.put(getString(R.string.param_4),loginPage.cookie("bcookie").replace("v=2&","").replace("\"",""));
                            params.put(getString(R.string.param_5),loginPage.cookie("JSESSIONID").replace("\"",""));
                            params.put(getString(R.string.param_6),loginDocument.getElementById("sourceAlias-login").val());
                        return params;
                    }
                };
            // Creates a new request queue for each login attempt. Volley delivers the listener
            // callbacks on the main thread, which is why they can show Toasts directly.
            Volley.newRequestQueue(this).add(stringRequest);
        } catch (IOException e) {
            setFormEnabled(true);
            Toast.makeText(LoginActivity.this, "Upss.. Something wrong.", Toast.LENGTH_SHORT).show();
            loginButton.setProgress(0);
        }
    }

    /**
     * The empty-field checks come first and only show a Toast. Otherwise the form is locked, the
     * button switches to endless progress, and performLogin runs off the UI thread.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if( emailField.getText().toString().isEmpty() ){
                Toast.makeText(LoginActivity.this, "Email not valid", Toast.LENGTH_SHORT).show();
            }else if( passwordField.getText().toString().isEmpty() ){
                Toast.makeText(LoginActivity.this, "Password can not be empty", Toast.LENGTH_SHORT).show();
            }else{
                setFormEnabled(false);
                loginButton.setMode(ActionProcessButton.Mode.ENDLESS);
                loginButton.setProgress(1);
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            performLogin();
                        } catch (Exception e) {
                            LoginActivity.this.runOnUiThread(new Runnable()
                            {
                                public void run()
                                {
                                    setFormEnabled(true);
                                    Toast.makeText(LoginActivity.this, "Upss.. Something wrong.", Toast.LENGTH_SHORT).show();
                                    loginButton.setProgress(0);
                                }
                            });
                        }
                    }
                });
                thread.start();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // initViews must run before the listener is attached because it is what assigns
        // loginButton.
        initViews();
        loginButton.setOnClickListener(clickListener);
    }
}
