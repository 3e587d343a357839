/*
 * Registers /vip/intro in the route map for the "vip" group, which the root index maps to this
 * class.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.selravik.vip.MemRightDetailActivity;

import java.util.Map;

/**
 * Single route of the "vip" group: the membership-benefit detail page.
 */
public class ARouter$$Group$$vip implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // The segment "intro" differs from the activity name, so callers must use this path string and
    // not the class name.
    atlas.put("/vip/intro", RouteMeta.build(RouteType.ACTIVITY, MemRightDetailActivity.class, "/vip/intro", "vip", null, -1, -2147483648));
  }
}
