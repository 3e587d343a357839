/*
 * Connects the logged-in User to the Unicorn customer-service SDK. syncUserInfo builds a
 * YSFUserInfo whose data field is a Gson-serialized list of QYUserItem entries, sends it, and logs
 * the outcome under the "LoginActivity" tag. openServiceChat reads the current user from the
 * application component to set the chat's right-hand avatar, then opens the service screen.
 */
package com.selravik.app.comm.util;

import android.content.Context;

import com.google.gson.Gson;
import com.selravik.commonlib.BaseApplication;
import com.selravik.commonlib.customer.QYUserItem;
import com.selravik.commonlib.log.HGLog;
import com.selravik.commonlib.user.User;
import com.qiyukf.nimlib.sdk.RequestCallback;
import com.qiyukf.unicorn.api.ConsultSource;
import com.qiyukf.unicorn.api.Unicorn;
import com.qiyukf.unicorn.api.YSFUserInfo;

import java.util.ArrayList;
import java.util.List;

public class QYHelper {

    /***
     * 同步用户信息
     */
    public static void syncUserInfo(User user) {
        // user must be non-null, since its getters are called without a check.
        YSFUserInfo userInfo = new YSFUserInfo();

        Gson gson = new Gson();
        // 必填项 userId
        if (user.getUserId() != null) {
            // A missing user id is sent as "-1", both here and in the "userId" item below.
            userInfo.userId = user.getUserId().toString();
        } else {
            userInfo.userId = "-1";
        }

        /**
         * 用户信息分别为: 用户姓名, 用户手机号, 头像, 用户Id, 用户等级
         */
        List<QYUserItem> qyUserItems = new ArrayList<>(8);

        // 姓名
        qyUserItems.add(new QYUserItem("real_name", 0, null, user.getUserNick()));
        // 手机号
        qyUserItems.add(
                new QYUserItem("mobile_phone", 0, null, user.getMobile()));

        // The avatar entry passes "" as its third argument, while the name and phone entries pass
        // null.
        qyUserItems.add(new QYUserItem("avatar", 0,"", user.getHeadImgUrl()));

        // userId
        String tempUserId = "-1";
        if (user.getUserId() != null) {
            tempUserId = user.getUserId().toString();
        }
        // Only the userId and memberType entries carry a label string and a non-zero second
        // argument.
        qyUserItems.add(new QYUserItem("userId", 1, "用户Id", tempUserId));

        // A missing member type is sent as "0".
        String tempVipLevel = "0";
        if (user.getMemberType() != null) {
            tempVipLevel = user.getMemberType().toString();
        }
        qyUserItems.add(new QYUserItem("memberType", 2, "用户等级", tempVipLevel));

        // The list is serialized into a JSON array in insertion order: name, phone, avatar,
        // userId, memberType.
        userInfo.data = gson.toJson(qyUserItems);
        // The result arrives through the callback, so this method returns before the sync
        // finishes. Failures are only logged.
        Unicorn.setUserInfo(userInfo, new RequestCallback<Void>() {
            @Override
            public void onSuccess(Void param) {
                logSuccess();
            }

            public void logSuccess() {
                HGLog.info("LoginActivity", "setUserInfo onSuccess");
            }

            @Override
            public void onFailed(int code) {
                HGLog.error("LoginActivity", "setUserInfo onFailed:" + code);
            }

            @Override
            public void onException(Throwable exception) {
                HGLog.errorWithStack("LoginActivity", "setUserInfo onException", exception);
            }
        });
    }

    /**
     * 进入客服服务,动态设置用户头像
     */
    public static void openServiceChat(Context context,String title,ConsultSource consultSource) {

        //用户信息配置,右侧头像设置
        User user = BaseApplication.instance.getComponent().getUserManager().getUser();
        // The avatar is written into the shared SDK options. When the user is missing or has no
        // image, any value set earlier stays in place.
        if (user != null && user.getHeadImgUrl() != null) {
            BaseApplication.instance.getYsfOptions().uiCustomization.rightAvatar =
                    user.getHeadImgUrl();
        }
        // This flag is set on the caller's ConsultSource object, so that object is changed before
        // the chat opens.
        consultSource.isSendProductonRobot = true;
        Unicorn.openServiceActivity(context,title,consultSource);
    }
}
