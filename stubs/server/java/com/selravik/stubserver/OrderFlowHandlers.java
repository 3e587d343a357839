// Stand-in for the app's backend: checkout (pre-order, coupons, order) and paying an order.
package com.selravik.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A pre-order (BuyPreOrderDTO) holds the goods being bought, from the selected cart lines
 * (type FROM_CART) or the request's skuList, and the coupons chosen for it. Its amounts are
 * computed from the SKU prices of the seed, the member prices (for members), the cart promotions'
 * discount of the bought cart lines ({@link CartPromos}), the freight rule of the seed's
 * "cartRules" and the coupons of stubserver/settlement.json. Submitting it (buy/order) makes an
 * unpaid order in the {@link OrderStore}; a group-buy order joins its group (groupBuyId) or, bought
 * from the product page with the SKU's group-buy promotion as a line's promotionId, opens a new
 * group of it, and a flash-sale good bought from its product page takes from the sale's stock
 * ({@link PromoHandlers}). Group-buy orders ship free. Nothing here pays an order: the stand-in
 * payment apps answer unpaid, and only a test's own {@link OrderStore#markPaid} does.
 */
final class OrderFlowHandlers {

    private OrderFlowHandlers() {
    }

    static final class Line {
        final long skuId;
        final long quantity;
        final Long cartLineId;
        /** The skuList entry's promotionId (a line bought from a product page), or null. */
        final Long promotionId;

        Line(long skuId, long quantity, Long cartLineId) {
            this(skuId, quantity, cartLineId, null);
        }

        Line(long skuId, long quantity, Long cartLineId, Long promotionId) {
            this.skuId = skuId;
            this.quantity = quantity;
            this.cartLineId = cartLineId;
            this.promotionId = promotionId;
        }
    }

    static final class PreOrder {
        final String id;
        final long userId;
        final List<Line> lines = new ArrayList<>();
        final Set<String> couponKeys = new LinkedHashSet<>();
        /** The group the order joins (a group-buy order), or null. */
        String groupBuyId;
        /** The cart promotions' discount of the bought cart lines, as the cart showed it (FROM_CART only). */
        long promoDiscount;

        PreOrder(String id, long userId) {
            this.id = id;
            this.userId = userId;
        }
    }

    /** Pre-orders and the keys of used coupons, per server start. */
    static final class Store {
        final Map<String, PreOrder> preOrders = new LinkedHashMap<>();
        final Set<String> usedCoupons = new LinkedHashSet<>();

        Store(State state) {
        }
    }

    static Store store(State state) {
        return state.area("settlement", Store::new);
    }

    static OrderStore orders(State state) {
        return state.area("orders", OrderStore::new);
    }

    static void register(StubServer s) {
        s.route("POST", "buy/pre-order", OrderFlowHandlers::preOrder);
        s.route("POST", "buy/pre-order/preview-coupon", OrderFlowHandlers::previewCoupon);
        s.route("POST", "buy/pre-order/coupon", OrderFlowHandlers::changeCoupon);
        s.route("POST", "buy/order", OrderFlowHandlers::order);
        s.route("GET", "order/{orderNo}", OrderFlowHandlers::orderInfo);
        s.route("GET", "order/orderNo/{orderNo}", OrderFlowHandlers::orderInfo);
        s.route("GET", "order/payment/orderNo/{orderNo}", OrderFlowHandlers::channels);
        s.route("PUT", "order/payment/orderNo/{orderNo}/channel/{channel}/appId/{appId}", OrderFlowHandlers::setChannel);
    }

    // ---- pre-order ----

    /** JSON BuyPreOrderRequestDTO {location, skuList [{skuId, quantity}], type, groupBuyId}. */
    static Object preOrder(Request req) {
        State.User user = req.user();
        if (user == null) {
            return Json.notLoggedIn();
        }
        JsonObject body = req.json();
        synchronized (req.state) {
            PreOrder p = new PreOrder(String.valueOf(req.state.nextId()), user.userId);
            p.groupBuyId = Json.str(body, "groupBuyId");
            JsonElement skuList = body.get("skuList");
            boolean fromCart = skuList == null || skuList.isJsonNull() || "FROM_CART".equals(Json.str(body, "type"));
            if (fromCart) {
                for (State.CartLine l : user.cart) {
                    if (l.selected) {
                        p.lines.add(new Line(l.skuId, l.quantity, l.id));
                    }
                }
            } else {
                for (JsonElement e : skuList.getAsJsonArray()) {
                    JsonObject o = e.getAsJsonObject();
                    JsonElement promo = o.get("promotionId");
                    p.lines.add(new Line(Json.num(o, "skuId", -1), Json.num(o, "quantity", 1), null,
                            promo == null || promo.isJsonNull() ? null : promo.getAsLong()));
                }
            }
            if (p.lines.isEmpty()) {
                return Json.fail("NO_GOODS", "no goods to buy");
            }
            for (Line l : p.lines) {
                if (!req.state.skus.containsKey(l.skuId)) {
                    return Json.fail("SKU_NOT_FOUND", "no sku " + l.skuId);
                }
            }
            JsonObject refused = refuse(req.state, user, p.lines, fromCart);
            if (refused != null) {
                return refused;
            }
            Long opened = openedPromo(req.state, p);
            String notOpened = opened == null ? null : PromoHandlers.openRefusal(req.state, opened, user.userId);
            if (notOpened != null) {
                return Json.fail("GROUP_NOT_OPENABLE", notOpened);
            }
            if (fromCart) {
                p.promoDiscount = CartPromos.discount(req.state, user, false);
            }
            store(req.state).preOrders.put(p.id, p);
            return Json.ok(preOrderDto(req.state, user, p));
        }
    }

    /**
     * The failure answer when some goods exceed their stock or the per-order limit, carrying
     * BuyPreOrderDTO {errorTitle, skuList, recoverable}; null when all can be bought. Over-limit
     * cart lines are unselected, so the order can go on without them (recoverable).
     */
    static JsonObject refuse(State state, State.User user, List<Line> lines, boolean fromCart) {
        JsonObject limits = state.seedFile("settlement").getAsJsonObject("limits");
        JsonArray noStock = new JsonArray();
        JsonArray overLimit = new JsonArray();
        List<Long> overLimitLines = new ArrayList<>();
        for (Line l : lines) {
            long stock = Json.num(state.skus.get(l.skuId), "stock", 0);
            long limit = Json.num(limits, String.valueOf(l.skuId), Long.MAX_VALUE);
            if (l.quantity > stock) {
                noStock.add(preOrderSku(state, l, "only " + stock + " in stock"));
            } else if (l.quantity > limit) {
                overLimit.add(preOrderSku(state, l, "at most " + limit + " per order"));
                if (l.cartLineId != null) {
                    overLimitLines.add(l.cartLineId);
                }
            }
        }
        if (noStock.size() > 0) {
            return failWith("STOCK_NOT_ENOUGH", "Some goods are out of stock", noStock, false);
        }
        if (overLimit.size() > 0) {
            boolean recoverable = fromCart && overLimitLines.size() < lines.size();
            if (recoverable) {
                for (State.CartLine c : user.cart) {
                    if (overLimitLines.contains(c.id)) {
                        c.selected = false;
                    }
                }
            }
            return failWith("OVER_LIMIT", "Some goods are over the purchase limit", overLimit, recoverable);
        }
        return null;
    }

    private static JsonObject failWith(String code, String title, JsonArray skus, boolean recoverable) {
        JsonObject o = Json.fail(code, title);
        o.add("data", Json.obj("errorTitle", title, "skuList", skus, "recoverable", recoverable));
        return o;
    }

    /** JSON {preOrderId, selectedCouponKeys}: the pre-order's coupons as they would be with that choice. */
    static Object previewCoupon(Request req) {
        State.User user = req.user();
        if (user == null) {
            return Json.notLoggedIn();
        }
        JsonObject body = req.json();
        synchronized (req.state) {
            PreOrder p = preOrderOf(req.state, user, Json.str(body, "preOrderId"));
            if (p == null) {
                return Json.fail("PRE_ORDER_NOT_FOUND", "no such pre-order");
            }
            PreOrder preview = new PreOrder(p.id, p.userId);
            preview.lines.addAll(p.lines);
            preview.groupBuyId = p.groupBuyId;
            preview.promoDiscount = p.promoDiscount;
            preview.couponKeys.addAll(keys(body));
            return Json.ok(coupons(req.state, user, preview, amounts(req.state, user, preview)));
        }
    }

    /** JSON ChangeCouponDTO {preOrderId, selectedCouponKeys}: the whole pre-order with that choice. */
    static Object changeCoupon(Request req) {
        State.User user = req.user();
        if (user == null) {
            return Json.notLoggedIn();
        }
        JsonObject body = req.json();
        synchronized (req.state) {
            PreOrder p = preOrderOf(req.state, user, Json.str(body, "preOrderId"));
            if (p == null) {
                return Json.fail("PRE_ORDER_NOT_FOUND", "no such pre-order");
            }
            p.couponKeys.clear();
            p.couponKeys.addAll(keys(body));
            return Json.ok(preOrderDto(req.state, user, p));
        }
    }

    private static List<String> keys(JsonObject body) {
        List<String> out = new ArrayList<>();
        JsonElement keys = body.get("selectedCouponKeys");
        if (keys != null && keys.isJsonArray()) {
            for (JsonElement k : keys.getAsJsonArray()) {
                out.add(k.getAsString());
            }
        }
        return out;
    }

    static PreOrder preOrderOf(State state, State.User user, String id) {
        PreOrder p = id == null ? null : store(state).preOrders.get(id);
        return p != null && p.userId == user.userId ? p : null;
    }

    static boolean isMember(State.User user) {
        return Json.num(user.profile, "memberType", 0) > 0;
    }

    /**
     * goods, memberGoods, freight, memberFreight, couponDeduct, freightCouponDeduct, sum (what this
     * user pays), memberSum (what a member pays), promoDiscount (the cart promotions' discount);
     * only coupons that apply are counted. Goods are at the lines' unit prices, before the
     * promotions' discount, which comes off the goods before the coupons (their thresholds count
     * the goods after it). Freight is free for virtual goods and group-buy orders, and from the
     * free-shipping thresholds on, judged on the goods before the promotions' discount as the
     * cart's freeShippingRemainAmount is.
     */
    static long[] amounts(State state, State.User user, PreOrder p) {
        JsonObject rules = state.seedObject("cartRules");
        long goods = 0;
        long memberGoods = 0;
        for (Line l : p.lines) {
            goods += unitPrice(state, p, l, false) * l.quantity;
            memberGoods += unitPrice(state, p, l, true) * l.quantity;
        }
        boolean noFreight = TransferHandlers.allVirtual(state, p.lines) || groupBuy(state, p);
        long freightFee = noFreight ? 0 : Json.num(rules, "freight", 1000);
        long freeShipping = Json.num(rules, "freeShippingThreshold", 9900);
        long freight = goods >= freeShipping ? 0 : freightFee;
        long memberFreight = memberGoods >= Json.num(rules, "memberFreeShippingThreshold", freeShipping) ? 0 : freightFee;
        boolean member = isMember(user);
        long promo = Math.min(p.promoDiscount, member ? memberGoods : goods);
        long payGoods = (member ? memberGoods : goods) - promo;
        long payFreight = member ? memberFreight : freight;
        long deduct = 0;
        long freightDeduct = 0;
        for (JsonObject c : applied(state, user, p, payGoods)) {
            if ("FREIGHT".equals(Json.str(c, "couponType"))) {
                freightDeduct = Math.min(payFreight, Json.num(c, "deductAmount", 0));
            } else {
                deduct = Math.min(payGoods, Json.num(c, "deductAmount", 0));
            }
        }
        long sum = payGoods + payFreight - deduct - freightDeduct;
        long memberPayGoods = memberGoods - Math.min(p.promoDiscount, memberGoods);
        long memberSum = memberPayGoods + memberFreight - Math.min(deduct, memberPayGoods) - Math.min(freightDeduct, memberFreight);
        return new long[]{goods, memberGoods, freight, memberFreight, deduct, freightDeduct, sum, memberSum, promo};
    }

    /** The goods this user pays for: the goods (member goods for members) less the promotions' discount. */
    static long payGoods(State.User user, long[] a) {
        return (isMember(user) ? a[1] : a[0]) - a[8];
    }

    /**
     * The group-buy promotion the order opens a new group of: the promotionId of the first line
     * bought (from the product page, not joining a group) with its SKU's group-buy promotion; else null.
     */
    static Long openedPromo(State state, PreOrder p) {
        if (p.groupBuyId != null) {
            return null;
        }
        for (Line l : p.lines) {
            if (l.promotionId != null && PromoHandlers.groupPromoPrice(state, l.promotionId, l.skuId) != null) {
                return l.promotionId;
            }
        }
        return null;
    }

    /** A group-buy order: it joins a group or opens one. */
    static boolean groupBuy(State state, PreOrder p) {
        return p.groupBuyId != null || openedPromo(state, p) != null;
    }

    /**
     * What one of the line's goods costs: the group's promoPrice for the good its group sells, the
     * promoPrice of the SKU's group-buy promotion when the line carries it as promotionId (a new
     * group), the running flash sale's price for a good bought from its product page while the
     * sale has stock, else the member price (for members) or the SKU price.
     */
    static long unitPrice(State state, PreOrder p, Line l, boolean member) {
        Long promo;
        if (p.groupBuyId != null) {
            promo = PromoHandlers.groupPrice(state, p.groupBuyId, l.skuId);
        } else if (l.promotionId != null && PromoHandlers.groupPromoPrice(state, l.promotionId, l.skuId) != null) {
            promo = PromoHandlers.groupPromoPrice(state, l.promotionId, l.skuId);
        } else {
            promo = l.cartLineId == null ? PromoHandlers.flashSalePrice(state, l.skuId, l.quantity) : null;
        }
        if (promo != null) {
            return promo;
        }
        JsonObject sku = state.skus.get(l.skuId);
        long price = Json.num(sku, "price", 0);
        return member ? Json.num(sku, "memberPrice", price) : price;
    }

    /** The chosen coupons that apply: usable ones, one red packet and one freight coupon at most. */
    static List<JsonObject> applied(State state, State.User user, PreOrder p, long goods) {
        List<JsonObject> out = new ArrayList<>();
        Set<String> types = new LinkedHashSet<>();
        for (JsonObject c : userCoupons(state, user)) {
            if (p.couponKeys.contains(Json.str(c, "couponKey")) && usable(state, c, goods)
                    && types.add(Json.str(c, "couponType"))) {
                out.add(c);
            }
        }
        return out;
    }

    static List<JsonObject> userCoupons(State state, State.User user) {
        List<JsonObject> out = new ArrayList<>();
        JsonObject all = state.seedFile("settlement").getAsJsonObject("coupons");
        JsonElement own = all == null ? null : all.get(String.valueOf(user.userId));
        if (own != null) {
            for (JsonElement e : own.getAsJsonArray()) {
                out.add(e.getAsJsonObject());
            }
        }
        return out;
    }

    static String couponState(State state, JsonObject c) {
        if (store(state).usedCoupons.contains(Json.str(c, "couponKey"))) {
            return "USED";
        }
        return c.has("expired") && c.get("expired").getAsBoolean() ? "EXPIRED" : "NOT_USE";
    }

    static boolean usable(State state, JsonObject c, long goods) {
        return "NOT_USE".equals(couponState(state, c)) && goods >= Json.num(c, "threshold", 0);
    }

    /**
     * CouponDTO list: a chosen coupon that applies is CHECKED; one that cannot apply, or a second
     * red packet while one is chosen, is UNABLE; the rest USABLE.
     */
    static JsonArray coupons(State state, State.User user, PreOrder p, long[] a) {
        long goods = payGoods(user, a);
        List<JsonObject> applied = applied(state, user, p, goods);
        JsonArray out = new JsonArray();
        long now = System.currentTimeMillis();
        for (JsonObject c : userCoupons(state, user)) {
            String key = Json.str(c, "couponKey");
            String type = Json.str(c, "couponType");
            String st = couponState(state, c);
            String check;
            if (applied.contains(c)) {
                check = "CHECKED";
            } else if (!usable(state, c, goods) || "DEDUCT".equals(type) && a[4] > 0) {
                check = "UNABLE";
            } else {
                check = "USABLE";
            }
            boolean expired = "EXPIRED".equals(st);
            out.add(Json.obj("beginDate", now - 86400000L * 30, "checkType", check,
                    "couponId", c.get("couponId"), "couponKey", key, "couponName", Json.str(c, "couponName"),
                    "couponState", st, "couponType", type, "deductAmount", c.get("deductAmount"),
                    "endDate", expired ? now - 86400000L : now + 86400000L * 30, "ownerId", user.userId,
                    "ownerType", 0, "preState", 0, "supportItems", new JsonArray(), "supportSkus", new JsonArray(),
                    "usedBy", "", "userId", user.userId, "description", Json.str(c, "description"),
                    "hints", Json.str(c, "hints"), "couponManual", Json.str(c, "couponManual"),
                    "isShowDetail", false));
        }
        return out;
    }

    static JsonObject preOrderSku(State state, Line l, String limitMsg) {
        JsonObject sku = state.skus.get(l.skuId);
        JsonObject spu = state.spuOfSku(l.skuId);
        String img = Json.str(sku, "imgUrl");
        return Json.obj("skuId", l.skuId, "spuId", spu == null ? null : spu.get("spuId"),
                "spuName", Json.str(spu, "spuName"),
                "imgUrl", img == null || img.isEmpty() ? Json.str(spu, "imgUrl") : img,
                "quantity", l.quantity, "settlementPrice", Json.num(sku, "price", 0), "limitMsg", limitMsg);
    }

    /** BuyPreOrderDTO of the pre-order. */
    static JsonObject preOrderDto(State state, State.User user, PreOrder p) {
        JsonObject seed = state.seedFile("settlement");
        long[] a = amounts(state, user, p);
        boolean member = isMember(user);
        JsonArray skus = new JsonArray();
        long weight = 0;
        for (Line l : p.lines) {
            JsonObject sku = preOrderSku(state, l, null);
            sku.addProperty("settlementPrice", unitPrice(state, p, l, member));
            skus.add(sku);
            weight += 500 * l.quantity;
        }
        JsonObject suggestion = null;
        if (!member && a[6] > a[7]) {
            suggestion = Json.obj("saveAmount", a[6] - a[7], "discountItems", Json.arr(
                    Json.obj("amount", a[0] - a[1], "name", "member prices", "hints", null),
                    Json.obj("amount", a[2] - a[3], "name", "member freight", "hints", null)));
        }
        return Json.obj("preOrderId", p.id, "skuList", skus, "totalPrice", a[0], "memberTotalPrice", a[1],
                "freightPrice", member ? a[3] : a[2], "memberFreightPrice", a[3], "totalWeightInGram", weight,
                "joinMembershipPrice", Json.num(seed, "joinMembershipPrice", 0), "memberSumPrice", a[7],
                "sumPrice", a[6], "accountBalance", 0, "canUseAccountBalance", false,
                "freightCouponDeductAmount", a[5], "couponDeductAmount", a[4],
                "coupons", coupons(state, user, p, a), "deliveryTimeDescription", null,
                "discount", a[4] + a[5] + a[8], "memberDiscount", a[0] - a[1], "canApplyInvoice", false,
                "cannotApplyInvoiceMsg", "No invoice for this order", "errorTitle", "", "recoverable", false,
                "expressVO", seed.get("express"), "memberExpressVO", seed.get("express"),
                "requireAddress", true, "requireUserComments", false,
                "joinMemberSuggestion", suggestion, "upgradeExpressChannelSuggestion", null,
                "supportPaymentChannels", seed.get("paymentChannels"));
    }

    // ---- order ----

    /**
     * JSON BuyOrderRequestDTO {addressId, appId, paymentChannel, preOrderId, userComments, ...}:
     * checks stock and limits again, takes the stock, drops the bought cart lines, uses the
     * coupons and makes an unpaid order (paid at once when nothing is left to pay).
     */
    static Object order(Request req) {
        State.User user = req.user();
        if (user == null) {
            return Json.notLoggedIn();
        }
        JsonObject body = req.json();
        synchronized (req.state) {
            PreOrder p = preOrderOf(req.state, user, Json.str(body, "preOrderId"));
            if (p == null) {
                return Json.fail("PRE_ORDER_NOT_FOUND", "no such pre-order");
            }
            JsonObject address = null;
            String addressId = Json.str(body, "addressId");
            if (addressId != null && !addressId.isEmpty()) {
                address = AddressHandlers.store(req.state).find(user.userId, Long.parseLong(addressId));
            }
            if (address == null && !TransferHandlers.allVirtual(req.state, p.lines)) {
                return Json.fail("ADDRESS_REQUIRED", "choose a delivery address");
            }
            JsonObject refused = refuse(req.state, user, p.lines, false);
            if (refused != null) {
                return refused;
            }
            Long opened = openedPromo(req.state, p);
            String notOpened = opened == null ? null : PromoHandlers.openRefusal(req.state, opened, user.userId);
            if (notOpened != null) {
                return Json.fail("GROUP_NOT_OPENABLE", notOpened);
            }
            String notJoined = p.groupBuyId == null ? null : PromoHandlers.joinGroup(req.state, p.groupBuyId, user.userId);
            if (notJoined != null) {
                return Json.fail("GROUP_NOT_JOINABLE", notJoined);
            }
            long[] a = amounts(req.state, user, p);
            boolean groupBuy = groupBuy(req.state, p);
            String groupId = opened == null ? p.groupBuyId : PromoHandlers.openGroup(req.state, opened, user.userId).groupId;
            OrderStore orders = orders(req.state);
            OrderStore.Order o = orders.create(user.userId);
            if (groupId != null) {
                o.groupBuy = PromoHandlers.groupBuyVO(req.state, groupId, user.userId);
            }
            boolean member = isMember(user);
            for (Line l : p.lines) {
                JsonObject sku = req.state.skus.get(l.skuId);
                long price = Json.num(sku, "price", 0);
                long memberPrice = Json.num(sku, "memberPrice", price);
                o.items.add(new OrderStore.Item(req.state.nextId(), l.skuId, l.quantity,
                        unitPrice(req.state, p, l, member), price, memberPrice));
                sku.addProperty("stock", Json.num(sku, "stock", 0) - l.quantity);
                if (l.cartLineId == null && !groupBuy) {
                    sellFlashSale(req.state, l);
                }
                if (l.cartLineId != null) {
                    for (Iterator<State.CartLine> it = user.cart.iterator(); it.hasNext(); ) {
                        if (it.next().id == l.cartLineId) {
                            it.remove();
                        }
                    }
                }
            }
            o.goodsAmount = a[0];
            o.memberDiscount = member ? a[0] - a[1] : 0;
            o.freight = member ? a[3] : a[2];
            o.promoDiscount = a[8];
            o.couponDeduct = a[4] + a[5];
            o.paymentAmount = a[6];
            for (JsonObject c : applied(req.state, user, p, payGoods(user, a))) {
                store(req.state).usedCoupons.add(Json.str(c, "couponKey"));
                if (o.couponId == null) {
                    o.couponId = Json.num(c, "couponId", 0);
                }
            }
            o.address = consignee(address);
            o.userComments = Json.str(body, "userComments");
            o.paymentChannel = Json.str(body, "paymentChannel");
            store(req.state).preOrders.remove(p.id);
            if (o.paymentAmount == 0) {
                orders.markPaid(o.orderNo, null);
            }
            return Json.ok(payment(o, Json.str(body, "appId")));
        }
    }

    /** A good bought from its product page while a flash sale of it runs takes from that sale's stock, while some is left. */
    static void sellFlashSale(State state, Line l) {
        for (JsonElement e : PromoHandlers.store(state).seed.getAsJsonArray("seckillSessions")) {
            if (PromoHandlers.sellSeckill(state, Json.str(e.getAsJsonObject(), "id"), l.skuId, l.quantity)) {
                return;
            }
        }
    }

    /** ConsigneeAddress {location, consignee, mobile, addrDetail} of an AddressDTO. */
    static JsonObject consignee(JsonObject a) {
        StringBuilder location = new StringBuilder();
        for (String part : new String[]{"provinceName", "cityName", "countyName", "townName"}) {
            String v = Json.str(a, part);
            if (v != null) {
                location.append(v);
            }
        }
        return Json.obj("location", location.toString(), "consignee", Json.str(a, "consignee"),
                "mobile", Json.str(a, "mobile"), "addrDetail", Json.str(a, "addrDetail"));
    }

    /** BuyOrderResponseDTO: what the app hands to the payment app (no real signature). */
    static JsonObject payment(OrderStore.Order o, String appId) {
        String prepayId = "prepay-" + o.orderNo + "-" + System.nanoTime();
        return Json.obj("appId", appId == null ? "" : appId, "channel", o.paymentChannel == null ? "" : o.paymentChannel,
                "nonceStr", Long.toHexString(o.orderNo), "orderNo", o.orderNo, "packageStr", "Sign=WXPay",
                "partnerId", "stub-partner", "prepayId", prepayId, "sign", "stub-sign",
                "timestamp", String.valueOf(System.currentTimeMillis() / 1000),
                "paymentAmount", "SUBMITTED".equals(o.status) ? o.paymentAmount : 0,
                "limitedSkuIds", null, "skuList", new JsonArray(), "errorTitle", "", "recoverable", false,
                "orderInfo", "stub-order=" + o.orderNo + "&amount=" + o.paymentAmount + "&prepay=" + prepayId);
    }

    static OrderStore.Order orderOf(Request req, State.User user) {
        long orderNo;
        try {
            orderNo = Long.parseLong(req.pathParam("orderNo"));
        } catch (NumberFormatException e) {
            return null;
        }
        return orders(req.state).get(orderNo, user.userId);
    }

    /** OrderInfoResponseDTO of one of the user's orders (also order/orderNo/{orderNo}?prepayId). */
    static Object orderInfo(Request req) {
        State.User user = req.user();
        if (user == null) {
            return Json.notLoggedIn();
        }
        synchronized (req.state) {
            OrderStore.Order o = orderOf(req, user);
            return o == null ? Json.fail("ORDER_NOT_FOUND", "no such order") : Json.ok(orders(req.state).toDto(o));
        }
    }

    /** The payment channels the order may be paid with. */
    static Object channels(Request req) {
        State.User user = req.user();
        if (user == null) {
            return Json.notLoggedIn();
        }
        synchronized (req.state) {
            OrderStore.Order o = orderOf(req, user);
            if (o == null) {
                return Json.fail("ORDER_NOT_FOUND", "no such order");
            }
            return Json.ok(req.state.seedFile("settlement").get("paymentChannels"));
        }
    }

    /** Chooses the channel of an unpaid order and answers a new BuyOrderResponseDTO to pay it with. */
    static Object setChannel(Request req) {
        State.User user = req.user();
        if (user == null) {
            return Json.notLoggedIn();
        }
        synchronized (req.state) {
            OrderStore.Order o = orderOf(req, user);
            if (o == null) {
                return Json.fail("ORDER_NOT_FOUND", "no such order");
            }
            if (!"SUBMITTED".equals(o.status)) {
                return Json.fail("ORDER_NOT_PAYABLE", "the order is " + o.status);
            }
            String channel = req.pathParam("channel");
            boolean known = false;
            for (JsonElement c : req.state.seedFile("settlement").getAsJsonArray("paymentChannels")) {
                known |= c.getAsString().equals(channel);
            }
            if (!known) {
                return Json.fail("CHANNEL_NOT_SUPPORTED", "no payment channel " + channel);
            }
            o.paymentChannel = channel;
            return Json.ok(payment(o, req.pathParam("appId")));
        }
    }
}
