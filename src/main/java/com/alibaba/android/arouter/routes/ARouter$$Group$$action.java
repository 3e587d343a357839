/*
 * Registers one page route, /action/lottery, in the action group by putting its RouteMeta into the
 * atlas map handed to loadInto, keyed by the same path string.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.selravik.lottery.LotteryActivity;

import java.util.Map;

public class ARouter$$Group$$action implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/action/lottery", RouteMeta.build(RouteType.ACTIVITY, LotteryActivity.class, "/action/lottery", "action", null, -1, -2147483648));
  }
}
