// Stand-in for the app's backend: a small in-memory REST server for runs and tests (not part of the app).
package com.selravik.stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * Listens on 127.0.0.1 only. Point the app at {@link #baseUrl()} (HGConstant.BASE_URL).
 * A route is "METHOD path" relative to the base URL; a path segment "{name}" matches any
 * segment and is read with {@link Request#pathParam(String)}.
 */
public class StubServer {

    /** Answers one request with a JSON value (usually a result wrapper from {@link Json}). */
    public interface Handler {
        Object handle(Request req) throws Exception;
    }

    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    private final Map<String, Handler> routes = new LinkedHashMap<>();
    private final List<String[]> patternKeys = new ArrayList<>();
    private HttpServer server;
    private State state;

    public StubServer() {
        ConfigHandlers.register(this);
        HomeHandlers.register(this);
        CategoryHandlers.register(this);
        SearchHandlers.register(this);
        HomeFloorDataHandlers.register(this);
        CartHandlers.register(this);
        OrderFlowHandlers.register(this);
        TogetherHandlers.register(this);
        UserHandlers.register(this);
        MemberHandlers.register(this);
        FamilyHandlers.register(this);
        CouponHandlers.register(this);
        TransferHandlers.register(this);
        AddressHandlers.register(this);
        SsoHandlers.register(this);
        WebHandlers.register(this);
        CommonHandlers.register(this);
        ProductHandlers.register(this);
        LotteryHandlers.register(this);
        OrderHandlers.register(this);
        AfterSaleHandlers.register(this);
        EvaluationHandlers.register(this);
        MessageHandlers.register(this);
        PromoHandlers.register(this);
        HelpInvitationHandlers.register(this);
        CommunityHandlers.register(this);
    }

    /** Adds or replaces a route. */
    public StubServer route(String method, String path, Handler handler) {
        String p = trim(path);
        String key = method + " " + p;
        if (p.contains("{") && !routes.containsKey(key)) {
            patternKeys.add(new String[]{method, p});
        }
        routes.put(key, handler);
        return this;
    }

    /** Starts on 127.0.0.1; port 0 picks a free port. The state is seeded afresh. */
    public StubServer start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        state = State.fromSeed("http://127.0.0.1:" + server.getAddress().getPort() + "/");
        server.createContext("/", this::serve);
        server.setExecutor(Executors.newFixedThreadPool(4));
        server.start();
        return this;
    }

    /** Drops everything the handlers changed: the state is seeded afresh. */
    public StubServer reset() throws IOException {
        state = State.fromSeed(baseUrl());
        return this;
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** The base URL with its trailing slash, e.g. http://127.0.0.1:8099/ */
    public String baseUrl() {
        return "http://127.0.0.1:" + getPort() + "/";
    }

    public State getState() {
        return state;
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
            ((java.util.concurrent.ExecutorService) server.getExecutor()).shutdownNow();
            server = null;
        }
    }

    private void serve(HttpExchange ex) throws IOException {
        byte[] body;
        int status = 200;
        String contentType = "application/json;charset=UTF-8";
        try {
            Request req = new Request(ex, state);
            Handler handler = find(req);
            Object result;
            if (handler == null) {
                status = 404;
                System.err.println("stub server: no route for " + req.method + " /" + req.path);
                result = Json.fail("404", "stub server has no route for " + req.method + " /" + req.path);
            } else {
                result = handler.handle(req);
            }
            if (result instanceof Binary) {
                contentType = ((Binary) result).contentType;
                body = ((Binary) result).bytes;
            } else {
                JsonElement json = result instanceof JsonElement ? (JsonElement) result : GSON.toJsonTree(result);
                body = GSON.toJson(json).getBytes(StandardCharsets.UTF_8);
            }
            for (String cookie : req.setCookies) {
                ex.getResponseHeaders().add("Set-Cookie", cookie);
            }
        } catch (Exception e) {
            status = 500;
            body = GSON.toJson(Json.fail("500", String.valueOf(e))).getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", contentType);
        // The app's OkHttp client has a disk cache; nothing here may be cached.
        ex.getResponseHeaders().set("Cache-Control", "no-store");
        // The e-invoice page (pdf.html, a file:// page in the WebView) fetches its PDF from here.
        ex.getResponseHeaders().set("Access-Control-Allow-Origin", "*");
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private Handler find(Request req) {
        Handler h = routes.get(req.method + " " + req.path);
        if (h != null) {
            return h;
        }
        String[] segs = req.path.split("/");
        for (String[] pk : patternKeys) {
            if (!pk[0].equals(req.method)) {
                continue;
            }
            String[] ps = pk[1].split("/");
            if (ps.length != segs.length) {
                continue;
            }
            Map<String, String> params = new LinkedHashMap<>();
            boolean ok = true;
            for (int i = 0; i < ps.length && ok; i++) {
                if (ps[i].startsWith("{") && ps[i].endsWith("}")) {
                    params.put(ps[i].substring(1, ps[i].length() - 1), segs[i]);
                } else {
                    ok = ps[i].equals(segs[i]);
                }
            }
            if (ok) {
                req.pathParams.putAll(params);
                return routes.get(pk[0] + " " + pk[1]);
            }
        }
        return null;
    }

    static String trim(String path) {
        String p = path;
        while (p.startsWith("/")) {
            p = p.substring(1);
        }
        while (p.endsWith("/")) {
            p = p.substring(0, p.length() - 1);
        }
        return p;
    }

    static byte[] readAll(InputStream in) throws IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /** A non-JSON answer (images, files). */
    static class Binary {
        final String contentType;
        final byte[] bytes;

        Binary(String contentType, byte[] bytes) {
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    /** Usage: StubServer [port] (default 8099). Runs until killed. */
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8099;
        StubServer s = new StubServer().start(port);
        System.out.println("stub server listening on " + s.baseUrl());
    }
}
