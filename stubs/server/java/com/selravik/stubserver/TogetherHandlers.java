// Stand-in for the app's backend: the add-on goods page (goods to reach free shipping).
package com.selravik.stubserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/** The add-on goods are all seeded products in stock, cheapest first, as one pool. */
final class TogetherHandlers {

    private TogetherHandlers() {
    }

    static void register(StubServer s) {
        s.route("GET", "product/query/pieceTogetherSpu", TogetherHandlers::pieceTogether);
    }

    /** GET ?page&size (0-based page): HGPageBaseDTO of one PoolInfoResponseDTO holding that page's SpuDTOs. */
    static Object pieceTogether(Request req) {
        List<JsonObject> spus = new ArrayList<>();
        synchronized (req.state) {
            for (JsonObject spu : HomeHandlers.poolSpus(req.state, null)) {
                if (Json.num(spu, "spuStock", 0) > 0) {
                    spus.add(spu);
                }
            }
        }
        spus.sort(Comparator.comparingLong(s -> Json.num(s, "price", 0)));
        long page = req.longParam("page", 0);
        long size = req.longParam("size", 20);
        JsonObject paged = Json.page(spus, page, size);
        JsonObject pool = Json.obj("id", 0, "imageUrl", "", "poolType", 0, "priority", 0,
                "spus", paged.get("data"), "subTitle", "", "title", "Add-on goods", "spuNumber", size);
        paged.add("data", Json.tree(Collections.singletonList(pool)));
        return paged;
    }
}
