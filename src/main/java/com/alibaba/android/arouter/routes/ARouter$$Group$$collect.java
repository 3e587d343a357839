/*
 * Puts the single collect-group route /collect/my into the supplied atlas, mapping it to
 * CollectActivity with group collect, no parameter types, priority -1 and Integer.MIN_VALUE extra.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.selravik.app.collect.CollectActivity;

import java.util.Map;

public class ARouter$$Group$$collect implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/collect/my", RouteMeta.build(RouteType.ACTIVITY, CollectActivity.class, "/collect/my", "collect", null, -1, -2147483648));
  }
}
