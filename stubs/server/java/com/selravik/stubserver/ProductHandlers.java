// Stand-in for the app's backend: product detail, favourites, browsing history, brand pages and view events.
package com.selravik.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The detail of a seed product is built from seed.json (name, SKUs, prices, stock) plus the
 * extras of stubserver/product.json (more images, content, services, brand texts). Favourites,
 * browsing history and view events are kept per server start in {@link Store}. Prices in fen.
 */
public final class ProductHandlers {

    private ProductHandlers() {
    }

    /** Per-user favourites and browsing history, newest first; the view events received. */
    public static final class Store {
        public final Map<Long, List<Long>> favorites = new LinkedHashMap<>();
        /** userId -> visits {spuId, visitTime}, newest first, one per product. */
        public final Map<Long, List<long[]>> browsing = new LinkedHashMap<>();
        public final List<JsonObject> events = new ArrayList<>();

        List<Long> favorites(long userId) {
            return favorites.computeIfAbsent(userId, k -> new ArrayList<>());
        }

        List<long[]> browsing(long userId) {
            return browsing.computeIfAbsent(userId, k -> new ArrayList<>());
        }
    }

    static void register(StubServer s) {
        s.route("GET", "product/detail/spuDetail", ProductHandlers::spuDetail);
        s.route("GET", "product/detail/shareSpu", ProductHandlers::spuDetail);
        s.route("POST", "product/detail/spuInfo", ProductHandlers::spuInfo);
        s.route("GET", "product/query/queryLogistics", ProductHandlers::logistics);
        s.route("POST", "product/favorites/save", ProductHandlers::saveFavorite);
        s.route("POST", "product/favorites/batchDelete", ProductHandlers::deleteFavorites);
        s.route("GET", "product/favorites/findFavorites", ProductHandlers::findFavorites);
        s.route("GET", "product/browsing/getBrowsingList", ProductHandlers::browsingList);
        s.route("POST", "product/browsing/removeBrowsingHistory", ProductHandlers::removeBrowsing);
        s.route("POST", "product/apiEventRecord/addAPiMQEvent", ProductHandlers::addEvent);
        s.route("GET", "product/query/brandSpuPage", ProductHandlers::brandSpuPage);
    }

    static Store store(Request req) {
        return req.state.area("product", st -> new Store());
    }

    /** The store, for tests (e.g. the view events received). */
    public static Store store(State state) {
        return state.area("product", st -> new Store());
    }

    // ---- detail ----

    /**
     * GET ?spuId&groupId: ProductDetailResponseDTO.SpuBean; favorites is the caller's flag. With the
     * groupId of a group (promo.json), the group's SKU carries the group's promotion (promoType 7).
     */
    static Object spuDetail(Request req) {
        long spuId = req.longParam("spuId", -1);
        synchronized (req.state) {
            JsonObject spu = req.state.products.get(spuId);
            if (spu == null) {
                return Json.fail("SPU_NOT_FOUND", "no product " + spuId);
            }
            State.User user = req.user();
            boolean favorite = user != null && store(req).favorites(user.userId).contains(spuId);
            JsonObject bean = spuBean(req.state, spu, favorite);
            PromoHandlers.Store st = PromoHandlers.store(req.state);
            PromoHandlers.Group g = st.groups.get(String.valueOf(req.param("groupId")));
            JsonObject p = g == null ? null : st.groupPromo(g.promoId);
            for (JsonElement sku : bean.getAsJsonArray("skuList")) {
                if (p != null && Json.num(sku.getAsJsonObject(), "skuId", 0) == Json.num(p, "skuId", -1)) {
                    sku.getAsJsonObject().add("promo", Json.obj("promoId", g.promoId, "promoType", 7,
                            "groupBuyType", p.get("groupBuyType"), "groupBuyMemberTotal", p.get("groupMemberTotal"),
                            "promoPrice", p.get("promoPrice"), "beginDate", st.at(p, "beginOffsetMin"),
                            "endDate", st.at(p, "endOffsetMin"), "allowBuyNow", true));
                }
            }
            return Json.ok(bean);
        }
    }

    /** POST {brandId, virtualGoodType}: the brand's first product as a SpuBean. */
    static Object spuInfo(Request req) {
        long brandId = Json.num(req.json(), "brandId", -1);
        if ("MOBILE_RECHARGE".equals(Json.str(req.json(), "virtualGoodType"))) {
            return TransferHandlers.rechargeSpu(req);
        }
        synchronized (req.state) {
            for (JsonObject spu : req.state.products.values()) {
                if (Json.num(spu, "brandId", 0) == brandId) {
                    return Json.ok(spuBean(req.state, spu, false));
                }
            }
            return Json.fail("SPU_NOT_FOUND", "no product of brand " + brandId);
        }
    }

    /**
     * One sale attribute ("Spec") whose values are the SKUs' first attrValueNameList entries;
     * SKU i (from 1) holds attrValueId i. A product with one SKU has no sale attribute. goodType 1, state 5 (on sale); skuStyle style 1 with
     * the price and the member price; a seed SKU's limitTotal and limitMessage (a purchase limit)
     * when it has them; promo and attachPromo from product.json "promos" and "attachPromos" by skuId.
     */
    static JsonObject spuBean(State state, JsonObject spu, boolean favorite) {
        long spuId = spu.get("spuId").getAsLong();
        JsonObject extra = details(state, spuId);
        JsonArray images = new JsonArray();
        images.add(Json.str(spu, "imgUrl"));
        if (extra.has("images")) {
            images.addAll(extra.getAsJsonArray("images"));
        }
        JsonArray values = new JsonArray();
        JsonArray skuList = new JsonArray();
        long spuStock = 0;
        int i = 0;
        for (JsonElement e : spu.getAsJsonArray("skus")) {
            JsonObject sku = e.getAsJsonObject();
            i++;
            JsonArray names = sku.getAsJsonArray("attrValueNameList");
            String name = names == null || names.size() == 0 ? "" : names.get(0).getAsString();
            values.add(Json.obj("attrValueId", i, "attrValueName", name, "attrValueAlias", null, "imgUrl", null, "state", 1));
            long price = Json.num(sku, "price", 0);
            long memberPrice = Json.num(sku, "memberPrice", price);
            long stock = Json.num(sku, "stock", 0);
            spuStock += stock;
            String img = Json.str(sku, "imgUrl");
            JsonObject style = Json.obj(
                    "price", Json.obj("price", price, "maxPrice", price, "type", 1),
                    "secondPrice", Json.obj("price", memberPrice, "maxPrice", memberPrice, "type", 2),
                    "predictPrice", null, "promoType", 0, "style", 1, "identityType", null,
                    "deductAmount", null, "beginDate", null, "endDate", null);
            skuList.add(Json.obj("skuId", sku.get("skuId"), "price", price, "memberPrice", memberPrice,
                    "stock", stock, "state", 5, "goodType", 1, "freeDelivery", 0,
                    "skuImgUrl", img == null || img.isEmpty() ? Json.str(spu, "imgUrl") : img,
                    "saleAttrValueList", Json.arr(i), "minimumNumber", 1, "limitTotal", sku.get("limitTotal"),
                    "limitMessage", sku.get("limitMessage"), "promo", promo(state, sku), "prePromo", null, "attachPromo", bySku(state, "attachPromos", sku, new JsonArray()),
                    "skuStyle", style, "preSkuStyle", null, "skuLogistics", null));
        }
        JsonArray saleAttrs = Json.arr(Json.obj("attrId", 1, "attrName", Json.str(state.seedFile("product"), "attrName"),
                "code", "spec", "attrValueList", values));
        if (skuList.size() == 1) {
            saleAttrs = new JsonArray();
            skuList.get(0).getAsJsonObject().add("saleAttrValueList", new JsonArray());
        }
        JsonObject content = Json.obj("spuId", spuId, "content", Json.str(extra, "content"),
                "recommends", extra.has("recommends") ? extra.get("recommends") : new JsonArray(),
                "attrList", extra.has("params") ? extra.get("params") : new JsonArray());
        return Json.obj("spuId", spuId, "spuName", Json.str(spu, "spuName"), "subTitle", Json.str(spu, "subTitle"),
                "brandId", Json.num(spu, "brandId", 0), "defaultSKuId", skuList.get(0).getAsJsonObject().get("skuId"),
                "expensive", 0, "favorites", favorite, "icon", null, "imgUrlList", images,
                "labelServices", extra.has("services") ? extra.get("services") : new JsonArray(),
                "merchantId", 0, "messageLimit", null, "numberLimit", null, "preSpuStyle", null,
                "saleAttrList", saleAttrs, "saleBeginDate", null, "skuList", skuList, "spuContent", content,
                "spuSale", Json.str(extra, "spuSale"), "spuStock", spuStock, "spuStyle", null, "state", 5,
                "videoUrl", null);
    }

    /** The SKU's entry of the product.json section [name] (by skuId), or fallback. */
    static JsonElement bySku(State state, String name, JsonObject sku, JsonElement fallback) {
        JsonObject section = state.seedFile("product").getAsJsonObject(name);
        JsonElement e = section == null ? null : section.get(sku.get("skuId").getAsString());
        return e == null ? fallback : e.deepCopy();
    }

    /** The SKU's promotion from product.json "promos" (a Promo), or null; it runs from a day ago to a day from now. */
    static JsonObject promo(State state, JsonObject sku) {
        JsonElement p = bySku(state, "promos", sku, null);
        if (p == null) {
            return null;
        }
        JsonObject out = p.getAsJsonObject();
        out.addProperty("beginDate", System.currentTimeMillis() - 86400000L);
        out.addProperty("endDate", System.currentTimeMillis() + 86400000L);
        return out;
    }

    static JsonObject details(State state, long spuId) {
        JsonObject all = state.seedFile("product").getAsJsonObject("details");
        JsonObject d = all == null ? null : all.getAsJsonObject(String.valueOf(spuId));
        return d == null ? new JsonObject() : d;
    }

    /** GET ?location&skuIds (repeated): SkuSFPDTO {skuId, stock, timeRule} from the current stock. */
    static Object logistics(Request req) {
        List<JsonObject> out = new ArrayList<>();
        synchronized (req.state) {
            for (Long skuId : req.longParams("skuIds")) {
                JsonObject sku = req.state.skus.get(skuId);
                if (sku != null) {
                    out.add(Json.obj("skuId", skuId, "stock", Json.num(sku, "stock", 0), "timeRule", null));
                }
            }
        }
        return Json.ok(out);
    }

    // ---- favourites ----

    /** POST ?spuId: adds the product to the caller's favourites (newest first). */
    static Object saveFavorite(Request req) {
        State.User user = req.user();
        if (user == null) {
            return Json.notLoggedIn();
        }
        long spuId = req.longParam("spuId", -1);
        synchronized (req.state) {
            if (!req.state.products.containsKey(spuId)) {
                return Json.fail("SPU_NOT_FOUND", "no product " + spuId);
            }
            List<Long> list = store(req).favorites(user.userId);
            list.remove(spuId);
            list.add(0, spuId);
            return Json.ok(null);
        }
    }

    /** POST form spuIds (repeated or comma-separated): removes them from the caller's favourites. */
    static Object deleteFavorites(Request req) {
        State.User user = req.user();
        if (user == null) {
            return Json.notLoggedIn();
        }
        synchronized (req.state) {
            store(req).favorites(user.userId).removeAll(req.longParams("spuIds"));
            return Json.ok(null);
        }
    }

    /** GET ?page (0-based)&size: a page of SpuResponseDTO {imgUrl, memberPrice, price, spuId, spuName}. */
    static Object findFavorites(Request req) {
        State.User user = req.user();
        if (user == null) {
            return Json.notLoggedIn();
        }
        List<JsonObject> out = new ArrayList<>();
        synchronized (req.state) {
            for (Long spuId : store(req).favorites(user.userId)) {
                JsonObject spu = req.state.products.get(spuId);
                JsonObject first = spu.getAsJsonArray("skus").get(0).getAsJsonObject();
                long price = Json.num(first, "price", 0);
                out.add(Json.obj("imgUrl", Json.str(spu, "imgUrl"), "memberPrice", Json.num(first, "memberPrice", price),
                        "price", price, "spuId", spuId, "spuName", Json.str(spu, "spuName")));
            }
        }
        return Json.page(out, req.longParam("page", 0), req.longParam("size", 10));
    }

    // ---- browsing history and view events ----

    /**
     * POST ApiEventDTO {target, type, value} (login needed): kept in the store; type 2 (the
     * detail page was viewed) with a product id as target adds the product to the caller's
     * browsing history.
     */
    static Object addEvent(Request req) {
        State.User user = req.user();
        if (user == null) {
            return Json.notLoggedIn();
        }
        JsonObject event = req.json();
        synchronized (req.state) {
            store(req).events.add(event);
            long spuId;
            try {
                spuId = Long.parseLong(Json.str(event, "target"));
            } catch (NumberFormatException | NullPointerException e) {
                spuId = -1;
            }
            if (Json.num(event, "type", 0) == 2 && req.state.products.containsKey(spuId)) {
                List<long[]> visits = store(req).browsing(user.userId);
                for (Iterator<long[]> it = visits.iterator(); it.hasNext(); ) {
                    if (it.next()[0] == spuId) {
                        it.remove();
                    }
                }
                visits.add(0, new long[]{spuId, System.currentTimeMillis()});
            }
        }
        return Json.ok(event);
    }

    /**
     * GET ?size&offset: BrowsingSpuResponseDTO {items, offset}; offset is the index to start at
     * (null or 0: the newest), the answer's offset the next index, null when nothing follows.
     */
    static Object browsingList(Request req) {
        State.User user = req.user();
        if (user == null) {
            return Json.notLoggedIn();
        }
        int size = (int) req.longParam("size", 10);
        int from = (int) req.longParam("offset", 0);
        JsonArray items = new JsonArray();
        Long next;
        synchronized (req.state) {
            List<long[]> visits = store(req).browsing(user.userId);
            int to = Math.min(visits.size(), from + Math.max(size, 1));
            for (int i = from; i < to; i++) {
                JsonObject spu = req.state.products.get(visits.get(i)[0]);
                long lowPrice = Long.MAX_VALUE;
                long lowMemberPrice = Long.MAX_VALUE;
                for (JsonElement e : spu.getAsJsonArray("skus")) {
                    long price = Json.num(e.getAsJsonObject(), "price", 0);
                    lowPrice = Math.min(lowPrice, price);
                    lowMemberPrice = Math.min(lowMemberPrice, Json.num(e.getAsJsonObject(), "memberPrice", price));
                }
                items.add(Json.obj("spuId", spu.get("spuId"), "spuName", Json.str(spu, "spuName"),
                        "imgUrl", Json.str(spu, "imgUrl"), "lowPrice", lowPrice, "lowMemberPrice", lowMemberPrice,
                        "visitTime", visits.get(i)[1]));
            }
            next = to < visits.size() ? Long.valueOf(to) : null;
        }
        return Json.ok(Json.obj("items", items, "offset", next));
    }

    /** POST form spuIds (repeated): removes those products from the caller's history. */
    static Object removeBrowsing(Request req) {
        State.User user = req.user();
        if (user == null) {
            return Json.notLoggedIn();
        }
        List<Long> ids = req.longParams("spuIds");
        synchronized (req.state) {
            store(req).browsing(user.userId).removeIf(v -> ids.contains(v[0]));
        }
        return Json.ok(null);
    }

    // ---- brand ----

    /**
     * GET ?spuId or ?brandId, page (0-based), size: a page whose one data entry is BrandSpuPageDTO
     * {brand, brandSkuNum, spus}: the brand (of the product when spuId is given) and this page of
     * its products; total and last count the products.
     */
    static Object brandSpuPage(Request req) {
        long brandId = req.longParam("brandId", -1);
        long spuId = req.longParam("spuId", -1);
        synchronized (req.state) {
            if (brandId < 0 && req.state.products.containsKey(spuId)) {
                brandId = Json.num(req.state.products.get(spuId), "brandId", -1);
            }
            JsonObject brand = null;
            for (JsonElement b : req.state.seedArray("brands")) {
                if (Json.num(b.getAsJsonObject(), "id", 0) == brandId) {
                    brand = b.getAsJsonObject();
                }
            }
            if (brand == null) {
                return Json.fail("BRAND_NOT_FOUND", "no brand " + brandId);
            }
            List<JsonObject> spus = new ArrayList<>();
            for (JsonObject p : req.state.products.values()) {
                if (Json.num(p, "brandId", 0) == brandId) {
                    spus.add(HomeHandlers.spuDto(p));
                }
            }
            JsonObject page = Json.page(spus, req.longParam("page", 0), req.longParam("size", 10));
            JsonObject extra = req.state.seedFile("product").getAsJsonObject("brandInfo").getAsJsonObject(String.valueOf(brandId));
            JsonObject info = Json.obj("name", Json.str(brand, "name"), "brandId", brandId,
                    "origin", Json.str(extra, "origin"), "brandSkuNum", spus.size(),
                    "bigPicUrl", Json.str(extra, "bigPicUrl"), "logoUrl", Json.str(brand, "logoUrl"),
                    "introduce", Json.str(extra, "introduce"), "firstLetter", Json.str(extra, "firstLetter"));
            page.add("data", Json.arr(Json.obj("brand", info, "brandSkuNum", spus.size(), "spus", page.get("data"))));
            return page;
        }
    }
}
