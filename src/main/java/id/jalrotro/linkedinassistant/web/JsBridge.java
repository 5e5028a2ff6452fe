/*
 * Builds calls to methods on window._JSAndroid and runs them in a WebView through
 * WebViewUtils.loadJavascript. Each argument is rendered as a JavaScript literal before being
 * placed in the call.
 */
package id.jalrotro.linkedinassistant.web;

import android.webkit.WebView;

public class JsBridge {

    /**
     * Strings and unrecognised objects become escaped single-quoted strings; Integer and Double
     * become bare numbers. Example: method "f" with {"a", 2, 1.5} yields
     * window._JSAndroid.f('a',2,1.5); and a null array yields f().
     */
    public static String buildScript(String method, Object[] params) {
        String formattedParam = "";
        if (params != null) {
            for (int i = 0; i < params.length; i++) {
                Object object = params[i];
                if(object instanceof String) {
                    formattedParam += quote((String)object);
                }else if(object instanceof Integer){
                    formattedParam += (int)object;
                }else if(object instanceof Double){
                    formattedParam += (double)object;
                }else{
                    formattedParam += quote(object.toString());
                }

                if (i < params.length - 1) {
                    formattedParam += ",";
                }
            }
        }
        String script = "window._JSAndroid." + method + "(" + formattedParam +");";
        return script;
    }

    private static String quote(String value) {
        StringBuilder sb = new StringBuilder("'");
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if (c < 0x20 || c == '\\' || c == '\'' || c == '"' || c == '%'
                    || c == '<' || c == '>' || c == '\u2028' || c == '\u2029') {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.append('\'').toString();
    }

    public static void scrollDownPeople(WebView webView)
    {
        WebViewUtils.loadJavascript(webView, JsBridge.buildScript("scrollDownPeople", null));
    }

    public static void clickInvite(WebView webView,String url)
    {
        WebViewUtils.loadJavascript(webView, JsBridge.buildScript("clickInvite", new String[]{url}));
    }
}
