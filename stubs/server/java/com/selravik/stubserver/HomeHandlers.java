// Stand-in for the app's backend: floor pages, product lists and recommendations.
package com.selravik.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

final class HomeHandlers {

    private HomeHandlers() {
    }

    static void register(StubServer s) {
        s.route("GET", "content/query/contentPage", HomeHandlers::contentPage);
        s.route("GET", "product/query/spuPage", HomeHandlers::spuPage);
        s.route("POST", "product/recommend/querySpuAndAd", HomeHandlers::recommendSpuAndAd);
        s.route("POST", "product/recommend/query", HomeHandlers::recommendSpus);
    }

    /**
     * GET ?pageId=X (none: the home page): the seed's pages[X] (else floors.json pages[X]) as HomeResponseDTO {id, type, title, pageContentVO,
     * isShared, shareInfo, storeyList}. Each floor item with a poolInfo gets that pool's
     * products (sourceData = pool id) in poolInfo.spus, up to poolInfo.spuNumber.
     */
    static Object contentPage(Request req) {
        String pageId = req.param("pageId");
        JsonObject page = req.state.seedObject("pages").getAsJsonObject(pageId == null ? "home" : pageId);
        if (page == null && pageId != null) {
            page = req.state.seedFile("floors").getAsJsonObject("pages").getAsJsonObject(pageId);
        }
        if (page == null) {
            return Json.fail("PAGE_NOT_FOUND", "no content page " + pageId);
        }
        page = page.deepCopy();
        JsonArray storeys = page.getAsJsonArray("storeyList");
        if (storeys != null) {
            for (JsonElement storey : storeys) {
                JsonArray contents = storey.getAsJsonObject().getAsJsonArray("contentList");
                if (contents == null) {
                    continue;
                }
                for (JsonElement c : contents) {
                    JsonObject content = c.getAsJsonObject();
                    JsonElement pool = content.get("poolInfo");
                    if (pool != null && pool.isJsonObject()) {
                        JsonObject poolInfo = pool.getAsJsonObject();
                        List<JsonObject> spus = poolSpus(req.state, Json.str(content, "sourceData"));
                        int max = (int) Json.num(poolInfo, "spuNumber", 20);
                        poolInfo.add("spus", Json.tree(spus.subList(0, Math.min(max, spus.size()))));
                    }
                }
            }
        }
        return Json.ok(page);
    }

    /**
     * GET ?query.sourceType&query.code&query.id&page&size&query.isSort: a page of SpuDTO: for
     * sourceType 2 the goods of the cart promotion query.id (cart.json), else those of the seed
     * pool named by query.code (a token's goods) or else by query.id; none for an unknown one.
     */
    static Object spuPage(Request req) {
        String code = req.param("query.code");
        String id = req.param("query.id");
        List<JsonObject> spus = "2".equals(req.param("query.sourceType")) ? CartPromos.goods(req.state, id)
                : poolSpus(req.state, code != null ? code : id);
        return Json.page(spus, req.longParam("page", 0), req.longParam("size", 20));
    }

    /**
     * POST {page, size, query}: a page of RecommendItemVO; every item is a product card
     * {contentType: "SPU", spuPageVO: SpuDTO}.
     */
    static Object recommendSpuAndAd(Request req) {
        JsonObject body = req.json();
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject spu : poolSpus(req.state, null)) {
            items.add(Json.obj("contentType", "SPU", "spuPageVO", spu, "articleInfoVO", null,
                    "orderCommentDetailsInfoVO", null, "adContentInfoVO", null));
        }
        return Json.page(items, Json.num(body, "page", 0), Json.num(body, "size", 20));
    }

    /** POST {page, size, query}: a page of SpuDTO (all products). */
    static Object recommendSpus(Request req) {
        JsonObject body = req.json();
        return Json.page(poolSpus(req.state, null), Json.num(body, "page", 0), Json.num(body, "size", 20));
    }

    /** The products of a seed pool as SpuDTO; null pool id: all products, unknown: none. */
    static List<JsonObject> poolSpus(State state, String poolId) {
        JsonArray ids = poolId == null ? null : state.seedObject("pools").getAsJsonArray(poolId);
        List<JsonObject> out = new ArrayList<>();
        if (poolId == null) {
            for (JsonObject p : state.products.values()) {
                out.add(spuDto(p));
            }
        } else if (ids != null) {
            for (JsonElement id : ids) {
                JsonObject p = state.products.get(id.getAsLong());
                if (p != null) {
                    out.add(spuDto(p));
                }
            }
        }
        return out;
    }

    /** A seed product as the app's common.SpuDTO (prices of its first SKU, stock summed). */
    static JsonObject spuDto(JsonObject p) {
        JsonArray skus = p.getAsJsonArray("skus");
        JsonObject first = skus.get(0).getAsJsonObject();
        long stock = 0;
        long maxPrice = 0;
        for (JsonElement s : skus) {
            stock += Json.num(s.getAsJsonObject(), "stock", 0);
            maxPrice = Math.max(maxPrice, Json.num(s.getAsJsonObject(), "price", 0));
        }
        long price = Json.num(first, "price", 0);
        long memberPrice = Json.num(first, "memberPrice", price);
        JsonObject style = Json.obj(
                "price", Json.obj("price", price, "maxPrice", maxPrice, "type", 1),
                "secondPrice", Json.obj("price", memberPrice, "maxPrice", memberPrice, "type", 2),
                "predictPrice", null, "promoType", 0, "style", 1, "identityType", null,
                "deductAmount", null, "beginDate", null, "endDate", null);
        return Json.obj(
                "spuStock", stock, "spuStyle", style, "hitPromo", null, "prePromo", null,
                "preSpuStyle", null, "skuId", first.get("skuId"), "spuId", p.get("spuId"),
                "spuName", Json.str(p, "spuName"), "imgUrl", nz(Json.str(p, "imgUrl")),
                "price", price, "memberPrice", memberPrice, "saleBeginDate", 0, "expensive", 0,
                "familyLabel", null, "itemColor", null, "subTitle", nz(Json.str(p, "subTitle")),
                "deductAmount", 0, "discountRate", 0, "limitAmount", 0, "rangeType", 0, "type", 0,
                "icon", "", "location", -1, "skipUrl", null, "spuSale", nz(Json.str(p, "spuSale")),
                "merchantId", JsonNull.INSTANCE);
    }

    static String nz(String s) {
        return s == null ? "" : s;
    }
}
