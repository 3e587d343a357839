// Stand-in for the app's backend: the orders placed through checkout (per server start).
package com.selravik.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * All orders of all users, got with {@code req.state.area("orders", OrderStore::new)}.
 * Amounts are in fen, times in epoch millis. Statuses are the app's order statuses:
 * SUBMITTED (unpaid), PENDING_DELIVERY (paid), WAITING_RECEIPT, COMPLETED, CANCELED.
 * Callers lock the State (synchronized (req.state)) around reads and changes.
 */
public class OrderStore {

    /** Unpaid orders may be paid within this time. */
    public static final long PAYMENT_WINDOW_MILLIS = 30 * 60 * 1000L;

    public static class Item {
        public final long orderItemId;
        public final long skuId;
        public final long quantity;
        /** Unit price paid (the group or flash-sale price, else the member price for members). */
        public final long price;
        public final long regularPrice;
        public final long memberPrice;
        /** AfterSale JSON of the item once an after-sale service is applied for; null: none yet. */
        public JsonObject afterSale;

        public Item(long orderItemId, long skuId, long quantity, long price, long regularPrice, long memberPrice) {
            this.orderItemId = orderItemId;
            this.skuId = skuId;
            this.quantity = quantity;
            this.price = price;
            this.regularPrice = regularPrice;
            this.memberPrice = memberPrice;
        }
    }

    public static class Order {
        public final long orderNo;
        public final long userId;
        public String status = "SUBMITTED";
        public final List<Item> items = new ArrayList<>();
        /** Goods at regular prices. */
        public long goodsAmount;
        public long memberDiscount;
        /** The cart promotions' discount of the bought cart lines. */
        public long promoDiscount;
        public long freight;
        public long couponDeduct;
        public Long couponId;
        /** What the user pays: goods - member discount - promotions' discount + freight - coupon. */
        public long paymentAmount;
        /** ConsigneeAddress JSON {location, consignee, mobile, addrDetail}. */
        public JsonObject address;
        public String userComments;
        public final long createTime;
        public String paymentChannel;
        public Long paidTime;
        public Long canceledTime;
        public String canceledReason;
        public String canceledType;
        /** ExpressDetails JSON of the parcels sent; BonusItem JSON of the order's bonuses. */
        public final JsonArray expressDetailsList = new JsonArray();
        public final JsonArray bonusItems = new JsonArray();
        /** The goods may be commented on. */
        public boolean toComment;
        /** OrderInvoiceRequestDTO JSON of the order's e-invoice; GroupBuyVO JSON of its group (null when none). */
        public JsonObject invoice;
        public JsonObject groupBuy;

        public Order(long orderNo, long userId, long createTime) {
            this.orderNo = orderNo;
            this.userId = userId;
            this.createTime = createTime;
        }
    }

    public final State state;
    /** By order number, oldest first. */
    public final Map<Long, Order> orders = new LinkedHashMap<>();

    public OrderStore(State state) {
        this.state = state;
    }

    /** A new unpaid order of the user with a fresh order number; the caller fills in items and amounts. */
    public Order create(long userId) {
        Order o = new Order(state.nextId(), userId, System.currentTimeMillis());
        orders.put(o.orderNo, o);
        return o;
    }

    public Order get(long orderNo) {
        return orders.get(orderNo);
    }

    /** The order if it belongs to the user, else null. */
    public Order get(long orderNo, long userId) {
        Order o = orders.get(orderNo);
        return o != null && o.userId == userId ? o : null;
    }

    /** The user's orders, newest first; status null means all. */
    public List<Order> forUser(long userId, String status) {
        List<Order> out = new ArrayList<>();
        for (Order o : orders.values()) {
            if (o.userId == userId && (status == null || status.isEmpty() || status.equals(o.status))) {
                out.add(0, o);
            }
        }
        return out;
    }

    /** The payment provider's paid answer: an unpaid order becomes PENDING_DELIVERY. */
    public boolean markPaid(long orderNo, String channel) {
        Order o = orders.get(orderNo);
        if (o == null || !"SUBMITTED".equals(o.status)) {
            return false;
        }
        o.status = "PENDING_DELIVERY";
        if (channel != null) {
            o.paymentChannel = channel;
        }
        o.paidTime = System.currentTimeMillis();
        for (Item i : o.items) {
            MemberHandlers.grant(state, state.users.get(o.userId), i.skuId);
        }
        return true;
    }

    /** OrderInfoResponseDTO of the order. */
    public JsonObject toDto(Order o) {
        JsonArray skuList = new JsonArray();
        for (Item i : o.items) {
            JsonObject sku = state.skus.get(i.skuId);
            JsonObject spu = state.spuOfSku(i.skuId);
            String img = Json.str(sku, "imgUrl");
            skuList.add(Json.obj("skuId", i.skuId, "skuType", "GOODS", "quantity", i.quantity,
                    "spuId", spu == null ? null : spu.get("spuId"), "spuName", Json.str(spu, "spuName"),
                    "imgUrl", img == null || img.isEmpty() ? Json.str(spu, "imgUrl") : img,
                    "attrValueList", sku == null ? new JsonArray() : sku.get("attrValueNameList"),
                    "price", i.regularPrice, "settlementPrice", i.price, "memberPrice", i.memberPrice,
                    "orderItemId", i.orderItemId, "freebie", false, "freebieByItems", null,
                    "tags", new JsonArray(), "afterSale", afterSaleOf(o, i), "subSkuList", null));
        }
        JsonArray paymentItems = new JsonArray();
        paymentItems.add(Json.obj("amount", o.goodsAmount, "name", "goods", "hints", null));
        if (o.memberDiscount > 0) {
            paymentItems.add(Json.obj("amount", -o.memberDiscount, "name", "member discount", "hints", null));
        }
        if (o.promoDiscount > 0) {
            paymentItems.add(Json.obj("amount", -o.promoDiscount, "name", "promotion", "hints", null));
        }
        paymentItems.add(Json.obj("amount", o.freight, "name", "freight", "hints", null));
        if (o.couponDeduct > 0) {
            paymentItems.add(Json.obj("amount", -o.couponDeduct, "name", "coupon", "hints", null));
        }
        JsonObject payment = Json.obj("paymentAmount", o.paymentAmount, "paymentChannel", o.paymentChannel,
                "paymentExpireTime", o.createTime + PAYMENT_WINDOW_MILLIS, "paymentSucceedTime", o.paidTime,
                "accountBalanceDeductAmount", 0, "couponDeductAmount", 0,
                "deductCouponDeductAmount", o.couponDeduct, "paymentItems", paymentItems,
                "courierFee", o.freight);
        return Json.obj("consigneeAddress", o.address, "skuList", skuList,
                "orderSubmittedTime", o.createTime,
                "orderCanceledTime", o.canceledTime == null ? 0 : o.canceledTime,
                "locationId", o.address == null ? "" : Json.str(o.address, "location"),
                "orderNo", o.orderNo, "orderStatus", o.status, "orderSubType", o.groupBuy == null ? null : "GROUP_BUY",
                "paymentDetails", payment, "expressDetailsList", o.expressDetailsList.deepCopy(),
                "expressDetails", o.expressDetailsList.size() == 0 ? null : o.expressDetailsList.get(0).deepCopy(),
                "memberFeePaymentDetails", null, "expressStartTime", null, "orderReceiptTime", null,
                "orderCompletedTime", null, "orderCanceledReason", o.canceledReason,
                "orderCanceledType", o.canceledType, "memberOrder", false, "newcomerOrder", false,
                "orderInvoiceVO", o.invoice == null ? null : o.invoice.deepCopy(),
                "groupBuyVO", o.groupBuy == null ? null : o.groupBuy.deepCopy(), "rechargeMobileVO", null,
                "vouchers", new JsonArray(), "userComments", o.userComments, "afterSaleId", null,
                "toComment", o.toComment, "bonusItems", o.bonusItems.deepCopy(),
                "toCommentExpress", "COMPLETED".equals(o.status) && !EvaluationHandlers.deliveryRated(state, o.orderNo));
    }

    /** The item's AfterSale: its service once applied for; paid orders may apply for all of it. */
    private static JsonObject afterSaleOf(Order o, Item i) {
        if (i.afterSale != null) {
            return i.afterSale.deepCopy();
        }
        if ("SUBMITTED".equals(o.status) || "CANCELED".equals(o.status)) {
            return null;
        }
        return Json.obj("afterSaleStatus", "CAN_APPLY", "currentApplyId", null,
                "maxAfterSaleApplyQuantity", i.quantity, "afterSaleType", null);
    }
}
