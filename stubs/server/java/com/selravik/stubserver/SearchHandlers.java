// Stand-in for the app's backend: product search.
package com.selravik.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

final class SearchHandlers {

    private SearchHandlers() {
    }

    static void register(StubServer s) {
        s.route("POST", "product/search/es", SearchHandlers::search);
    }

    /**
     * POST SearchRequestDTO {page, size, query: {brandId, keywords, expensive, sort, categoryIds}}:
     * a page of SpuDTO. Every word of keywords must appear in the product's name, subtitle, brand
     * name or category titles; categoryIds match a product in that category or below it.
     */
    static Object search(Request req) {
        JsonObject body = req.json();
        JsonObject query = body.has("query") && body.get("query").isJsonObject() ? body.getAsJsonObject("query") : new JsonObject();
        String keywords = Json.str(query, "keywords");
        long brandId = Json.num(query, "brandId", -1);
        List<Long> categoryIds = new ArrayList<>();
        JsonElement cids = query.get("categoryIds");
        if (cids != null && cids.isJsonArray()) {
            for (JsonElement c : cids.getAsJsonArray()) {
                categoryIds.add(c.getAsLong());
            }
        }
        List<JsonObject> hits = new ArrayList<>();
        for (JsonObject p : req.state.products.values()) {
            if (brandId >= 0 && Json.num(p, "brandId", -2) != brandId) {
                continue;
            }
            List<JsonObject> path = categoryPath(req.state.seedArray("categories"), Json.num(p, "categoryId", -2));
            if (!categoryIds.isEmpty() && path.stream().noneMatch(c -> categoryIds.contains(Json.num(c, "id", -2)))) {
                continue;
            }
            if (keywords != null && !keywords.trim().isEmpty()) {
                StringBuilder text = new StringBuilder(Json.str(p, "spuName") + " " + Json.str(p, "subTitle"));
                JsonObject brand = byId(req.state.seedArray("brands"), Json.num(p, "brandId", -2));
                if (brand != null) {
                    text.append(' ').append(Json.str(brand, "name"));
                }
                for (JsonObject c : path) {
                    text.append(' ').append(Json.str(c, "title"));
                }
                String haystack = text.toString().toLowerCase(Locale.ROOT);
                boolean all = true;
                for (String word : keywords.trim().toLowerCase(Locale.ROOT).split("\\s+")) {
                    all &= haystack.contains(word);
                }
                if (!all) {
                    continue;
                }
            }
            hits.add(HomeHandlers.spuDto(p));
        }
        String sort = Json.str(query, "sort");
        Comparator<JsonObject> order = null;
        if ("PRICE_ASC".equals(sort)) {
            order = Comparator.comparingLong(o -> Json.num(o, "price", 0));
        } else if ("PRICE_DESC".equals(sort)) {
            order = Comparator.<JsonObject>comparingLong(o -> Json.num(o, "price", 0)).reversed();
        } else if ("SALE_DESC".equals(sort)) {
            order = Comparator.<JsonObject>comparingLong(o -> sales(Json.str(o, "spuSale"))).reversed();
        } else if ("SALE_TIME_DESC".equals(sort)) {
            order = Comparator.<JsonObject>comparingLong(o -> Json.num(o, "spuId", 0)).reversed();
        }
        if (order != null) {
            hits.sort(order);
        }
        return Json.page(hits, Json.num(body, "page", 0), Json.num(body, "size", 20));
    }

    static long sales(String spuSale) {
        try {
            return spuSale == null || spuSale.isEmpty() ? 0 : Long.parseLong(spuSale.replaceAll("[^0-9]", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The seed categories from the top down to the one with this id (empty when none has it). */
    static List<JsonObject> categoryPath(JsonArray list, long id) {
        List<JsonObject> out = new ArrayList<>();
        if (list == null) {
            return out;
        }
        for (JsonElement e : list) {
            JsonObject c = e.getAsJsonObject();
            if (Json.num(c, "id", -2) == id) {
                out.add(c);
                return out;
            }
            JsonElement child = c.get("child");
            if (child != null && child.isJsonArray()) {
                List<JsonObject> inner = categoryPath(child.getAsJsonArray(), id);
                if (!inner.isEmpty()) {
                    out.add(c);
                    out.addAll(inner);
                    return out;
                }
            }
        }
        return out;
    }

    static JsonObject byId(JsonArray list, long id) {
        if (list != null) {
            for (JsonElement e : list) {
                if (Json.num(e.getAsJsonObject(), "id", -2) == id) {
                    return e.getAsJsonObject();
                }
            }
        }
        return null;
    }
}
