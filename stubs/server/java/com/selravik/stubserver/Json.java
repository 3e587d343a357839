// Stand-in for the app's backend: the result wrappers (HGBaseDTO, HGPageBaseDTO) and small JSON helpers.
package com.selravik.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.util.List;

public final class Json {

    private Json() {
    }

    /** HGBaseDTO {success, errCode, errMsg, inCode, data}. */
    public static JsonObject ok(Object data) {
        JsonObject o = wrapper(true, null, null);
        o.add("data", tree(data));
        return o;
    }

    public static JsonObject fail(String errCode, String errMsg) {
        JsonObject o = wrapper(false, errCode, errMsg);
        o.add("data", JsonNull.INSTANCE);
        return o;
    }

    /** The answer for calls that need a login; the app treats errCode "401" as "token expired". */
    public static JsonObject notLoggedIn() {
        return fail("401", "not logged in");
    }

    /**
     * HGPageBaseDTO {success, ..., total, maxPage, first, last, next, data}: page is 0-based;
     * size 0 or less means everything on one page.
     */
    public static JsonObject page(List<?> all, long page, long size) {
        int total = all.size();
        int sz = size <= 0 ? Math.max(total, 1) : (int) size;
        int maxPage = total == 0 ? 0 : (total + sz - 1) / sz;
        int from = (int) Math.min((long) total, Math.max(0, page) * sz);
        int to = Math.min(total, from + sz);
        JsonObject o = wrapper(true, null, null);
        o.addProperty("total", total);
        o.addProperty("maxPage", maxPage);
        o.addProperty("first", page <= 0);
        o.addProperty("last", page + 1 >= maxPage);
        o.addProperty("next", page + 1 >= maxPage ? null : String.valueOf(page + 1));
        o.add("data", tree(all.subList(from, to)));
        return o;
    }

    private static JsonObject wrapper(boolean success, String errCode, String errMsg) {
        JsonObject o = new JsonObject();
        o.addProperty("success", success);
        o.addProperty("errCode", errCode);
        o.addProperty("errMsg", errMsg);
        o.add("inCode", JsonNull.INSTANCE);
        return o;
    }

    /** An object from name/value pairs: obj("id", 1, "title", "x"). */
    public static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            o.add((String) kv[i], tree(kv[i + 1]));
        }
        return o;
    }

    public static JsonArray arr(Object... items) {
        JsonArray a = new JsonArray();
        for (Object item : items) {
            a.add(tree(item));
        }
        return a;
    }

    public static JsonElement tree(Object value) {
        if (value == null) {
            return JsonNull.INSTANCE;
        }
        if (value instanceof JsonElement) {
            return (JsonElement) value;
        }
        return StubServer.GSON.toJsonTree(value);
    }

    /** A deep copy, so handlers can change what they send without touching the state. */
    public static JsonObject copy(JsonObject o) {
        return o == null ? null : o.deepCopy();
    }

    public static String str(JsonObject o, String name) {
        JsonElement e = o == null ? null : o.get(name);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    public static long num(JsonObject o, String name, long fallback) {
        JsonElement e = o == null ? null : o.get(name);
        return e == null || e.isJsonNull() ? fallback : e.getAsLong();
    }
}
