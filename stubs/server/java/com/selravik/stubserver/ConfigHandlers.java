// Stand-in for the app's backend: configuration item lists (content/appSetting/itemList).
package com.selravik.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

final class ConfigHandlers {

    private ConfigHandlers() {
    }

    static void register(StubServer s) {
        s.route("GET", "content/appSetting/itemList", ConfigHandlers::itemList);
    }

    /**
     * GET ?group=X: the seed's itemLists[X] as a page of ItemListResponseDTO
     * {code, priority, type, value, group}; an unknown group gives an empty page. A seed value
     * given as JSON object/array is sent as its JSON text.
     */
    static Object itemList(Request req) {
        String group = req.param("group");
        JsonArray items = req.state.seedObject("itemLists").getAsJsonArray(group == null ? "" : group);
        List<JsonObject> out = new ArrayList<>();
        if (items != null) {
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
                }
                item.addProperty("group", group);
                out.add(item);
            }
        }
        return Json.page(out, 0, 0);
    }
}
