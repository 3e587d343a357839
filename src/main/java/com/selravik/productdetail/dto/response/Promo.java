package com.selravik.productdetail.dto.response;

import com.selravik.app.comm.dto.response.CommonPromoRule;
import com.selravik.common.HelpPromoRule;
import com.selravik.commonlib.NotProguard;

/**
 * 单品参与的营销活动。Boxed fields stay null when the server omits them; the three allow/exist
 * flags default to false.
 */
@NotProguard
public class Promo {
    public Integer promoId;
    /**
     * 营销类型：1、2 会员礼，3 秒杀，4 助力，5 会员新人礼，6、7 拼团，10 活动，11 新会员价
     */
    public Integer promoType;
    /**
     * 拼团类型，3、4、5 仅会员可开团
     */
    public Integer groupBuyType;
    /**
     * 拼团成团人数
     */
    public Integer groupBuyMemberTotal;
    /**
     * 已开过团
     */
    public boolean existGroupBuy;
    /**
     * 领取状态：0 未开通会员，1 已被领取，2 未开始
     */
    public Integer state;
    /**
     * 领取人
     */
    public String useName;
    public Long beginDate;
    public Long endDate;
    /**
     * 活动价（分）
     */
    public Long promoPrice;
    public String priceLabel;
    public String priceColor;
    /**
     * 单次最多购买数量，0 或 null 为不限
     */
    public Integer singleMaxBuyQuantity;
    public boolean allowAddCart;
    public boolean allowBuyNow;
    /**
     * 已助力人数 / 需助力人数
     */
    public Integer invitedNumber;
    public Integer maxHelpNumber;
    public HelpPromoRule helpPromoRule;
    public CommonPromoRule commonPromoRule;
}
