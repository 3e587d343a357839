// Stand-in for the app's backend: login by phone and SMS code, profile, and the Mine tab's summaries.
package com.selravik.stubserver;

import com.google.gson.JsonObject;


/**
 * Login answers with a Set-Cookie "token" (the app's cookie jar keeps it and sends it back);
 * calls that need a login answer errCode "401" without a known token. No SMS is sent: the
 * code issued for a number is printed on stdout and readable through State.smsCode or
 * GET stub/smsCode?mobile=.
 */
final class UserHandlers {

    private UserHandlers() {
    }

    static void register(StubServer s) {
        s.route("GET", "login/sendSmsCode", UserHandlers::sendLoginSmsCode);
        s.route("POST", "login/sms", UserHandlers::loginWithSms);
        s.route("GET", "sso/logout", UserHandlers::logout);
        s.route("GET", "user/userInfo", UserHandlers::userInfo);
        s.route("POST", "user/update", UserHandlers::updateSex);
        s.route("POST", "user/basicInfo/update", UserHandlers::updateBasicInfo);
        s.route("POST", "user/mobile/smsCode/localMobileSend", UserHandlers::sendLocalSmsCode);
        s.route("POST", "user/mobile/smsCode/localMobileCheck", UserHandlers::checkLocalSmsCode);
        s.route("POST", "user/mobile/smsCode/newMobileSend", UserHandlers::sendNewMobileSmsCode);
        s.route("POST", "user/mobile/bind", UserHandlers::bindMobile);
        s.route("GET", "order/summary", UserHandlers::orderSummary);
        // 0 while the user has posted no comment yet (the first-comment promo is open), else 1.
        s.route("GET", "user/tag/commentState", req -> req.user() == null ? Json.notLoggedIn()
                : Json.ok(EvaluationHandlers.store(req.state).comments.stream().anyMatch(c -> Json.num(c, "userId", 0) == req.user().userId) ? 1 : 0));
        s.route("GET", "stub/smsCode", req -> Json.ok(req.state.smsCode(req.param("mobile"))));
    }

    /** GET ?mobile&nationCode: issues a code for the number. */
    static Object sendLoginSmsCode(Request req) {
        String mobile = req.param("mobile");
        if (mobile == null || !mobile.matches("1\\d{10}")) {
            return Json.fail("BAD_MOBILE", "invalid mobile number");
        }
        String code = req.state.issueSmsCode(mobile);
        System.out.println("stub server: SMS code for " + mobile + " is " + code);
        return Json.ok(null);
    }

    /**
     * POST JSON {mobile, nationCode, smsCode, tempCode}: checks the code, registers an unknown
     * number, binds the WeChat account of a temp code login/wx issued to the user, sets the token
     * cookie and answers LoginDTO (loginResultType 1 login, 2 new user).
     */
    static Object loginWithSms(Request req) {
        JsonObject body = req.json();
        String mobile = Json.str(body, "mobile");
        if (!req.state.checkSmsCode(mobile, Json.str(body, "smsCode"))) {
            return Json.fail("SMS_CODE_ERROR", "wrong or expired SMS code");
        }
        State.User user = req.state.userByMobile(mobile);
        int resultType = 1;
        if (user == null) {
            user = req.state.register(mobile);
            resultType = 2;
        }
        SsoHandlers.bind(req.state, Json.str(body, "tempCode"), user);
        String token = req.state.issueToken(user);
        req.setCookie("token=" + token + "; Path=/; Max-Age=2592000");
        return Json.ok(Json.obj("loginResultType", resultType, "tempCode", null, "userId", user.userId,
                "userImgUrl", Json.str(user.profile, "headImgUrl"), "userNick", Json.str(user.profile, "userNick")));
    }

    static Object logout(Request req) {
        req.state.dropToken(req.token());
        req.setCookie("token=; Path=/; Max-Age=0");
        return Json.ok(null);
    }

    /** The commonlib User of the logged-in user. */
    static Object userInfo(Request req) {
        State.User user = req.user();
        return user == null ? Json.notLoggedIn() : Json.ok(user.profile);
    }

    /** Multipart part "sex". */
    static Object updateSex(Request req) {
        State.User user = req.user();
        if (user == null) {
            return Json.notLoggedIn();
        }
        synchronized (req.state) {
            user.profile.addProperty("sex", req.longParam("sex", 0));
        }
        return Json.ok(null);
    }

    /** JSON UserInfoDTO {birthDay, headImgUrl, sex, userNick}; null fields are left as they are. */
    static Object updateBasicInfo(Request req) {
        State.User user = req.user();
        if (user == null) {
            return Json.notLoggedIn();
        }
        JsonObject body = req.json();
        synchronized (req.state) {
            if (Json.str(body, "birthDay") != null) {
                user.profile.addProperty("birth", Json.str(body, "birthDay"));
            }
            if (Json.str(body, "headImgUrl") != null) {
                user.profile.addProperty("headImgUrl", Json.str(body, "headImgUrl"));
            }
            if (Json.str(body, "userNick") != null) {
                user.profile.addProperty("userNick", Json.str(body, "userNick"));
            }
            if (body.has("sex") && !body.get("sex").isJsonNull()) {
                user.profile.addProperty("sex", body.get("sex").getAsInt());
            }
        }
        return Json.ok(null);
    }

    /** Sends a code to the logged-in user's own number (first step of changing it). */
    static Object sendLocalSmsCode(Request req) {
        State.User user = req.user();
        if (user == null) {
            return Json.notLoggedIn();
        }
        String code = req.state.issueSmsCode(user.mobile());
        System.out.println("stub server: SMS code for " + user.mobile() + " is " + code);
        return Json.ok(null);
    }

    /** Form smsCode: checks the code sent to the user's own number. */
    static Object checkLocalSmsCode(Request req) {
        State.User user = req.user();
        if (user == null) {
            return Json.notLoggedIn();
        }
        return req.state.checkSmsCode(user.mobile(), req.param("smsCode"))
                ? Json.ok(null) : Json.fail("SMS_CODE_ERROR", "wrong or expired SMS code");
    }

    /** Form mobile: sends a code to the new number. */
    static Object sendNewMobileSmsCode(Request req) {
        return sendLoginSmsCode(req);
    }

    /** Form mobile, smsCode: binds the new number to the logged-in user. */
    static Object bindMobile(Request req) {
        State.User user = req.user();
        if (user == null) {
            return Json.notLoggedIn();
        }
        String mobile = req.param("mobile");
        if (!req.state.checkSmsCode(mobile, req.param("smsCode"))) {
            return Json.fail("SMS_CODE_ERROR", "wrong or expired SMS code");
        }
        State.User other = req.state.userByMobile(mobile);
        if (other != null && other != user) {
            return Json.fail("MOBILE_IN_USE", "number already bound to another account");
        }
        synchronized (req.state) {
            user.profile.addProperty("mobile", mobile);
        }
        return Json.ok(null);
    }

    /** OrderSummaryDTO: the user's order counts by status, from the orders placed (OrderStore). */
    static Object orderSummary(Request req) {
        State.User user = req.user();
        if (user == null) {
            return Json.notLoggedIn();
        }
        OrderStore orders = req.state.area("orders", OrderStore::new);
        int toComment = 0;
        int afterSale = 0;
        synchronized (req.state) {
            for (OrderStore.Order o : orders.forUser(user.userId, null)) {
                toComment += o.toComment ? 1 : 0;
                for (OrderStore.Item item : o.items) {
                    if (item.afterSale != null) {
                        afterSale++;
                        break;
                    }
                }
            }
            return Json.ok(Json.obj("submittedOrderCount", orders.forUser(user.userId, "SUBMITTED").size(),
                    "pendingDeliveryOrderCount", orders.forUser(user.userId, "PENDING_DELIVERY").size(),
                    "waitingReceiptOrderCount", orders.forUser(user.userId, "WAITING_RECEIPT").size(),
                    "toCommentCount", toComment, "afterSaleOrderCount", afterSale));
        }
    }
}
