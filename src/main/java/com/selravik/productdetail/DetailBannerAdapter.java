/*
 * Feeds a product detail ViewPager with an optional video page followed by one image page per URL.
 * When videoUrl is non-empty, pager position 0 is a HappyVideo player and each later position p
 * shows image p - 1; otherwise position p shows image p. The public fields must be assigned before
 * the pager asks for pages, since page creation reads activity, imageUrls and the listeners. The
 * video page also sets up an OrientationUtils and a VolumeChangeObserver; the observer is
 * registered when the page is built and unregistered when destroyItem removes that page.
 */
package com.selravik.productdetail;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.selravik.app.R;
import com.selravik.commonlib.image.HGImageLoaderManager;
import com.selravik.commonlib.image.ImageLoaderOptions;
import com.selravik.productdetail.listener.OnClickStartListener;
import com.selravik.productdetail.player.HappyVideo;
import com.selravik.productdetail.player.VolumeChangeObserver;
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class DetailBannerAdapter extends PagerAdapter {


    public interface BannerPagerItemListener {
        void onItemClick(int index);
    }

    public HappyVideo videoPlayer;
    public OrientationUtils orientationUtils;
    public boolean playbackCompleted;
    public String videoUrl;
    public List<String> imageUrls;
    public Activity activity;
    public OnClickStartListener clickStartListener;
    public BannerPagerItemListener bannerPagerItemListener;
    public VolumeChangeObserver volumeObserver;

    @Override
    public int getCount() {
        // Example: a video URL plus three images gives 1 + 3 = 4 pages; a null image list adds
        // nothing.
        return (videoUrl == null || videoUrl.isEmpty() ? 0 : 1) + (imageUrls == null || imageUrls.size() < 0 ? 0 : imageUrls.size());
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        return view == o;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // Example with a video and three images: position 0 builds the player and stores it in
        // videoPlayer, while position 2 builds the page for image index 1.
        View pageView = videoUrl == null || videoUrl.isEmpty() ? createPageView(container, position) : (position == 0 ? (videoPlayer = createVideoView(container)) : createPageView(container, position - 1));
        return pageView;
    }

    HappyVideo createVideoView(ViewGroup container) {
        // Each call replaces videoPlayer, orientationUtils and volumeObserver, so the adapter
        // tracks only the most recently built video page.
        videoPlayer = new HappyVideo(activity);
        videoPlayer.setDismissControlTime(1500);
        videoPlayer.setOnClickStartListener(clickStartListener);
        videoPlayer.setEnlargeImageRes(R.drawable.vector_icon_fullscreen);
        videoPlayer.setShrinkImageRes(R.drawable.vector_icon_smallscreen);
        container.addView(videoPlayer, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        videoPlayer.setUp(videoUrl, false, "");

        // 设置缩略图
        ImageView thumbImageView = new ImageView(activity);
        // 设置缩略图显示方式
        thumbImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        videoPlayer.setThumbImageView(thumbImageView);
        // Glide decodes the thumbnail from the video URL itself, taking the frame at 1,000,000
        // microseconds (one second in), and shows the placeholder while loading and on error.
        Glide.with(activity)
                .applyDefaultRequestOptions(new RequestOptions()
                        .frame(1000000L)
                        .centerCrop().
                                error(R.drawable.placeholder)
                        .placeholder(R.drawable.placeholder))
                .load(videoUrl)
                .into(thumbImageView);

        //使用 横竖切换需要使用到
        orientationUtils = new OrientationUtils(activity, videoPlayer);
        //判断是否允许转屏
        orientationUtils.setEnable(false);
        // Touch gestures and automatic rotation stay off for the inline player; rotation is only
        // switched on by the fullscreen callbacks below.
        videoPlayer.setIsTouchWiget(false);
        videoPlayer.setRotateViewAuto(false);
        videoPlayer.setLockLand(false);
        videoPlayer.setShowFullAnimation(true);
        videoPlayer.setNeedLockFull(true);
        videoPlayer.setSeekRatio(1f);
        // Replaces any earlier click listener on the fullscreen button, so a tap opens the full
        // window player directly in landscape.
        videoPlayer.getFullscreenButton().setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                //直接横屏
                videoPlayer.startWindowFullscreen(activity, true, true);
            }
        });

        videoPlayer.setVideoAllCallBack(new GSYSampleCallBack() {
            @Override
            public void onPrepared(String url, Object... objects) {
                // playbackCompleted is set true as soon as the player reports onPrepared, not when
                // playback ends.
                playbackCompleted = true;
            }

            @Override
            public void onEnterFullscreen(String url, Object... objects) {
                // Rotation follows the device only while fullscreen; quitting first returns to
                // portrait and then disables rotation again, so the inline player stays upright.
                if (orientationUtils != null) {
                    orientationUtils.setEnable(true);
                }
            }

            @Override
            public void onQuitFullscreen(String url, Object... objects) {
                if (orientationUtils != null) {
                    orientationUtils.backToProtVideo();
                    orientationUtils.setEnable(false);
                }
            }
        });

        /**
         * 不使用后面导航
         */
        videoPlayer.getBackButton().setVisibility(View.GONE);

        volumeObserver = new VolumeChangeObserver(activity);
        // Volume changes go to the fullscreen player when one is open, otherwise to the inline
        // player, so the player on screen reacts.
        volumeObserver.setOnVolumeChange((Function1<Integer, Unit>) it -> {
            HappyVideo gsyBaseVideoPlayer = videoPlayer;
            if (videoPlayer.getFullWindowPlayer() != null) {
                gsyBaseVideoPlayer = (HappyVideo) videoPlayer.getFullWindowPlayer();
            }
            gsyBaseVideoPlayer.onVolumeChanged(it);
            return null;
        });
        if (null != volumeObserver) {
            volumeObserver.register();
        }
        return videoPlayer;
    }


    public View createPageView(ViewGroup container, int position) {
        ImageView imageView = new ImageView(activity);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        // The click reports the image index, not the pager position: with a video present, pager
        // position 1 reports index 0.
        imageView.setOnClickListener(v -> {
            VdsAgent.lambdaOnClick(v);
            if (bannerPagerItemListener != null) {
                bannerPagerItemListener.onItemClick(position);
            }
        });
        // imageUrls must hold an entry at this index; each image loads with a corner dimension of
        // 6 and the placeholder until it arrives.
        HGImageLoaderManager.load(new ImageLoaderOptions.Builder(imageView, imageUrls.get(position))
                .setCornerDimension(6)
                .setPlaceholder(R.drawable.placeholder)
                .build());
        container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return imageView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
        // Only removing the video page unregisters the volume observer; image pages need nothing
        // beyond removeView.
        if (object == videoPlayer && volumeObserver != null) {
            volumeObserver.unregister();
        }
    }
}
