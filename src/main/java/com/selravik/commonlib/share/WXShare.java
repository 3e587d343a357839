/*
 * Builds WeChat share requests for web pages, images and mini programs and sends them through the
 * IWXAPI held by the application component. Each method wraps the content in a media object and
 * puts that in a WXMediaMessage with a title, description and thumbnail bytes. It then tags a
 * SendMessageToWX.Req with an id from createTransactionId, picks the scene and calls sendReq.
 * shareWithImageUrl loads a thumbnail with Glide, falling back to a bundled resource, then goes
 * through shareBitmap to shareMiniProgram.
 */
package com.selravik.commonlib.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.selravik.commonlib.BaseApplication;
import com.selravik.commonlib.NotProguard;
import com.selravik.commonlib.log.HGLog;
import com.selravik.commonlib.utils.ImageUtils;
import com.selravik.commonlib.utils.ToastUtils;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;

public class WXShare {

    public static String createTransactionId(@Nullable String type) {
        // Appends the current time in milliseconds to the prefix: "img" at 12345 ms gives
        // "img12345". Two calls in the same millisecond with the same prefix produce the same id.
        return type == null ? String.valueOf(System.currentTimeMillis()) : new StringBuilder(type).append(System.currentTimeMillis()).toString();
    }

    /**
     * 分享网页
     *
     * @param url         网页url
     * @param title       标题
     * @param description 描述
     * @param thumb       略缩图，由调用端预先定义好传入
     * @param scene       0：分享到聊天页面 1：分享到朋友圈
     */
    public static void shareWebpage(String url, String title, String description, byte[] thumb, int scene) {
        // BaseApplication.instance and its component must exist before any share method is called.
        IWXAPI iwxapi = BaseApplication.instance.getComponent().getWxApi();

		/*
         * 初始化一个WXWebpageObject, 并填充一个可用的url
		 */
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;

		/*
         * 用WXWebpageObject对象初始化一个WXMediaMessage对象，并填充标题、描述和略缩图
		 */
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = description;
        msg.thumbData = thumb;
			
		/*
         * 设置标识，用于请求的唯一性
		 */
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = createTransactionId("webpage");
        req.message = msg;
        // Any scene other than 0 goes to the timeline, not only 1.
        if (scene == 0) {
            req.scene = SendMessageToWX.Req.WXSceneSession;
        } else {
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
        }

		/* 发送消息到微信 */
        iwxapi.sendReq(req);
    }

    /**
     * 分享图片
     *
     * @param bitmap 图片
     * @param width  略缩图宽度
     * @param height 略缩图高度
     * @param scene  0：分享到聊天页面 1：分享到朋友圈
     */
    public static void shareImage(Bitmap bitmap, int width, int height, int scene) {
        IWXAPI iwxapi = BaseApplication.instance.getComponent().getWxApi();

		/*
         * 初始化一个WXImageObject
		 */
        WXImageObject imageObject = new WXImageObject(bitmap);

		/*
		 * 用WXImageObject对象初始化一个WXMediaMessage对象，并填充略缩图
		 */
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imageObject;
        // Scales to exactly width by height, so the aspect ratio is not kept, before
        // ImageUtils.bitmapToBytes compresses the result.
        Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, width, height, true);
        msg.thumbData = ImageUtils.bitmapToBytes(thumbBmp, 64, true);
        // The caller's bitmap is recycled here, so the caller must not draw or reuse it after this
        // call.
        bitmap.recycle();

		/*
		 * 设置唯一标识
		 */
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = createTransactionId("img");
        req.message = msg;
        if (scene == 0) {
            req.scene = SendMessageToWX.Req.WXSceneSession;
        } else {
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
        }

		/* 发送消息给微信 */
        iwxapi.sendReq(req);
    }

    /**
     * 分享小程序
     *
     * @param path  请求的页面path
     * @param title 标题
     * @param desc  描述
     * @param thumb 略缩图
     */
    public static boolean shareMiniProgram(String path, String title, String desc, byte[] thumb) {
        IWXAPI iwxapi = BaseApplication.instance.getComponent().getWxApi();

		/*
		 * 封装请求的页面path和初始化一个WXMiniProgramObject对象
		 */
        WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
        // url 兼容低版本的url
        miniProgramObj.webpageUrl = "http://www.mall.example";
        // type=0 正式版, type=1 开发版, type=2 体验版
        miniProgramObj.miniprogramType = 0;
        miniProgramObj.userName = "MINI_PROGRAM_USER_NAME";
        miniProgramObj.path = path;
        WXMediaMessage msg = new WXMediaMessage(miniProgramObj);

		/*
		 * 填充标题、描述和略缩图
		 */
        msg.title = title;
        msg.description = desc;
        msg.thumbData = thumb;

		/*
		 * 包含一个req对象用于封装拼接好的数据
		 */
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = createTransactionId("miniProgram");
        req.message = msg;
        // Mini program shares always go to a chat session. The method returns whatever sendReq
        // reports.
        req.scene = SendMessageToWX.Req.WXSceneSession;
    	/* 发送消息到微信 */
        return iwxapi.sendReq(req);
    }

    public static void shareBitmap(Bitmap bitmap, String path, String title, String desc, @Nullable ShareMiniListener shareMiniListener) {
        byte[] thumb = ImageUtils.bitmapToBytes(bitmap, 128, true);
        // The result of shareMiniProgram is dropped, and the listener runs as soon as it returns,
        // whether or not sendReq succeeded.
        shareMiniProgram(path, title, desc, thumb);
        if (shareMiniListener != null) {
            shareMiniListener.onShareComplete();
        }

    }

    public static void shareWithImageUrl(Context context, String path, String title, String desc, String imageUrl, int defaultImageResId, @Nullable ShareMiniListener shareMiniListener) {
        try {
            if (imageUrl != null) {
                // Loads at the original size. The callbacks run later, so this try block only
                // catches failures raised while starting the load or in the fallback branch.
                Glide.with(context).asBitmap().load(imageUrl).into(new CustomTarget<Bitmap>(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL) {
                    @Override
                    public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
                        // Shares a mutable ARGB_8888 copy, so the bitmap Glide owns is not
                        // touched.
                        Bitmap newBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
                        shareBitmap(newBitmap, path, title, desc, shareMiniListener);
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        // When loading fails, the bundled defaultImageResId is decoded and shared
                        // instead, so a share is still sent.
                        Bitmap bm = BitmapFactory.decodeResource(BaseApplication.instance.getResources(), defaultImageResId);
                        shareBitmap(bm, path, title, desc, shareMiniListener);
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {

                    }
                });
            } else {
                // A null imageUrl skips Glide and uses the bundled resource directly.
                Bitmap bm = BitmapFactory.decodeResource(BaseApplication.instance.getResources(), defaultImageResId);
                shareBitmap(bm, path, title, desc, shareMiniListener);
            }
        } catch (Exception e) {
            // Any caught exception is logged and shown as a centered failure toast, and the
            // listener is not called.
            HGLog.errorWithStack("ProductDetail", "error:", e);
            ToastUtils.showCenterToast(context, "分享失败");
        }
    }

    /**
     * 微信分享请求
     */
    @NotProguard
    public static class WeChatShareModel {
        /**
         * 分享类型
         */
        public int type;
        /**
         * 分享内容，JSON格式的媒体对象
         */
        public String content;
        /**
         * 分享缩略图
         */
        public String thumbUrl;
        /**
         * 列如
         * 微信好友 --->WXSceneSession = 0;
         * 微信朋友圈--->WXSceneTimeline = 1;
         * 微信收藏--->WXSceneFavorite = 2;
         */
        public int scene;
        /**
         * 分享标题
         */
        public String title;
        /**
         * 分享简述
         */
        public String desc;
    }
}
