package com.selravik.app;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.FloatRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RawRes;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.TransitionOptions;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestListener;

/**
 * A {@link RequestBuilder} for use with a {@link RequestManager}.
 *
 * @see RequestManager
 * @see RequestBuilder
 */
public class GlideRequest<TranscodeType> extends RequestBuilder<TranscodeType> implements
    Cloneable {
  /**
   * GlideRequests.a(Class) is the only place shown that builds one of these.
   */
  public GlideRequest(@NonNull Glide glide, @NonNull RequestManager requestManager,
      @NonNull Class<TranscodeType> transcodeClass, @NonNull Context context) {
    super(glide, requestManager, transcodeClass, context);
  }

  /**
   * Calls the base method only for its effect and returns this, so no cast is needed; the
   * TransitionOptions overload works the same way.
   */
  @Override
  @NonNull
  @CheckResult
  public GlideRequest<TranscodeType> a(@Nullable RequestListener<TranscodeType> requestListener) {
    super.a(requestListener);
    return this;
  }

  /**
   * Stores the source in F and sets L to true, then returns this; the base method is never called,
   * so nothing it would do beyond that happens. A null uri is stored as is.
   */
  @Override
  @NonNull
  @CheckResult
  public GlideRequest<TranscodeType> a(@Nullable String uri) {
    F = uri;
    L = true;
    return this;
  }

  /**
   * Same body as the String overload: the object goes into F unchanged, with no check of its type.
   */
  @Override
  @NonNull
  @CheckResult
  public GlideRequest<TranscodeType> a(@Nullable Object object) {
    F = object;
    L = true;
    return this;
  }

  /**
   * Same body as the String overload, for a Uri.
   */
  @Override
  @NonNull
  @CheckResult
  public GlideRequest<TranscodeType> a(@Nullable Uri uri) {
    F = uri;
    L = true;
    return this;
  }

  /**
   * The cast back to GlideRequest holds only while the base returns an instance of this class;
   * otherwise the chained call fails with ClassCastException. This applies to every casting
   * override below.
   */
  @Override
  @NonNull
  @CheckResult
  public GlideRequest<TranscodeType> G() {
    return (GlideRequest<TranscodeType>) super.G();
  }

  @Override
  @NonNull
  @CheckResult
  public GlideRequest<TranscodeType> H() {
    return (GlideRequest<TranscodeType>) super.H();
  }

  @Override
  @NonNull
  @CheckResult
  public GlideRequest<TranscodeType> I() {
    return (GlideRequest<TranscodeType>) super.I();
  }

  @Override
  @NonNull
  @CheckResult
  public GlideRequest<TranscodeType> d(@DrawableRes int resourceId) {
    return (GlideRequest<TranscodeType>) super.d(resourceId);
  }

  /**
   * The cast assumes the copy keeps this object's runtime class.
   */
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> clone() {
    return (GlideRequest<TranscodeType>) super.clone();
  }

  @Override
  @NonNull
  @CheckResult
  public GlideRequest<TranscodeType> b(boolean flag) {
    return (GlideRequest<TranscodeType>) super.b(flag);
  }

  @Override
  @NonNull
  @CheckResult
  public GlideRequest<TranscodeType> b(@DrawableRes int resourceId) {
    return (GlideRequest<TranscodeType>) super.b(resourceId);
  }

  @Override
  @NonNull
  @CheckResult
  public GlideRequest<TranscodeType> b() {
    return (GlideRequest<TranscodeType>) super.b();
  }

  /**
   * Unlike a(RequestListener), this returns the cast result of the base call instead of this.
   */
  @Override
  @NonNull
  @CheckResult
  public GlideRequest<TranscodeType> b(
      @Nullable RequestListener<TranscodeType> requestListener) {
    return (GlideRequest<TranscodeType>) super.b(requestListener);
  }

  @Override
  @NonNull
  @CheckResult
  public GlideRequest<TranscodeType> a(@FloatRange(from = 0.0, to = 1.0) float fraction) {
    return (GlideRequest<TranscodeType>) super.a(fraction);
  }

  @Override
  @NonNull
  @CheckResult
  public GlideRequest<TranscodeType> a(@NonNull DiskCacheStrategy diskCacheStrategy) {
    return (GlideRequest<TranscodeType>) super.a(diskCacheStrategy);
  }

  @Override
  @NonNull
  @CheckResult
  public GlideRequest<TranscodeType> a(@NonNull Priority priority) {
    return (GlideRequest<TranscodeType>) super.a(priority);
  }

  @Override
  @NonNull
  @CheckResult
  public GlideRequest<TranscodeType> a(@DrawableRes int resourceId) {
    return (GlideRequest<TranscodeType>) super.a(resourceId);
  }

  @Override
  @NonNull
  @CheckResult
  public GlideRequest<TranscodeType> a(boolean flag) {
    return (GlideRequest<TranscodeType>) super.a(flag);
  }

  @Override
  @NonNull
  @CheckResult
  public GlideRequest<TranscodeType> a(int first, int second) {
    return (GlideRequest<TranscodeType>) super.a(first, second);
  }

  @Override
  @NonNull
  @CheckResult
  public GlideRequest<TranscodeType> a(@NonNull Key key) {
    return (GlideRequest<TranscodeType>) super.a(key);
  }

  @Override
  @NonNull
  @CheckResult
  public <Y> GlideRequest<TranscodeType> a(@NonNull Option<Y> option, @NonNull Y value) {
    return (GlideRequest<TranscodeType>) super.a(option, value);
  }

  @Override
  @NonNull
  @CheckResult
  public GlideRequest<TranscodeType> a(@NonNull Class<?> aClass) {
    return (GlideRequest<TranscodeType>) super.a(aClass);
  }

  @Override
  @NonNull
  @CheckResult
  public GlideRequest<TranscodeType> a(@NonNull DownsampleStrategy downsampleStrategy) {
    return (GlideRequest<TranscodeType>) super.a(downsampleStrategy);
  }

  @Override
  @NonNull
  @CheckResult
  public GlideRequest<TranscodeType> a(@NonNull BaseRequestOptions<?> options) {
    return (GlideRequest<TranscodeType>) super.a(options);
  }

  @Override
  @NonNull
  @CheckResult
  public GlideRequest<TranscodeType> a(
      @NonNull TransitionOptions<?, ? super TranscodeType> transitionOptions) {
    super.a(transitionOptions);
    return this;
  }

  @Override
  @NonNull
  @CheckResult
  public GlideRequest<TranscodeType> a(@DrawableRes @Nullable @RawRes Integer integer) {
    return (GlideRequest<TranscodeType>) super.a(integer);
  }

  /**
   * Goes to the two-argument overload with true, then casts its result.
   */
  @Override
  @NonNull
  @CheckResult
  public GlideRequest<TranscodeType> a(@NonNull Transformation<Bitmap> transformation) {
    return (GlideRequest<TranscodeType>) a(transformation, true);
  }
}
