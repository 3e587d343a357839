/*
 * Fills the route map with the two setting-group pages, the app settings and the account page. The
 * root index points the group name "setting" at this class.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.selravik.app.setting.AccountSafeActivity;
import com.selravik.app.setting.SettingActivity;

import java.util.Map;

/**
 * Routes of the "setting" group: the settings page and the account and security page.
 */
public class ARouter$$Group$$setting implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // A key must equal the path given to RouteMeta.build. Putting an existing key again replaces
    // that route.
    atlas.put("/setting/app", RouteMeta.build(RouteType.ACTIVITY, SettingActivity.class, "/setting/app", "setting", null, -1, -2147483648));
    atlas.put("/setting/account", RouteMeta.build(RouteType.ACTIVITY, AccountSafeActivity.class, "/setting/account", "setting", null, -1, -2147483648));
  }
}
