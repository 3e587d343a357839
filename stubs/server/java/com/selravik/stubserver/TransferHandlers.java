// Stand-in for the app's backend: phone top-up (the top-up product and the carrier of a number).
package com.selravik.stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * The top-up product of stubserver/transfer.json is sold through checkout like goods; its SKUs
 * are virtual (see {@link #isVirtual}).
 */
public final class TransferHandlers {

    private TransferHandlers() {
    }

    static void register(StubServer s) {
        s.route("GET", "mobile/recharge/phoneInfo", TransferHandlers::phoneInfo);
    }

    /** Puts the virtual SKUs (top-up values, membership cards) into the state's SKUs; not into its products. */
    static void addVirtualSkus(State state) {
        for (JsonElement e : state.seedFile("transfer").getAsJsonObject("rechargeSpu").getAsJsonArray("skus")) {
            JsonObject sku = e.getAsJsonObject().deepCopy();
            state.skus.put(sku.get("skuId").getAsLong(), sku);
        }
        for (JsonElement e : state.seedFile("member").getAsJsonArray("cards")) {
            JsonObject card = e.getAsJsonObject();
            long price = Json.num(card, "promoPrice", Json.num(card, "price", 0));
            state.skus.put(card.get("skuId").getAsLong(), Json.obj("skuId", card.get("skuId"),
                    "attrValueNameList", Json.arr(Json.num(card, "months", 12) + " months"), "price", price,
                    "memberPrice", price, "stock", 999999, "imgUrl", "", "virtual", true));
        }
    }

    /** Virtual goods (top-ups, membership cards) need no delivery address and no freight. */
    static boolean isVirtual(State state, long skuId) {
        JsonObject sku = state.skus.get(skuId);
        return sku != null && sku.has("virtual") && sku.get("virtual").getAsBoolean();
    }

    /** All the lines are virtual goods. */
    static boolean allVirtual(State state, java.util.List<OrderFlowHandlers.Line> lines) {
        for (OrderFlowHandlers.Line l : lines) {
            if (!isVirtual(state, l.skuId)) {
                return false;
            }
        }
        return !lines.isEmpty();
    }

    /**
     * POST product/detail/spuInfo with virtualGoodType MOBILE_RECHARGE: the top-up product as a
     * SpuBean whose SKUs are virtual (goodType 2) and whose sale attribute is the top-up value.
     */
    static Object rechargeSpu(Request req) {
        JsonObject spu = req.state.seedFile("transfer").getAsJsonObject("rechargeSpu");
        JsonObject bean;
        synchronized (req.state) {
            bean = ProductHandlers.spuBean(req.state, spu, false);
        }
        for (JsonElement sku : bean.getAsJsonArray("skuList")) {
            sku.getAsJsonObject().addProperty("goodType", 2);
        }
        bean.getAsJsonArray("saleAttrList").get(0).getAsJsonObject().addProperty("code", "MOBILE_RECHARGE_VALUE");
        return Json.ok(bean);
    }

    /** GET ?mobile: PhoneNumInfoDto {areaName, providerName} by the number's prefix. */
    static Object phoneInfo(Request req) {
        String mobile = req.param("mobile");
        if (mobile == null || !mobile.matches("1\\d{10}")) {
            return Json.fail("BAD_MOBILE", "invalid mobile number");
        }
        JsonObject carrier = req.state.seedFile("transfer").getAsJsonObject("carriers").getAsJsonObject(mobile.substring(0, 3));
        if (carrier == null) {
            return Json.fail("UNKNOWN_CARRIER", "carrier not found");
        }
        return Json.ok(carrier.deepCopy());
    }
}
