// Stand-in for the app's backend: the message center and its message lists (parcel and after-sale news).
package com.selravik.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The messages are made from the user's state: type 1 (parcels) one per shipped order, from its
 * first parcel's trace; type 2 (after-sale) one per after-sale service. The message types and
 * their center rows come from stubserver/messages.json. A type's messages count as unread until
 * its list is fetched.
 */
public final class MessageHandlers {

    private MessageHandlers() {
    }

    /** Per server start: the ids of the messages each user has read. */
    public static final class Store {
        public final Map<Long, List<Long>> read = new HashMap<>();
    }

    public static Store store(State state) {
        return state.area("messages", s -> new Store());
    }

    static void register(StubServer s) {
        s.route("GET", "message/center", MessageHandlers::center);
        s.route("POST", "message/list", MessageHandlers::list);
    }

    /** MessageListDTO of every message of the user, newest (highest msgId) first. */
    static List<JsonObject> messages(State state, long userId) {
        List<JsonObject> out = new ArrayList<>();
        OrderStore orders = OrderHandlers.orders(state);
        JsonObject traces = state.seedFile("orders").getAsJsonObject("traces");
        for (OrderStore.Order o : orders.forUser(userId, null)) {
            if (o.expressDetailsList.size() == 0 || o.items.isEmpty()) {
                continue;
            }
            String number = Json.str(o.expressDetailsList.get(0).getAsJsonObject(), "trackingNumber");
            JsonObject trace = number == null ? null : traces.getAsJsonObject(number);
            if (trace == null) {
                continue;
            }
            JsonObject last = trace.getAsJsonArray("expressProcessVOList").get(0).getAsJsonObject();
            JsonObject sku = state.skus.get(o.items.get(0).skuId);
            JsonObject spu = state.spuOfSku(o.items.get(0).skuId);
            String img = Json.str(sku, "imgUrl");
            img = img == null || img.isEmpty() ? Json.str(spu, "imgUrl") : img;
            JsonArray items = new JsonArray();
            items.add(Json.obj("desc", Json.str(last, "opContent"), "imgUrl", img,
                    "router", "/pages/order/detail?orderNo=" + o.orderNo));
            out.add(Json.obj("desc", Json.str(last, "opContent"), "imgUrl", img, "items", items,
                    "messageSubType", null, "messageType", 1, "msgId", o.orderNo, "pushTime", last.get("opTime"),
                    "router", "/pages/order/detail?orderNo=" + o.orderNo,
                    "title", Json.str(trace, "currentState") + " " + Json.str(trace, "expressChannel")));
        }
        for (JsonObject s : AfterSaleHandlers.store(state).services.values()) {
            if (Json.num(s, "userId", 0) != userId) {
                continue;
            }
            String serviceNo = Json.str(s, "serviceNo");
            JsonObject log = s.getAsJsonArray("serviceLogList").get(0).getAsJsonObject();
            JsonObject item = s.getAsJsonArray("orderItemList").get(0).getAsJsonObject();
            JsonArray items = new JsonArray();
            items.add(Json.obj("desc", Json.str(item, "spuName"), "imgUrl", Json.str(item, "imgUrl"),
                    "router", "/activity/aftersale/detail?service_id=" + serviceNo));
            out.add(Json.obj("desc", Json.str(log, "processResult"), "imgUrl", Json.str(item, "imgUrl"), "items", items,
                    "messageSubType", null, "messageType", 2, "msgId", Long.parseLong(serviceNo.replaceAll("\\D", "")),
                    "pushTime", log.get("processTime"), "router", "/activity/aftersale/detail?service_id=" + serviceNo,
                    "title", serviceNo + " " + Json.str(log, "processResult")));
        }
        out.sort((a, b) -> Long.compare(Json.num(b, "msgId", 0), Json.num(a, "msgId", 0)));
        return out;
    }

    /** GET: MessageCenterVo rows, one per message type, with the latest title and the unread count. */
    static Object center(Request req) {
        State.User user = req.user();
        if (user == null) {
            return Json.notLoggedIn();
        }
        synchronized (req.state) {
            List<JsonObject> all = messages(req.state, user.userId);
            List<Long> read = store(req.state).read.getOrDefault(user.userId, new ArrayList<>());
            JsonArray rows = new JsonArray();
            for (JsonElement e : req.state.seedFile("messages").getAsJsonArray("types")) {
                JsonObject row = e.getAsJsonObject().deepCopy();
                long type = Json.num(row, "type", -1);
                long unread = 0;
                String latest = null;
                for (JsonObject m : all) {
                    if (Json.num(m, "messageType", -2) == type) {
                        latest = latest == null ? Json.str(m, "title") : latest;
                        unread += read.contains(Json.num(m, "msgId", 0)) ? 0 : 1;
                    }
                }
                row.addProperty("subTitle", latest);
                row.addProperty("num", unread);
                rows.add(row);
            }
            return Json.ok(rows);
        }
    }

    /** POST MessageListQueryDTO {maxId, messageType, size}: the type's messages older than maxId; they become read. */
    static Object list(Request req) {
        State.User user = req.user();
        if (user == null) {
            return Json.notLoggedIn();
        }
        JsonObject query = req.json();
        long type = Json.num(query, "messageType", -1);
        long maxId = Json.num(query, "maxId", Long.MAX_VALUE);
        long size = Math.max(1, Json.num(query, "size", 20));
        synchronized (req.state) {
            List<Long> read = store(req.state).read.computeIfAbsent(user.userId, k -> new ArrayList<>());
            JsonArray page = new JsonArray();
            for (JsonObject m : messages(req.state, user.userId)) {
                long id = Json.num(m, "msgId", 0);
                if (Json.num(m, "messageType", -2) == type && id < maxId && page.size() < size) {
                    page.add(m);
                    if (!read.contains(id)) {
                        read.add(id);
                    }
                }
            }
            return Json.ok(page);
        }
    }
}
