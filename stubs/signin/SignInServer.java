// Stand-in for the site's sign-in service, on this machine: serves the login page with its cookies and
// hidden field, and checks the posted form against them and against its one account.
package signin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class SignInServer {

    public final AtomicInteger requests = new AtomicInteger();
    private final String email;
    private final String password;
    // bcookie value -> {JSESSIONID value, source alias} of each login page served
    private final Map<String, String[]> issued = new ConcurrentHashMap<>();
    private HttpServer server;

    public SignInServer(String email, String password) {
        this.email = email;
        this.password = password;
    }

    public void start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/uas/login", this::loginPage);
        server.createContext("/uas/login-submit", this::submit);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private void loginPage(HttpExchange exchange) throws IOException {
        requests.incrementAndGet();
        String bcookie = UUID.randomUUID().toString();
        String[] session = {UUID.randomUUID().toString(), UUID.randomUUID().toString()};
        issued.put(bcookie, session);
        exchange.getResponseHeaders().add("Set-Cookie", "bcookie=\"v=2&" + bcookie + "\"; Path=/");
        exchange.getResponseHeaders().add("Set-Cookie", "JSESSIONID=\"" + session[0] + "\"; Path=/");
        send(exchange, 200, "text/html", "<html><body><form><input type=\"hidden\" id=\"sourceAlias-login\" value=\""
                + session[1] + "\"></form></body></html>");
    }

    private void submit(HttpExchange exchange) throws IOException {
        requests.incrementAndGet();
        Map<String, String> form = split(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), "&");
        Map<String, String> cookies = split(exchange.getRequestHeaders().getFirst("Cookie"), ";");
        String csrfParam = form.get("csrf_param");
        String[] session = csrfParam == null ? null : issued.get(csrfParam);
        if (!"POST".equals(exchange.getRequestMethod()) || session == null || !"true".equals(form.get("js_enabled"))
                || !session[0].equals(form.get("csrf_token")) || !session[1].equals(form.get("source_alias"))
                || !("\"v=2&" + csrfParam + "\"").equals(cookies.get("bcookie"))
                || !("\"" + session[0] + "\"").equals(cookies.get("JSESSIONID"))) {
            send(exchange, 403, "text/plain", "Forbidden");
            return;
        }
        String base = "http://" + exchange.getRequestHeaders().getFirst("Host");
        if (email.equals(form.get("email")) && password.equals(form.get("password"))) {
            exchange.getResponseHeaders().add("Set-Cookie", "li_at=" + UUID.randomUUID() + "; Path=/; HttpOnly");
            send(exchange, 200, "application/json", "{\"status\":\"ok\",\"redirectUrl\":\"" + base + "/feed/\"}");
        } else {
            send(exchange, 200, "application/json", "{\"status\":\"fail\",\"redirectUrl\":\"" + base + "/uas/login\"}");
        }
    }

    private static Map<String, String> split(String text, String separator) {
        Map<String, String> pairs = new HashMap<>();
        if (text != null) {
            for (String pair : text.split(separator)) {
                String[] nameValue = pair.trim().split("=", 2);
                if (nameValue.length == 2) {
                    pairs.put(URLDecoder.decode(nameValue[0], StandardCharsets.UTF_8),
                            URLDecoder.decode(nameValue[1], StandardCharsets.UTF_8));
                }
            }
        }
        return pairs;
    }

    private static void send(HttpExchange exchange, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }
}
