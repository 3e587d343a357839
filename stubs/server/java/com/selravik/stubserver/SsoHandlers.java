// Stand-in for the app's backend: login with a WeChat auth code.
package com.selravik.stubserver;

import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * login/wx: the auth code (seeded in stubserver/sso.json, as the WeChat app would hand it over)
 * names a WeChat account; a bound account logs in like login/sms, an unbound one answers
 * loginResultType 3 with a temp code for binding a phone; login/sms with that code binds it.
 */
final class SsoHandlers {

    private SsoHandlers() {
    }

    /** Temp codes issued for unbound WeChat accounts (temp code -> openId). */
    static final class WxStore {
        final Map<String, String> tempCodes = new LinkedHashMap<>();
    }

    static void register(StubServer s) {
        s.route("POST", "login/wx", SsoHandlers::loginWithWx);
    }

    /** JSON SubmitRequestVO {wxAppId, wxCode}: answers LoginDTO. */
    static Object loginWithWx(Request req) {
        JsonObject sso = req.state.seedFile("sso");
        String openId = Json.str(sso.getAsJsonObject("wxCodes"), String.valueOf(Json.str(req.json(), "wxCode")));
        if (openId == null) {
            return Json.fail("WX_CODE_INVALID", "invalid WeChat auth code");
        }
        long userId = Json.num(sso.getAsJsonObject("wxBindings"), openId, -1);
        State.User user = req.state.users.get(userId);
        if (user == null) {
            WxStore store = req.state.area("sso", st -> new WxStore());
            String tempCode = "T" + req.state.nextId();
            synchronized (store) {
                store.tempCodes.put(tempCode, openId);
            }
            return Json.ok(Json.obj("loginResultType", 3, "tempCode", tempCode, "userId", 0,
                    "userImgUrl", null, "userNick", null));
        }
        req.setCookie("token=" + req.state.issueToken(user) + "; Path=/; Max-Age=2592000");
        return Json.ok(Json.obj("loginResultType", 1, "tempCode", null, "userId", user.userId,
                "userImgUrl", Json.str(user.profile, "headImgUrl"), "userNick", Json.str(user.profile, "userNick")));
    }

    /** Binds the WeChat account of a temp code issued above to the user (a phone login with it); the code is used up. */
    static void bind(State state, String tempCode, State.User user) {
        WxStore store = state.area("sso", st -> new WxStore());
        synchronized (store) {
            String openId = store.tempCodes.remove(tempCode);
            if (openId != null) {
                state.seedFile("sso").getAsJsonObject("wxBindings").addProperty(openId, user.userId);
            }
        }
    }
}
