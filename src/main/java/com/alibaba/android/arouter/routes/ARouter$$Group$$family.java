/*
 * Adds the one family-group route, /family/freight/coupon, to the supplied atlas, keyed by the
 * same path. Its RouteMeta names FamilyFreightCouponActivity, group family, no parameter types,
 * priority -1 and extra Integer.MIN_VALUE.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.selravik.app.family.FamilyFreightCouponActivity;

import java.util.Map;

public class ARouter$$Group$$family implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/family/freight/coupon", RouteMeta.build(RouteType.ACTIVITY, FamilyFreightCouponActivity.class, "/family/freight/coupon", "family", null, -1, -2147483648));
  }
}
