// Stand-in for the app's backend: the in-memory state, seeded from stubserver/seed.json.
package com.selravik.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Everything the handlers read and change. Methods are synchronized on this object, so
 * handlers may call several of them in a row under synchronized (state) when they need a
 * consistent view. Image URLs in the seed are written as http://127.0.0.1/...; they are
 * rewritten to the running server's base URL.
 */
public class State {

    public static final String SEED = "stubserver/seed.json";

    /** A user account: the profile is the JSON of the app's commonlib User. */
    public static class User {
        public final long userId;
        public final JsonObject profile;
        /** Cart lines, in the order they were added. */
        public final List<CartLine> cart = new ArrayList<>();

        User(JsonObject profile) {
            this.profile = profile;
            this.userId = profile.get("userId").getAsLong();
        }

        public String mobile() {
            return Json.str(profile, "mobile");
        }
    }

    public static class CartLine {
        public final long id;
        public final long skuId;
        public long quantity;
        public boolean selected = true;

        CartLine(long id, long skuId, long quantity) {
            this.id = id;
            this.skuId = skuId;
            this.quantity = quantity;
        }
    }

    public final String baseUrl;
    /** The whole seed (after URL rewriting); handlers read static parts of it directly. */
    public final JsonObject seed;
    public final Map<Long, User> users = new LinkedHashMap<>();
    public final Map<Long, JsonObject> products = new LinkedHashMap<>();
    public final Map<Long, JsonObject> skus = new LinkedHashMap<>();
    public final Map<Long, Long> skuToSpu = new LinkedHashMap<>();
    private final Map<String, Long> tokens = new LinkedHashMap<>();
    private final Map<String, String> smsCodes = new LinkedHashMap<>();
    private final AtomicLong ids = new AtomicLong(900000);
    private final Random random = new Random();
    /** Per-area stores and seed files, made on first use (see {@link #area} and {@link #seedFile}). */
    private final Map<String, Object> areas = new LinkedHashMap<>();

    State(String baseUrl, JsonObject seed) {
        this.baseUrl = baseUrl;
        this.seed = seed;
        for (JsonElement u : seed.getAsJsonArray("users")) {
            User user = new User(u.getAsJsonObject());
            users.put(user.userId, user);
        }
        for (JsonElement p : seed.getAsJsonArray("products")) {
            JsonObject spu = p.getAsJsonObject();
            long spuId = spu.get("spuId").getAsLong();
            products.put(spuId, spu);
            for (JsonElement s : spu.getAsJsonArray("skus")) {
                JsonObject sku = s.getAsJsonObject();
                long skuId = sku.get("skuId").getAsLong();
                skus.put(skuId, sku);
                skuToSpu.put(skuId, spuId);
            }
        }
        JsonObject carts = seed.getAsJsonObject("carts");
        if (carts != null) {
            for (Map.Entry<String, JsonElement> e : carts.entrySet()) {
                User user = users.get(Long.parseLong(e.getKey()));
                for (JsonElement line : e.getValue().getAsJsonArray()) {
                    JsonObject l = line.getAsJsonObject();
                    CartLine cl = new CartLine(ids.incrementAndGet(), l.get("skuId").getAsLong(), l.get("quantity").getAsLong());
                    cl.selected = !l.has("selected") || l.get("selected").getAsBoolean();
                    user.cart.add(cl);
                }
            }
        }
        TransferHandlers.addVirtualSkus(this);
    }

    /** Reads the seed from the class path and points its http://127.0.0.1/ URLs at baseUrl. */
    public static State fromSeed(String baseUrl) throws IOException {
        return new State(baseUrl, readSeed(SEED, baseUrl));
    }

    private static JsonObject readSeed(String resource, String baseUrl) throws IOException {
        InputStream in = State.class.getClassLoader().getResourceAsStream(resource);
        if (in == null) {
            throw new IOException("class path resource not found: " + resource);
        }
        String text;
        try {
            text = new String(StubServer.readAll(in), StandardCharsets.UTF_8);
        } finally {
            in.close();
        }
        text = text.replace("http://127.0.0.1/", baseUrl);
        return JsonParser.parseString(text).getAsJsonObject();
    }

    /** An area's own store (e.g. orders), made once per server start by make. */
    @SuppressWarnings("unchecked")
    public synchronized <T> T area(String name, java.util.function.Function<State, T> make) {
        Object store = areas.get(name);
        if (store == null) {
            store = make.apply(this);
            areas.put(name, store);
        }
        return (T) store;
    }

    /** The class path file stubserver/NAME.json, read once, with its URLs rewritten like the seed's. */
    public JsonObject seedFile(String name) {
        return area("seed:" + name, s -> {
            try {
                return readSeed("stubserver/" + name + ".json", baseUrl);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        });
    }

    public long nextId() {
        return ids.incrementAndGet();
    }

    // ---- seed sections ----

    public JsonArray seedArray(String name) {
        JsonArray a = seed.getAsJsonArray(name);
        return a == null ? new JsonArray() : a;
    }

    public JsonObject seedObject(String name) {
        JsonObject o = seed.getAsJsonObject(name);
        return o == null ? new JsonObject() : o;
    }

    public JsonObject spuOfSku(long skuId) {
        Long spuId = skuToSpu.get(skuId);
        return spuId == null ? null : products.get(spuId);
    }

    // ---- login ----

    public synchronized User userByToken(String token) {
        Long id = token == null ? null : tokens.get(token);
        return id == null ? null : users.get(id);
    }

    public synchronized User userByMobile(String mobile) {
        for (User u : users.values()) {
            if (mobile != null && mobile.equals(u.mobile())) {
                return u;
            }
        }
        return null;
    }

    /** Issues a 6-digit code for the number (no SMS is sent) and remembers it. */
    public synchronized String issueSmsCode(String mobile) {
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(mobile, code);
        return code;
    }

    /** The last code issued for the number, for tests; null if none. */
    public synchronized String smsCode(String mobile) {
        return smsCodes.get(mobile);
    }

    /** True once for a matching code; the code is then used up. */
    public synchronized boolean checkSmsCode(String mobile, String code) {
        String expected = smsCodes.get(mobile);
        if (expected != null && expected.equals(code)) {
            smsCodes.remove(mobile);
            return true;
        }
        return false;
    }

    /** Creates a user with this number. */
    public synchronized User register(String mobile) {
        JsonObject template = seedObject("newUser").deepCopy();
        template.addProperty("userId", nextId());
        template.addProperty("mobile", mobile);
        User u = new User(template);
        users.put(u.userId, u);
        return u;
    }

    /**
     * A new login token. It has the three dot-separated parts the app's UserManager.getTokenUid
     * expects, the middle one being Base64 JSON {"uid": "..."}.
     */
    public synchronized String issueToken(User user) {
        Base64.Encoder b64 = Base64.getEncoder().withoutPadding();
        String head = b64.encodeToString("{\"alg\":\"none\"}".getBytes(StandardCharsets.UTF_8));
        String payload = b64.encodeToString(("{\"uid\":\"" + user.userId + "\"}").getBytes(StandardCharsets.UTF_8));
        String token = head + "." + payload + "." + Long.toHexString(random.nextLong() & Long.MAX_VALUE);
        tokens.put(token, user.userId);
        return token;
    }

    public synchronized void dropToken(String token) {
        if (token != null) {
            tokens.remove(token);
        }
    }
}
