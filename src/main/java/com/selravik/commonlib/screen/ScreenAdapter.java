/*
 * Overrides the density values in the application's and an activity's display metrics so layouts
 * scale to a fixed design width or height. The first call records the device's own density and
 * scaled density, and it keeps the scaled density current through a configuration callback. Each
 * call then derives new values from the chosen screen axis and stores a copy in adaptedMetrics so
 * activities can reapply them later.
 */
package com.selravik.commonlib.screen;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentCallbacks;
import android.content.res.Configuration;
import android.util.DisplayMetrics;

import androidx.annotation.NonNull;

/**
 * 按设计稿宽度或高度修改density的屏幕适配
 */
public class ScreenAdapter {
	public static float defaultDensity;
	public static float defaultScaledDensity;
	public static int designWidth;
	public static int designHeight;
	public static DisplayMetrics adaptedMetrics;

	public static void adaptScreen(@NonNull Activity activity, @NonNull Application application, @NonNull int adaptScale) {
		DisplayMetrics dm = application.getResources().getDisplayMetrics();

		//基准
		if (defaultDensity == 0) {
			defaultDensity = dm.density;
			defaultScaledDensity = dm.scaledDensity;
			application.registerComponentCallbacks(new ComponentCallbacks() {
				@Override
				public void onConfigurationChanged(@NonNull Configuration newConfig) {
					if (newConfig != null && newConfig.fontScale > 0) {
						DisplayMetrics displayMetrics = application.getResources().getDisplayMetrics();
						defaultScaledDensity = displayMetrics.scaledDensity;
					}
				}

				@Override
				public void onLowMemory() {

				}
			});
		}
		//选择x轴适配
		if (adaptScale == 1) {
			// Example: widthPixels 1080 with designWidth 375 gives density 2.88. designWidth or
			// designHeight must be set before this runs.
			dm.density = (1.0f * dm.widthPixels) / designWidth;
		} else {
			//选择y轴适配
			dm.density = (1.0f * dm.heightPixels) / designHeight;
		}
		// Keeps the user's font scale. A baseline of 3.0 and 3.3 gives a ratio of 1.1, so density
		// 2.88 becomes a scaled density of about 3.17.
		dm.scaledDensity = (defaultScaledDensity / defaultDensity) * dm.density;
		// DENSITY_DEFAULT is the Android baseline, 160 dpi; 2.88 × 160 = 460.8, which is truncated to 460.
		dm.densityDpi = (int) (DisplayMetrics.DENSITY_DEFAULT * dm.density);

		//同步修改Activity的DisplayMetrics
		DisplayMetrics activityDM = activity.getResources().getDisplayMetrics();
		activityDM.density = dm.density;
		activityDM.scaledDensity = dm.scaledDensity;
		activityDM.densityDpi = dm.densityDpi;
		adaptedMetrics = new DisplayMetrics();
		adaptedMetrics.setTo(activityDM);
	}
}
