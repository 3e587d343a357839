// Stand-in for the app's backend: configuration item lists (content/appSetting/itemList).
package com.selravik.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class ConfigHandlers {

    private ConfigHandlers() {
    }

    static void register(StubServer s) {
        s.route("GET", "content/appSetting/itemList", ConfigHandlers::itemList);
    }

    /**
     * GET ?group=X: the seed's itemLists[X] as a page of ItemListResponseDTO
     * {code, priority, type, value, group}; an unknown group gives an empty page. A comma-joined
     * X ("PRODUCT_DETAIL,GROUP_RULE") gives the items of each named group, each stamped with its own
     * group. A seed value given as JSON object/array is sent as its JSON text. In a text value,
     * {cartRules.NAME} stands for the seed's cartRules NAME (fen) in yuan, so SETTLEMENT_PAGE's
     * freightMoney, the checkout's freight text, states the freight rule the cart and checkout apply.
     */
    static Object itemList(Request req) {
        String groups = req.param("group");
        List<JsonObject> out = new ArrayList<>();
        for (String group : (groups == null ? "" : groups).split(",")) {
            JsonArray items = req.state.seedObject("itemLists").getAsJsonArray(group);
            if (items == null) {
                continue;
            }
            for (JsonElement e : items) {
                JsonObject item = e.getAsJsonObject().deepCopy();
                if (!item.has("priority")) {
                    item.addProperty("priority", out.size());
                }
                if (!item.has("type")) {
                    item.addProperty("type", 0);
                }
                JsonElement value = item.get("value");
                if (value != null && !value.isJsonPrimitive()) {
                    // The seed may give a JSON value as an object or array; the app reads a string.
                    item.addProperty("value", StubServer.GSON.toJson(value));
                } else if (value != null && value.getAsJsonPrimitive().isString()) {
                    item.addProperty("value", fillRules(req.state, value.getAsString()));
                }
                item.addProperty("group", group);
                out.add(item);
            }
        }
        return Json.page(out, 0, 0);
    }

    private static final Pattern RULE = Pattern.compile("\\{cartRules\\.(\\w+)}");

    /** The text with each {cartRules.NAME} replaced by that cartRules amount in yuan ("10", "9.90"). */
    static String fillRules(State state, String text) {
        JsonObject rules = state.seedObject("cartRules");
        Matcher m = RULE.matcher(text);
        StringBuffer out = new StringBuffer();
        while (m.find()) {
            long fen = Json.num(rules, m.group(1), 0);
            String yuan = fen % 100 == 0 ? String.valueOf(fen / 100) : java.math.BigDecimal.valueOf(fen, 2).toPlainString();
            m.appendReplacement(out, Matcher.quoteReplacement(yuan));
        }
        m.appendTail(out);
        return out.toString();
    }
}
