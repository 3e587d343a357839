// Stand-in for the app's backend: product comments (awaiting, posting, lists, labels) and delivery ratings.
package com.selravik.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Comments are kept as the app's CommentListResponseDTO JSON plus "userId" and "orderId".
 * The goods awaiting a comment are the items of the user's orders marked toComment that have no
 * comment yet. Labels (LabelDTO {id, labelName, priority}) and other users' comments come from
 * stubserver/evaluations.json. A label counts as liked by a comment when its labelScore is above 0;
 * a product's label score is the share of its comments that like it. The list filters (sortFlag)
 * are "ALL", "IMG" (with pictures) and "LABEL_" + label id.
 */
public final class EvaluationHandlers {

    private EvaluationHandlers() {
    }

    /** Per server start: all comments, newest first, and the delivery ratings. */
    public static final class Store {
        public final List<JsonObject> comments = new ArrayList<>();
        public final List<JsonObject> logistics = new ArrayList<>();
        public int uploads;

        Store(State state) {
            for (JsonElement e : state.seedFile("evaluations").getAsJsonArray("comments")) {
                comments.add(e.getAsJsonObject().deepCopy());
            }
        }
    }

    public static Store store(State state) {
        return state.area("evaluations", Store::new);
    }

    static void register(StubServer s) {
        s.route("POST", "product/commentLabel/getLabelsBySpuId", EvaluationHandlers::labels);
        s.route("POST", "product/commentLabel/getLabelListBySpuId", EvaluationHandlers::labelFlags);
        s.route("POST", "product/comment/getCommentList", EvaluationHandlers::commentList);
        s.route("POST", "product/comment/getOwnerCommentList", EvaluationHandlers::ownerList);
        s.route("POST", "product/comment/getPersonalCommentList", EvaluationHandlers::awaiting);
        s.route("POST", "product/comment/getCommentById", EvaluationHandlers::byId);
        s.route("POST", "product/upload/commentImg", EvaluationHandlers::upload);
        s.route("POST", "product/comment/publishComment", EvaluationHandlers::publish);
        s.route("POST", "product/comment/publishLogisticsComment", EvaluationHandlers::publishLogistics);
    }

    private static JsonArray seedLabels(Request req) {
        return req.state.seedFile("evaluations").getAsJsonArray("labels");
    }

    private static List<JsonObject> ofSpu(Store store, long spuId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : store.comments) {
            if (Json.num(c, "spuId", 0) == spuId) {
                out.add(c);
            }
        }
        return out;
    }

    private static boolean likes(JsonObject comment, String labelId) {
        JsonElement labels = comment.get("orderCommentLabelInfoVOList");
        if (labels == null || !labels.isJsonArray()) {
            return false;
        }
        for (JsonElement e : labels.getAsJsonArray()) {
            JsonObject l = e.getAsJsonObject();
            if (labelId.equals(Json.str(l, "labelScoreId")) && l.has("labelScore") && !l.get("labelScore").isJsonNull()
                    && l.get("labelScore").getAsDouble() > 0) {
                return true;
            }
        }
        return false;
    }

    private static boolean hasImage(JsonObject c) {
        String img = Json.str(c, "commentImg");
        String video = Json.str(c, "commentVideo");
        return (img != null && !img.isEmpty()) || (video != null && !video.isEmpty());
    }

    /** LabelListDTO with the product's labels (LabelDTO) and, with flags, their filters and scores. */
    private static JsonObject labelList(Request req, long spuId, boolean withFlags) {
        synchronized (req.state) {
            List<JsonObject> comments = ofSpu(store(req.state), spuId);
            JsonArray scores = new JsonArray();
            JsonArray flags = new JsonArray();
            int withImage = 0;
            for (JsonObject c : comments) {
                withImage += hasImage(c) ? 1 : 0;
            }
            if (withFlags) {
                flags.add(Json.obj("sortFlag", "ALL", "labelName", "全部", "commentCount", comments.size(), "state", false));
                flags.add(Json.obj("sortFlag", "IMG", "labelName", "有图", "commentCount", withImage, "state", false));
            }
            for (JsonElement e : seedLabels(req)) {
                JsonObject label = e.getAsJsonObject().deepCopy();
                String id = Json.str(label, "id");
                int liked = 0;
                for (JsonObject c : comments) {
                    liked += likes(c, id) ? 1 : 0;
                }
                label.addProperty("score", !withFlags || comments.isEmpty() ? 0.0 : (double) liked / comments.size());
                label.add("labelContent", null);
                scores.add(label);
                if (withFlags && liked > 0) {
                    flags.add(Json.obj("sortFlag", "LABEL_" + id, "labelName", Json.str(label, "labelName"),
                            "commentCount", liked, "state", false));
                }
            }
            return Json.obj("labelFlagVOList", withFlags ? flags : null, "labelScoreVOList", scores,
                    "commentAllCount", comments.size());
        }
    }

    /** POST spuId: the labels a new comment on the product may like. */
    static Object labels(Request req) {
        return Json.ok(labelList(req, req.longParam("spuId", 0), false));
    }

    /** POST spuId: the product's review filters and label scores. */
    static Object labelFlags(Request req) {
        return Json.ok(labelList(req, req.longParam("spuId", 0), true));
    }

    /** POST CommentListRequestDTO {page, size, query {sourceType, sortFlag, spuId}}: the product's comments. */
    static Object commentList(Request req) {
        JsonObject body = req.json();
        JsonObject query = body.has("query") && body.get("query").isJsonObject() ? body.getAsJsonObject("query") : new JsonObject();
        String flag = Json.str(query, "sortFlag");
        synchronized (req.state) {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject c : ofSpu(store(req.state), Json.num(query, "spuId", 0))) {
                boolean keep = flag == null || flag.isEmpty() || "ALL".equals(flag)
                        || ("IMG".equals(flag) && hasImage(c))
                        || (flag.startsWith("LABEL_") && likes(c, flag.substring(6)));
                if (keep) {
                    out.add(c.deepCopy());
                }
            }
            return Json.page(out, Json.num(body, "page", 0), Json.num(body, "size", 10));
        }
    }

    /** POST CommentOwnerRequestDTO: the logged-in user's comments (optionally of one product). */
    static Object ownerList(Request req) {
        State.User user = req.user();
        if (user == null) {
            return Json.notLoggedIn();
        }
        JsonObject body = req.json();
        JsonObject query = body.has("query") && body.get("query").isJsonObject() ? body.getAsJsonObject("query") : new JsonObject();
        long spuId = Json.num(query, "spuId", 0);
        synchronized (req.state) {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject c : store(req.state).comments) {
                if (Json.num(c, "userId", 0) == user.userId && (spuId == 0 || Json.num(c, "spuId", 0) == spuId)) {
                    out.add(c.deepCopy());
                }
            }
            return Json.page(out, Json.num(body, "page", 0), Json.num(body, "size", 10));
        }
    }

    /** POST OrderCommentQueryRequestDTO {page, size, query {orderId}}: goods awaiting a comment (CommentSpuResponseDTO). */
    static Object awaiting(Request req) {
        State.User user = req.user();
        if (user == null) {
            return Json.notLoggedIn();
        }
        JsonObject body = req.json();
        JsonObject query = body.has("query") && body.get("query").isJsonObject() ? body.getAsJsonObject("query") : new JsonObject();
        String orderId = Json.str(query, "orderId");
        OrderStore orders = OrderHandlers.orders(req.state);
        synchronized (req.state) {
            List<JsonObject> out = new ArrayList<>();
            for (OrderStore.Order o : orders.forUser(user.userId, null)) {
                if (!o.toComment || (orderId != null && !orderId.isEmpty() && !orderId.equals(String.valueOf(o.orderNo)))) {
                    continue;
                }
                for (OrderStore.Item i : o.items) {
                    if (commentOf(store(req.state), o.orderNo, i.skuId) == null) {
                        out.add(spuDto(req.state, o, i));
                    }
                }
            }
            return Json.page(out, Json.num(body, "page", 0), Json.num(body, "size", 10));
        }
    }

    private static JsonObject spuDto(State state, OrderStore.Order o, OrderStore.Item i) {
        JsonObject sku = state.skus.get(i.skuId);
        JsonObject spu = state.spuOfSku(i.skuId);
        String img = Json.str(sku, "imgUrl");
        return Json.obj("attrList", sku == null ? new JsonArray() : sku.get("attrValueNameList"),
                "barcode", "69" + i.skuId, "id", null,
                "mainImg", img == null || img.isEmpty() ? Json.str(spu, "imgUrl") : img,
                "orderId", String.valueOf(o.orderNo), "skuId", i.skuId,
                "spuId", spu == null ? null : spu.get("spuId"), "title", Json.str(spu, "spuName"));
    }

    private static JsonObject commentOf(Store store, long orderNo, long skuId) {
        for (JsonObject c : store.comments) {
            if (String.valueOf(orderNo).equals(Json.str(c, "orderId")) && Json.num(c, "skuId", 0) == skuId) {
                return c;
            }
        }
        return null;
    }

    /** POST commentId: one comment. */
    static Object byId(Request req) {
        long id = req.longParam("commentId", -1);
        synchronized (req.state) {
            for (JsonObject c : store(req.state).comments) {
                if (Json.num(c, "id", -2) == id) {
                    return Json.ok(c.deepCopy());
                }
            }
        }
        return Json.fail("404", "评论不存在");
    }

    /** POST multipart file: kept; the picture's URL. */
    static Object upload(Request req) {
        if (req.user() == null) {
            return Json.notLoggedIn();
        }
        synchronized (req.state) {
            Store store = store(req.state);
            store.uploads++;
            return Json.ok(CommonHandlers.keep(req, "comment-" + store.uploads + ".png"));
        }
    }

    /**
     * POST PostCommentRequest: the comment on one awaiting item of the user's order. It needs
     * text, a picture/video or a liked label.
     */
    static Object publish(Request req) {
        State.User user = req.user();
        if (user == null) {
            return Json.notLoggedIn();
        }
        JsonObject body = req.json();
        OrderStore orders = OrderHandlers.orders(req.state);
        synchronized (req.state) {
            Store store = store(req.state);
            String orderId = Json.str(body, "orderId");
            long skuId = Json.num(body, "skuId", 0);
            OrderStore.Order o = null;
            try {
                o = orderId == null ? null : orders.get(Long.parseLong(orderId), user.userId);
            } catch (NumberFormatException ignored) {
                // not an order number
            }
            OrderStore.Item item = null;
            if (o != null) {
                for (OrderStore.Item i : o.items) {
                    item = i.skuId == skuId ? i : item;
                }
            }
            if (o == null || item == null || !o.toComment) {
                return Json.fail("404", "该商品不能评价");
            }
            if (commentOf(store, o.orderNo, skuId) != null) {
                return Json.fail("400", "已评价过该商品");
            }
            JsonArray labels = new JsonArray();
            boolean liked = false;
            JsonElement sent = body.get("orderCommentLabelVOList");
            if (sent != null && sent.isJsonArray()) {
                for (JsonElement e : sent.getAsJsonArray()) {
                    JsonObject l = e.getAsJsonObject();
                    String id = Json.str(l, "labelScoreId");
                    String name = null;
                    for (JsonElement se : seedLabels(req)) {
                        name = id != null && id.equals(Json.str(se.getAsJsonObject(), "id")) ? Json.str(se.getAsJsonObject(), "labelName") : name;
                    }
                    if (name == null) {
                        return Json.fail("400", "标签不存在");
                    }
                    double score = l.has("labelScore") ? l.get("labelScore").getAsDouble() : 0;
                    liked |= score > 0;
                    labels.add(Json.obj("labelContent", Json.str(l, "labelContent"), "labelName", name,
                            "labelScore", score, "labelScoreId", id));
                }
            }
            String content = Json.str(body, "commentContent");
            JsonObject c = Json.obj("commentContent", content == null ? "" : content.trim(), "id", req.state.nextId(),
                    "commentImg", Json.str(body, "commentImg"), "commentVideo", Json.str(body, "commentVideo"),
                    "created", System.currentTimeMillis(), "highState", 0, "likeNum", 0,
                    "orderCommentLabelInfoVOList", labels, "replyNum", 0,
                    "userNick", Json.str(user.profile, "userNick"), "userImg", Json.str(user.profile, "headImgUrl"));
            if (Json.str(c, "commentContent").isEmpty() && !hasImage(c) && !liked) {
                return Json.fail("400", "请输入内容或者选择图片/视频");
            }
            JsonObject spu = spuDto(req.state, o, item);
            c.add("attrList", spu.get("attrList"));
            c.add("title", spu.get("title"));
            c.add("mainImg", spu.get("mainImg"));
            c.add("spuId", spu.get("spuId"));
            c.addProperty("skuId", skuId);
            c.add("interest", null);
            c.add("interestState", null);
            c.addProperty("userId", user.userId);
            c.addProperty("orderId", String.valueOf(o.orderNo));
            store.comments.add(0, c);
            return Json.ok(true);
        }
    }

    /** True once the order's delivery has been rated. */
    static boolean deliveryRated(State state, long orderNo) {
        for (JsonObject done : store(state).logistics) {
            if (String.valueOf(orderNo).equals(Json.str(done, "orderId"))) {
                return true;
            }
        }
        return false;
    }

    /**
     * POST LogisticsEvaluationRequest: one rating of 1 to 5 stars per order; 3 stars or fewer
     * need a label and text, as the rating screen asks.
     */
    static Object publishLogistics(Request req) {
        State.User user = req.user();
        if (user == null) {
            return Json.notLoggedIn();
        }
        JsonObject body = req.json();
        OrderStore orders = OrderHandlers.orders(req.state);
        synchronized (req.state) {
            Store store = store(req.state);
            String orderId = Json.str(body, "orderId");
            OrderStore.Order o = null;
            try {
                o = orderId == null ? null : orders.get(Long.parseLong(orderId), user.userId);
            } catch (NumberFormatException ignored) {
                // not an order number
            }
            if (o == null) {
                return Json.fail("404", "订单不存在");
            }
            if (deliveryRated(req.state, o.orderNo)) {
                return Json.fail("400", "已评价过物流");
            }
            long star = Json.num(body, "star", 0);
            JsonElement labels = body.get("orderLogisticsLabelList");
            String content = Json.str(body, "commentContent");
            if (star < 1 || star > 5) {
                return Json.fail("400", "请选择星级");
            }
            if (star <= 3 && (labels == null || !labels.isJsonArray() || labels.getAsJsonArray().size() == 0
                    || content == null || content.trim().isEmpty())) {
                return Json.fail("400", "请选择标签并填写评价");
            }
            JsonObject saved = body.deepCopy();
            saved.addProperty("userId", user.userId);
            store.logistics.add(saved);
            return Json.ok(true);
        }
    }
}
