/*
 * Registers the single settlement-group route, /settlement/show, which is reached through the
 * "settlement" entry of the root index.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.selravik.app.settlement.SettlementActivity;

import java.util.Map;

public class ARouter$$Group$$settlement implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // The group name "settlement" matches the path's first segment, as in each of the other group
    // tables here.
    atlas.put("/settlement/show", RouteMeta.build(RouteType.ACTIVITY, SettlementActivity.class, "/settlement/show", "settlement", null, -1, -2147483648));
  }
}
