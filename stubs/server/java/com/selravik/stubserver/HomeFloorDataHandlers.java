// Stand-in for the app's backend: the data of the home floors that fetch their own (red packets,
// benefit coupons, flash-sale strip, free-order rights, member rights) and the title of a product pool.
package com.selravik.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class HomeFloorDataHandlers {

    private HomeFloorDataHandlers() {
    }

    /** Per server start: the coupons each user has received (red packets and benefit coupons). */
    static final class Store {
        final JsonObject seed;
        final long start = System.currentTimeMillis();
        final Map<Long, Set<Long>> received = new HashMap<>();

        Store(State state) {
            seed = state.seedFile("floors");
        }

        synchronized Set<Long> of(long userId) {
            return received.computeIfAbsent(userId, k -> new HashSet<>());
        }
    }

    static Store store(State state) {
        return state.area("floors", Store::new);
    }

    static void register(StubServer s) {
        s.route("GET", "coupon/query/couponReceiveStatus", HomeFloorDataHandlers::receiveStatus);
        s.route("POST", "coupon/receive", HomeFloorDataHandlers::receive);
        s.route("GET", "coupon/query/couponCycleBenefitsList", HomeFloorDataHandlers::cycleBenefits);
        s.route("POST", "coupon/receiveBenefitCoupon", HomeFloorDataHandlers::receiveBenefit);
        s.route("GET", "promo/seckill/queryHomePageSeckillPromo", HomeFloorDataHandlers::homeSeckill);
        s.route("GET", "freeCharge/rights", HomeFloorDataHandlers::freeOrderRights);
        s.route("GET", "member/reduce/summary", HomeFloorDataHandlers::reduceSummary);
        s.route("GET", "member/membership/rights", HomeFloorDataHandlers::membershipRights);
        s.route("GET", "product/query/queryBaseInfo", HomeFloorDataHandlers::baseInfo);
    }

    /** GET ?infoIds=..: CouponReceiveStatus {infoId, receiveType 1 not yet, 2 received} of each red-packet coupon. */
    static Object receiveStatus(Request req) {
        State.User user = req.user();
        if (user == null) {
            return Json.notLoggedIn();
        }
        Set<Long> mine = store(req.state).of(user.userId);
        JsonArray out = new JsonArray();
        for (Long id : req.longParams("infoIds")) {
            out.add(Json.obj("infoId", id, "receiveType", mine.contains(id) ? 2 : 1));
        }
        return Json.ok(out);
    }

    /** POST form infoId: receives a red-packet coupon of the seed's redPackets; once per user. */
    static Object receive(Request req) {
        State.User user = req.user();
        if (user == null) {
            return Json.notLoggedIn();
        }
        Store st = store(req.state);
        long id = req.longParam("infoId", -1);
        if (!st.seed.getAsJsonObject("redPackets").has(String.valueOf(id))) {
            return Json.fail("COUPON_NOT_FOUND", "no coupon " + id);
        }
        synchronized (st) {
            if (!st.of(user.userId).add(id)) {
                return Json.fail("COUPON_RECEIVED", "Coupon already received");
            }
        }
        return Json.ok(true);
    }

    /**
     * GET ?cycleType: CycleCouponDTO {couponCount, couponCycleList, cycleIndex, cycleType, receiveCount}.
     * The seed's benefitCycles are consecutive days starting yesterday; today's (cycleIndex 1)
     * coupons are state 2 (can receive) or 3 (received), the other days' state 1.
     */
    static Object cycleBenefits(Request req) {
        State.User user = req.user();
        Store st = store(req.state);
        Set<Long> mine = user == null ? new HashSet<>() : st.of(user.userId);
        long day = 24L * 3600_000L;
        long today = st.start - st.start % day;
        JsonArray cycles = new JsonArray();
        int count = 0;
        int got = 0;
        JsonArray seedCycles = st.seed.getAsJsonArray("benefitCycles");
        for (int i = 0; i < seedCycles.size(); i++) {
            long begin = today + (i - 1) * day;
            JsonArray coupons = new JsonArray();
            for (JsonElement e : seedCycles.get(i).getAsJsonArray()) {
                JsonObject c = e.getAsJsonObject();
                long id = Json.num(c, "infoId", -1);
                boolean have = mine.contains(id);
                count++;
                got += have ? 1 : 0;
                coupons.add(Json.obj("infoId", id, "couponName", Json.str(c, "couponName"),
                        "deductAmount", Json.num(c, "deductAmount", 0), "description", Json.str(c, "description"),
                        "couponState", i == 1 ? (have ? 3 : 2) : 1,
                        "couponBeginDate", have ? begin : null, "couponEndDate", have ? begin + 7 * day : null));
            }
            cycles.add(Json.obj("cycleBeginTime", begin, "cycleEndTime", begin + day, "couponInfoList", coupons));
        }
        return Json.ok(Json.obj("couponCount", count, "couponCycleList", cycles, "cycleIndex", 1,
                "cycleType", req.longParam("cycleType", 2), "receiveCount", got));
    }

    /** POST form cycleType, infoId: receives one of today's benefit coupons: ReceivedCouponDTO. */
    static Object receiveBenefit(Request req) {
        State.User user = req.user();
        if (user == null) {
            return Json.notLoggedIn();
        }
        Store st = store(req.state);
        long id = req.longParam("infoId", -1);
        boolean today = false;
        for (JsonElement e : st.seed.getAsJsonArray("benefitCycles").get(1).getAsJsonArray()) {
            today |= Json.num(e.getAsJsonObject(), "infoId", -2) == id;
        }
        if (!today) {
            return Json.fail("COUPON_NOT_AVAILABLE", "Coupon " + id + " cannot be received today");
        }
        synchronized (st) {
            if (!st.of(user.userId).add(id)) {
                return Json.fail("COUPON_RECEIVED", "Coupon already received");
            }
        }
        long day = 24L * 3600_000L;
        long begin = st.start - st.start % day;
        return Json.ok(Json.obj("couponBeginDate", begin, "couponEndDate", begin + 7 * day, "couponState", 3));
    }

    /**
     * GET: the running flash-sale session of the promo seed as SecKillResponseDTO {beginDate,
     * endDate, startTimeShow, id, promoState, seckillSkuAggrs with each good's buttonState}; none
     * running: an error.
     */
    static Object homeSeckill(Request req) {
        PromoHandlers.Store st = PromoHandlers.store(req.state);
        for (JsonElement e : st.seed.getAsJsonArray("seckillSessions")) {
            JsonObject session = e.getAsJsonObject();
            if (PromoHandlers.promoState(st, session) != 1) {
                continue;
            }
            List<JsonObject> goods = new ArrayList<>();
            for (JsonElement g : session.getAsJsonArray("goods")) {
                long skuId = Json.num(g.getAsJsonObject(), "skuId", -1);
                JsonObject spu = req.state.spuOfSku(skuId);
                long sold;
                synchronized (st) {
                    sold = st.seckillSold.getOrDefault(Json.str(session, "id") + "/" + skuId, 0L);
                }
                // buttonState as seckillSkus gives it in a running session: 3 sold out, 1 buy.
                int button = sold >= Json.num(g.getAsJsonObject(), "maxSaleStock", 0) ? 3 : 1;
                goods.add(Json.obj("spuId", Json.num(spu, "spuId", 0), "skuId", skuId, "spuName", Json.str(spu, "spuName"),
                        "mainImgUrl", Json.str(spu, "imgUrl"), "price", Json.num(req.state.skus.get(skuId), "price", 0),
                        "promoPrice", Json.num(g.getAsJsonObject(), "promoPrice", 0),
                        "promoId", Integer.parseInt(Json.str(session, "id")), "identityType", -1, "buttonState", button));
            }
            return Json.ok(Json.obj("beginDate", st.at(session, "beginOffsetMin"), "endDate", st.at(session, "endOffsetMin"),
                    "startTimeShow", Json.str(session, "startTimeShow"), "id", Long.parseLong(Json.str(session, "id")),
                    "promoState", 1, "seckillSkuAggrs", goods));
        }
        return Json.fail("PROMO_NOT_FOUND", "no flash sale running");
    }

    /** GET: the logged-in user's FreeOrderDTO from the seed's freeOrder; the member period ends memberEndOffsetDays from now. */
    static Object freeOrderRights(Request req) {
        if (req.user() == null) {
            return Json.notLoggedIn();
        }
        Store st = store(req.state);
        JsonObject rights = st.seed.getAsJsonObject("freeOrder").deepCopy();
        rights.addProperty("memberEndDate", st.start + Json.num(rights, "memberEndOffsetDays", 0) * 24L * 3600_000L);
        rights.remove("memberEndOffsetDays");
        return Json.ok(rights);
    }

    /**
     * GET: MemberReduceDTO {memberReducedInfoList, memberRank, isShowMemberReducedInfo}: what the
     * logged-in user saved as a member (the seed's memberReduce of that user; none: nothing shown).
     */
    static Object reduceSummary(Request req) {
        State.User user = req.user();
        if (user == null) {
            return Json.notLoggedIn();
        }
        JsonObject mine = store(req.state).seed.getAsJsonObject("memberReduce").getAsJsonObject(String.valueOf(user.userId));
        if (mine == null) {
            return Json.ok(Json.obj("memberReducedInfoList", new JsonArray(), "memberRank", 0, "isShowMemberReducedInfo", false));
        }
        return Json.ok(Json.obj("memberReducedInfoList", mine.get("list"), "memberRank", mine.get("rank"), "isShowMemberReducedInfo", true));
    }

    /** GET: the member rights of the seed's memberRights as MemberShipRightsResponseDTO, has true for a member. */
    static Object membershipRights(Request req) {
        State.User user = req.user();
        boolean member = user != null && MemberHandlers.isMember(user);
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : store(req.state).seed.getAsJsonArray("memberRights")) {
            JsonObject r = e.getAsJsonObject().deepCopy();
            r.addProperty("has", member);
            out.add(r);
        }
        return Json.page(out, 0, 0);
    }

    /** GET ?sourceType&id: BaseInfoDto {poolInfo} of a product pool (sourceType 1) named in the seed's poolTitles; else an error. */
    static Object baseInfo(Request req) {
        String id = req.param("id");
        JsonElement title = "1".equals(req.param("sourceType")) && id != null ? store(req.state).seed.getAsJsonObject("poolTitles").get(id) : null;
        if (title == null) {
            return Json.fail("POOL_NOT_FOUND", "no product pool " + id);
        }
        return Json.ok(Json.obj("poolInfo", Json.obj("id", Long.parseLong(id), "imageUrl", null, "poolType", 1, "priority", 0,
                "subTitle", null, "title", title.getAsString())));
    }
}
