// Stand-in for the app's backend: lucky-wheel activities, draws and prize claims.
package com.selravik.stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Activities and their prizes come from stubserver/lottery.json (ActivityInfoDto {id, eventCode,
 * name, activityDesc, beginTime, endTime, templateType, prizes: [PrizesDTO]}). A draw takes the
 * next prize of the activity's "drawOrder" whose issueMaxQuantity is not used up (a test may
 * force the next prize with {@link Store#forceNext}); each user has "drawsPerUser" draws an
 * activity. Won prizes (type other than 4) get a record that the user claims once.
 */
public final class LotteryHandlers {

    /** Type of the "nothing won" slot on the wheel. */
    static final int MISS_TYPE = 4;

    private LotteryHandlers() {
    }

    static void register(StubServer s) {
        s.route("GET", "lottery/activityInfo", LotteryHandlers::activityInfo);
        s.route("POST", "lottery/lottery", LotteryHandlers::lottery);
        s.route("POST", "lottery/receiveAward", LotteryHandlers::receiveAward);
    }

    /** One draw of a user. */
    public static final class Record {
        public final long recordId;
        public final long userId;
        public final long activityId;
        public final long prizeId;
        public final int prizeType;
        public boolean received;

        Record(long recordId, long userId, long activityId, long prizeId, int prizeType) {
            this.recordId = recordId;
            this.userId = userId;
            this.activityId = activityId;
            this.prizeId = prizeId;
            this.prizeType = prizeType;
        }
    }

    /** The per-server-start lottery state. */
    public static final class Store {
        final JsonObject seed;
        public final List<Record> records = new ArrayList<>();
        final Map<Long, Integer> cursor = new LinkedHashMap<>();
        final Map<Long, Integer> issued = new LinkedHashMap<>();
        final Map<Long, Long> forced = new LinkedHashMap<>();

        Store(State state) {
            this.seed = state.seedFile("lottery");
        }

        /** The next draw of this activity gives this prize (if its quantity allows). */
        public synchronized void forceNext(long activityId, long prizeId) {
            forced.put(activityId, prizeId);
        }

        public synchronized List<Record> recordsOf(long userId) {
            List<Record> out = new ArrayList<>();
            for (Record r : records) {
                if (r.userId == userId) {
                    out.add(r);
                }
            }
            return out;
        }

        JsonObject activityById(long id) {
            for (JsonElement a : seed.getAsJsonArray("activities")) {
                if (Json.num(a.getAsJsonObject(), "id", -1) == id) {
                    return a.getAsJsonObject();
                }
            }
            return null;
        }

        JsonObject activityByCode(String code) {
            for (JsonElement a : seed.getAsJsonArray("activities")) {
                if (code != null && code.equals(Json.str(a.getAsJsonObject(), "eventCode"))) {
                    return a.getAsJsonObject();
                }
            }
            return null;
        }

        JsonObject prize(JsonObject activity, long prizeId) {
            for (JsonElement p : activity.getAsJsonArray("prizes")) {
                if (Json.num(p.getAsJsonObject(), "id", -1) == prizeId) {
                    return p.getAsJsonObject();
                }
            }
            return null;
        }

        boolean available(JsonObject prize) {
            long max = Json.num(prize, "issueMaxQuantity", -1);
            return max < 0 || issued.getOrDefault(Json.num(prize, "id", -1), 0) < max;
        }

        /** The prize of the next draw: a forced one, else the next available in the draw order. */
        JsonObject draw(JsonObject activity) {
            long activityId = Json.num(activity, "id", -1);
            Long f = forced.remove(activityId);
            if (f != null) {
                JsonObject p = prize(activity, f);
                if (p != null && available(p)) {
                    return p;
                }
            }
            List<Long> order = new ArrayList<>();
            JsonObject orders = seed.getAsJsonObject("drawOrder");
            if (orders != null && orders.has(String.valueOf(activityId))) {
                for (JsonElement e : orders.getAsJsonArray(String.valueOf(activityId))) {
                    order.add(e.getAsLong());
                }
            } else {
                for (JsonElement p : activity.getAsJsonArray("prizes")) {
                    order.add(Json.num(p.getAsJsonObject(), "id", -1));
                }
            }
            int start = cursor.getOrDefault(activityId, 0);
            for (int i = 0; i < order.size(); i++) {
                int at = (start + i) % order.size();
                JsonObject p = prize(activity, order.get(at));
                if (p != null && available(p)) {
                    cursor.put(activityId, at + 1);
                    return p;
                }
            }
            // Everything given out: the miss slot, if the wheel has one.
            for (JsonElement p : activity.getAsJsonArray("prizes")) {
                if (Json.num(p.getAsJsonObject(), "type", 0) == MISS_TYPE) {
                    return p.getAsJsonObject();
                }
            }
            return null;
        }
    }

    public static Store store(State state) {
        return state.area("lottery", Store::new);
    }

    /** GET ?eventCode: the activity as ActivityInfoDto. */
    static Object activityInfo(Request req) {
        Store st = store(req.state);
        JsonObject activity = st.activityByCode(req.param("eventCode"));
        if (activity == null) {
            return Json.fail("LOTTERY_NOT_FOUND", "no lottery activity " + req.param("eventCode"));
        }
        return Json.ok(Json.copy(activity));
    }

    /**
     * POST ?eventCode&lotteryInfoId (the activity id, used first when given): draws a prize for the
     * logged-in user and answers LotteryInfoDto {recordId, success, prizeInfo}; success is false
     * and recordId null for the miss slot.
     */
    static Object lottery(Request req) {
        State.User user = req.user();
        if (user == null) {
            return Json.notLoggedIn();
        }
        Store st = store(req.state);
        synchronized (st) {
            long id = req.longParam("lotteryInfoId", -1);
            JsonObject activity = id >= 0 ? st.activityById(id) : null;
            if (activity == null) {
                activity = st.activityByCode(req.param("eventCode"));
            }
            if (activity == null) {
                return Json.fail("LOTTERY_NOT_FOUND", "no lottery activity");
            }
            long activityId = Json.num(activity, "id", -1);
            long limit = Json.num(st.seed, "drawsPerUser", Long.MAX_VALUE);
            int used = 0;
            for (Record r : st.records) {
                if (r.userId == user.userId && r.activityId == activityId) {
                    used++;
                }
            }
            if (used >= limit) {
                return Json.fail("LOTTERY_NO_CHANCE", "no draws left");
            }
            JsonObject prize = st.draw(activity);
            if (prize == null) {
                return Json.fail("LOTTERY_NO_PRIZE", "no prize left");
            }
            long prizeId = Json.num(prize, "id", -1);
            int type = (int) Json.num(prize, "type", 0);
            Record record = new Record(req.state.nextId(), user.userId, activityId, prizeId, type);
            st.records.add(record);
            boolean won = type != MISS_TYPE;
            if (won) {
                st.issued.merge(prizeId, 1, Integer::sum);
            }
            return Json.ok(Json.obj("recordId", won ? record.recordId : null, "success", won,
                    "prizeInfo", Json.copy(prize)));
        }
    }

    /** POST ?recordId: claims a won prize of the logged-in user, once. */
    static Object receiveAward(Request req) {
        State.User user = req.user();
        if (user == null) {
            return Json.notLoggedIn();
        }
        Store st = store(req.state);
        long recordId = req.longParam("recordId", -1);
        synchronized (st) {
            for (Record r : st.records) {
                if (r.recordId == recordId && r.userId == user.userId && r.prizeType != MISS_TYPE) {
                    if (r.received) {
                        return Json.fail("AWARD_RECEIVED", "prize already claimed");
                    }
                    r.received = true;
                    return Json.ok(true);
                }
            }
        }
        return Json.fail("RECORD_NOT_FOUND", "no prize record " + recordId);
    }
}
