/*
 * Lists the route groups by name so that a path can be matched to its group table. The map
 * receives the group Class objects, not instances, so this method builds no group table.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;

import java.util.Map;

/**
 * Root index of the app's route groups: maps each group name (the first path segment) to the
 * table that registers its routes.
 */
public class ARouter$$Root$$app implements IRouteRoot {
  @Override
  public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {
    // Each key is the first segment of the paths in that group. For example,
    // AddressManagerActivity's /address/manager/list resolves through "address", and
    // CollectActivity's /collect/my resolves through "collect".
    routes.put("action", ARouter$$Group$$action.class);
    routes.put("activity", ARouter$$Group$$activity.class);
    routes.put("address", ARouter$$Group$$address.class);
    routes.put("big", ARouter$$Group$$big.class);
    routes.put("collect", ARouter$$Group$$collect.class);
    routes.put("family", ARouter$$Group$$family.class);
    routes.put("home", ARouter$$Group$$home.class);
    routes.put("order", ARouter$$Group$$order.class);
    routes.put("pages", ARouter$$Group$$pages.class);
    routes.put("pay", ARouter$$Group$$pay.class);
    routes.put("setting", ARouter$$Group$$setting.class);
    routes.put("settlement", ARouter$$Group$$settlement.class);
    routes.put("user", ARouter$$Group$$user.class);
    routes.put("vip", ARouter$$Group$$vip.class);
    routes.put("web", ARouter$$Group$$web.class);
  }
}
