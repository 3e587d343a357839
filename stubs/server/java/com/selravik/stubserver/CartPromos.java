// Stand-in for the app's backend: the promotions of cart lines, from stubserver/cart.json "promotions".
package com.selravik.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A seeded promotion covers "skuIds"; its "rule" is AMOUNT_OFF ("discount" off once the selected
 * lines of its group reach "threshold") or PICK_ONE ("percentOff" off the one picked line of its
 * group, while that line is selected). Each cart line takes part in one promotion: the one the user
 * chose (cart/changeCartItemPromo) while it still covers the line, else the first covering it.
 * Lines of one promotion form a PROMOTION group; lines no promotion covers form a DISTINCT_ITEMS group.
 */
public final class CartPromos {

    private CartPromos() {
    }

    /** Per-server-start: the promotion each line chose, and the picked line of each PICK_ONE promotion. */
    public static final class Store {
        final JsonArray promotions;
        public final Map<Long, Long> linePromo = new HashMap<>();
        public final Map<Long, Long> pick = new HashMap<>();

        Store(State state) {
            JsonElement p = state.seedFile("cart").get("promotions");
            promotions = p == null ? new JsonArray() : p.getAsJsonArray();
        }
    }

    public static Store store(State state) {
        return state.area("cartPromos", Store::new);
    }

    static List<JsonObject> covering(Store st, long skuId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : st.promotions) {
            for (JsonElement s : e.getAsJsonObject().getAsJsonArray("skuIds")) {
                if (s.getAsLong() == skuId) {
                    out.add(e.getAsJsonObject());
                }
            }
        }
        return out;
    }

    /** The products of the promotion's SKUs as SpuDTO, each once; none for an unknown promotion. */
    static List<JsonObject> goods(State state, String promoId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : store(state).promotions) {
            if (Json.str(e.getAsJsonObject(), "promoId").equals(promoId)) {
                for (JsonElement s : e.getAsJsonObject().getAsJsonArray("skuIds")) {
                    JsonObject spu = HomeHandlers.spuDto(state.spuOfSku(s.getAsLong()));
                    if (!out.contains(spu)) {
                        out.add(spu);
                    }
                }
            }
        }
        return out;
    }

    /** The promotion the line takes part in, or null. */
    static JsonObject promoOf(Store st, State.CartLine line) {
        List<JsonObject> all = covering(st, line.skuId);
        Long chosen = st.linePromo.get(line.id);
        for (JsonObject p : all) {
            if (chosen != null && Json.num(p, "promoId", -1) == chosen) {
                return p;
            }
        }
        return all.isEmpty() ? null : all.get(0);
    }

    /** The lines taking part in each promotion (by promoId, in cart order); key -1: lines of none. */
    static Map<Long, List<State.CartLine>> groups(Store st, State.User user) {
        Map<Long, List<State.CartLine>> out = new LinkedHashMap<>();
        for (State.CartLine l : user.cart) {
            JsonObject p = promoOf(st, l);
            out.computeIfAbsent(p == null ? -1L : Json.num(p, "promoId", -1), k -> new ArrayList<>()).add(l);
        }
        return out;
    }

    /** The picked line of a PICK_ONE group: the one the user picked while in the group, else the first. */
    static State.CartLine picked(Store st, long promoId, List<State.CartLine> lines) {
        Long id = st.pick.get(promoId);
        for (State.CartLine l : lines) {
            if (id != null && l.id == id) {
                return l;
            }
        }
        return lines.get(0);
    }

    /** ShoppingCartGroupPromoDTO of promotion p for the group's lines; selected tells whether the line at hand takes part. */
    static JsonObject promoDto(State state, Store st, JsonObject p, List<State.CartLine> lines, boolean selected) {
        return promoDto(state, st, p, lines, selected, false);
    }

    /** As above; with allLines every line counts as selected (the discount if the whole cart were bought). */
    static JsonObject promoDto(State state, Store st, JsonObject p, List<State.CartLine> lines, boolean selected, boolean allLines) {
        long promoId = Json.num(p, "promoId", -1);
        long discount = 0;
        boolean qualified;
        String hints;
        if ("PICK_ONE".equals(Json.str(p, "rule"))) {
            State.CartLine pick = lines.isEmpty() ? null : picked(st, promoId, lines);
            qualified = pick != null && (allLines || pick.selected);
            if (qualified) {
                discount = price(state, pick) * pick.quantity * Json.num(p, "percentOff", 0) / 100;
            }
            hints = pick == null ? Json.str(p, "name")
                    : "Discounted: " + Json.str(state.spuOfSku(pick.skuId), "spuName");
        } else {
            long sum = 0;
            for (State.CartLine l : lines) {
                sum += allLines || l.selected ? price(state, l) * l.quantity : 0;
            }
            long threshold = Json.num(p, "threshold", 0);
            qualified = sum > 0 && sum >= threshold;
            discount = qualified ? Json.num(p, "discount", 0) : 0;
            hints = qualified ? "Reached, " + fen(discount) + " off"
                    : "Buy " + fen(threshold - sum) + " more for " + fen(Json.num(p, "discount", 0)) + " off";
        }
        return Json.obj("discountAmount", discount, "hints", hints, "memberDiscountAmount", discount,
                "name", Json.str(p, "name"), "promoId", promoId, "promoSkuList", new JsonArray(),
                "qualified", qualified, "selected", selected, "type", Json.str(p, "type"), "url", Json.str(p, "url"));
    }

    static long price(State state, State.CartLine l) {
        return Json.num(state.skus.get(l.skuId), "price", 0);
    }

    static String fen(long fen) {
        return String.format(java.util.Locale.ROOT, "%d.%02d", fen / 100, fen % 100);
    }

    /** CartSkuDTO.promotions of a line: every promotion covering it, the one it takes part in selected. */
    static JsonArray skuPromotions(State state, State.User user, State.CartLine line) {
        Store st = store(state);
        Map<Long, List<State.CartLine>> groups = groups(st, user);
        JsonObject mine = promoOf(st, line);
        JsonArray out = new JsonArray();
        for (JsonObject p : covering(st, line.skuId)) {
            List<State.CartLine> lines = groups.getOrDefault(Json.num(p, "promoId", -1), new ArrayList<>());
            out.add(promoDto(state, st, p, lines, p == mine));
        }
        return out;
    }

    /** ShoppingCarDto.groups: one PROMOTION group per promotion taken part in, then the lines of none. */
    static JsonArray groupDtos(State state, State.User user) {
        Store st = store(state);
        JsonArray out = new JsonArray();
        for (Map.Entry<Long, List<State.CartLine>> g : groups(st, user).entrySet()) {
            JsonArray ids = new JsonArray();
            for (State.CartLine l : g.getValue()) {
                ids.add(l.id);
            }
            JsonObject p = g.getKey() < 0 ? null : promoOf(st, g.getValue().get(0));
            out.add(Json.obj("cartItemIds", ids, "cartItemSelectable", p != null && "PICK_ONE".equals(Json.str(p, "rule")),
                    "groupType", p == null ? "DISTINCT_ITEMS" : "PROMOTION",
                    "promotion", p == null ? null : promoDto(state, st, p, g.getValue(), true)));
        }
        return out;
    }

    /**
     * The promotion discount over all promotion groups: only selected lines count (what the cart's
     * 已优惠 shows and checkout takes off the bought lines), or with allLines every line.
     */
    static long discount(State state, State.User user, boolean allLines) {
        Store st = store(state);
        long sum = 0;
        for (Map.Entry<Long, List<State.CartLine>> g : groups(st, user).entrySet()) {
            if (g.getKey() >= 0) {
                sum += Json.num(promoDto(state, st, promoOf(st, g.getValue().get(0)), g.getValue(), true, allLines), "discountAmount", 0);
            }
        }
        return sum;
    }

    /**
     * POST form cartItemId, promotionId: the line takes part in that promotion (which must cover
     * it); in a PICK_ONE promotion it becomes the picked line. Answers the whole cart.
     */
    static Object change(Request req) {
        State.User user = req.user();
        if (user == null) {
            return Json.notLoggedIn();
        }
        long id = req.longParam("cartItemId", -1);
        long promoId = req.longParam("promotionId", -1);
        synchronized (req.state) {
            State.CartLine line = CartHandlers.line(user, id);
            if (line == null) {
                return Json.fail("CART_ITEM_NOT_FOUND", "no cart item " + id);
            }
            Store st = store(req.state);
            JsonObject promo = null;
            for (JsonObject p : covering(st, line.skuId)) {
                if (Json.num(p, "promoId", -1) == promoId) {
                    promo = p;
                }
            }
            if (promo == null) {
                return Json.fail("PROMO_NOT_APPLICABLE", "promotion " + promoId + " does not cover cart item " + id);
            }
            st.linePromo.put(line.id, promoId);
            if ("PICK_ONE".equals(Json.str(promo, "rule"))) {
                st.pick.put(promoId, line.id);
            }
            return Json.ok(CartHandlers.cartDto(req.state, user));
        }
    }
}
