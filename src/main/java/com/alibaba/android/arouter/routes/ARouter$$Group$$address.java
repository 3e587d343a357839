/*
 * Registers the two address-group routes, the edit and list screens, into the supplied atlas. Both
 * entries use the activity route type, group address, no parameter types, priority -1 and extra
 * Integer.MIN_VALUE.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.selravik.app.address.AddressEditActivity;
import com.selravik.app.address.AddressManagerActivity;

import java.util.Map;

public class ARouter$$Group$$address implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/address/manager/edit", RouteMeta.build(RouteType.ACTIVITY, AddressEditActivity.class, "/address/manager/edit", "address", null, -1, -2147483648));
    atlas.put("/address/manager/list", RouteMeta.build(RouteType.ACTIVITY, AddressManagerActivity.class, "/address/manager/list", "address", null, -1, -2147483648));
  }
}
