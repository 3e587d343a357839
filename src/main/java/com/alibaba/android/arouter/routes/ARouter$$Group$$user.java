/*
 * Adds the user group's login and phone-change routes to the route map. The root index sends the
 * group name "user" to this class.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.selravik.user.ui.LoginActivity;
import com.selravik.user.ui.ModifyPhoneActivity;

import java.util.Map;

/**
 * Routes for the "user" group: login and changing the bound phone number.
 */
public class ARouter$$Group$$user implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // Both activities come from com.selravik.user.ui rather than com.selravik.app, but they route
    // the same way through the "user" group.
    atlas.put("/user/login", RouteMeta.build(RouteType.ACTIVITY, LoginActivity.class, "/user/login", "user", null, -1, -2147483648));
    atlas.put("/user/modify_phone", RouteMeta.build(RouteType.ACTIVITY, ModifyPhoneActivity.class, "/user/modify_phone", "user", null, -1, -2147483648));
  }
}
