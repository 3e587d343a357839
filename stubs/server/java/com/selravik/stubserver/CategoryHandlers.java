// Stand-in for the app's backend: categories and the home channel tabs.
package com.selravik.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

final class CategoryHandlers {

    private CategoryHandlers() {
    }

    static void register(StubServer s) {
        s.route("GET", "content/categoryQuery/queryFirstCategory", CategoryHandlers::firstCategories);
        s.route("GET", "content/categoryQuery/queryCategoryInfo", CategoryHandlers::categoryInfo);
        s.route("GET", "content/categoryQuery/getNavigationList", CategoryHandlers::navigationList);
    }

    /** A page of the first-level CategoriesDto {id, title, imgUrl, route, level, child: null}. */
    static Object firstCategories(Request req) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement c : req.state.seedArray("categories")) {
            JsonObject top = c.getAsJsonObject().deepCopy();
            top.add("child", null);
            out.add(top);
        }
        return Json.page(out, 0, 0);
    }

    /**
     * GET ?categoryId: that category with its whole subtree (CategoriesDto.child); the app shows
     * each second-level child with children as a titled block of third-level items.
     */
    static Object categoryInfo(Request req) {
        long id = req.longParam("categoryId", -1);
        JsonObject found = find(req.state.seedArray("categories"), id);
        return found == null ? Json.fail("CATEGORY_NOT_FOUND", "no category " + id) : Json.ok(found);
    }

    /** The home channel tabs: a list of HomeNavDTO {name, pageId}. */
    static Object navigationList(Request req) {
        return Json.ok(req.state.seedArray("navs"));
    }

    static JsonObject find(JsonArray list, long id) {
        if (list == null) {
            return null;
        }
        for (JsonElement e : list) {
            JsonObject c = e.getAsJsonObject();
            if (Json.num(c, "id", -2) == id) {
                return c;
            }
            JsonElement child = c.get("child");
            JsonObject inner = child != null && child.isJsonArray() ? find(child.getAsJsonArray(), id) : null;
            if (inner != null) {
                return inner;
            }
        }
        return null;
    }
}
