// Stand-in for the app's backend: what the app asks about its H5 pages.
package com.selravik.stubserver;

import com.google.gson.JsonObject;

final class WebHandlers {

    private WebHandlers() {
    }

    static void register(StubServer s) {
        s.route("GET", "content/query/shareInfo", WebHandlers::shareInfo);
    }

    /** GET ?page: ShareInfoResponseDTO {title, desc, img} of that page (stubserver/web.json). */
    static Object shareInfo(Request req) {
        JsonObject info = req.state.seedFile("web").getAsJsonObject("shareInfo").getAsJsonObject(String.valueOf(req.param("page")));
        return info == null ? Json.fail("SHARE_NOT_FOUND", "page has no share info") : Json.ok(info.deepCopy());
    }
}
