/*
 * Fills the supplied atlas with the page routes of the pages group, one Map.put per route. Each
 * put maps a path string to a RouteMeta that records the activity route type, the destination
 * activity class, the stored path, group pages, no parameter-type map, priority -1 and extra
 * Integer.MIN_VALUE. loadInto keeps no state, so calling it twice on the same map rewrites the
 * same entries. For most routes the key and the stored path are identical. Three keys keep mixed
 * case while their stored path is all lowercase, so code reading the path from a RouteMeta sees a
 * different string than the key it was found under.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.selravik.app.AdActivity;
import com.selravik.app.H5Activity;
import com.selravik.app.bottom.BottomTabActivity;
import com.selravik.app.brand.BrandDetailActivity;
import com.selravik.app.comm.PdfWebViewActivity;
import com.selravik.app.evaluation.ui.activity.EvaluationActivity;
import com.selravik.app.evaluation.ui.activity.EvaluationDetailActivity;
import com.selravik.app.evaluation.ui.activity.EvaluationListActivity;
import com.selravik.app.evaluation.ui.activity.LogisticsEvaluationActivity;
import com.selravik.app.family.FamilyActivity;
import com.selravik.app.family.FamilyBalanceActivity;
import com.selravik.app.family.FamilyFreeGiftActivity;
import com.selravik.app.family.FamilyGiftPackActivity;
import com.selravik.app.order.OrderDetailActivity;
import com.selravik.app.order.ThirdVipActivity;
import com.selravik.app.pay.OpenSuccessActivity;
import com.selravik.app.shoppingcar.ShoppingCartActivity;
import com.selravik.categories.CategoriesActivity;
import com.selravik.community.ResearcherActivity;
import com.selravik.community.TalentArticleActivity;
import com.selravik.community.ui.PostResearchActivity;
import com.selravik.community.ui.ResearcherChooseSpuActivity;
import com.selravik.coudan.GetTogetherActivity;
import com.selravik.coudan.PromoGetTogetherActivity;
import com.selravik.coupon.CouponProductPoolActivity;
import com.selravik.coupon.MyCouponActivity;
import com.selravik.exchange.ExchangeCodeActivity;
import com.selravik.exchange.ExchangeRecordingActivity;
import com.selravik.group.GroupBuyDetailActivity;
import com.selravik.group.GroupListActivity;
import com.selravik.help.HelpListActivity;
import com.selravik.home.FreePrivilegeActivity;
import com.selravik.home.HomePoolActivity;
import com.selravik.home.HomeSecondActivity;
import com.selravik.home.ProductPoolActivity;
import com.selravik.member.InviteMemberActivity;
import com.selravik.member.InviteRecordActivity;
import com.selravik.member.NewGiftActivity;
import com.selravik.member.NewlyInviteMemberActivity;
import com.selravik.member.OpenMemberActivity;
import com.selravik.news.LogisticsMsgListActivity;
import com.selravik.news.MessageCenterActivity;
import com.selravik.productdetail.ProductDetailActivity;
import com.selravik.search.SearchActivity;
import com.selravik.seckill.SecKillActivity;
import com.selravik.shared.FamilySharingActivity;
import com.selravik.shared.ShoppingCartSharingActivity;
import com.selravik.transfer.FamilyTransferActivity;
import com.selravik.transfer.PhoneTransferActivity;
import com.selravik.user.ui.ModifyNickActivity;
import com.selravik.user.ui.PersonalInformationActivity;
import com.selravik.video.VideoActivity;
import com.selravik.vip.VipActivity;
import com.selravik.vip.activity.GuideExperienceActivity;
import com.selravik.vip.activity.GuideVipActivity;

import java.util.Map;

/**
 * Holds no fields; every call to loadInto puts the same fixed set of routes into whatever map it
 * is given.
 */
public class ARouter$$Group$$pages implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // Each put pairs a key with a RouteMeta whose own path is passed again as the third argument;
    // here both strings are /pages/activity/h5.
    atlas.put("/pages/activity/h5", RouteMeta.build(RouteType.ACTIVITY, H5Activity.class, "/pages/activity/h5", "pages", null, -1, -2147483648));
    atlas.put("/pages/ad", RouteMeta.build(RouteType.ACTIVITY, AdActivity.class, "/pages/ad", "pages", null, -1, -2147483648));
    atlas.put("/pages/bottom", RouteMeta.build(RouteType.ACTIVITY, BottomTabActivity.class, "/pages/bottom", "pages", null, -1, -2147483648));
    atlas.put("/pages/brand-detail/brand-detail", RouteMeta.build(RouteType.ACTIVITY, BrandDetailActivity.class, "/pages/brand-detail/brand-detail", "pages", null, -1, -2147483648));
    // The buy-family-member path leads to OpenMemberActivity, so finding a screen by its key is
    // more reliable than guessing from class names.
    atlas.put("/pages/buy-family-member/buy-family-member", RouteMeta.build(RouteType.ACTIVITY, OpenMemberActivity.class, "/pages/buy-family-member/buy-family-member", "pages", null, -1, -2147483648));
    // /pages/cart/page opens ShoppingCartActivity; the sharing variant further down,
    // /pages/shopping/cart/sharing, is a separate key that opens ShoppingCartSharingActivity.
    atlas.put("/pages/cart/page", RouteMeta.build(RouteType.ACTIVITY, ShoppingCartActivity.class, "/pages/cart/page", "pages", null, -1, -2147483648));
    atlas.put("/pages/category/category", RouteMeta.build(RouteType.ACTIVITY, CategoriesActivity.class, "/pages/category/category", "pages", null, -1, -2147483648));
    // /pages/comments/detail opens EvaluationDetailActivity, while /pages/my/comments further down
    // opens EvaluationActivity, so the comments wording in these paths pairs with the Evaluation
    // classes.
    atlas.put("/pages/comments/detail", RouteMeta.build(RouteType.ACTIVITY, EvaluationDetailActivity.class, "/pages/comments/detail", "pages", null, -1, -2147483648));
    atlas.put("/pages/coupon/coupon_list", RouteMeta.build(RouteType.ACTIVITY, MyCouponActivity.class, "/pages/coupon/coupon_list", "pages", null, -1, -2147483648));
    atlas.put("/pages/coupon/product-pool", RouteMeta.build(RouteType.ACTIVITY, CouponProductPoolActivity.class, "/pages/coupon/product-pool", "pages", null, -1, -2147483648));
    atlas.put("/pages/evaluation/list", RouteMeta.build(RouteType.ACTIVITY, EvaluationListActivity.class, "/pages/evaluation/list", "pages", null, -1, -2147483648));
    atlas.put("/pages/exchange/index", RouteMeta.build(RouteType.ACTIVITY, ExchangeCodeActivity.class, "/pages/exchange/index", "pages", null, -1, -2147483648));
    atlas.put("/pages/exchange/recording/activity", RouteMeta.build(RouteType.ACTIVITY, ExchangeRecordingActivity.class, "/pages/exchange/recording/activity", "pages", null, -1, -2147483648));
    // Under the family-member prefix, account opens FamilyBalanceActivity, family-member opens
    // FamilyActivity and giftlist opens FamilyGiftPackActivity, while the separate family-packet
    // key opens FamilyFreeGiftActivity.
    atlas.put("/pages/family-member/account", RouteMeta.build(RouteType.ACTIVITY, FamilyBalanceActivity.class, "/pages/family-member/account", "pages", null, -1, -2147483648));
    atlas.put("/pages/family-member/family-member", RouteMeta.build(RouteType.ACTIVITY, FamilyActivity.class, "/pages/family-member/family-member", "pages", null, -1, -2147483648));
    atlas.put("/pages/family-member/giftlist", RouteMeta.build(RouteType.ACTIVITY, FamilyGiftPackActivity.class, "/pages/family-member/giftlist", "pages", null, -1, -2147483648));
    atlas.put("/pages/family-packet/family-packet", RouteMeta.build(RouteType.ACTIVITY, FamilyFreeGiftActivity.class, "/pages/family-packet/family-packet", "pages", null, -1, -2147483648));
    atlas.put("/pages/family/sharing", RouteMeta.build(RouteType.ACTIVITY, FamilySharingActivity.class, "/pages/family/sharing", "pages", null, -1, -2147483648));
    // /pages/floor opens HomeSecondActivity, whose name shares no word with the key.
    atlas.put("/pages/floor", RouteMeta.build(RouteType.ACTIVITY, HomeSecondActivity.class, "/pages/floor", "pages", null, -1, -2147483648));
    atlas.put("/pages/free/privilege", RouteMeta.build(RouteType.ACTIVITY, FreePrivilegeActivity.class, "/pages/free/privilege", "pages", null, -1, -2147483648));
    atlas.put("/pages/get/together", RouteMeta.build(RouteType.ACTIVITY, GetTogetherActivity.class, "/pages/get/together", "pages", null, -1, -2147483648));
    atlas.put("/pages/group-list/group-list", RouteMeta.build(RouteType.ACTIVITY, GroupListActivity.class, "/pages/group-list/group-list", "pages", null, -1, -2147483648));
    // The key keeps the camel-case groupBuyDetail while the stored path is all lowercase. A lookup
    // must use the mixed-case key, and the RouteMeta for this route reports
    // /pages/groupbuydetail/groupbuydetail as its path.
    atlas.put("/pages/groupBuyDetail/groupBuyDetail", RouteMeta.build(RouteType.ACTIVITY, GroupBuyDetailActivity.class, "/pages/groupbuydetail/groupbuydetail", "pages", null, -1, -2147483648));
    // guide/year-vip opens GuideVipActivity, while the month-vip key further down opens
    // GuideExperienceActivity instead.
    atlas.put("/pages/guide/year-vip", RouteMeta.build(RouteType.ACTIVITY, GuideVipActivity.class, "/pages/guide/year-vip", "pages", null, -1, -2147483648));
    atlas.put("/pages/help-buy/help-buy", RouteMeta.build(RouteType.ACTIVITY, HelpListActivity.class, "/pages/help-buy/help-buy", "pages", null, -1, -2147483648));
    // limit-buy opens SecKillActivity, and help-buy just above opens HelpListActivity.
    atlas.put("/pages/limit-buy/limit-buy", RouteMeta.build(RouteType.ACTIVITY, SecKillActivity.class, "/pages/limit-buy/limit-buy", "pages", null, -1, -2147483648));
    // /pages/list/product opens ProductPoolActivity, while /pages/product/pool further down opens
    // HomePoolActivity; the two similar-looking paths lead to different classes.
    atlas.put("/pages/list/product", RouteMeta.build(RouteType.ACTIVITY, ProductPoolActivity.class, "/pages/list/product", "pages", null, -1, -2147483648));
    atlas.put("/pages/logistics/evaluation", RouteMeta.build(RouteType.ACTIVITY, LogisticsEvaluationActivity.class, "/pages/logistics/evaluation", "pages", null, -1, -2147483648));
    // Both member keys sit in the pages group: bind opens ThirdVipActivity and success opens
    // OpenSuccessActivity.
    atlas.put("/pages/member/bind", RouteMeta.build(RouteType.ACTIVITY, ThirdVipActivity.class, "/pages/member/bind", "pages", null, -1, -2147483648));
    atlas.put("/pages/member/success", RouteMeta.build(RouteType.ACTIVITY, OpenSuccessActivity.class, "/pages/member/success", "pages", null, -1, -2147483648));
    atlas.put("/pages/message/center", RouteMeta.build(RouteType.ACTIVITY, MessageCenterActivity.class, "/pages/message/center", "pages", null, -1, -2147483648));
    // message/list opens LogisticsMsgListActivity, and message/center just above opens
    // MessageCenterActivity.
    atlas.put("/pages/message/list", RouteMeta.build(RouteType.ACTIVITY, LogisticsMsgListActivity.class, "/pages/message/list", "pages", null, -1, -2147483648));
    atlas.put("/pages/modify/nick", RouteMeta.build(RouteType.ACTIVITY, ModifyNickActivity.class, "/pages/modify/nick", "pages", null, -1, -2147483648));
    atlas.put("/pages/month-vip/month-vip", RouteMeta.build(RouteType.ACTIVITY, GuideExperienceActivity.class, "/pages/month-vip/month-vip", "pages", null, -1, -2147483648));
    atlas.put("/pages/my/comments", RouteMeta.build(RouteType.ACTIVITY, EvaluationActivity.class, "/pages/my/comments", "pages", null, -1, -2147483648));
    atlas.put("/pages/order/detail", RouteMeta.build(RouteType.ACTIVITY, OrderDetailActivity.class, "/pages/order/detail", "pages", null, -1, -2147483648));
    // The key is /pages/pdfWeb with a capital W, but the stored path is /pages/pdfweb. The route
    // is found only under the mixed-case key, and its RouteMeta reports the lowercase path.
    atlas.put("/pages/pdfWeb", RouteMeta.build(RouteType.ACTIVITY, PdfWebViewActivity.class, "/pages/pdfweb", "pages", null, -1, -2147483648));
    atlas.put("/pages/personal/information", RouteMeta.build(RouteType.ACTIVITY, PersonalInformationActivity.class, "/pages/personal/information", "pages", null, -1, -2147483648));
    atlas.put("/pages/product/detail", RouteMeta.build(RouteType.ACTIVITY, ProductDetailActivity.class, "/pages/product/detail", "pages", null, -1, -2147483648));
    atlas.put("/pages/product/pool", RouteMeta.build(RouteType.ACTIVITY, HomePoolActivity.class, "/pages/product/pool", "pages", null, -1, -2147483648));
    atlas.put("/pages/promo/together", RouteMeta.build(RouteType.ACTIVITY, PromoGetTogetherActivity.class, "/pages/promo/together", "pages", null, -1, -2147483648));
    // As with pdfWeb, the key keeps chooseSpu in camel case while the stored path reads
    // /pages/research/choosespu, so the key and the reported path differ only in case.
    atlas.put("/pages/research/chooseSpu", RouteMeta.build(RouteType.ACTIVITY, ResearcherChooseSpuActivity.class, "/pages/research/choosespu", "pages", null, -1, -2147483648));
    atlas.put("/pages/research/post", RouteMeta.build(RouteType.ACTIVITY, PostResearchActivity.class, "/pages/research/post", "pages", null, -1, -2147483648));
    // researcher/comments opens ResearcherActivity, which is separate from the research/post and
    // research/chooseSpu routes and their classes.
    atlas.put("/pages/researcher/comments", RouteMeta.build(RouteType.ACTIVITY, ResearcherActivity.class, "/pages/researcher/comments", "pages", null, -1, -2147483648));
    atlas.put("/pages/search/search", RouteMeta.build(RouteType.ACTIVITY, SearchActivity.class, "/pages/search/search", "pages", null, -1, -2147483648));
    atlas.put("/pages/shopping/cart/sharing", RouteMeta.build(RouteType.ACTIVITY, ShoppingCartSharingActivity.class, "/pages/shopping/cart/sharing", "pages", null, -1, -2147483648));
    atlas.put("/pages/talent/article", RouteMeta.build(RouteType.ACTIVITY, TalentArticleActivity.class, "/pages/talent/article", "pages", null, -1, -2147483648));
    // Both transfer keys share the /pages/transfer prefix but open different classes:
    // FamilyTransferActivity here and PhoneTransferActivity next.
    atlas.put("/pages/transfer/family", RouteMeta.build(RouteType.ACTIVITY, FamilyTransferActivity.class, "/pages/transfer/family", "pages", null, -1, -2147483648));
    atlas.put("/pages/transfer/phone", RouteMeta.build(RouteType.ACTIVITY, PhoneTransferActivity.class, "/pages/transfer/phone", "pages", null, -1, -2147483648));
    atlas.put("/pages/video/intro", RouteMeta.build(RouteType.ACTIVITY, VideoActivity.class, "/pages/video/intro", "pages", null, -1, -2147483648));
    // vip/gift opens NewGiftActivity.
    atlas.put("/pages/vip/gift", RouteMeta.build(RouteType.ACTIVITY, NewGiftActivity.class, "/pages/vip/gift", "pages", null, -1, -2147483648));
    // The three invite keys differ only in their tails (invite, invite-record and
    // invite/new-invite). Each is its own map entry, opening InviteMemberActivity,
    // InviteRecordActivity and NewlyInviteMemberActivity respectively.
    atlas.put("/pages/vip/invite", RouteMeta.build(RouteType.ACTIVITY, InviteMemberActivity.class, "/pages/vip/invite", "pages", null, -1, -2147483648));
    atlas.put("/pages/vip/invite-record", RouteMeta.build(RouteType.ACTIVITY, InviteRecordActivity.class, "/pages/vip/invite-record", "pages", null, -1, -2147483648));
    atlas.put("/pages/vip/invite/new-invite", RouteMeta.build(RouteType.ACTIVITY, NewlyInviteMemberActivity.class, "/pages/vip/invite/new-invite", "pages", null, -1, -2147483648));
    // vip/right opens VipActivity and is the last entry. Another pages route takes one more put
    // with group pages, priority -1 and the same extra value.
    atlas.put("/pages/vip/right", RouteMeta.build(RouteType.ACTIVITY, VipActivity.class, "/pages/vip/right", "pages", null, -1, -2147483648));
  }
}
