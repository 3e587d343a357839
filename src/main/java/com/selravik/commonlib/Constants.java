package com.selravik.commonlib;

/**
 * App-wide constants. The lower-case fields depend on the environment and are set at startup by
 * PackageEnv.setEnvironment; until then they hold the production values.
 */
public class Constants {

    /*============================ set by PackageEnv ============================*/

    /** H5 页面根地址 */
    public static String baseH5Url = "https://m.shop.example/index.html#";

    /** VIP权益 */
    public static String vipInterestUrl = "https://m.shop.example/index.html#/pages/vip/interest?type=8";

    /** 客服电话 */
    public static String customerServicePhone = "0512000001";

    /** 招行支付 URL */
    public static String cmbPayScheme =
            "cmbmobilebank://CMBLS/FunctionJump?action=gofuncid&funcid=200013&serverid=CMBEUserPay&requesttype=post&cmb_app_trans_parms_start=here";

    /** 招行网页支付 URL */
    public static String cmbNetPayUrl = "https://netpay.cmbchina.com/netpayment/BaseHttp.dll?H5PayJsonSDK";

    /** 支付宝 appid */
    public static String alipayAppId = "ALIPAY_APP_ID";

    /** 斗地主页面地址 */
    public static String doudizhuUrl = "https://doudizhu.shop.example/index.html";

    /** 帮助与客服页面地址 */
    public static String cachedString = baseH5Url + "/h5/help-service/help-service";

    /*================================ constants ================================*/

    /** H5 host (production), page paths are appended to it */
    public static final String H5_HOST = "https://m.shop.example/index.html#";

    public static final String H5_BASE_URL = H5_HOST;

    /** Host whose pages the in-app article view keeps to itself */
    public static final String HAPPY_GO_HOST = "shop.example";

    /** Prefix of the game pages that get the user token appended */
    public static final String GAME_DDZ = "https://doudizhu.shop.example";

    public static final String ALIPAY_APP_ID = "ALIPAY_APP_ID";

    public static final String CMB_APP_ID = "CMB_APP_ID";
}
