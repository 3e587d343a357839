/*
 * Registers the three pay-group activity routes into the map passed to loadInto.
 * ARouter$$Root$$app maps the group name "pay" to this class, so it is the table for paths under
 * /pay/.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.selravik.app.pay.CheckoutCounterActivity;
import com.selravik.app.pay.PaySuccessActivity;
import com.selravik.app.pay.PaymentsActivity;

import java.util.Map;

/**
 * Routes for the "pay" group: the checkout counter, the payment-method page and the paid page.
 */
public class ARouter$$Group$$pay implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // Each entry repeats its map key as the RouteMeta path and names "pay" as its group, which
    // matches the first path segment.
    atlas.put("/pay/checkout/counter", RouteMeta.build(RouteType.ACTIVITY, CheckoutCounterActivity.class, "/pay/checkout/counter", "pay", null, -1, -2147483648));
    atlas.put("/pay/success", RouteMeta.build(RouteType.ACTIVITY, PaySuccessActivity.class, "/pay/success", "pay", null, -1, -2147483648));
    atlas.put("/pay/payments", RouteMeta.build(RouteType.ACTIVITY, PaymentsActivity.class, "/pay/payments", "pay", null, -1, -2147483648));
  }
}
