// Stand-in for the app's backend: the family's coupons (red packets and freight coupons).
package com.selravik.stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Coupons per user, seeded from stubserver/coupon.json: couponState 1 unused, 2 used, 3 expired;
 * couponType 1 freight coupon, 2 red packet.
 */
public final class CouponHandlers {

    private CouponHandlers() {
    }

    static void register(StubServer s) {
        s.route("GET", "coupon/query/family/page", CouponHandlers::familyPage);
    }

    /** The coupon store of this server start. */
    public static CouponStore store(State state) {
        return state.area("coupon", CouponStore::new);
    }

    public static final class CouponStore {
        private final State state;
        private final Map<Long, List<JsonObject>> coupons = new LinkedHashMap<>();

        CouponStore(State state) {
            this.state = state;
        }

        /** The user's coupons (the live list; change it under synchronized on the store). */
        public synchronized List<JsonObject> of(State.User user) {
            List<JsonObject> list = coupons.get(user.userId);
            if (list == null) {
                list = new ArrayList<>();
                JsonElement seeded = state.seedFile("coupon").getAsJsonObject("coupons").get(String.valueOf(user.userId));
                if (seeded != null) {
                    list.addAll(FamilyHandlers.jsonList(seeded.getAsJsonArray()));
                }
                coupons.put(user.userId, list);
            }
            return list;
        }
    }

    /** How many of the user's coupons have this state and type. */
    static long count(State state, State.User user, long couponState, long couponType) {
        return filter(state, user, couponState, couponType).size();
    }

    static List<JsonObject> filter(State state, State.User user, Long couponState, Long couponType) {
        CouponStore store = store(state);
        List<JsonObject> out = new ArrayList<>();
        synchronized (store) {
            for (JsonObject c : store.of(user)) {
                if ((couponState == null || Json.num(c, "couponState", 0) == couponState)
                        && (couponType == null || Json.num(c, "couponType", 0) == couponType)) {
                    out.add(c.deepCopy());
                }
            }
        }
        return out;
    }

    /** GET ?page&query.couponState&query.couponType&query.notEnd&size: a page of CouponResponseDTO. */
    static Object familyPage(Request req) {
        State.User user = req.user();
        if (user == null) {
            return Json.notLoggedIn();
        }
        long st = req.longParam("query.couponState", -1);
        long type = req.longParam("query.couponType", -1);
        List<JsonObject> list = filter(req.state, user, st < 0 ? null : st, type < 0 ? null : type);
        return Json.page(list, req.longParam("page", 0), req.longParam("size", 20));
    }
}
