// Stand-in for the servers the app calls, which cannot be had here: the app-config host (info.json),
// the union SDK's server (unionapi.php), the game host (the files in stubs/game) and its gm- share
// host. stubs/hosts points their names at 127.0.0.1; stubs/keystore.p12 holds the https certificate.
package stubserver;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StubServer implements HttpHandler {
    private static final File DIR = new File("stubs");
    private static boolean started;

    public static synchronized void start() throws Exception {
        if (started) {
            return;
        }
        char[] password = "changeit".toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(new File(DIR, "keystore.p12"))) {
            keyStore.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        try {
            HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
            https.setHttpsConfigurator(new HttpsConfigurator(ssl));
            HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
            for (HttpServer server : new HttpServer[]{https, http}) {
                server.createContext("/", new StubServer());
                server.start();
            }
        } catch (BindException e) {
            System.out.println("[stub-server] already running: " + e.getMessage());
        }
        started = true;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getRawQuery();
        System.out.println("[stub-server] " + exchange.getRequestMethod() + " " + path + (query == null ? "" : "?" + query));
        if (path.equals("/info.json")) {
            send(exchange, 200, Files.readAllBytes(new File(DIR, "info.json").toPath()));
        } else if (path.equals("/unionapi.php")) {
            Map<String, String> form = parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            sendJson(exchange, "ac=pay_order".equals(query) ? payOrder(form) : login(form));
        } else if (path.equals("/api/share_recharge")) {
            Map<String, Object> answer = new HashMap<>();
            answer.put("code", 1);
            sendJson(exchange, answer);
        } else {
            File game = new File(DIR, "game").getCanonicalFile();
            File file = new File(game, path).getCanonicalFile();
            if (file.isFile() && file.getPath().startsWith(game.getPath() + File.separator)) {
                send(exchange, 200, Files.readAllBytes(file.toPath()));
            } else {
                send(exchange, 404, "not found".getBytes(StandardCharsets.UTF_8));
            }
        }
    }

    private static Map<String, Object> login(Map<String, String> form) {
        if (isBlank(form.get("uid")) || isBlank(form.get("token"))) {
            return answer(0, "uid or token missing", new LinkedHashMap<>());
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("uid", form.get("uid"));
        data.put("logintime", String.valueOf(System.currentTimeMillis() / 1000));
        data.put("token", UUID.randomUUID().toString().replace("-", ""));
        return answer(1, "login ok", data);
    }

    private static Map<String, Object> payOrder(Map<String, String> form) {
        if (isBlank(form.get("uid")) || isBlank(form.get("money"))) {
            return answer(0, "uid or money missing", new LinkedHashMap<>());
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("orderid", "SF" + System.currentTimeMillis() + (int) (Math.random() * 1000));
        data.put("callbackInfo", form.get("callbackInfo"));
        return answer(1, "order created", data);
    }

    private static Map<String, Object> answer(int code, String message, Map<String, Object> data) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("code", code);
        answer.put("message", message);
        answer.put("data", data);
        return answer;
    }

    private static boolean isBlank(String value) {
        return value == null || value.isEmpty();
    }

    private static Map<String, String> parse(String form) {
        Map<String, String> map = new HashMap<>();
        for (String pair : form.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) {
                map.put(URLDecoder.decode(pair.substring(0, i), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
            }
        }
        return map;
    }

    private static void sendJson(HttpExchange exchange, Map<String, Object> answer) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        send(exchange, 200, new Gson().toJson(answer).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
