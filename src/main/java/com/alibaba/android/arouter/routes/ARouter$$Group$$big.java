/*
 * Puts the single big-group route /big/kotlin into the supplied atlas, pointing it at
 * BigKotlinActivity with group big, no parameter types, priority -1 and Integer.MIN_VALUE extra.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.selravik.app.bigphoto.BigKotlinActivity;

import java.util.Map;

public class ARouter$$Group$$big implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/big/kotlin", RouteMeta.build(RouteType.ACTIVITY, BigKotlinActivity.class, "/big/kotlin", "big", null, -1, -2147483648));
  }
}
