package com.selravik.commonlib;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Process;

import com.alibaba.android.arouter.launcher.ARouter;
import com.qiyukf.unicorn.api.UICustomization;
import com.qiyukf.unicorn.api.YSFOptions;
import com.selravik.commonlib.config.TipsConstants;
import com.selravik.commonlib.di.component.ApplicationComponent;
import com.selravik.commonlib.image.HGImageLoaderManager;
import com.selravik.commonlib.image.ImageLoaderConfig;
import com.selravik.commonlib.image.LoaderEnum;
import com.selravik.commonlib.image.glide.GlideImageLoader;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Base Application of the app: keeps the process-wide instance and the Dagger component, starts
 * the router, and holds the shared config (tips), customer-service options and a background
 * executor. Subclasses build the component in initModules().
 */
public abstract class BaseApplication extends Application {

    /**
     * Set in onCreate, before initModules() runs.
     */
    public static BaseApplication instance;

    /**
     * Built by the subclass in initModules().
     */
    protected ApplicationComponent component;

    /**
     * Membership figures and texts shared by the pages; filled by whoever loads the config.
     */
    protected final TipsConstants tips = new TipsConstants();

    protected YSFOptions ysfOptions;

    protected ExecutorService executor;

    public static BaseApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Pages are laid out for a 375-wide design; ScreenAdapter scales density to it.
        com.selravik.commonlib.screen.ScreenAdapter.designWidth = 375;
        // Pictures are loaded through Glide (HGImageLoaderManager.load hands on to it).
        HGImageLoaderManager.INSTANCE.init(this, new ImageLoaderConfig.Builder(LoaderEnum.GLIDE, new GlideImageLoader()).build());
        initModules();
        // The router is only needed where pages run, i.e. in the main process.
        if (isMainProcess()) {
            ARouter.init(this);
        }
    }

    /**
     * Builds the dependency graph (component); called once from onCreate.
     */
    public abstract void initModules();

    public ApplicationComponent getComponent() {
        return component;
    }

    public ApplicationComponent getApplicationComponent() {
        return component;
    }

    public IWXAPI getWxApi() {
        return component.getWxApi();
    }

    public TipsConstants getTips() {
        return tips;
    }

    public TipsConstants getConfig() {
        return tips;
    }

    /**
     * Options of the customer-service SDK; created on first use and shared, so a change (e.g. the
     * right avatar) is seen by every later session.
     */
    public synchronized YSFOptions getYsfOptions() {
        if (ysfOptions == null) {
            ysfOptions = new YSFOptions();
        }
        if (ysfOptions.uiCustomization == null) {
            ysfOptions.uiCustomization = new UICustomization();
        }
        return ysfOptions;
    }

    /**
     * Shared pool for small background jobs (cache scans and the like).
     */
    public synchronized ExecutorService getExecutor() {
        if (executor == null) {
            executor = Executors.newFixedThreadPool(Math.max(2, Runtime.getRuntime().availableProcessors()));
        }
        return executor;
    }

    /**
     * True when this process is the app's main process (its name is the package name).
     */
    public boolean isMainProcess() {
        return getPackageName().equals(getCurrentProcessName());
    }

    private String getCurrentProcessName() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return Application.getProcessName();
        }
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null) {
            List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
            if (processes != null) {
                int pid = Process.myPid();
                for (ActivityManager.RunningAppProcessInfo info : processes) {
                    if (info.pid == pid) {
                        return info.processName;
                    }
                }
            }
        }
        return getPackageName();
    }
}
