// Stand-in for the app's backend: after-sale services (refund/return requests), their photos, waybills and couriers.
package com.selravik.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Services are kept as the app's AfterSaleDetialEventDTO JSON plus "userId" and "orderNo".
 * serviceType 1 is a return (goods received), 3 a refund only. Statuses: 1 applied, 2 approved
 * (send the goods back), 4 waybill sent, 5 cancelled, 8 done. The return reasons, couriers, the
 * warehouse address and seeded services come from stubserver/aftersales.json.
 */
public final class AfterSaleHandlers {

    private AfterSaleHandlers() {
    }

    /** Per server start: the services by number and the images uploaded. */
    public static final class Store {
        public final Map<String, JsonObject> services = new LinkedHashMap<>();
        /** serviceNo of a request being filled in -> its OrderItem list (getOrderItemAccounts). */
        public final Map<String, JsonArray> drafts = new LinkedHashMap<>();
        public final List<String> uploads = new ArrayList<>();

        Store(State state) {
            for (JsonElement e : state.seedFile("aftersales").getAsJsonArray("services")) {
                JsonObject s = e.getAsJsonObject().deepCopy();
                services.put(Json.str(s, "serviceNo"), s);
            }
        }
    }

    public static Store store(State state) {
        return state.area("aftersales", Store::new);
    }

    static void register(StubServer s) {
        s.route("GET", "customer/afterSale/getReturnReasons", AfterSaleHandlers::reasons);
        s.route("POST", "customer/afterSale/getOrderItemAccounts", AfterSaleHandlers::accounts);
        s.route("POST", "afterSale/upload", AfterSaleHandlers::upload);
        s.route("POST", "customer/afterSale/preApplyAfterSaleService", AfterSaleHandlers::preApply);
        s.route("POST", "customer/afterSale/applyAfterSaleService", AfterSaleHandlers::apply);
        s.route("POST", "customer/afterSale/getUserAfterSaleList", AfterSaleHandlers::list);
        s.route("GET", "customer/afterSale/getAfterSaleServiceInfo", AfterSaleHandlers::info);
        s.route("POST", "customer/afterSale/cancelAfterSale", AfterSaleHandlers::cancel);
        s.route("POST", "customer/afterSale/deleteAfterSale", AfterSaleHandlers::delete);
        s.route("POST", "customer/afterSale/uploadWaybill", AfterSaleHandlers::waybill);
        s.route("GET", "express/queryExpressChannel", AfterSaleHandlers::couriers);
    }

    private static JsonObject seed(Request req) {
        return req.state.seedFile("aftersales");
    }

    /** GET ?type: the reasons of that return type (1 goods received, 2 not received), one page. */
    static Object reasons(Request req) {
        List<JsonObject> out = new ArrayList<>();
        String type = req.param("type");
        for (JsonElement e : seed(req).getAsJsonArray("reasons")) {
            JsonObject r = e.getAsJsonObject();
            if (type == null || type.equals(Json.str(r, "returnType"))) {
                out.add(Json.obj("id", r.get("id"), "reason", r.get("reason"), "type", r.get("type")));
            }
        }
        return Json.page(out, 0, 0);
    }

    /** POST ReturnMoneyRequestDTO: what the chosen quantities refund (ReturnMoneyResponseDTO); names the service. */
    static Object accounts(Request req) {
        State.User user = req.user();
        if (user == null) {
            return Json.notLoggedIn();
        }
        JsonObject body = req.json();
        OrderStore orders = OrderHandlers.orders(req.state);
        synchronized (req.state) {
            OrderStore.Order o = orders.get(Json.num(body, "orderNo", 0), user.userId);
            if (o == null) {
                return Json.fail("404", "订单不存在");
            }
            long total = 0;
            JsonArray accounts = new JsonArray();
            for (JsonElement e : body.getAsJsonArray("orderItemList")) {
                JsonObject wanted = e.getAsJsonObject();
                OrderStore.Item item = itemOf(o, Json.num(wanted, "orderItemId", 0));
                long number = Json.num(wanted, "number", 0);
                if (item == null || number < 0 || number > item.quantity) {
                    return Json.fail("400", "售后数量有误");
                }
                total += item.price * number;
                accounts.add(Json.obj("accountBalance", item.price * number, "familyBalance", 0, "number", number,
                        "orderItemId", item.orderItemId, "quantity", item.quantity, "skuId", item.skuId));
            }
            String serviceNo = Json.str(body, "serviceNo");
            if (serviceNo == null || serviceNo.isEmpty()) {
                serviceNo = "AS" + req.state.nextId();
            }
            store(req.state).drafts.put(serviceNo, body.getAsJsonArray("orderItemList").deepCopy());
            return Json.ok(Json.obj("accountBalance", total, "familyBalance", 0,
                    "orderItemAccountList", accounts, "serviceNo", serviceNo));
        }
    }

    /** POST multipart file, ?type: kept; the image's URL. */
    static Object upload(Request req) {
        if (req.user() == null) {
            return Json.notLoggedIn();
        }
        synchronized (req.state) {
            List<String> uploads = store(req.state).uploads;
            String url = CommonHandlers.keep(req, "aftersale-" + (uploads.size() + 1) + ".png");
            uploads.add(url);
            return Json.ok(url);
        }
    }

    /** POST ApplyAfterSaleServiceRequestDTO: PreSubmitAfterSalesResponseDTO type 1 (submit at once). */
    static Object preApply(Request req) {
        if (req.user() == null) {
            return Json.notLoggedIn();
        }
        return Json.ok(Json.obj("masterUserName", null, "type", 1));
    }

    /** POST ApplyAfterSaleServiceRequestDTO: the service is created at status 1 and its items marked APPLYING. */
    static Object apply(Request req) {
        State.User user = req.user();
        if (user == null) {
            return Json.notLoggedIn();
        }
        JsonObject body = req.json();
        OrderStore orders = OrderHandlers.orders(req.state);
        synchronized (req.state) {
            Store store = store(req.state);
            String serviceNo = Json.str(body, "serviceNo");
            JsonArray wanted = serviceNo == null ? null : store.drafts.get(serviceNo);
            OrderStore.Order o = orders.get(Json.num(body, "orderNo", 0), user.userId);
            if (o == null || wanted == null) {
                return Json.fail("404", "订单不存在");
            }
            if ("SUBMITTED".equals(o.status) || "CANCELED".equals(o.status)) {
                return Json.fail("400", "该订单不能申请售后");
            }
            JsonObject reason = null;
            for (JsonElement e : seed(req).getAsJsonArray("reasons")) {
                if (Json.num(e.getAsJsonObject(), "id", -1) == Json.num(body, "returnReasonId", -2)) {
                    reason = e.getAsJsonObject();
                }
            }
            if (reason == null) {
                return Json.fail("400", "请选择申请原因");
            }
            boolean arrived = body.has("isArrival") && body.get("isArrival").getAsBoolean();
            int serviceType = arrived ? 1 : 3;
            long amount = 0;
            JsonArray items = new JsonArray();
            for (JsonElement e : wanted) {
                JsonObject w = e.getAsJsonObject();
                OrderStore.Item item = itemOf(o, Json.num(w, "orderItemId", 0));
                long number = Json.num(w, "number", 0);
                if (item == null || number <= 0) {
                    continue;
                }
                JsonObject sku = req.state.skus.get(item.skuId);
                JsonObject spu = req.state.spuOfSku(item.skuId);
                String img = Json.str(sku, "imgUrl");
                items.add(Json.obj("details", null, "imgUrl", img == null || img.isEmpty() ? Json.str(spu, "imgUrl") : img,
                        "number", number, "orderItemId", item.orderItemId, "price", item.price,
                        "refundAccountBalance", item.price * number, "refundFamilyBalance", 0,
                        "spuName", Json.str(spu, "spuName"), "attrValueList", sku == null ? new JsonArray() : sku.get("attrValueNameList"),
                        "type", 0, "freebie", false, "tags", new JsonArray()));
                amount += item.price * number;
                item.afterSale = Json.obj("afterSaleStatus", "APPLYING", "currentApplyId", serviceNo,
                        "maxAfterSaleApplyQuantity", item.quantity - number,
                        "afterSaleType", "COMPLETED".equals(o.status) ? "AFTER_ORDER_COMPLETE" : "BEFORE_ORDER_COMPLETE");
            }
            if (items.size() == 0) {
                return Json.fail("400", "请选择售后商品");
            }
            long now = System.currentTimeMillis();
            JsonObject applyLog = Json.obj("imgUrl", body.has("imgUrl") ? body.get("imgUrl") : new JsonArray(),
                    "returnReason", Json.str(reason, "reason"), "returnReasonDesc", Json.str(body, "returnReasonDesc"));
            JsonArray logs = new JsonArray();
            logs.add(log(1, now, "提交申请", Json.str(reason, "reason"), applyLog));
            JsonObject service = Json.obj("serviceNo", serviceNo, "userId", user.userId, "orderNo", o.orderNo,
                    "applicant", Json.str(body, "applicant"), "mobile", Json.str(body, "mobile"),
                    "amount", amount, "applyTime", now, "freight", 0, "orderItemList", items,
                    "refundMethod", "原路退回", "serviceLogList", logs, "serviceType", serviceType, "status", 1,
                    "familyBalance", 0, "accountBalance", amount);
            store.drafts.remove(serviceNo);
            store.services.put(serviceNo, service);
            return Json.ok(null);
        }
    }

    /** POST CommonPageRequestDTO {page, size}: the user's services, newest first (AfterSaleDetailDTO). */
    static Object list(Request req) {
        State.User user = req.user();
        if (user == null) {
            return Json.notLoggedIn();
        }
        JsonObject body = req.json();
        synchronized (req.state) {
            List<JsonObject> mine = new ArrayList<>();
            for (JsonObject s : store(req.state).services.values()) {
                if (Json.num(s, "userId", 0) == user.userId) {
                    JsonObject dto = s.deepCopy();
                    dto.remove("serviceLogList");
                    mine.add(0, dto);
                }
            }
            return Json.page(mine, Json.num(body, "page", 0), Json.num(body, "size", 10));
        }
    }

    /** GET ?serviceNo: AfterSaleDetialEventDTO with its event log, newest first. */
    static Object info(Request req) {
        State.User user = req.user();
        if (user == null) {
            return Json.notLoggedIn();
        }
        synchronized (req.state) {
            JsonObject s = mine(req, user);
            return s == null ? Json.fail("404", "服务单不存在") : Json.ok(s.deepCopy());
        }
    }

    /** POST ?serviceNo: a service not yet past approval is cancelled (status 5, answered true); its items may be applied for again. */
    static Object cancel(Request req) {
        State.User user = req.user();
        if (user == null) {
            return Json.notLoggedIn();
        }
        OrderStore orders = OrderHandlers.orders(req.state);
        synchronized (req.state) {
            JsonObject s = mine(req, user);
            if (s == null) {
                return Json.fail("404", "服务单不存在");
            }
            int status = (int) Json.num(s, "status", 0);
            if (status != 1 && status != 2) {
                return Json.fail("400", "该服务单不能取消");
            }
            s.addProperty("status", 5);
            prepend(s, log(5, System.currentTimeMillis(), "已取消", "用户取消", null));
            OrderStore.Order o = orders.get(Json.num(s, "orderNo", 0));
            if (o != null) {
                for (JsonElement e : s.getAsJsonArray("orderItemList")) {
                    OrderStore.Item item = itemOf(o, Json.num(e.getAsJsonObject(), "orderItemId", 0));
                    if (item != null) {
                        item.afterSale = null;
                    }
                }
            }
            return Json.ok(true);
        }
    }

    /** POST ?serviceNo: a cancelled or finished service is deleted. */
    static Object delete(Request req) {
        State.User user = req.user();
        if (user == null) {
            return Json.notLoggedIn();
        }
        synchronized (req.state) {
            JsonObject s = mine(req, user);
            if (s == null) {
                return Json.fail("404", "服务单不存在");
            }
            int status = (int) Json.num(s, "status", 0);
            if (status == 1 || status == 2 || status == 4 || status == 6 || status == 7) {
                return Json.fail("400", "服务单处理中，不能删除");
            }
            store(req.state).services.remove(Json.str(s, "serviceNo"));
            return Json.ok(null);
        }
    }

    /** POST ?deliveryCompany&serviceNo&waybill: an approved return gets its waybill (status 4). */
    static Object waybill(Request req) {
        State.User user = req.user();
        if (user == null) {
            return Json.notLoggedIn();
        }
        synchronized (req.state) {
            JsonObject s = mine(req, user);
            if (s == null) {
                return Json.fail("404", "服务单不存在");
            }
            String company = req.param("deliveryCompany");
            String number = req.param("waybill");
            if (Json.num(s, "status", 0) != 2) {
                return Json.fail("400", "该服务单不需要寄回");
            }
            if (company == null || company.trim().isEmpty() || number == null || number.trim().isEmpty()) {
                return Json.fail("400", "请填写物流信息");
            }
            s.addProperty("status", 4);
            JsonObject log = log(4, System.currentTimeMillis(), "已寄回", null, null);
            log.add("waybillInfoVO", Json.obj("deliveryCompany", company.trim(), "waybill", number.trim()));
            prepend(s, log);
            return Json.ok(null);
        }
    }

    /** GET: the couriers grouped by initial (CompanyResponseDTO {key, expressChannels}), one page. */
    static Object couriers(Request req) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : seed(req).getAsJsonArray("couriers")) {
            out.add(e.getAsJsonObject());
        }
        return Json.page(out, 0, 0);
    }

    private static JsonObject mine(Request req, State.User user) {
        String no = req.param("serviceNo");
        JsonObject s = no == null ? null : store(req.state).services.get(no);
        return s != null && Json.num(s, "userId", 0) == user.userId ? s : null;
    }

    private static OrderStore.Item itemOf(OrderStore.Order o, long orderItemId) {
        for (OrderStore.Item i : o.items) {
            if (i.orderItemId == orderItemId) {
                return i;
            }
        }
        return null;
    }

    /** Puts the log first in the service's serviceLogList (newest first). */
    private static void prepend(JsonObject service, JsonObject log) {
        JsonArray logs = new JsonArray();
        logs.add(log);
        logs.addAll(service.getAsJsonArray("serviceLogList"));
        service.add("serviceLogList", logs);
    }

    /** A ServiceLogDTO. */
    private static JsonObject log(int status, long time, String result, String reason, JsonObject applyLog) {
        return Json.obj("applyLogVO", applyLog, "processResult", result, "processTime", time, "desc", null,
                "reason", reason, "status", status, "wayHouseInfoVO", null, "waybillInfoVO", null);
    }
}
