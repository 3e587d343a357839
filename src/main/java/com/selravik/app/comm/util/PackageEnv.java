/*
 * Switches the app between test and production endpoints. It writes the network base URL and a set
 * of static Constants fields: H5 base and VIP page URLs, customer service phone, bank payment
 * scheme and web-pay URL, payment app id, and game URL. It then derives the help-service URL from
 * the chosen H5 base. Anything that reads these fields before setEnvironment runs sees their
 * earlier values.
 */
package com.selravik.app.comm.util;

import com.selravik.commonlib.Constants;
import com.selravik.commonlib.network.hg.HGConstant;

public class PackageEnv {

    // 是否是测试环境包
    public static boolean isTestEnv = false;

    /**
     * baseUrl is applied as given in both modes. Only the H5, phone and payment values depend on
     * isTest.
     */
    public static void setEnvironment(boolean isTest, String baseUrl) {

        HGConstant.BASE_URL = baseUrl;
        isTestEnv = isTest;
        /**
         * 动态配置H5地址
         */

        if (isTest) {
            // The test branch writes the same set of fields as the production branch. Both must
            // stay in step so that switching modes leaves no field from the other environment.
            Constants.baseH5Url = "http://cs.m.shop.example/index.html#";
            //VIP权益
            Constants.vipInterestUrl =
                    "https://cs.m.shop.example/index.html#/pages/vip/interest?type=8";

            //客服电话
            Constants.customerServicePhone = "0512000000";

            // 3. 招行支付动态 URL
            Constants.cmbPayScheme =
                    "cmbmobilebank://CMBLS/FunctionJump?action=gofuncid&funcid=200013&serverid=CMBEUserPay&requesttype=post&cmb_app_trans_parms_start=here";

           // 4. 招行网页支付动态 URL
            Constants.cmbNetPayUrl = "http://203.0.113.66:801/netpayment/BaseHttp.dll?H5PayJsonSDK";

            //5. 支付宝动态appid
            Constants.alipayAppId = "ALIPAY_SANDBOX_APP_ID";

            // The bank app payment scheme above is the same string in both branches. Only the
            // web-pay URL and payment app id differ.
            Constants.doudizhuUrl="http://treasure.game.example/ddzTest/index.html";


        } else {

            // The help-service URL set after this branch is built from whichever baseH5Url was
            // assigned here. That is why it is computed after the if/else.
            Constants.baseH5Url = "https://m.shop.example/index.html#";
            //VIP权益
            Constants.vipInterestUrl =
                    "https://m.shop.example/index.html#/pages/vip/interest?type=8";

            //客服电话
            Constants.customerServicePhone = "0512000001";


            // 3. 招行支付动态 URL
            Constants.cmbPayScheme =
                    "cmbmobilebank://CMBLS/FunctionJump?action=gofuncid&funcid=200013&serverid=CMBEUserPay&requesttype=post&cmb_app_trans_parms_start=here";
           // 4. 招行支付动态 URL
            Constants.cmbNetPayUrl = "https://netpay.cmbchina.com/netpayment/BaseHttp.dll?H5PayJsonSDK";

            //5. 支付宝动态appid
            Constants.alipayAppId = "ALIPAY_APP_ID";

            // This is the last field set per environment before the shared help-service URL is
            // derived.
            Constants.doudizhuUrl="https://doudizhu.shop.example/index.html";
        }

        // 帮助与客服页面地址
        Constants.cachedString = Constants.baseH5Url + "/h5/help-service/help-service";


    }

}
