package com.selravik.app;

import android.graphics.Bitmap;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.FloatRange;
import androidx.annotation.IntRange;
import androidx.annotation.NonNull;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

/**
 * A {@link RequestOptions} whose builder methods return {@link GlideOptions}.
 */
public final class GlideOptions extends RequestOptions implements Cloneable {

  /**
   * Unlike the other overrides, C() does not call the base method: it only sets t to true and
   * returns this same object, not a copy.
   */
  @Override
  @NonNull
  public GlideOptions C() {
    t = true;
    return this;
  }

  /**
   * Each override below only narrows the return type so chained calls stay GlideOptions; the cast
   * holds only while the base method returns an instance of this class, and throws
   * ClassCastException otherwise.
   */
  @Override
  @NonNull
  @CheckResult
  public GlideOptions G() {
    return (GlideOptions) super.G();
  }

  @Override
  @NonNull
  @CheckResult
  public GlideOptions H() {
    return (GlideOptions) super.H();
  }

  @Override
  @NonNull
  @CheckResult
  public GlideOptions I() {
    return (GlideOptions) super.I();
  }

  @Override
  @NonNull
  @CheckResult
  public GlideOptions c(int value) {
    return (GlideOptions) super.c(value);
  }

  @Override
  @NonNull
  @CheckResult
  public GlideOptions d(@DrawableRes int resourceId) {
    return (GlideOptions) super.d(resourceId);
  }

  /**
   * The cast assumes the copy keeps this object's runtime class; this class declares no fields of
   * its own that would need a deeper copy.
   */
  @CheckResult
  @Override
  public GlideOptions clone() {
    return (GlideOptions) super.clone();
  }

  @Override
  @NonNull
  @CheckResult
  public GlideOptions b(boolean flag) {
    return (GlideOptions) super.b(flag);
  }

  @Override
  @NonNull
  @CheckResult
  public GlideOptions b(@DrawableRes int resourceId) {
    return (GlideOptions) super.b(resourceId);
  }

  @Override
  @NonNull
  @CheckResult
  public GlideOptions b() {
    return (GlideOptions) super.b();
  }

  @Override
  @NonNull
  @CheckResult
  public GlideOptions a(@FloatRange(from = 0.0, to = 1.0) float fraction) {
    return (GlideOptions) super.a(fraction);
  }

  @Override
  @NonNull
  @CheckResult
  public GlideOptions a(@NonNull DiskCacheStrategy diskCacheStrategy) {
    return (GlideOptions) super.a(diskCacheStrategy);
  }

  @Override
  @NonNull
  @CheckResult
  public GlideOptions a(@NonNull Priority priority) {
    return (GlideOptions) super.a(priority);
  }

  @Override
  @NonNull
  @CheckResult
  public GlideOptions a(@DrawableRes int resourceId) {
    return (GlideOptions) super.a(resourceId);
  }

  @Override
  @NonNull
  @CheckResult
  public GlideOptions a(boolean flag) {
    return (GlideOptions) super.a(flag);
  }

  @Override
  @NonNull
  @CheckResult
  public GlideOptions a(int first, int second) {
    return (GlideOptions) super.a(first, second);
  }

  @Override
  @NonNull
  @CheckResult
  public GlideOptions a(@NonNull Key key) {
    return (GlideOptions) super.a(key);
  }

  @Override
  @NonNull
  @CheckResult
  public <Y> GlideOptions a(@NonNull Option<Y> option, @NonNull Y value) {
    return (GlideOptions) super.a(option, value);
  }

  @Override
  @NonNull
  @CheckResult
  public GlideOptions a(@NonNull Class<?> aClass) {
    return (GlideOptions) super.a(aClass);
  }

  @Override
  @NonNull
  @CheckResult
  public GlideOptions a(@IntRange(from = 0) long value) {
    return (GlideOptions) super.a(value);
  }

  @Override
  @NonNull
  @CheckResult
  public GlideOptions a(@NonNull DecodeFormat decodeFormat) {
    return (GlideOptions) super.a(decodeFormat);
  }

  @Override
  @NonNull
  @CheckResult
  public GlideOptions a(@NonNull DownsampleStrategy downsampleStrategy) {
    return (GlideOptions) super.a(downsampleStrategy);
  }

  @Override
  @SafeVarargs
  @NonNull
  @CheckResult
  public final GlideOptions a(@NonNull Transformation<Bitmap>... transformation) {
    return (GlideOptions) super.a(transformation);
  }

  @Override
  @NonNull
  @CheckResult
  public GlideOptions a(@NonNull BaseRequestOptions<?> options) {
    return (GlideOptions) super.a(options);
  }

  @Override
  @NonNull
  public GlideOptions a() {
    return (GlideOptions) super.a();
  }

  /**
   * Goes to the two-argument overload with true rather than to super.a(transformation), and casts
   * that overload's result back to GlideOptions.
   */
  @Override
  @NonNull
  @CheckResult
  public GlideOptions a(@NonNull Transformation<Bitmap> transformation) {
    return (GlideOptions) a(transformation, true);
  }
}
