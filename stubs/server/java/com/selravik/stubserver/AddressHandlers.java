// Stand-in for the app's backend: consignee addresses and the area tree of the area picker.
package com.selravik.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Addresses are AddressDTO JSON objects kept per user (seeded from stubserver/address.json).
 * The list puts the default address first; setting a default clears the user's other default.
 * ownerType is "USER" for the user's own addresses (the app shows their edit and delete
 * controls); the seed has no addresses that family members share.
 */
public final class AddressHandlers {

    private AddressHandlers() {
    }

    /** Each user's addresses for one server start. */
    public static final class AddressStore {
        final Map<Long, List<JsonObject>> byUser = new LinkedHashMap<>();

        AddressStore(State state) {
            JsonObject seeded = state.seedFile("address").getAsJsonObject("addresses");
            for (Map.Entry<String, JsonElement> e : seeded.entrySet()) {
                List<JsonObject> list = new ArrayList<>();
                for (JsonElement a : e.getValue().getAsJsonArray()) {
                    JsonObject address = a.getAsJsonObject().deepCopy();
                    address.addProperty("id", state.nextId());
                    list.add(address);
                }
                byUser.put(Long.parseLong(e.getKey()), list);
            }
        }

        /** The user's addresses, default first (a copy to answer with). */
        public synchronized JsonArray list(long userId) {
            JsonArray out = new JsonArray();
            List<JsonObject> own = byUser.getOrDefault(userId, new ArrayList<>());
            for (int pass = 0; pass < 2; pass++) {
                for (JsonObject a : own) {
                    if (isDefault(a) == (pass == 0)) {
                        JsonObject copy = a.deepCopy();
                        copy.addProperty("ownerType", "USER");
                        copy.addProperty("addrArea", area(a));
                        out.add(copy);
                    }
                }
            }
            return out;
        }

        synchronized JsonObject find(long userId, long id) {
            for (JsonObject a : byUser.getOrDefault(userId, new ArrayList<>())) {
                if (Json.num(a, "id", -1) == id) {
                    return a;
                }
            }
            return null;
        }

        synchronized void makeDefault(long userId, JsonObject address) {
            for (JsonObject a : byUser.get(userId)) {
                a.addProperty("isDefault", a == address);
            }
        }
    }

    public static AddressStore store(State state) {
        return state.area("address", AddressStore::new);
    }

    static void register(StubServer s) {
        s.route("GET", "consigneeAddress/list", AddressHandlers::list);
        s.route("GET", "consigneeAddress/list/family", AddressHandlers::list);
        s.route("POST", "consigneeAddress/add", AddressHandlers::add);
        s.route("POST", "consigneeAddress/update", AddressHandlers::update);
        s.route("GET", "consigneeAddress/delete", AddressHandlers::delete);
        s.route("GET", "consigneeAddress/updateDefaultAddress", AddressHandlers::setDefault);
        s.route("GET", "area/listByParentId", AddressHandlers::areas);
    }

    /** The user's addresses (the seed has no family members sharing theirs). */
    static Object list(Request req) {
        State.User user = req.user();
        return user == null ? Json.notLoggedIn() : Json.ok(store(req.state).list(user.userId));
    }

    /** JSON AddressDTO: needs consignee, mobile, area and detail; the first address becomes the default. */
    static Object add(Request req) {
        State.User user = req.user();
        if (user == null) {
            return Json.notLoggedIn();
        }
        JsonObject body = req.json();
        String missing = missing(body);
        if (missing != null) {
            return Json.fail("ADDRESS_INVALID", missing + " is required");
        }
        AddressStore store = store(req.state);
        synchronized (store) {
            List<JsonObject> own = store.byUser.computeIfAbsent(user.userId, k -> new ArrayList<>());
            JsonObject address = fields(body, new JsonObject());
            address.addProperty("id", req.state.nextId());
            own.add(address);
            if (own.size() == 1 || isDefault(body)) {
                store.makeDefault(user.userId, address);
            } else {
                address.addProperty("isDefault", false);
            }
        }
        return Json.ok(null);
    }

    /** JSON AddressDTO with the id of one of the user's addresses. */
    static Object update(Request req) {
        State.User user = req.user();
        if (user == null) {
            return Json.notLoggedIn();
        }
        JsonObject body = req.json();
        AddressStore store = store(req.state);
        synchronized (store) {
            JsonObject address = store.find(user.userId, Json.num(body, "id", -1));
            if (address == null) {
                return Json.fail("ADDRESS_NOT_FOUND", "no such address");
            }
            String missing = missing(body);
            if (missing != null) {
                return Json.fail("ADDRESS_INVALID", missing + " is required");
            }
            fields(body, address);
            if (isDefault(body)) {
                store.makeDefault(user.userId, address);
            }
        }
        return Json.ok(null);
    }

    /** GET ?addressId */
    static Object delete(Request req) {
        State.User user = req.user();
        if (user == null) {
            return Json.notLoggedIn();
        }
        AddressStore store = store(req.state);
        synchronized (store) {
            JsonObject address = store.find(user.userId, req.longParam("addressId", -1));
            if (address == null) {
                return Json.fail("ADDRESS_NOT_FOUND", "no such address");
            }
            store.byUser.get(user.userId).remove(address);
        }
        return Json.ok(null);
    }

    /** GET ?addressId: that address becomes the only default one. */
    static Object setDefault(Request req) {
        State.User user = req.user();
        if (user == null) {
            return Json.notLoggedIn();
        }
        AddressStore store = store(req.state);
        synchronized (store) {
            JsonObject address = store.find(user.userId, req.longParam("addressId", -1));
            if (address == null) {
                return Json.fail("ADDRESS_NOT_FOUND", "no such address");
            }
            store.makeDefault(user.userId, address);
        }
        return Json.ok(null);
    }

    /** GET ?parentId: AreaListDTO {id, name} children; 0 gives the provinces, a leaf an empty list. */
    static Object areas(Request req) {
        JsonArray children = req.state.seedFile("address").getAsJsonObject("areas")
                .getAsJsonArray(String.valueOf(req.longParam("parentId", 0)));
        return Json.ok(children == null ? new JsonArray() : children);
    }

    private static final String[] FIELDS = {"consignee", "mobile", "provinceId", "provinceName", "cityId", "cityName",
            "countyId", "countyName", "townId", "townName", "addrDetail", "label", "shareAddress"};

    private static JsonObject fields(JsonObject from, JsonObject into) {
        for (String f : FIELDS) {
            if (from.has(f)) {
                into.add(f, from.get(f));
            }
        }
        if (!into.has("shareAddress") || into.get("shareAddress").isJsonNull()) {
            into.addProperty("shareAddress", false);
        }
        return into;
    }

    private static String missing(JsonObject body) {
        for (String f : new String[]{"consignee", "mobile", "provinceName", "addrDetail"}) {
            String v = Json.str(body, f);
            if (v == null || v.trim().isEmpty()) {
                return f;
            }
        }
        return null;
    }

    private static boolean isDefault(JsonObject a) {
        return a.has("isDefault") && !a.get("isDefault").isJsonNull() && a.get("isDefault").getAsBoolean();
    }

    private static String area(JsonObject a) {
        StringBuilder sb = new StringBuilder();
        for (String f : new String[]{"provinceName", "cityName", "countyName", "townName"}) {
            String v = Json.str(a, f);
            if (v != null) {
                sb.append(v);
            }
        }
        return sb.toString();
    }
}
