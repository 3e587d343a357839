/*
 * Glide target that shares a WXShare.WeChatShareModel once its thumbnail image has loaded.
 * onResourceReady hands the bitmap to shareWeChatModel, which compresses it into thumbnail bytes.
 * It then parses the model's JSON content into the WeChat media object for its type code, wraps
 * that with the title and description, and sends it with the model's scene. Load failure and
 * clearing do nothing, so no share is sent when the image cannot load.
 */
package com.selravik.commonlib.share;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.selravik.commonlib.BaseApplication;
import com.selravik.commonlib.log.HGLog;
import com.selravik.commonlib.utils.ImageUtils;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXAppExtendObject;
import com.tencent.mm.opensdk.modelmsg.WXFileObject;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXMusicObject;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXVideoObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

public final class WeChatShareModelTarget extends CustomTarget<Bitmap> {
    public final WXShare.WeChatShareModel model;

    public WeChatShareModelTarget(WXShare.WeChatShareModel model) {
        // SIZE_ORIGINAL in both directions asks Glide for the image at its own size.
        super(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
        this.model = model;
    }

    public void shareWeChatModel(@NonNull Bitmap ogBitmap) {
        // Compresses a mutable copy, leaving Glide's bitmap untouched. Type 7 uses 128 as the
        // compression argument and every other type uses 32.
        Bitmap bitmap = ogBitmap.copy(Bitmap.Config.ARGB_8888, true);
        //预览大小不一样
        byte[] bytes = ImageUtils.bitmapToBytes(bitmap, 7 == model.type ? 128 : 32, true);
        // Stays null when content is null or the JSON is malformed, because JsonSyntaxException is
        // only printed. Both cases end at the null check below.
        WXMediaMessage.IMediaObject mediaObject = null;
        Gson gson = new Gson();
        try {
            // Codes 0 to 7 map to text, image, music, video, webpage, file, app extend and mini
            // program objects. The content JSON must match that class's fields.
            if (model.type == 0) {
                mediaObject = gson.fromJson(model.content, WXTextObject.class);
            } else if (1 == model.type) {
                mediaObject = gson.fromJson(model.content, WXImageObject.class);
            } else if (2 == model.type) {
                mediaObject = gson.fromJson(model.content, WXMusicObject.class);
            } else if (3 == model.type) {
                mediaObject = gson.fromJson(model.content, WXVideoObject.class);
            } else if (4 == model.type) {
                mediaObject = gson.fromJson(model.content, WXWebpageObject.class);
            } else if (5 == model.type) {
                mediaObject = gson.fromJson(model.content, WXFileObject.class);
            } else if (6 == model.type) {
                mediaObject = gson.fromJson(model.content, WXAppExtendObject.class);
            } else if (7 == model.type) {
                mediaObject = gson.fromJson(model.content, WXMiniProgramObject.class);
            } else {
                // Unknown type codes are logged and dropped before any request is built.
                HGLog.error("WXShare", "shareFailed" + model.type);
                return;
            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        if (mediaObject == null) {
            HGLog.info("WxShare", "shareWeChatInner: 参数异常");
            return;
        }
        //组装到WXMediaMessage，第二步
        WXMediaMessage msg = new WXMediaMessage(mediaObject);
        msg.title = model.title;
        msg.description = model.desc;
        msg.thumbData = bytes;

        //创建第三方发送到 微信 的消息对象中的请求对象，第三步
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The transaction prefix is "img" for every type.
        req.transaction = WXShare.createTransactionId("img");
        req.message = msg;
        // model.scene is used as given, with none of the 0/1 mapping WXShare applies.
        req.scene = model.scene;
        boolean send = BaseApplication.instance.getComponent().getWxApi().sendReq(req);
        HGLog.info("WxShare", "shareWeChatInner:" + send);
    }

    @Override
    public void onLoadCleared(@Nullable Drawable p0) {

    }

    @Override
    public void onLoadFailed(@Nullable Drawable p0) {
    }

    @Override
    public void onResourceReady(@NonNull Bitmap p0, @Nullable Transition<? super Bitmap> p1) {
        shareWeChatModel(p0);
    }
}
