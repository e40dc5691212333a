// Replacement for the app's backend, which can't be had: POST /v1/posmerapp/<method>.do, envelope {code, message, data}.
package com.code.youpos.server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class PosServer {
    public static final String OK = "00", BAD_KEY = "03000350", NO_SESSION = "03000077", BAD_REQUEST = "99";
    static final Gson GSON = new Gson();
    private static final Pattern PATH = Pattern.compile("/v1/posmerapp/(\\w+)\\.do");

    /** What an endpoint needs before it runs: nothing, a known client key, or a key and a live session. */
    public enum Guard { NONE, KEY, SESSION }

    public interface Endpoint {
        JsonObject handle(Call call) throws Exception;
    }

    /** One request: its JSON body and, for SESSION endpoints, the caller's session. */
    public static final class Call {
        public final JsonObject body;
        public final ServerState.Session session;

        Call(JsonObject body, ServerState.Session session) {
            this.body = body;
            this.session = session;
        }

        /** The value of key as text, or null. */
        public String get(String key) {
            JsonElement e = body.get(key);
            return e == null || e.isJsonNull() ? null : e.getAsString();
        }

        /** The value of key, refusing the request when it is missing or empty. */
        public String need(String key) {
            String v = get(key);
            if (v == null || v.isEmpty()) throw new Refusal(BAD_REQUEST, "缺少参数 " + key);
            return v;
        }
    }

    /** Thrown by an endpoint to answer with a failure envelope. */
    public static final class Refusal extends RuntimeException {
        final String code;

        public Refusal(String code, String message) {
            super(message);
            this.code = code;
        }
    }

    private static final class Route {
        final Guard guard;
        final Endpoint endpoint;

        Route(Guard guard, Endpoint endpoint) {
            this.guard = guard;
            this.endpoint = endpoint;
        }
    }

    public final ServerState state;
    private final Map<String, Route> routes = new HashMap<>();
    private final HttpServer http;
    private final ExecutorService pool = Executors.newFixedThreadPool(4);

    public PosServer() throws IOException {
        this(Integer.getInteger("pos.server.port", 0));
    }

    public PosServer(int port) throws IOException {
        state = ServerState.load();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::serve);
        http.setExecutor(pool);
        LoginEndpoints.register(this);
        MoneyEndpoints.register(this);
        CardsEndpoints.register(this);
    }

    public void register(String method, Guard guard, Endpoint endpoint) {
        routes.put(method, new Route(guard, endpoint));
    }

    public static JsonObject reply(String code, String message, Object data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("message", message);
        if (data != null) o.add("data", data instanceof JsonElement ? (JsonElement) data : GSON.toJsonTree(data));
        return o;
    }

    public static JsonObject ok(Object data) {
        return reply(OK, "成功", data);
    }

    public void start() {
        http.start();
        log("listening on " + baseUrl());
    }

    public void stop() {
        http.stop(0);
        pool.shutdown();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port();
    }

    static void log(String line) {
        System.out.println("[pos-server] " + line);
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            Matcher m = PATH.matcher(ex.getRequestURI().getPath());
            byte[] banner = "GET".equals(ex.getRequestMethod()) ? MoneyEndpoints.bannerImage(state, ex.getRequestURI().getPath()) : null;
            if (banner != null) {
                send(ex, 200, "image/png", banner);
            } else if (!m.matches()) {
                send(ex, 404, "text/plain", "not found");
            } else if ("GET".equals(ex.getRequestMethod())) {
                String page = state.page(m.group(1));
                send(ex, page == null ? 404 : 200, "text/html", page == null ? "not found" : page);
            } else if (!"POST".equals(ex.getRequestMethod()) || !routes.containsKey(m.group(1))) {
                send(ex, 404, "text/plain", "not found");
            } else {
                String text = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8).trim();
                JsonElement body = text.isEmpty() ? null : JsonParser.parseString(text);
                JsonObject answer = dispatch(m.group(1), ex.getRequestHeaders().getFirst("clientKey"),
                        ex.getRequestHeaders().getFirst("sessionId"),
                        body != null && body.isJsonObject() ? body.getAsJsonObject() : new JsonObject());
                log(m.group(1) + " -> " + answer.get("code").getAsString());
                send(ex, 200, "application/json", GSON.toJson(answer));
            }
        } catch (RuntimeException e) {
            log(ex.getRequestURI() + " failed: " + e);
            send(ex, 400, "text/plain", String.valueOf(e));
        } finally {
            ex.close();
        }
    }

    private JsonObject dispatch(String method, String clientKey, String sessionId, JsonObject body) {
        Route route = routes.get(method);
        synchronized (state) {
            try {
                if (route.guard != Guard.NONE && !state.clientKeys.contains(clientKey)) {
                    return reply(BAD_KEY, "客户端密钥无效，请重新获取", null);
                }
                ServerState.Session session = state.session(sessionId);
                if (route.guard == Guard.SESSION && session == null) {
                    return reply(NO_SESSION, "会话为空或已失效，请重新登录", null);
                }
                return route.endpoint.handle(new Call(body, session));
            } catch (Refusal r) {
                return reply(r.code, r.getMessage(), null);
            } catch (Exception e) {
                e.printStackTrace();
                return reply(BAD_REQUEST, "处理失败: " + e.getMessage(), null);
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, String type, String text) throws IOException {
        send(ex, status, type + "; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        PosServer server = new PosServer(Integer.getInteger("pos.server.port", 8080));
        server.start();
        System.out.println(server.baseUrl());
    }
}
