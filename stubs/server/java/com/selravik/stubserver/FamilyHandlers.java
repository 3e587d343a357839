// Stand-in for the app's backend: family members and identities, invitations, the family balance,
// cart sharing, token rights (gift packs) and the Mine tab's family summary.
package com.selravik.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A family is kept per master userId (seed stubserver/family.json); the logged-in user is always
 * its master and its first row. An invitation made in the app stays pending until the invited
 * person accepts it outside the app: tests do that with {@link FamilyStore#acceptInvitation}.
 */
public final class FamilyHandlers {

    private FamilyHandlers() {
    }

    static void register(StubServer s) {
        s.route("GET", "family/member/list", FamilyHandlers::members);
        s.route("GET", "family/sharing/info", FamilyHandlers::members);
        s.route("POST", "family/sharing/cart", FamilyHandlers::saveCartSharing);
        s.route("GET", "family/identity/list", req -> Json.page(jsonList(req.state.seedFile("family").getAsJsonArray("identities")), 0, 0));
        s.route("POST", "family/member/updateIdentity", FamilyHandlers::updateIdentity);
        s.route("GET", "family/invitation/reward", req -> req.user() == null ? Json.notLoggedIn()
                : Json.ok(Json.num(req.state.seedFile("family"), "inviteRewardWeeks", 0)));
        s.route("GET", "member/invitation/createFamilyInvitation", FamilyHandlers::createInvitation);
        s.route("GET", "family/balance", req -> req.user() == null ? Json.notLoggedIn() : Json.ok(store(req.state).family(req.user()).balance()));
        s.route("GET", "family/balance/detail", FamilyHandlers::balanceDetail);
        s.route("GET", "family/token/rights", FamilyHandlers::tokenRights);
        s.route("GET", "family/aggr", FamilyHandlers::aggr);
    }

    /** The family store of this server start. */
    public static FamilyStore store(State state) {
        return state.area("family", FamilyStore::new);
    }

    /** One family: its other members, balance entries, token rights and pending invitations. */
    public static final class Family {
        public final List<JsonObject> members = new ArrayList<>();
        public final List<JsonObject> balanceDetails = new ArrayList<>();
        public final List<JsonObject> tokenRights = new ArrayList<>();
        /** Whether the master's own cart is shared (toOther of the master's row). */
        public boolean shareOwnCart;

        /** Income (type 1) less expenses (type 2), in fen. */
        public synchronized long balance() {
            long sum = 0;
            for (JsonObject d : balanceDetails) {
                long amount = Json.num(d, "amount", 0);
                sum += Json.num(d, "type", 1) == 2 ? -amount : amount;
            }
            return sum;
        }
    }

    public static final class FamilyStore {
        private final State state;
        private final Map<Long, Family> families = new LinkedHashMap<>();
        /** Pending invitations: code -> {masterId, identity}. */
        private final Map<String, JsonObject> invitations = new LinkedHashMap<>();

        FamilyStore(State state) {
            this.state = state;
        }

        public synchronized Family family(State.User master) {
            Family f = families.get(master.userId);
            if (f == null) {
                f = new Family();
                JsonObject seeded = state.seedFile("family").getAsJsonObject("families").getAsJsonObject(String.valueOf(master.userId));
                if (seeded != null) {
                    for (JsonObject m : jsonList(seeded.getAsJsonArray("members"))) {
                        m.addProperty("master", false);
                        m.addProperty("myself", false);
                        f.members.add(m);
                    }
                    f.balanceDetails.addAll(jsonList(seeded.getAsJsonArray("balanceDetails")));
                    f.tokenRights.addAll(jsonList(seeded.getAsJsonArray("tokenRights")));
                }
                families.put(master.userId, f);
            }
            return f;
        }

        synchronized String invite(State.User master, String identity) {
            String code = "FAM" + state.nextId();
            invitations.put(code, Json.obj("masterId", master.userId, "identity", identity));
            return code;
        }

        /** The pending invitation codes, oldest first. */
        public synchronized List<String> pendingInvitations() {
            return new ArrayList<>(invitations.keySet());
        }

        /**
         * The invited person accepts (done outside the app): they join the master's family with
         * the identity the invitation named. False for an unknown or used code.
         */
        public synchronized boolean acceptInvitation(String code, String nick, String mobile) {
            JsonObject inv = invitations.remove(code);
            if (inv == null) {
                return false;
            }
            State.User master = state.users.get(Json.num(inv, "masterId", 0));
            family(master).members.add(Json.obj("memberId", state.nextId(), "userNick", nick,
                    "identity", Json.str(inv, "identity"), "mobile", mobile, "headImgUrl", "",
                    "toOther", false, "master", false, "myself", false));
            return true;
        }
    }

    /** A page of FamilyMemberInfoResponseDTO: the user (master, myself) first, then the members. */
    static Object members(Request req) {
        State.User user = req.user();
        if (user == null) {
            return Json.notLoggedIn();
        }
        return Json.page(memberRows(req.state, user), 0, 0);
    }

    static List<JsonObject> memberRows(State state, State.User user) {
        Family f = store(state).family(user);
        List<JsonObject> rows = new ArrayList<>();
        synchronized (f) {
            rows.add(Json.obj("headImgUrl", Json.str(user.profile, "headImgUrl"), "identity", "",
                    "master", true, "memberId", user.userId, "myself", true,
                    "userNick", Json.str(user.profile, "userNick"), "mobile", user.mobile(), "toOther", f.shareOwnCart));
            for (JsonObject m : f.members) {
                rows.add(m.deepCopy());
            }
        }
        return rows;
    }

    /** Form identity, memberId: renames the member's identity. */
    static Object updateIdentity(Request req) {
        State.User user = req.user();
        if (user == null) {
            return Json.notLoggedIn();
        }
        String identity = req.param("identity");
        if (identity == null || identity.trim().isEmpty()) {
            return Json.fail("BAD_IDENTITY", "identity missing");
        }
        Family f = store(req.state).family(user);
        synchronized (f) {
            for (JsonObject m : f.members) {
                if (String.valueOf(Json.num(m, "memberId", -1)).equals(req.param("memberId"))) {
                    m.addProperty("identity", identity.trim());
                    return Json.ok(null);
                }
            }
        }
        return Json.fail("NO_MEMBER", "no such family member");
    }

    /** GET ?invitedIdentity: a pending invitation (InviteResponseDTO); members only, 4 people at most. */
    static Object createInvitation(Request req) {
        State.User user = req.user();
        if (user == null) {
            return Json.notLoggedIn();
        }
        if (Json.num(user.profile, "memberType", 0) <= 0) {
            return Json.fail("NOT_MEMBER", "only members can invite family");
        }
        String identity = req.param("invitedIdentity");
        if (identity == null || identity.trim().isEmpty()) {
            return Json.fail("BAD_IDENTITY", "identity missing");
        }
        if (store(req.state).family(user).members.size() + 1 >= 4) {
            return Json.fail("FAMILY_FULL", "a family has 4 people at most");
        }
        String code = store(req.state).invite(user, identity.trim());
        return Json.ok(Json.obj("invitationCode", code, "inviteType", 2, "invitedIdentity", identity.trim(),
                "inviterHeadImgUrl", Json.str(user.profile, "headImgUrl"), "inviterIdentity", "",
                "inviterName", Json.str(user.profile, "userNick")));
    }

    /** GET ?query.type (1 income, 2 expenses)&page&size: a page of AccountDetailsResponseDTO, newest first. */
    static Object balanceDetail(Request req) {
        State.User user = req.user();
        if (user == null) {
            return Json.notLoggedIn();
        }
        long type = req.longParam("query.type", 1);
        Family f = store(req.state).family(user);
        List<JsonObject> out = new ArrayList<>();
        synchronized (f) {
            for (JsonObject d : f.balanceDetails) {
                if (Json.num(d, "type", 1) == type) {
                    out.add(0, d.deepCopy());
                }
            }
        }
        return Json.page(out, req.longParam("page", 0), req.longParam("size", 10));
    }

    /** GET ?page&size&query.tokenCode&query.state: a page of GiftPackResponseDTO. */
    static Object tokenRights(Request req) {
        State.User user = req.user();
        if (user == null) {
            return Json.notLoggedIn();
        }
        String code = req.param("query.tokenCode");
        String st = req.param("query.state");
        Family f = store(req.state).family(user);
        List<JsonObject> out = new ArrayList<>();
        synchronized (f) {
            for (JsonObject t : f.tokenRights) {
                if ((code == null || code.equals(Json.str(t, "tokenCode")))
                        && (st == null || st.equals(String.valueOf(Json.num(t, "state", 0))))) {
                    out.add(t.deepCopy());
                }
            }
        }
        return Json.page(out, req.longParam("page", 0), req.longParam("size", 30));
    }

    /** Form memberIds (repeated; a single "" shares with nobody): sets each member's toOther. */
    static Object saveCartSharing(Request req) {
        State.User user = req.user();
        if (user == null) {
            return Json.notLoggedIn();
        }
        List<String> ids = req.params("memberIds");
        Family f = store(req.state).family(user);
        synchronized (f) {
            for (JsonObject m : f.members) {
                m.addProperty("toOther", ids.contains(String.valueOf(Json.num(m, "memberId", -1))));
            }
        }
        return Json.ok(null);
    }

    /** FamilyAggrResponseDTO from the family, the user's membership and coupons. */
    static Object aggr(Request req) {
        State.User user = req.user();
        if (user == null) {
            return Json.notLoggedIn();
        }
        Family f = store(req.state).family(user);
        JsonArray heads = new JsonArray();
        long gifts = 0;
        synchronized (f) {
            for (JsonObject m : f.members) {
                heads.add(Json.str(m, "headImgUrl"));
            }
            for (JsonObject t : f.tokenRights) {
                if (Json.num(t, "state", 0) == 1) {
                    gifts++;
                }
            }
        }
        return Json.ok(Json.obj("balance", f.balance(), "freightCouponNum", CouponHandlers.count(req.state, user, 1, 1),
                "giftNum", gifts, "headImgUrlList", heads, "membershipExpire", Json.str(user.profile, "membershipExpire"),
                "membershipType", Json.num(user.profile, "memberType", 0),
                "redPacketNum", CouponHandlers.count(req.state, user, 1, 2), "master", true));
    }

    static List<JsonObject> jsonList(JsonArray a) {
        List<JsonObject> out = new ArrayList<>();
        if (a != null) {
            for (JsonElement e : a) {
                out.add(e.getAsJsonObject().deepCopy());
            }
        }
        return out;
    }
}
