/*
 * Adds three order-group activity routes to the supplied atlas. Each route is keyed by the path it
 * stores, with group order, no parameter types, priority -1 and Integer.MIN_VALUE extra.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.selravik.app.order.ExpressDetailActivity;
import com.selravik.app.order.OrderStatusActivity;
import com.selravik.app.order.OrderTrackingActivity;

import java.util.Map;

public class ARouter$$Group$$order implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/order/express/detail", RouteMeta.build(RouteType.ACTIVITY, ExpressDetailActivity.class, "/order/express/detail", "order", null, -1, -2147483648));
    // A lookup of /order/refund opens OrderTrackingActivity, so the path wording and the class
    // name do not line up.
    atlas.put("/order/refund", RouteMeta.build(RouteType.ACTIVITY, OrderTrackingActivity.class, "/order/refund", "order", null, -1, -2147483648));
    atlas.put("/order/status", RouteMeta.build(RouteType.ACTIVITY, OrderStatusActivity.class, "/order/status", "order", null, -1, -2147483648));
  }
}
