// Stand-in for the app's backend: one parsed HTTP request (query, form fields, JSON body, token).
package com.selravik.stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Request {

    public final String method;
    /** Path relative to the base URL, without leading or trailing slash. */
    public final String path;
    public final String body;
    /** The body's bytes. */
    final byte[] raw;
    public final State state;
    final Map<String, List<String>> query = new LinkedHashMap<>();
    final Map<String, List<String>> form = new LinkedHashMap<>();
    final Map<String, String> pathParams = new LinkedHashMap<>();
    final Map<String, String> cookies = new LinkedHashMap<>();
    final Map<String, String> headers = new LinkedHashMap<>();
    /** Set-Cookie header values to send back. */
    final List<String> setCookies = new ArrayList<>();

    Request(HttpExchange ex, State state) throws IOException {
        this.state = state;
        this.method = ex.getRequestMethod().toUpperCase();
        this.path = StubServer.trim(ex.getRequestURI().getRawPath());
        parseParams(ex.getRequestURI().getRawQuery(), query);
        this.raw = StubServer.readAll(ex.getRequestBody());
        this.body = new String(raw, StandardCharsets.UTF_8);
        for (Map.Entry<String, List<String>> h : ex.getRequestHeaders().entrySet()) {
            if (!h.getValue().isEmpty()) {
                headers.put(h.getKey().toLowerCase(), h.getValue().get(0));
            }
        }
        String type = headers.getOrDefault("content-type", "");
        if (type.startsWith("application/x-www-form-urlencoded")) {
            parseParams(body, form);
        } else if (type.startsWith("multipart/form-data")) {
            parseMultipart(type, body, form);
        }
        List<String> cookieHeaders = ex.getRequestHeaders().get("Cookie");
        if (cookieHeaders != null) {
            for (String line : cookieHeaders) {
                for (String part : line.split(";")) {
                    int eq = part.indexOf('=');
                    if (eq > 0) {
                        cookies.put(part.substring(0, eq).trim(), part.substring(eq + 1).trim());
                    }
                }
            }
        }
    }

    /** A query parameter, else a form field, else null. */
    public String param(String name) {
        List<String> v = params(name);
        return v.isEmpty() ? null : v.get(0);
    }

    /** All values of a query parameter or form field (Retrofit repeats a field for a list). */
    public List<String> params(String name) {
        List<String> v = query.get(name);
        if (v == null) {
            v = form.get(name);
        }
        return v == null ? Collections.<String>emptyList() : v;
    }

    public long longParam(String name, long fallback) {
        String v = param(name);
        try {
            return v == null || v.isEmpty() ? fallback : Long.parseLong(v.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    public List<Long> longParams(String name) {
        List<Long> out = new ArrayList<>();
        for (String v : params(name)) {
            for (String p : v.split(",")) {
                if (!p.trim().isEmpty()) {
                    out.add(Long.parseLong(p.trim()));
                }
            }
        }
        return out;
    }

    /** The bytes of the first multipart part with a filename (a file sent), or null. */
    public byte[] file() {
        String text = new String(raw, StandardCharsets.ISO_8859_1);
        int at = text.indexOf("filename=");
        if (at < 0) {
            return null;
        }
        int start = text.indexOf("\r\n\r\n", at) + 4;
        // the body's first line is the boundary line that ends each part
        int end = text.indexOf("\r\n" + text.substring(0, text.indexOf("\r\n")), start);
        return java.util.Arrays.copyOfRange(raw, start, end);
    }

    public String pathParam(String name) {
        return pathParams.get(name);
    }

    /** The JSON body as an object (empty when there is none). */
    public JsonObject json() {
        if (body == null || body.trim().isEmpty()) {
            return new JsonObject();
        }
        JsonElement e = JsonParser.parseString(body);
        return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
    }

    /** The login token: the "token" cookie the app's cookie jar sends, or a "token" header. */
    public String token() {
        String t = cookies.get("token");
        return t != null ? t : headers.get("token");
    }

    /** The logged-in user, or null. */
    public State.User user() {
        return state.userByToken(token());
    }

    public void setCookie(String value) {
        setCookies.add(value);
    }

    private static void parseParams(String raw, Map<String, List<String>> into) throws UnsupportedEncodingException {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            into.computeIfAbsent(k, x -> new ArrayList<>()).add(v);
        }
    }

    /** Text parts only (Retrofit @Part values); file parts are kept as raw text too. */
    private static void parseMultipart(String type, String body, Map<String, List<String>> into) {
        int b = type.indexOf("boundary=");
        if (b < 0) {
            return;
        }
        String boundary = "--" + type.substring(b + 9).replace("\"", "").trim();
        for (String part : body.split(java.util.regex.Pattern.quote(boundary))) {
            int headEnd = part.indexOf("\r\n\r\n");
            if (headEnd < 0) {
                continue;
            }
            String head = part.substring(0, headEnd);
            int n = head.indexOf("name=\"");
            if (n < 0) {
                continue;
            }
            String name = head.substring(n + 6, head.indexOf('"', n + 6));
            String value = part.substring(headEnd + 4);
            if (value.endsWith("\r\n")) {
                value = value.substring(0, value.length() - 2);
            }
            into.computeIfAbsent(name, x -> new ArrayList<>()).add(value);
        }
    }
}
