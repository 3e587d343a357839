/*
 * Adds eight activity routes of the activity group to the atlas map passed to loadInto. Each route
 * is keyed by its path and built by RouteMeta.build from the destination class, the same path,
 * group name activity, no parameter-type map, priority -1 and extra Integer.MIN_VALUE. The method
 * only writes to the map it receives and keeps no state of its own.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.selravik.app.browsing.BrowsingHistoryActivity;
import com.selravik.sale.AfterSaleDetailActivity;
import com.selravik.sale.AfterSaleListActivity;
import com.selravik.sale.LogisticsCompanyActivity;
import com.selravik.sale.SendBackNumberActivity;
import com.selravik.sale.SubmitAfterSalesActivity;
import com.selravik.sale.SubmitSalesSuccessActivity;
import com.selravik.sale.ZBarActivity;

import java.util.Map;

public class ARouter$$Group$$activity implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // Map.put replaces any entry already stored under this key, so a later put of the same path
    // into the same atlas overrides this one.
    atlas.put("/activity/aftersale/detail", RouteMeta.build(RouteType.ACTIVITY, AfterSaleDetailActivity.class, "/activity/aftersale/detail", "activity", null, -1, -2147483648));
    atlas.put("/activity/browsing/history", RouteMeta.build(RouteType.ACTIVITY, BrowsingHistoryActivity.class, "/activity/browsing/history", "activity", null, -1, -2147483648));
    // The key and path are spelled listaftesale exactly as written here, so a caller must use that
    // exact string; any other spelling finds no entry.
    atlas.put("/activity/listaftesale", RouteMeta.build(RouteType.ACTIVITY, AfterSaleListActivity.class, "/activity/listaftesale", "activity", null, -1, -2147483648));
    atlas.put("/activity/logistics/company", RouteMeta.build(RouteType.ACTIVITY, LogisticsCompanyActivity.class, "/activity/logistics/company", "activity", null, -1, -2147483648));
    atlas.put("/activity/send/back/number", RouteMeta.build(RouteType.ACTIVITY, SendBackNumberActivity.class, "/activity/send/back/number", "activity", null, -1, -2147483648));
    atlas.put("/activity/submit/after/sales", RouteMeta.build(RouteType.ACTIVITY, SubmitAfterSalesActivity.class, "/activity/submit/after/sales", "activity", null, -1, -2147483648));
    atlas.put("/activity/submit/sales/success", RouteMeta.build(RouteType.ACTIVITY, SubmitSalesSuccessActivity.class, "/activity/submit/sales/success", "activity", null, -1, -2147483648));
    atlas.put("/activity/zbar", RouteMeta.build(RouteType.ACTIVITY, ZBarActivity.class, "/activity/zbar", "activity", null, -1, -2147483648));
  }
}
