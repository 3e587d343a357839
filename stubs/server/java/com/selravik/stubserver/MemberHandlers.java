// Stand-in for the app's backend: membership cards, the membership gift, invitations to join
// (fission), the member savings summary and new-member gift goods.
package com.selravik.stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Membership is bought like goods: the card SKUs of stubserver/member.json go through checkout
 * and make the buyer a member (profile memberType and membershipExpire) only when their order is
 * paid, through {@link #grant}. Nothing else makes a member.
 */
public final class MemberHandlers {

    private MemberHandlers() {
    }

    static void register(StubServer s) {
        s.route("GET", "member/membership/newMembership", MemberHandlers::newMembership);
        s.route("GET", "member/membership/receive", MemberHandlers::receiveGift);
        s.route("POST", "member/invitation/fission/page", MemberHandlers::fissionPage);
        s.route("GET", "member/invitation/createShareInvitation", MemberHandlers::createShareInvitation);
        s.route("GET", "member/invitation/getInviterAccountDetail", MemberHandlers::inviterAccount);
        s.route("GET", "promo/query/queryPromoSku", MemberHandlers::promoSkus);
    }

    /** Per server start: who has received the membership gift. */
    static final class MemberStore {
        final Set<Long> giftReceived = new HashSet<>();

        MemberStore(State state) {
        }
    }

    static MemberStore store(State state) {
        return state.area("member", MemberStore::new);
    }

    /** The card (member.json) sold under this SKU, or null. */
    public static JsonObject card(State state, long skuId) {
        for (JsonElement c : state.seedFile("member").getAsJsonArray("cards")) {
            if (Json.num(c.getAsJsonObject(), "skuId", -1) == skuId) {
                return c.getAsJsonObject();
            }
        }
        return null;
    }

    /**
     * A paid order for a card SKU: the buyer becomes a member of the card's type, and the expiry
     * moves on by the card's months (from today, or from the current expiry while it runs).
     * False when the SKU is no card.
     */
    public static boolean grant(State state, State.User user, long skuId) {
        JsonObject card = card(state, skuId);
        if (card == null) {
            return false;
        }
        synchronized (state) {
            java.time.LocalDate from = java.time.LocalDate.now();
            String expire = Json.str(user.profile, "membershipExpire");
            if (expire != null && expire.length() >= 10 && Json.num(user.profile, "memberType", 0) > 0) {
                java.time.LocalDate current = java.time.LocalDate.parse(expire.substring(0, 10));
                if (current.isAfter(from)) {
                    from = current;
                }
            }
            user.profile.addProperty("memberType", Json.num(card, "memberType", 1));
            user.profile.addProperty("membershipExpire", from.plusMonths(Json.num(card, "months", 12)).toString());
        }
        return true;
    }

    static boolean isMember(State.User user) {
        return Json.num(user.profile, "memberType", 0) > 0;
    }

    /** GET ?channel&source: the cards on sale as a page of MemberShipNewResponseDTO. */
    static Object newMembership(Request req) {
        if (req.user() == null) {
            return Json.notLoggedIn();
        }
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : FamilyHandlers.jsonList(req.state.seedFile("member").getAsJsonArray("cards"))) {
            c.remove("memberType");
            out.add(c);
        }
        return Json.page(out, 0, 0);
    }

    /**
     * The membership gift (NewGiftExResponseDTO): a non-member is sent to the membership page
     * (resultType 3); a member receives it once (2), then is told so (1).
     */
    static Object receiveGift(Request req) {
        State.User user = req.user();
        if (user == null) {
            return Json.notLoggedIn();
        }
        if (!isMember(user)) {
            return Json.ok(Json.obj("resultType", 3, "msg", "Join the membership to receive the gift"));
        }
        MemberStore store = store(req.state);
        synchronized (store) {
            if (!store.giftReceived.add(user.userId)) {
                return Json.ok(Json.obj("resultType", 1, "msg", "Gift already received"));
            }
        }
        return Json.ok(Json.obj("resultType", 2, "msg", "Gift received"));
    }

    static List<JsonObject> invitations(State state, State.User user) {
        JsonElement list = state.seedFile("member").getAsJsonObject("invitations").get(String.valueOf(user.userId));
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject r : FamilyHandlers.jsonList(list == null ? null : list.getAsJsonArray())) {
            r.addProperty("isOpen", false);
            out.add(r);
        }
        return out;
    }

    /** Form page, size: a page of InviteRecordDTO, the people the user invited. */
    static Object fissionPage(Request req) {
        State.User user = req.user();
        if (user == null) {
            return Json.notLoggedIn();
        }
        return Json.page(invitations(req.state, user), req.longParam("page", 0), req.longParam("size", 10));
    }

    /** InviteResponseDTO for sharing the join invitation (type 1). */
    static Object createShareInvitation(Request req) {
        State.User user = req.user();
        if (user == null) {
            return Json.notLoggedIn();
        }
        return Json.ok(Json.obj("invitationCode", "INV" + user.userId, "inviteType", 1, "invitedIdentity", null,
                "inviterHeadImgUrl", Json.str(user.profile, "headImgUrl"), "inviterIdentity", null,
                "inviterName", Json.str(user.profile, "userNick")));
    }

    /** InviteAccountDetailResponseDTO as the invite screen reads it: invitedAccount earned (fen), invitedAmount people. */
    static Object inviterAccount(Request req) {
        State.User user = req.user();
        if (user == null) {
            return Json.notLoggedIn();
        }
        long earned = 0;
        List<JsonObject> list = invitations(req.state, user);
        for (JsonObject r : list) {
            earned += Json.num(r, "amount", 0);
        }
        return Json.ok(Json.obj("invitedAccount", earned, "invitedAmount", list.size()));
    }

    /** GET ?promoType=6&page&size: the new-member gift goods as a page of YearPackResponseDTO. */
    static Object promoSkus(Request req) {
        List<JsonObject> out = new ArrayList<>();
        long promoType = req.longParam("promoType", -1);
        for (JsonObject g : FamilyHandlers.jsonList(req.state.seedFile("member").getAsJsonArray("newMemberGifts"))) {
            if (Json.num(g, "promoType", -1) != promoType) {
                continue;
            }
            JsonObject spu = req.state.products.get(Json.num(g, "spuId", -1));
            JsonObject sku = req.state.skus.get(Json.num(g, "skuId", -1));
            if (spu == null || sku == null) {
                continue;
            }
            g.addProperty("spuName", Json.str(spu, "spuName"));
            g.addProperty("imgUrl", Json.str(spu, "imgUrl"));
            g.addProperty("mainUrl", Json.str(spu, "imgUrl"));
            g.addProperty("price", Json.num(sku, "price", 0));
            g.addProperty("memberPrice", Json.num(sku, "memberPrice", Json.num(sku, "price", 0)));
            g.addProperty("beginDate", 0);
            g.addProperty("endDate", 4102444800000L);
            g.addProperty("saleBeginDate", 0);
            g.add("spuStyle", null);
            out.add(g);
        }
        return Json.page(out, req.longParam("page", 0), req.longParam("size", 10));
    }
}
