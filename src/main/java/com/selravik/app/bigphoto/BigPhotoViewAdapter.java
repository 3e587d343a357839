/*
 * Shows a list of image URLs in a ViewPager, one zoomable PhotoView per page. instantiateItem
 * builds the view, loads its URL with Glide, adds it to the container and returns the view itself
 * as the page key. isViewFromObject then matches pages by identity, and destroyItem removes that
 * same view. A tap on the photo or outside it closes the hosting screen when the context is an
 * Activity.
 */
package com.selravik.app.bigphoto;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.github.chrisbanes.photoview.OnOutsidePhotoTapListener;
import com.github.chrisbanes.photoview.OnPhotoTapListener;
import com.github.chrisbanes.photoview.PhotoView;

import java.util.List;

/**
 * 图片查看Adapter
 */
public class BigPhotoViewAdapter extends PagerAdapter {

    public Context context;
    public List<String> imageUrls;

    public BigPhotoViewAdapter(Context context, List<String> imageUrls) {
        this.context = context;
        this.imageUrls = imageUrls;
    }

    @Override
    public int getCount() {
        // The page count is the list size, so an empty list gives zero pages.
        return imageUrls.size() > 0 ? imageUrls.size() : 0;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }


    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        PhotoView photoView = new PhotoView(context);
        photoView.setOnPhotoTapListener(new OnPhotoTapListener() {
            @Override
            public void onPhotoTap(ImageView iv, float v, float v1) {
                // Taps do nothing unless the adapter was built with an Activity; a plain or
                // application context leaves the pager open.
                if(context != null && context instanceof Activity) {
                    Activity activity = (Activity)context;
                    // isDestroyed exists only from API 17, so older devices check isFinishing
                    // alone; either state means the activity is already closing, and finish is
                    // skipped.
                    if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 ? activity.isDestroyed() : false) || activity.isFinishing()){
                        return;
                    }
                    activity.finish();
                }
            }
        });
        photoView.setOnOutsidePhotoTapListener(new OnOutsidePhotoTapListener() {
            @Override
            public void onOutsidePhotoTap(ImageView iv) {
                if(context != null && context instanceof Activity) {
                    Activity activity = (Activity)context;
                    if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 ? activity.isDestroyed() : false) || activity.isFinishing()){
                        return;
                    }
                    activity.finish();
                }
            }
        });
        // The URL is read by position, so position must still be a valid index into imageUrls when
        // the page is built.
        Glide.with(context).load(imageUrls.get(position))
                .into(photoView);
        container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The returned view becomes the object later passed to isViewFromObject and destroyItem.
        return photoView;
    }
}
