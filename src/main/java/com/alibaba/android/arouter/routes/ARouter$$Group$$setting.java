package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.selravik.app.setting.AccountSafeActivity;

import java.util.Map;

/**
 * Single route of the "setting" group: the account and security page.
 */
public class ARouter$$Group$$setting implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/setting/account", RouteMeta.build(RouteType.ACTIVITY, AccountSafeActivity.class, "/setting/account", "setting", null, -1, -2147483648));
  }
}
