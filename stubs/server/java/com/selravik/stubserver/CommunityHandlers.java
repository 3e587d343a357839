// Stand-in for the app's backend: researchers (authors), their articles and videos.
package com.selravik.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Researchers and articles from stubserver/community.json; articles are answered as
 * ArticleContentDTO {id, articleType, articleTitle, articleSubtitle, articleContent,
 * articlePicture, articleVideo, titleVideo, created, authorVO, spus}, newest first. Published
 * articles are kept in a per-server-start {@link Store}.
 */
public final class CommunityHandlers {

    private CommunityHandlers() {
    }

    static void register(StubServer s) {
        s.route("POST", "product/article/getArticleInfo", CommunityHandlers::articleInfo);
        s.route("POST", "product/article/getArticleDetail", CommunityHandlers::articleDetail);
        s.route("POST", "product/article/getResearcherArticleList", CommunityHandlers::researcherArticles);
        s.route("POST", "product/article/getVideoList", CommunityHandlers::videoList);
        s.route("POST", "product/article/researcherPublishArticle", CommunityHandlers::publish);
        s.route("GET", "product/researcher/info", CommunityHandlers::researcherInfo);
        s.route("GET", "product/researcher/spuInfo", CommunityHandlers::researcherSpuInfo);
        s.route("GET", "product/query/goodsPoolSpu", CommunityHandlers::goodsPoolSpu);
    }

    /** The per-server-start community state: every article, seeded and published. */
    public static final class Store {
        final JsonObject seed;
        public final List<JsonObject> articles = new ArrayList<>();

        Store(State state) {
            seed = state.seedFile("community");
            long now = System.currentTimeMillis();
            for (JsonElement e : seed.getAsJsonArray("articles")) {
                JsonObject a = e.getAsJsonObject().deepCopy();
                a.addProperty("created", now - Json.num(a, "createdMinAgo", 0) * 60_000L);
                a.remove("createdMinAgo");
                articles.add(a);
            }
        }

        JsonObject researcher(long id) {
            for (JsonElement e : seed.getAsJsonArray("researchers")) {
                if (Json.num(e.getAsJsonObject(), "id", -1) == id) {
                    return e.getAsJsonObject();
                }
            }
            return null;
        }

        JsonObject researcherOfUser(long userId) {
            for (JsonElement e : seed.getAsJsonArray("researchers")) {
                if (Json.num(e.getAsJsonObject(), "userId", -1) == userId) {
                    return e.getAsJsonObject();
                }
            }
            return null;
        }

        JsonObject researcherOfSpu(long spuId) {
            for (JsonElement e : seed.getAsJsonArray("researchers")) {
                for (JsonElement id : e.getAsJsonObject().getAsJsonArray("bindSpuIds")) {
                    if (id.getAsLong() == spuId) {
                        return e.getAsJsonObject();
                    }
                }
            }
            return null;
        }

        /** Articles matching the query fields that are given, newest first. */
        synchronized List<JsonObject> find(State state, JsonObject query, boolean excludeId) {
            long type = Json.num(query, "articleType", -1);
            long id = Json.num(query, "id", -1);
            long authorId = Json.num(query, "authorId", -1);
            long spuId = Json.num(query, "spuId", -1);
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject a : articles) {
                if (type >= 0 && Json.num(a, "articleType", -1) != type) {
                    continue;
                }
                if (id >= 0 && (Json.num(a, "id", -1) == id) == excludeId) {
                    continue;
                }
                if (authorId >= 0 && Json.num(a, "authorId", -1) != authorId) {
                    continue;
                }
                if (spuId >= 0 && !hasSpu(a, spuId)) {
                    continue;
                }
                out.add(a);
            }
            out.sort((x, y) -> Long.compare(Json.num(y, "created", 0), Json.num(x, "created", 0)));
            List<JsonObject> dtos = new ArrayList<>();
            for (JsonObject a : out) {
                dtos.add(articleDto(state, this, a));
            }
            return dtos;
        }
    }

    public static Store store(State state) {
        return state.area("community", Store::new);
    }

    static boolean hasSpu(JsonObject article, long spuId) {
        for (JsonElement e : article.getAsJsonArray("spuIds")) {
            if (e.getAsLong() == spuId) {
                return true;
            }
        }
        return false;
    }

    static JsonObject authorVO(JsonObject r) {
        return Json.obj("id", Json.num(r, "id", 0), "tag", Json.str(r, "tag"), "userNick", Json.str(r, "userNick"),
                "headImgUrl", Json.str(r, "headImgUrl"), "introduction", Json.str(r, "introduction"),
                "identity", Json.num(r, "identity", 0), "spuDesc", Json.str(r, "spuDesc"));
    }

    static JsonObject articleDto(State state, Store st, JsonObject a) {
        JsonObject dto = a.deepCopy();
        dto.remove("authorId");
        dto.remove("spuIds");
        JsonObject r = st.researcher(Json.num(a, "authorId", -1));
        dto.add("authorVO", r == null ? null : authorVO(r));
        JsonArray spus = new JsonArray();
        for (JsonElement id : a.getAsJsonArray("spuIds")) {
            JsonObject p = state.products.get(id.getAsLong());
            if (p != null) {
                spus.add(HomeHandlers.spuDto(p));
            }
        }
        dto.add("spus", spus);
        dto.add("imageInfos", null);
        return dto;
    }

    static JsonObject query(JsonObject body) {
        JsonElement q = body.get("query");
        return q != null && q.isJsonObject() ? q.getAsJsonObject() : new JsonObject();
    }

    /** POST {query: {articleType, id, authorId, spuId}, page, size}: matching articles. */
    static Object articleInfo(Request req) {
        JsonObject body = req.json();
        return Json.page(store(req.state).find(req.state, query(body), false),
                Json.num(body, "page", 0), Json.num(body, "size", 20));
    }

    /** POST form id: one article. */
    static Object articleDetail(Request req) {
        Store st = store(req.state);
        long id = req.longParam("id", -1);
        synchronized (st) {
            for (JsonObject a : st.articles) {
                if (Json.num(a, "id", -1) == id) {
                    return Json.ok(articleDto(req.state, st, a));
                }
            }
        }
        return Json.fail("ARTICLE_NOT_FOUND", "no article " + req.param("id"));
    }

    /** POST {query: {authorId}, page, size}: the author's articles of every type. */
    static Object researcherArticles(Request req) {
        JsonObject body = req.json();
        JsonObject q = query(body);
        if (Json.num(q, "authorId", -1) < 0) {
            return Json.fail("AUTHOR_REQUIRED", "authorId is required");
        }
        return Json.page(store(req.state).find(req.state, q, false),
                Json.num(body, "page", 0), Json.num(body, "size", 20));
    }

    /**
     * POST {query: {articleType 3, id, spuId}, page, size}: videos after the one being watched
     * (query.id is left out, the app shows it first from its own intent).
     */
    static Object videoList(Request req) {
        JsonObject body = req.json();
        JsonObject q = query(body).deepCopy();
        q.addProperty("articleType", 3);
        return Json.page(store(req.state).find(req.state, q, true),
                Json.num(body, "page", 0), Json.num(body, "size", 10));
    }

    /** GET ?authorId or ?spuId: ResearcherInfoDTO of that author, or of the product's researcher. */
    static Object researcherInfo(Request req) {
        Store st = store(req.state);
        long authorId = req.longParam("authorId", -1);
        JsonObject r = authorId >= 0 ? st.researcher(authorId) : st.researcherOfSpu(req.longParam("spuId", -1));
        if (r == null) {
            return Json.fail("RESEARCHER_NOT_FOUND", "no researcher");
        }
        return Json.ok(Json.obj("headImgUrl", Json.str(r, "headImgUrl"), "id", Json.num(r, "id", 0),
                "identity", Json.num(r, "identity", 0), "introduction", Json.str(r, "introduction"),
                "tag", Json.str(r, "tag"), "spuDesc", Json.str(r, "spuDesc"), "userNick", Json.str(r, "userNick")));
    }

    /** GET: the logged-in researcher's ResearcherSpuDTO {authorId, bindSpuList}; null data for anyone else. */
    static Object researcherSpuInfo(Request req) {
        State.User user = req.user();
        if (user == null) {
            return Json.notLoggedIn();
        }
        JsonObject r = store(req.state).researcherOfUser(user.userId);
        if (r == null) {
            return Json.ok(null);
        }
        JsonArray list = new JsonArray();
        for (JsonElement id : r.getAsJsonArray("bindSpuIds")) {
            JsonObject p = req.state.products.get(id.getAsLong());
            if (p != null) {
                list.add(Json.obj("mainImgUrl", Json.str(p, "imgUrl"), "spuId", Json.num(p, "spuId", 0),
                        "spuName", Json.str(p, "spuName")));
            }
        }
        return Json.ok(Json.obj("authorId", Json.num(r, "id", 0), "bindSpuList", list));
    }

    /**
     * POST PostResearchRequest {articleContent, articlePicture, articleVideo, authorId, spuId}: the
     * logged-in researcher publishes on one of their bound products; a video makes it type 3.
     */
    static Object publish(Request req) {
        State.User user = req.user();
        if (user == null) {
            return Json.notLoggedIn();
        }
        Store st = store(req.state);
        JsonObject body = req.json();
        JsonObject r = st.researcherOfUser(user.userId);
        if (r == null || Json.num(r, "id", -1) != Json.num(body, "authorId", -2)) {
            return Json.fail("NOT_RESEARCHER", "not this researcher");
        }
        long spuId = Json.num(body, "spuId", -1);
        boolean bound = false;
        for (JsonElement id : r.getAsJsonArray("bindSpuIds")) {
            bound |= id.getAsLong() == spuId;
        }
        if (!bound) {
            return Json.fail("SPU_NOT_BOUND", "product " + spuId + " is not bound to this researcher");
        }
        String content = Json.str(body, "articleContent");
        String picture = Json.str(body, "articlePicture");
        String video = Json.str(body, "articleVideo");
        if (isEmpty(content) && isEmpty(picture) && isEmpty(video)) {
            return Json.fail("CONTENT_EMPTY", "请输入内容或者选择图片/视频");
        }
        JsonObject a = Json.obj("id", req.state.nextId(), "authorId", Json.num(r, "id", 0),
                "articleType", isEmpty(video) ? 2 : 3, "articleTitle", Json.str(body, "articleTitle"),
                "articleSubtitle", Json.str(body, "articleSubtitle"), "articleContent", content,
                "articlePicture", picture == null ? "" : picture, "articleVideo", video == null ? "" : video,
                "titleVideo", null, "created", System.currentTimeMillis(), "spuIds", Json.arr(spuId));
        synchronized (st) {
            st.articles.add(a);
        }
        return Json.ok(true);
    }

    /**
     * GET ?query.id&page&size: the research pool page: one PoolInfoResponseDTO {id, imageUrl,
     * title (floors.json poolTitles), spus} whose spus are that page of the seed pool's products.
     */
    static Object goodsPoolSpu(Request req) {
        String poolId = req.param("query.id");
        if (poolId == null || req.state.seedObject("pools").get(poolId) == null) {
            return Json.fail("POOL_NOT_FOUND", "no goods pool " + poolId);
        }
        JsonObject page = Json.page(HomeHandlers.poolSpus(req.state, poolId), req.longParam("page", 0), req.longParam("size", 10));
        JsonObject pool = Json.obj("id", poolId.matches("[0-9]+") ? Long.valueOf(poolId) : null, "imageUrl", req.state.baseUrl + "img/pool-" + poolId + ".W750H300.png",
                "poolType", 1, "priority", 0, "spus", page.get("data"), "subTitle", "", "title", Json.str(req.state.seedFile("floors").getAsJsonObject("poolTitles"), poolId),
                "spuNumber", page.get("total"));
        page.add("data", Json.arr(pool));
        return page;
    }

    static boolean isEmpty(String s) {
        return s == null || s.trim().isEmpty();
    }
}
