// Stand-in for the app's backend: flash sales, promotion templates, group buys, help-buy and exchange codes.
package com.selravik.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Data from stubserver/promo.json; times there are minutes from the server start. Flash-sale stock
 * (sold counts), group members and used exchange codes live in a per-server-start {@link Store}.
 * Product names, images and list prices come from seed.json. A group-buy promotion is one of
 * promo.json's "groupPromos" or the promoType 7 promotion a SKU shows on its product page
 * (product.json "promos"); a group-buy order bought from the product page opens a new group of the
 * latter ({@link #openGroup}).
 */
public final class PromoHandlers {

    private PromoHandlers() {
    }

    static void register(StubServer s) {
        s.route("GET", "promo/seckill/querySeckillPromo", PromoHandlers::seckillPromos);
        s.route("GET", "promo/seckill/querySeckillSku", PromoHandlers::seckillSkus);
        s.route("POST", "promo/template/templates", PromoHandlers::templates);
        s.route("GET", "promo/groupBuy/queryGroupBuySpuPage", PromoHandlers::groupPromoPage);
        s.route("GET", "promo/groupBuy/groupBuySpuDetail", PromoHandlers::groupDetail);
        s.route("GET", "promo/help/querySkuPromoList", PromoHandlers::helpPromos);
        s.route("POST", "promo/exchange/exchangeCodeNew", PromoHandlers::exchangeCode);
        s.route("POST", "promo/exchange/selectExchangeRecords", PromoHandlers::exchangeRecords);
    }

    /** A group member: a seeded user or a stranger with a head image. */
    public static final class Member {
        public final long userId;
        public final String headImg;

        Member(long userId, String headImg) {
            this.userId = userId;
            this.headImg = headImg;
        }
    }

    /** One group of a group-buy promotion; the first member started it. */
    public static final class Group {
        public final String groupId;
        public final long promoId;
        public final long endDate;
        public final List<Member> members = new ArrayList<>();

        Group(String groupId, long promoId, long endDate) {
            this.groupId = groupId;
            this.promoId = promoId;
            this.endDate = endDate;
        }
    }

    /** An exchange code redeemed by a user. */
    public static final class Redemption {
        public final String code;
        public final long userId;
        public final long time;

        Redemption(String code, long userId, long time) {
            this.code = code;
            this.userId = userId;
            this.time = time;
        }
    }

    /** The per-server-start promotion state. */
    public static final class Store {
        final State state;
        final JsonObject seed;
        final long start = System.currentTimeMillis();
        /** "promoId/skuId" -> sold quantity of a flash-sale good. */
        public final Map<String, Long> seckillSold = new LinkedHashMap<>();
        public final Map<String, Group> groups = new LinkedHashMap<>();
        public final List<Redemption> redemptions = new ArrayList<>();

        Store(State state) {
            this.state = state;
            seed = state.seedFile("promo");
            for (JsonElement e : seed.getAsJsonArray("seckillSessions")) {
                JsonObject session = e.getAsJsonObject();
                for (JsonElement g : session.getAsJsonArray("goods")) {
                    seckillSold.put(Json.str(session, "id") + "/" + Json.num(g.getAsJsonObject(), "skuId", -1),
                            Json.num(g.getAsJsonObject(), "sold", 0));
                }
            }
            for (JsonElement e : seed.getAsJsonArray("groups")) {
                JsonObject g = e.getAsJsonObject();
                Group group = new Group(Json.str(g, "groupId"), Json.num(g, "promoId", -1), at(g, "endOffsetMin"));
                for (JsonElement m : g.getAsJsonArray("members")) {
                    group.members.add(new Member(Json.num(m.getAsJsonObject(), "userId", -1), Json.str(m.getAsJsonObject(), "headImg")));
                }
                groups.put(group.groupId, group);
            }
        }

        long at(JsonObject o, String offsetName) {
            return start + Json.num(o, offsetName, 0) * 60_000L;
        }

        JsonObject session(String id) {
            for (JsonElement e : seed.getAsJsonArray("seckillSessions")) {
                if (Json.str(e.getAsJsonObject(), "id").equals(id)) {
                    return e.getAsJsonObject();
                }
            }
            return null;
        }

        /** The group-buy promotion: one of promo.json's "groupPromos", else a SKU's product-page one; null if none. */
        JsonObject groupPromo(long promoId) {
            for (JsonElement e : seed.getAsJsonArray("groupPromos")) {
                if (Json.num(e.getAsJsonObject(), "promoId", -1) == promoId) {
                    return e.getAsJsonObject();
                }
            }
            return productGroupPromo(promoId);
        }

        /**
         * The promoType 7 promotion of product.json "promos" with this id, in the shape of a
         * "groupPromos" entry: the SKU it is keyed by, its groupBuyType, groupBuyMemberTotal and
         * promoPrice, the SKU's stock, no rules, running from a day ago to a day from now as the
         * product page shows it. Read afresh each time (tests may change product.json's promos).
         */
        JsonObject productGroupPromo(long promoId) {
            JsonObject promos = state.seedFile("product").getAsJsonObject("promos");
            if (promos == null) {
                return null;
            }
            for (Map.Entry<String, JsonElement> e : promos.entrySet()) {
                JsonObject p = e.getValue().getAsJsonObject();
                if (Json.num(p, "promoType", -1) == 7 && Json.num(p, "promoId", -1) == promoId) {
                    long skuId = Long.parseLong(e.getKey());
                    long nowMin = (System.currentTimeMillis() - start) / 60_000L;
                    return Json.obj("promoId", promoId, "skuId", skuId,
                            "groupBuyType", Json.num(p, "groupBuyType", 1),
                            "groupMemberTotal", Json.num(p, "groupBuyMemberTotal", 2),
                            "promoPrice", Json.num(p, "promoPrice", 0),
                            "stock", Json.num(state.skus.get(skuId), "stock", 0), "promoRules", new JsonArray(),
                            "beginOffsetMin", nowMin - 1440, "endOffsetMin", nowMin + 1440);
                }
            }
            return null;
        }
    }

    public static Store store(State state) {
        return state.area("promo", Store::new);
    }

    // ---- flash sale ----

    /** 1 running, 3 not yet begun, 2 over. */
    static int promoState(Store st, JsonObject session) {
        long now = System.currentTimeMillis();
        if (now < st.at(session, "beginOffsetMin")) {
            return 3;
        }
        return now < st.at(session, "endOffsetMin") ? 1 : 2;
    }

    /** GET: the sessions as SecKillPromoDTO {id, beginDate, endDate, startTimeShow, promoState, type}. */
    static Object seckillPromos(Request req) {
        Store st = store(req.state);
        JsonArray out = new JsonArray();
        for (JsonElement e : st.seed.getAsJsonArray("seckillSessions")) {
            JsonObject s = e.getAsJsonObject();
            out.add(Json.obj("id", Json.str(s, "id"), "beginDate", st.at(s, "beginOffsetMin"),
                    "endDate", st.at(s, "endOffsetMin"), "startTimeShow", Json.str(s, "startTimeShow"),
                    "promoState", promoState(st, s), "type", Json.num(s, "type", 2)));
        }
        return Json.ok(out);
    }

    /**
     * GET ?promoId&page&size: the session's goods as SecKillProductDTO; progress is the sold share
     * in percent, progressText the remaining stock, buttonState 1 buy, 2 over, 3 sold out, 4 not begun.
     */
    static Object seckillSkus(Request req) {
        Store st = store(req.state);
        JsonObject session = st.session(String.valueOf(req.param("promoId")));
        if (session == null) {
            return Json.fail("PROMO_NOT_FOUND", "no flash sale " + req.param("promoId"));
        }
        int state = promoState(st, session);
        List<JsonObject> goods = new ArrayList<>();
        synchronized (st) {
            for (JsonElement e : session.getAsJsonArray("goods")) {
                JsonObject g = e.getAsJsonObject();
                long skuId = Json.num(g, "skuId", -1);
                JsonObject sku = req.state.skus.get(skuId);
                JsonObject spu = req.state.spuOfSku(skuId);
                long max = Json.num(g, "maxSaleStock", 0);
                long sold = st.seckillSold.getOrDefault(Json.str(session, "id") + "/" + skuId, 0L);
                long left = Math.max(0, max - sold);
                int button = state == 3 ? 4 : state == 2 ? 2 : left == 0 ? 3 : 1;
                goods.add(Json.obj("beginDate", st.at(session, "beginOffsetMin"), "endDate", st.at(session, "endOffsetMin"),
                        "buttonState", button, "mainImgUrl", Json.str(spu, "imgUrl"), "maxSaleStock", max,
                        "price", Json.num(sku, "price", 0), "progress", max == 0 ? 100 : (int) (sold * 100 / max),
                        "progressText", left == 0 ? "Sold out" : "Only " + left + " left",
                        "promoId", Integer.parseInt(Json.str(session, "id")), "promoPrice", Json.num(g, "promoPrice", 0),
                        "seckillType", Json.num(g, "seckillType", 2), "identityType", -1,
                        "spuId", Json.num(spu, "spuId", 0), "spuName", Json.str(spu, "spuName"), "skuId", skuId));
            }
        }
        return Json.page(goods, req.longParam("page", 0), req.longParam("size", 0));
    }

    /**
     * Sells quantity of a flash-sale good (for the order stand-in or a test); false when the
     * session is not running or the sale stock is short.
     */
    public static boolean sellSeckill(State state, String promoId, long skuId, long quantity) {
        Store st = store(state);
        JsonObject session = st.session(promoId);
        if (session == null || promoState(st, session) != 1) {
            return false;
        }
        synchronized (st) {
            for (JsonElement e : session.getAsJsonArray("goods")) {
                JsonObject g = e.getAsJsonObject();
                if (Json.num(g, "skuId", -1) == skuId) {
                    String key = promoId + "/" + skuId;
                    long sold = st.seckillSold.getOrDefault(key, 0L);
                    if (sold + quantity > Json.num(g, "maxSaleStock", 0)) {
                        return false;
                    }
                    st.seckillSold.put(key, sold + quantity);
                    return true;
                }
            }
        }
        return false;
    }

    /** The promoPrice of a running flash sale of the good with at least quantity left, else null. */
    static Long flashSalePrice(State state, long skuId, long quantity) {
        Store st = store(state);
        synchronized (st) {
            for (JsonElement e : st.seed.getAsJsonArray("seckillSessions")) {
                JsonObject session = e.getAsJsonObject();
                for (JsonElement g : session.getAsJsonArray("goods")) {
                    JsonObject good = g.getAsJsonObject();
                    long sold = st.seckillSold.getOrDefault(Json.str(session, "id") + "/" + skuId, 0L);
                    if (Json.num(good, "skuId", -1) == skuId && promoState(st, session) == 1
                            && sold + quantity <= Json.num(good, "maxSaleStock", 0)) {
                        return Json.num(good, "promoPrice", 0);
                    }
                }
            }
        }
        return null;
    }

    // ---- templates and group buy ----

    /** The group's promoPrice when its promotion sells the good, else null. */
    static Long groupPrice(State state, String groupId, long skuId) {
        Store st = store(state);
        Group g = st.groups.get(groupId);
        JsonObject promo = g == null ? null : st.groupPromo(g.promoId);
        return promo != null && Json.num(promo, "skuId", -1) == skuId ? Json.num(promo, "promoPrice", 0) : null;
    }

    /**
     * The promoPrice of the group-buy promotion promoId when it sells the good (a line bought with
     * that promotion opens a group of it), else null.
     */
    static Long groupPromoPrice(State state, long promoId, long skuId) {
        JsonObject promo = store(state).groupPromo(promoId);
        return promo != null && Json.num(promo, "skuId", -1) == skuId ? Json.num(promo, "promoPrice", 0) : null;
    }

    /**
     * Why the user cannot open a group of the promotion, or null: it must exist and run, have
     * stock, and a member-only type (3, 4, 5) needs a paying member.
     */
    static String openRefusal(State state, long promoId, long userId) {
        Store st = store(state);
        State.User user = state.users.get(userId);
        JsonObject promo = st.groupPromo(promoId);
        if (promo == null || user == null) {
            return "no such group buy or user";
        }
        long now = System.currentTimeMillis();
        if (now < st.at(promo, "beginOffsetMin") || now >= st.at(promo, "endOffsetMin")) {
            return "the group buy is not running";
        }
        if (Json.num(promo, "stock", 0) <= 0) {
            return "the group buy is sold out";
        }
        if (memberOnly(promo) && Json.num(user.profile, "memberType", 0) <= 0) {
            return "members only";
        }
        return null;
    }

    /**
     * Opens a new group of the promotion with the user as its starter, gathering for a day (not
     * past the promotion's end), as a group-buy order bought from the product page does; the
     * caller checked {@link #openRefusal}.
     */
    public static Group openGroup(State state, long promoId, long userId) {
        Store st = store(state);
        State.User user = state.users.get(userId);
        synchronized (st) {
            JsonObject promo = st.groupPromo(promoId);
            long end = Math.min(System.currentTimeMillis() + 86_400_000L, st.at(promo, "endOffsetMin"));
            Group g = new Group(String.valueOf(state.nextId()), promoId, end);
            g.members.add(new Member(userId, Json.str(user.profile, "headImgUrl")));
            st.groups.put(g.groupId, g);
            return g;
        }
    }

    /** POST form promoType: that type's templates as PromoTemplateDTO {id, name, promoType}. */
    static Object templates(Request req) {
        long type = req.longParam("promoType", -1);
        JsonArray out = new JsonArray();
        for (JsonElement e : store(req.state).seed.getAsJsonArray("promoTemplates")) {
            if (Json.num(e.getAsJsonObject(), "promoType", -2) == type) {
                out.add(Json.copy(e.getAsJsonObject()));
            }
        }
        return Json.ok(out);
    }

    static long joined(Store st, long promoId) {
        long n = 0;
        for (Group g : st.groups.values()) {
            if (g.promoId == promoId) {
                n += g.members.size();
            }
        }
        return n;
    }

    /** Fields shared by GroupPromoResponseDTO and PinTuanDetailDTO. */
    static JsonObject groupPromoFields(State state, Store st, JsonObject p) {
        long skuId = Json.num(p, "skuId", -1);
        JsonObject sku = state.skus.get(skuId);
        JsonObject spu = state.spuOfSku(skuId);
        long now = System.currentTimeMillis();
        boolean running = now >= st.at(p, "beginOffsetMin") && now < st.at(p, "endOffsetMin");
        return Json.obj("groupBuyType", Json.num(p, "groupBuyType", 1), "groupMemberTotal", Json.num(p, "groupMemberTotal", 2),
                "imgUrl", Json.str(spu, "imgUrl"), "price", Json.num(sku, "price", 0),
                "promoBeginDate", st.at(p, "beginOffsetMin"), "promoEndDate", st.at(p, "endOffsetMin"),
                "promoId", Json.num(p, "promoId", 0), "promoPrice", Json.num(p, "promoPrice", 0),
                "promoRules", p.get("promoRules").deepCopy(), "spuId", Json.num(spu, "spuId", 0),
                "spuName", Json.str(spu, "spuName"), "state", running ? 1 : 2, "stock", Json.num(p, "stock", 0));
    }

    /** GET ?templateId&page&size: group-buy promotions (of that template when given) as GroupPromoResponseDTO. */
    static Object groupPromoPage(Request req) {
        Store st = store(req.state);
        long templateId = req.longParam("templateId", -1);
        List<JsonObject> out = new ArrayList<>();
        synchronized (st) {
            for (JsonElement e : st.seed.getAsJsonArray("groupPromos")) {
                JsonObject p = e.getAsJsonObject();
                if (templateId >= 0 && Json.num(p, "templateId", -1) != templateId) {
                    continue;
                }
                JsonObject dto = groupPromoFields(req.state, st, p);
                dto.addProperty("quantity", joined(st, Json.num(p, "promoId", 0)));
                dto.addProperty("skuId", Json.num(p, "skuId", 0));
                out.add(dto);
            }
        }
        return Json.page(out, req.longParam("page", 0), req.longParam("size", 0));
    }

    /** 1 gathering, 2 full, 3 time over before it filled. */
    static int groupState(Group g, JsonObject promo) {
        if (g.members.size() >= Json.num(promo, "groupMemberTotal", 2)) {
            return 2;
        }
        return System.currentTimeMillis() < g.endDate ? 1 : 3;
    }

    static boolean memberOnly(JsonObject promo) {
        long type = Json.num(promo, "groupBuyType", 1);
        return type == 3 || type == 4 || type == 5;
    }

    /**
     * GET ?groupId: PinTuanDetailDTO; identity is 1 for the starter, 2 for a member, null for
     * anyone else; canJoinGroup only while it gathers, for a non-member of the group, and for
     * member-only types (3, 4, 5) only for a paying member (else unJoinCode 2).
     */
    static Object groupDetail(Request req) {
        Store st = store(req.state);
        State.User user = req.user();
        synchronized (st) {
            Group g = st.groups.get(String.valueOf(req.param("groupId")));
            if (g == null) {
                return Json.fail("GROUP_NOT_FOUND", "no group " + req.param("groupId"));
            }
            JsonObject promo = st.groupPromo(g.promoId);
            JsonObject dto = groupPromoFields(req.state, st, promo);
            int state = groupState(g, promo);
            dto.addProperty("state", state);
            dto.addProperty("groupEndDate", g.endDate);
            dto.addProperty("quantity", g.members.size());
            Integer identity = null;
            JsonArray records = new JsonArray();
            for (int i = 0; i < g.members.size(); i++) {
                Member m = g.members.get(i);
                if (user != null && m.userId == user.userId) {
                    identity = i == 0 ? 1 : 2;
                }
                records.add(Json.obj("headImg", m.headImg, "identity", i == 0 ? 1 : 2));
            }
            dto.addProperty("identity", identity);
            dto.add("groupRecords", records);
            Integer unJoinCode = null;
            if (memberOnly(promo) && (user == null || Json.num(user.profile, "memberType", 0) <= 0)) {
                unJoinCode = 2;
            }
            dto.addProperty("canJoinGroup", state == 1 && identity == null && unJoinCode == null);
            dto.addProperty("unJoinCode", unJoinCode);
            return Json.ok(dto);
        }
    }

    /**
     * Adds the user to the group, as a group-buy order placed through buy/order does.
     * Answers null, or why the user cannot join.
     */
    public static String joinGroup(State state, String groupId, long userId) {
        Store st = store(state);
        State.User user = state.users.get(userId);
        synchronized (st) {
            Group g = st.groups.get(groupId);
            if (g == null || user == null) {
                return "no such group or user";
            }
            JsonObject promo = st.groupPromo(g.promoId);
            if (groupState(g, promo) != 1) {
                return "the group is not open";
            }
            for (Member m : g.members) {
                if (m.userId == userId) {
                    return "already in the group";
                }
            }
            if (memberOnly(promo) && Json.num(user.profile, "memberType", 0) <= 0) {
                return "members only";
            }
            g.members.add(new Member(userId, Json.str(user.profile, "headImgUrl")));
            return null;
        }
    }

    /** GroupBuyVO JSON of the group, as an order of this user placed in it carries it. */
    static JsonObject groupBuyVO(State state, String groupId, long userId) {
        Store st = store(state);
        synchronized (st) {
            Group g = st.groups.get(groupId);
            JsonObject promo = st.groupPromo(g.promoId);
            JsonObject fields = groupPromoFields(state, st, promo);
            int s = groupState(g, promo);
            JsonArray members = new JsonArray();
            for (int i = 0; i < g.members.size(); i++) {
                members.add(Json.obj("headImg", g.members.get(i).headImg, "identity", i == 0 ? 1 : 0));
            }
            return Json.obj("groupStatus", s == 1 ? "GROUP_ING" : s == 2 ? "GROUP_SUCCESS" : "GROUP_FAIL",
                    "groupBuyId", Long.parseLong(groupId), "groupType", "NORMAL",
                    "groupMemberTotal", Json.num(promo, "groupMemberTotal", 2), "groupSuccessDate", 0,
                    "groupBuyBeginDate", st.at(promo, "beginOffsetMin"), "leader", g.members.get(0).userId == userId,
                    "promoId", g.promoId, "spuId", Json.num(fields, "spuId", 0), "imgUrl", Json.str(fields, "imgUrl"),
                    "spuName", Json.str(fields, "spuName"), "members", members);
        }
    }

    // ---- help-buy ----

    /** GET ?page&size: running help-buy promotions as HelpPromoResonseDTO. */
    static Object helpPromos(Request req) {
        Store st = store(req.state);
        List<JsonObject> out = new ArrayList<>();
        long now = System.currentTimeMillis();
        for (JsonElement e : st.seed.getAsJsonArray("helpPromos")) {
            JsonObject p = e.getAsJsonObject();
            if (now >= st.at(p, "endOffsetMin")) {
                continue;
            }
            long skuId = Json.num(p, "skuId", -1);
            JsonObject sku = req.state.skus.get(skuId);
            JsonObject spu = req.state.spuOfSku(skuId);
            JsonObject dto = Json.copy(p);
            dto.remove("beginOffsetMin");
            dto.remove("endOffsetMin");
            dto.addProperty("beginDate", st.at(p, "beginOffsetMin"));
            dto.addProperty("endDate", st.at(p, "endOffsetMin"));
            dto.addProperty("saleBeginDate", st.at(p, "beginOffsetMin"));
            dto.addProperty("invitedAmount", p.getAsJsonArray("invitedRecords").size());
            dto.addProperty("price", Json.num(sku, "price", 0));
            dto.addProperty("stock", Json.num(sku, "stock", 0));
            dto.addProperty("skuState", Json.num(sku, "stock", 0) > 0 ? 1 : 0);
            dto.addProperty("skuImg", Json.str(spu, "imgUrl"));
            dto.addProperty("spuId", Json.num(spu, "spuId", 0));
            dto.addProperty("spuName", Json.str(spu, "spuName"));
            out.add(dto);
        }
        return Json.page(out, req.longParam("page", 0), req.longParam("size", 0));
    }

    // ---- exchange codes ----

    static JsonObject resultVO(JsonObject code, Long time) {
        return Json.obj("amount", Json.num(code, "amount", 0), "description", Json.str(code, "description"),
                "exchangeCodeType", Json.num(code, "exchangeCodeType", 0), "exchangeTime", time,
                "name", Json.str(code, "name"));
    }

    static JsonObject codeOf(Store st, String code) {
        for (JsonElement e : st.seed.getAsJsonArray("exchangeCodes")) {
            if (Json.str(e.getAsJsonObject(), "code").equalsIgnoreCase(code)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** POST ?code: redeems a seeded code once for the logged-in user; answers ExchangeCodeResultVO. */
    static Object exchangeCode(Request req) {
        State.User user = req.user();
        if (user == null) {
            return Json.notLoggedIn();
        }
        String code = req.param("code") == null ? "" : req.param("code").trim();
        if (code.isEmpty()) {
            return Json.fail("EXCHANGE_CODE_EMPTY", "请输入兑换码");
        }
        Store st = store(req.state);
        synchronized (st) {
            JsonObject c = codeOf(st, code);
            if (c == null) {
                return Json.fail("EXCHANGE_CODE_INVALID", "兑换码无效");
            }
            for (Redemption r : st.redemptions) {
                if (r.code.equals(Json.str(c, "code"))) {
                    return Json.fail("EXCHANGE_CODE_USED", "兑换码已被使用");
                }
            }
            Redemption r = new Redemption(Json.str(c, "code"), user.userId, System.currentTimeMillis());
            st.redemptions.add(r);
            return Json.ok(resultVO(c, r.time));
        }
    }

    /** POST JSON {page, size}: the logged-in user's redemptions, newest first. */
    static Object exchangeRecords(Request req) {
        State.User user = req.user();
        if (user == null) {
            return Json.notLoggedIn();
        }
        JsonObject body = req.json();
        Store st = store(req.state);
        List<JsonObject> out = new ArrayList<>();
        synchronized (st) {
            for (Redemption r : st.redemptions) {
                if (r.userId == user.userId) {
                    out.add(0, resultVO(codeOf(st, r.code), r.time));
                }
            }
        }
        return Json.page(out, Json.num(body, "page", 0), Json.num(body, "size", 10));
    }
}
