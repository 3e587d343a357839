/*
 * Registers the two home-group routes into the supplied atlas: /home/main opens MainActivity and
 * /home/research opens ProductResearchActivity. Each key equals the path stored in its RouteMeta,
 * with group home, priority -1 and Integer.MIN_VALUE extra.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.selravik.app.MainActivity;
import com.selravik.home.ProductResearchActivity;

import java.util.Map;

public class ARouter$$Group$$home implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/home/main", RouteMeta.build(RouteType.ACTIVITY, MainActivity.class, "/home/main", "home", null, -1, -2147483648));
    atlas.put("/home/research", RouteMeta.build(RouteType.ACTIVITY, ProductResearchActivity.class, "/home/research", "home", null, -1, -2147483648));
  }
}
