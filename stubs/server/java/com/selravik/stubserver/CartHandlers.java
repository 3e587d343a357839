// Stand-in for the app's backend: the shopping cart of the logged-in user.
package com.selravik.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Every call needs a login (else errCode "401") and answers the whole cart as ShoppingCarDto
 * {itemList, groups, total, selectedTotal, freeShippingRemainAmount,
 * memberFreeShippingRemainAmount, owner}. Prices are in fen; totals are computed from the
 * current lines. Free-shipping thresholds and the freight come from the seed's "cartRules".
 */
final class CartHandlers {

    private CartHandlers() {
    }

    static void register(StubServer s) {
        s.route("GET", "cart/get", CartHandlers::get);
        s.route("POST", "cart/add", CartHandlers::add);
        s.route("POST", "cart/changeQuantity", CartHandlers::changeQuantity);
        s.route("POST", "cart/selected", req -> select(req, true));
        s.route("POST", "cart/cancelSelected", req -> select(req, false));
        s.route("POST", "cart/del", CartHandlers::delete);
        s.route("POST", "cart/changeCartItemPromo", CartPromos::change);
        s.route("GET", "cart/family", CartHandlers::family);
    }

    static Object get(Request req) {
        State.User user = req.user();
        if (user == null) {
            return Json.notLoggedIn();
        }
        synchronized (req.state) {
            return Json.ok(cartDto(req.state, user));
        }
    }

    /** Form skuId, quantity (location, promotionId ignored): adds to the line of that SKU. */
    static Object add(Request req) {
        State.User user = req.user();
        if (user == null) {
            return Json.notLoggedIn();
        }
        long skuId = req.longParam("skuId", -1);
        long quantity = req.longParam("quantity", 1);
        synchronized (req.state) {
            JsonObject sku = req.state.skus.get(skuId);
            if (sku == null) {
                return Json.fail("SKU_NOT_FOUND", "no sku " + skuId);
            }
            if (quantity < 1) {
                return Json.fail("BAD_QUANTITY", "quantity must be at least 1");
            }
            State.CartLine line = null;
            for (State.CartLine l : user.cart) {
                if (l.skuId == skuId) {
                    line = l;
                }
            }
            long wanted = quantity + (line == null ? 0 : line.quantity);
            if (wanted > Json.num(sku, "stock", 0)) {
                return Json.fail("STOCK_NOT_ENOUGH", "only " + Json.num(sku, "stock", 0) + " in stock");
            }
            if (line == null) {
                line = new State.CartLine(req.state.nextId(), skuId, 0);
                user.cart.add(line);
            }
            line.quantity = wanted;
            line.selected = true;
            return Json.ok(cartDto(req.state, user));
        }
    }

    /** Form cartItemId, quantity (at least 1, at most the stock). */
    static Object changeQuantity(Request req) {
        State.User user = req.user();
        if (user == null) {
            return Json.notLoggedIn();
        }
        long id = req.longParam("cartItemId", -1);
        long quantity = req.longParam("quantity", 1);
        synchronized (req.state) {
            State.CartLine line = line(user, id);
            if (line == null) {
                return Json.fail("CART_ITEM_NOT_FOUND", "no cart item " + id);
            }
            long stock = Json.num(req.state.skus.get(line.skuId), "stock", 0);
            if (quantity < 1 || quantity > stock) {
                return Json.fail("BAD_QUANTITY", "quantity must be 1.." + stock);
            }
            line.quantity = quantity;
            return Json.ok(cartDto(req.state, user));
        }
    }

    /** Form cartItemIds (repeated): marks those lines selected or not. */
    static Object select(Request req, boolean selected) {
        State.User user = req.user();
        if (user == null) {
            return Json.notLoggedIn();
        }
        synchronized (req.state) {
            for (Long id : req.longParams("cartItemIds")) {
                State.CartLine line = line(user, id);
                if (line != null) {
                    line.selected = selected;
                }
            }
            return Json.ok(cartDto(req.state, user));
        }
    }

    /** Form cartItemIds (repeated): removes those lines. */
    static Object delete(Request req) {
        State.User user = req.user();
        if (user == null) {
            return Json.notLoggedIn();
        }
        synchronized (req.state) {
            List<Long> ids = req.longParams("cartItemIds");
            for (Iterator<State.CartLine> it = user.cart.iterator(); it.hasNext(); ) {
                if (ids.contains(it.next().id)) {
                    it.remove();
                }
            }
            return Json.ok(cartDto(req.state, user));
        }
    }

    /** The family members' carts, from stubserver/cart.json "family" (read-only). */
    static Object family(Request req) {
        State.User user = req.user();
        if (user == null) {
            return Json.notLoggedIn();
        }
        JsonArray out = new JsonArray();
        com.google.gson.JsonElement members = req.state.seedFile("cart").getAsJsonObject("family").get(String.valueOf(user.userId));
        synchronized (req.state) {
            for (com.google.gson.JsonElement m : members == null ? new JsonArray() : members.getAsJsonArray()) {
                JsonObject member = m.getAsJsonObject();
                State.User owner = new State.User(Json.obj("userId", 0, "userNick", Json.str(member, "owner")));
                for (com.google.gson.JsonElement l : member.getAsJsonArray("lines")) {
                    owner.cart.add(new State.CartLine(req.state.nextId(), Json.num(l.getAsJsonObject(), "skuId", 0),
                            Json.num(l.getAsJsonObject(), "quantity", 1)));
                }
                out.add(cartDto(req.state, owner));
            }
        }
        return Json.ok(out);
    }

    static State.CartLine line(State.User user, long id) {
        for (State.CartLine l : user.cart) {
            if (l.id == id) {
                return l;
            }
        }
        return null;
    }

    static JsonObject cartDto(State state, State.User user) {
        JsonObject rules = state.seedObject("cartRules");
        List<JsonObject> items = new ArrayList<>();
        JsonArray ids = new JsonArray();
        long[] all = new long[4];
        long[] sel = new long[4];
        for (State.CartLine l : user.cart) {
            JsonObject sku = state.skus.get(l.skuId);
            JsonObject spu = state.spuOfSku(l.skuId);
            long price = Json.num(sku, "price", 0);
            long memberPrice = Json.num(sku, "memberPrice", price);
            String img = Json.str(sku, "imgUrl");
            JsonObject cartSku = Json.obj(
                    "attrValueList", new JsonArray(), "attrValueNameList", sku.get("attrValueNameList"),
                    "imgUrl", img == null || img.isEmpty() ? Json.str(spu, "imgUrl") : img,
                    "latestAddCartTime", System.currentTimeMillis(), "limitMsg", null, "limitTotal", null,
                    "memberPrice", memberPrice, "minBuyQuantity", 1, "price", price,
                    "promotions", CartPromos.skuPromotions(state, user, l), "quantity", l.quantity, "settlementPrice", price,
                    "settlementPriceType", "NORMAL", "skuId", l.skuId, "spuId", spu.get("spuId"),
                    "spuName", Json.str(spu, "spuName"), "state", 5, "stock", Json.num(sku, "stock", 0),
                    "subSkuList", new JsonArray(), "tags", new JsonArray());
            items.add(Json.obj("id", l.id, "itemNum", l.quantity, "memberPrice", memberPrice,
                    "price", price, "sku", cartSku, "selected", l.selected));
            ids.add(l.id);
            add(all, price, memberPrice, l.quantity);
            if (l.selected) {
                add(sel, price, memberPrice, l.quantity);
            }
        }
        long freeShipping = Json.num(rules, "freeShippingThreshold", 9900);
        long memberFreeShipping = Json.num(rules, "memberFreeShippingThreshold", freeShipping);
        long remain = sel[3] == 0 ? freeShipping : Math.max(0, freeShipping - sel[0]);
        long memberRemain = sel[3] == 0 ? memberFreeShipping : Math.max(0, memberFreeShipping - sel[1]);
        JsonArray groups = CartPromos.groupDtos(state, user);
        return Json.obj("itemList", items, "groups", groups,
                "total", summary(rules, all, freeShipping, memberFreeShipping, CartPromos.discount(state, user, true)),
                "selectedTotal", summary(rules, sel, freeShipping, memberFreeShipping, CartPromos.discount(state, user, false)),
                "freeShippingRemainAmount", remain, "memberFreeShippingRemainAmount", memberRemain,
                "owner", Json.str(user.profile, "userNick"));
    }

    /** sums: price, memberPrice, quantity, line count. */
    private static void add(long[] sums, long price, long memberPrice, long quantity) {
        sums[0] += price * quantity;
        sums[1] += memberPrice * quantity;
        sums[2] += quantity;
        sums[3] += 1;
    }

    /**
     * ShoppingCartSummary; price and memberPrice are what the lines cost less the promotions'
     * discount (as checkout charges them), the member discount is the gap to the regular price
     * plus the promotions' discount. Free shipping is judged on the goods before the promotions'
     * discount, as checkout judges it.
     */
    private static JsonObject summary(JsonObject rules, long[] sums, long freeShipping, long memberFreeShipping, long promoDiscount) {
        long freight = Json.num(rules, "freight", 1000);
        boolean none = sums[3] == 0;
        return Json.obj("discountAmount", promoDiscount, "freightCouponDeductAmount", 0,
                "freightPrice", none || sums[0] >= freeShipping ? 0 : freight, "itemNum", sums[3],
                "memberDiscountAmount", sums[0] - sums[1] + promoDiscount,
                "memberFreightPrice", none || sums[1] >= memberFreeShipping ? 0 : freight,
                "memberPrice", Math.max(0, sums[1] - promoDiscount), "price", Math.max(0, sums[0] - promoDiscount),
                "quantity", sums[2]);
    }
}
