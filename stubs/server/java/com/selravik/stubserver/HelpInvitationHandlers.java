// Stand-in for the app's backend: the invitation a user shares to get friends' help with a help-buy promotion.
package com.selravik.stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The help-buy promotions are stubserver/promo.json "helpPromos" (see {@link PromoHandlers}). Each
 * user gets one invitation code per promotion, issued on first asking and kept per server start.
 */
public final class HelpInvitationHandlers {

    private HelpInvitationHandlers() {
    }

    /** "userId/promoId" -> the invitation code issued to that user for that promotion. */
    public static final class Store {
        public final Map<String, String> invitations = new LinkedHashMap<>();

        Store(State state) {
        }
    }

    public static Store store(State state) {
        return state.area("helpInvitations", Store::new);
    }

    static void register(StubServer s) {
        s.route("GET", "promo/help/invitation/{skuId}/{promoId}", HelpInvitationHandlers::invitation);
    }

    /** The rule fields of a seeded help promotion that HelpPromoRule reads. */
    private static final String[] RULE_FIELDS = {"backgroundColor", "backgroundImg", "channel", "helpImg", "helpSlogan",
            "heraldImg", "newComerHelp", "posterImg", "posterText", "posterTitle", "promoRules", "shareImg", "shareTitle",
            "memberExclusive"};

    /** GET: InviteCodeResponseDTO {invitationCode, helpPromoRule} of the help promotion of that SKU. */
    static Object invitation(Request req) {
        State.User user = req.user();
        if (user == null) {
            return Json.notLoggedIn();
        }
        long skuId = parse(req.pathParam("skuId"));
        long promoId = parse(req.pathParam("promoId"));
        JsonObject promo = null;
        for (JsonElement e : PromoHandlers.store(req.state).seed.getAsJsonArray("helpPromos")) {
            JsonObject p = e.getAsJsonObject();
            if (Json.num(p, "promoId", -1) == promoId && Json.num(p, "skuId", -1) == skuId) {
                promo = p;
            }
        }
        if (promo == null) {
            return Json.fail("HELP_PROMO_NOT_FOUND", "no help-buy promotion " + promoId + " of sku " + skuId);
        }
        JsonObject rule = new JsonObject();
        for (String f : RULE_FIELDS) {
            if (promo.has(f)) {
                rule.add(f, promo.get(f).deepCopy());
            }
        }
        Store st = store(req.state);
        synchronized (st) {
            String code = st.invitations.computeIfAbsent(user.userId + "/" + promoId, k -> "HELP" + req.state.nextId());
            return Json.ok(Json.obj("invitationCode", code, "helpPromoRule", rule));
        }
    }

    private static long parse(String s) {
        try {
            return Long.parseLong(s);
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
