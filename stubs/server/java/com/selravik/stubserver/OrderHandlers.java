// Stand-in for the app's backend: the order list, cancelling/deleting orders, parcel traces and order bonuses.
package com.selravik.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;

/**
 * Orders live in {@link OrderStore}; stubserver/orders.json adds shipped and completed orders of
 * the seeded user (loaded into the store by {@link #orders}) and the parcel traces by tracking
 * number (ExpressSumDTO without imgUrl/quantity, which come from the order).
 */
public final class OrderHandlers {

    private OrderHandlers() {
    }

    static void register(StubServer s) {
        s.route("GET", "order/list", OrderHandlers::list);
        s.route("PUT", "order/close/{orderNo}", OrderHandlers::close);
        s.route("DELETE", "order/close/{orderNo}", OrderHandlers::delete);
        s.route("GET", "express/processAggr", OrderHandlers::expressSum);
        s.route("POST", "order/bonus", OrderHandlers::bonus);
    }

    /** The order store, with the orders of orders.json added once per server start. */
    public static OrderStore orders(State state) {
        synchronized (state) {
            OrderStore store = state.area("orders", OrderStore::new);
            state.area("orders:seeded", st -> {
                for (JsonElement e : st.seedFile("orders").getAsJsonArray("orders")) {
                    JsonObject so = e.getAsJsonObject();
                    OrderStore.Order o = store.create(Json.num(so, "userId", 0));
                    o.status = Json.str(so, "status");
                    for (JsonElement ie : so.getAsJsonArray("items")) {
                        JsonObject io = ie.getAsJsonObject();
                        long skuId = Json.num(io, "skuId", 0);
                        JsonObject sku = st.skus.get(skuId);
                        long price = Json.num(sku, "price", 0);
                        long member = Json.num(sku, "memberPrice", price);
                        long qty = Json.num(io, "quantity", 1);
                        o.items.add(new OrderStore.Item(st.nextId(), skuId, qty, price, price, member));
                        o.goodsAmount += price * qty;
                    }
                    o.freight = Json.num(so, "freight", 0);
                    o.paymentAmount = o.goodsAmount + o.freight;
                    o.paymentChannel = "WECHAT";
                    o.paidTime = o.createTime;
                    o.address = so.getAsJsonObject("address");
                    if (so.has("express")) {
                        o.expressDetailsList.addAll(so.getAsJsonArray("express"));
                    }
                    if (so.has("bonusItems")) {
                        o.bonusItems.addAll(so.getAsJsonArray("bonusItems"));
                    }
                    o.toComment = so.has("toComment") && so.get("toComment").getAsBoolean();
                    o.invoice = so.has("invoice") ? so.getAsJsonObject("invoice") : null;
                    o.groupBuy = so.has("groupBuy") ? so.getAsJsonObject("groupBuy") : null;
                }
                return Boolean.TRUE;
            });
            return store;
        }
    }

    /** GET ?number&since&status: OrderStatusResponseDTO {orders, next}; since is the last order number shown. */
    static Object list(Request req) {
        State.User user = req.user();
        if (user == null) {
            return Json.notLoggedIn();
        }
        OrderStore store = orders(req.state);
        synchronized (req.state) {
            List<OrderStore.Order> all = store.forUser(user.userId, req.param("status"));
            long since = req.longParam("since", -1);
            int from = 0;
            if (since >= 0) {
                for (int i = 0; i < all.size(); i++) {
                    if (all.get(i).orderNo == since) {
                        from = i + 1;
                    }
                }
            }
            int number = (int) Math.max(1, req.longParam("number", 10));
            int to = Math.min(all.size(), from + number);
            JsonArray page = new JsonArray();
            for (OrderStore.Order o : all.subList(Math.min(from, to), to)) {
                page.add(store.toDto(o));
            }
            String next = to < all.size() ? String.valueOf(all.get(to - 1).orderNo) : "";
            return Json.ok(Json.obj("orders", page, "next", next));
        }
    }

    /** PUT ?reason: an unpaid order is cancelled; a paid one not yet shipped is cancelled and refunded. */
    static Object close(Request req) {
        State.User user = req.user();
        if (user == null) {
            return Json.notLoggedIn();
        }
        OrderStore store = orders(req.state);
        synchronized (req.state) {
            OrderStore.Order o = store.get(Long.parseLong(req.pathParam("orderNo")), user.userId);
            if (o == null) {
                return Json.fail("404", "订单不存在");
            }
            if (!"SUBMITTED".equals(o.status) && !"PENDING_DELIVERY".equals(o.status)) {
                return Json.fail("400", "该订单不能取消");
            }
            o.canceledType = "PENDING_DELIVERY".equals(o.status) ? "REFUND" : "USER_CANCEL";
            o.status = "CANCELED";
            o.canceledTime = System.currentTimeMillis();
            o.canceledReason = req.param("reason");
            return Json.ok(store.toDto(o));
        }
    }

    /** DELETE: only a cancelled or completed order may be deleted. */
    static Object delete(Request req) {
        State.User user = req.user();
        if (user == null) {
            return Json.notLoggedIn();
        }
        OrderStore store = orders(req.state);
        synchronized (req.state) {
            OrderStore.Order o = store.get(Long.parseLong(req.pathParam("orderNo")), user.userId);
            if (o == null) {
                return Json.fail("404", "订单不存在");
            }
            if (!"CANCELED".equals(o.status) && !"COMPLETED".equals(o.status)) {
                return Json.fail("400", "该订单不能删除");
            }
            store.orders.remove(o.orderNo);
            return Json.ok(null);
        }
    }

    /** GET ?orderId&expressCode: ExpressSumDTO of one parcel of the order. */
    static Object expressSum(Request req) {
        State.User user = req.user();
        if (user == null) {
            return Json.notLoggedIn();
        }
        OrderStore store = orders(req.state);
        synchronized (req.state) {
            OrderStore.Order o = store.get(req.longParam("orderId", 0), user.userId);
            String code = req.param("expressCode");
            JsonObject trace = req.state.seedFile("orders").getAsJsonObject("traces").getAsJsonObject(code == null ? "" : code);
            if (o == null || trace == null) {
                return Json.fail("404", "暂无物流信息");
            }
            JsonObject sum = trace.deepCopy();
            long quantity = 0;
            for (OrderStore.Item i : o.items) {
                quantity += i.quantity;
            }
            sum.addProperty("trackingNumber", code);
            sum.addProperty("quantity", quantity);
            JsonObject sku = o.items.isEmpty() ? null : req.state.skus.get(o.items.get(0).skuId);
            String img = Json.str(sku, "imgUrl");
            sum.addProperty("imgUrl", img == null || img.isEmpty() ? Json.str(req.state.spuOfSku(o.items.get(0).skuId), "imgUrl") : img);
            return Json.ok(sum);
        }
    }

    /** POST account, bonusId, orderNo: the order's bonus is claimed for the account (BonusItem). */
    static Object bonus(Request req) {
        State.User user = req.user();
        if (user == null) {
            return Json.notLoggedIn();
        }
        OrderStore store = orders(req.state);
        synchronized (req.state) {
            OrderStore.Order o = store.get(req.longParam("orderNo", 0), user.userId);
            String account = req.param("account");
            if (o == null) {
                return Json.fail("404", "订单不存在");
            }
            if (account == null || account.trim().isEmpty()) {
                return Json.fail("400", "请输入账号");
            }
            for (JsonElement e : o.bonusItems) {
                JsonObject b = e.getAsJsonObject();
                if (Json.num(b, "id", -1) == req.longParam("bonusId", -2)) {
                    if (!"USABLE".equals(Json.str(b, "status")) && !"USE_FAILED".equals(Json.str(b, "status"))) {
                        return Json.fail("400", "已领取");
                    }
                    b.addProperty("status", "USING");
                    b.addProperty("account", account.trim());
                    return Json.ok(b);
                }
            }
            return Json.fail("404", "红利不存在");
        }
    }
}
