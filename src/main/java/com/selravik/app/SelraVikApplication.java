/*
 * Sets up the application for the app process. onCreate first runs JLibrary.InitEntry in every
 * process, then stops unless this is the main process. In the main process it stores this
 * application in SPApi, registers the router tables, starts the anti-fraud SDK, sets the global
 * loading view and launch target, starts analytics and push, and tracks live activities through
 * lifecycle callbacks. initModules builds the dependency component from a module holding this
 * application and an API interceptor. The static block sets default refresh header and footer
 * factories once, when the class loads.
 */
package com.selravik.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.arouter.facade.template.IRouteRoot;
import com.bun.miitmdid.core.JLibrary;
import com.growingio.android.sdk.collection.AbstractGrowingIO;
import com.growingio.android.sdk.collection.Configuration;
import com.growingio.android.sdk.collection.GrowingIO;
import com.growingio.android.sdk.deeplink.DeeplinkCallback;
import com.selravik.app.comm.HGApiInterceptor;
import com.selravik.app.comm.HomeTabRepository;
import com.selravik.app.comm.sp.SPApi;
import com.selravik.app.push.HGPushIntentService;
import com.selravik.app.push.HGPushService;
import com.selravik.common.HGActivityManager;
import com.selravik.common.ShuMeiConfig;
import com.selravik.commonlib.BaseApplication;
import com.selravik.commonlib.di.component.DaggerApplicationComponent;
import com.selravik.commonlib.di.module.ApplicationModule;
import com.selravik.commonlib.log.HGLog;
import com.selravik.commonlib.utils.LoadingDialogUtil;
import com.selravik.commonlib.utils.activityhelper.ActivityLauncher;
import com.igexin.sdk.PushManager;
import com.ishumei.smantifraud.SmAntiFraud;
import com.meituan.android.walle.WalleChannelReader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;

import java.util.HashMap;
import java.util.Map;

public class SelraVikApplication extends BaseApplication {

    /**
     * Created with the application object itself, so it exists in every process, unlike the state
     * set up in onCreate.
     */
    public HomeTabRepository homeTabRepository = new HomeTabRepository();

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // A failure here is logged and startup goes on; it runs before the main-process check, so
        // every process of the app reaches it.
        try {
            //会检测并初始化 MAS 配置
            JLibrary.InitEntry(this);
        } catch (Exception e) {
            HGLog.errorWithStack("HG", "初始化MAS失败", e);
        }
        HGLog.info("SelraVikApplication", "onCreate");

        //若返回false，说明非主进程，不初始化
        if (!isMainProcess()) {
            // Nothing below runs outside the main process: SPApi.application, the SDKs, push setup and
            // activity tracking all stay unset there.
            return;
        }

        // Static reference through which other classes reach the application; it is assigned only
        // in the main process.
        SPApi.application = this;
        registerRouteGroups();
        initShuMeiSdk();
        initLoadingDialog();

        initGrowingIO();

        /**
         * SDK初始化，第三方程序启动时，都要进行SDK初始化工作
         */
        PushManager.getInstance().initialize(this.getApplicationContext(), HGPushService.class);
        // 注册消息接收服务
        PushManager.getInstance().registerPushIntentService(this.getApplicationContext(), HGPushIntentService.class);

        // Only activities created after this registration enter the manager, and an activity is
        // removed when it is destroyed; the other five callbacks do nothing.
        this.registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {

            @Override
            public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle bundle) {
                HGActivityManager.getInstance().addActivity(activity);
            }

            @Override
            public void onActivityStarted(@NonNull Activity activity) {

            }

            @Override
            public void onActivityResumed(@NonNull Activity activity) {

            }

            @Override
            public void onActivityPaused(@NonNull Activity activity) {

            }

            @Override
            public void onActivityStopped(@NonNull Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle bundle) {

            }

            @Override
            public void onActivityDestroyed(@NonNull Activity activity) {
                HGActivityManager.getInstance().removeActivity(activity);
            }
        });
    }

    /**
     * Hands every group of the route index to ARouter (started in BaseApplication.onCreate), so
     * each path finds its page even where ARouter cannot find the tables by scanning dex files.
     */
    private void registerRouteGroups() {
        // ARouter finds its root index by scanning the APK's dex files; look it up by name instead.
        // The router library's own root holds its interceptor service.
        Map<String, Class<? extends IRouteGroup>> groups = new HashMap<>();
        // The root class name is the fixed prefix plus the root name, as in ARouter$$Root$$app.
        // Each root loads the classes of its groups into the map, and a root that fails is logged
        // by name without stopping the other.
        for (String root : new String[]{"app", "arouterapi"}) {
            try {
                ((IRouteRoot) Class.forName("com.alibaba.android.arouter.routes.ARouter$$Root$$" + root).newInstance()).loadInto(groups);
            } catch (Exception e) {
                HGLog.errorWithStack("ARouter", root, e);
            }
        }
        // Each group class is built through its no-argument constructor and handed to the router;
        // one that fails to build or register is logged with its class name, and the rest still go
        // in.
        for (Class<? extends IRouteGroup> group : groups.values()) {
            try {
                ARouter.getInstance().addRouteGroup(group.newInstance());
            } catch (Exception e) {
                HGLog.errorWithStack("ARouter", group.getName(), e);
            }
        }
        // ARouter.init found no routes, so its interceptor service was not started: start it now.
        try {
            // getDeclaredMethod finds the method whatever its access, setAccessible allows the
            // call, and invoke(null) works only for a static method; any failure, including a
            // missing class or method, is logged and not rethrown.
            java.lang.reflect.Method afterInit = Class.forName("com.alibaba.android.arouter.launcher._ARouter").getDeclaredMethod("afterInit");
            afterInit.setAccessible(true);
            afterInit.invoke(null);
        } catch (Exception e) {
            HGLog.errorWithStack("ARouter", "afterInit", e);
        }
    }

    /**
     * 初始化GrowingIO
     */
    private void initGrowingIO() {
        // Fragments are tracked; test mode, debug mode and exception upload are off; the channel
        // is read from the APK through WalleChannelReader.
        GrowingIO.startWithConfiguration(this, new Configuration()
                .trackAllFragments()
                .setTestMode(false)
                .setDebugMode(false)
                .setChannel(WalleChannelReader.getChannel(this))
                .setUploadExceptionEnable(false)
                .setDeeplinkCallback(new DeeplinkCallback() {
                    @Override
                    public void onReceive(Map<String, String> map, int i, long l) {
                        // The deep link is acted on only when the int argument is 0 and the long
                        // argument is under 1500. For example, i = 0 with l = 1200 opens the path,
                        // while l = 1500 or i = 1 does nothing.
                        if (i == 0 && l < 1500) {
                            String path = map.get("path");
                            // Without a path entry in the map, nothing starts.
                            if (path != null) {
                                Intent intent = new Intent("android.intent.action.oppopush");
                                // setPackage keeps the action from resolving to any other app's
                                // activity; the path travels as the "path" extra.
                                intent.setPackage(getPackageName());
                                // The callback starts the activity from the application context
                                // rather than from an activity, and Android requires the new-task
                                // flag for that.
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.putExtra("path", path);
                                startActivity(intent);
                            }
                        }
                    }
                }));


        // Reads the device id from the instance just started above.
        HGLog.info("growingIO", AbstractGrowingIO.getInstance().getDeviceId());
    }

    /**
     * 初始化Loading框
     */
    private void initLoadingDialog() {
        //通过LayoutInflate得到布局
        LayoutInflater inflate = LayoutInflater.from(this.getApplicationContext());
        //App全局加载提示框的布局
        LoadingDialogUtil.loadingView = inflate.inflate(R.layout.layout_hg_loading, null);
        //设置全局跳转的页面Activity
        ActivityLauncher.targetClass = MainActivity.class;
    }

    /**
     * 初始化数美防欺诈SDK
     */
    private void initShuMeiSdk() {
        // Any exception from building the options or from create is swallowed, and
        // ShuMeiConfig.enabled is then left as it was; it becomes true only after create returns.
        try {
            // 初始化
            SmAntiFraud.SmOption option = new SmAntiFraud.SmOption();
            option.setOrganization("YOUR_SHUMEI_ORGANIZATION");
            option.setAppId("default");
            option.setPublicKey("MIIDLzCCAhegAwIBAgIBMDANBgkqhkiG9w0BAQUFADAyMQswCQYDVQQGEwJDTjELMAkGA1UECwwCU00xFjAUBgNVBAMMDWUuaXNodW1laS5jb20wHhcNMjAwNDE4MTE1MzA0WhcNNDAwNDEzMTE1MzA0WjAyMQswCQYDVQQGEwJDTjELMAkGA1UECwwCU00xFjAUBgNVBAMMDWUuaXNodW1laS5jb20wggEiMA0GCSqGSIb3DQEBAQUAA4IBDwAwggEKAoIBAQChhlWuBT1a0WwdKWUiIer+7G6kLJMDJQAyF5B8jWHcl3Df/D1dAgkY/bH4xeK99wVoNk5W9z5p/QNUw7kp0lebqVHDEx8UGulkhb0ljUvMUD+CchM7u4DcsZvT5h7vE+Wp/mUk3pTVS1Awt14jUT2ipS05BGRLgcSE8FHz0l+9Rfe/trGlD9u6H4hKDWiZGkMGv72biVz8+mUMOJgLCaZpESzYymBS0lfr/plEa9v1FTJ2IZFJWMC34JDQW05aM7/flGzIEUnngIfrEiedJJh+7L/YIZOd90lI1ADraZiECMySWzPa1vFGj3LjOeMpqcVByenzOM5SCHv3oh2ORTzXAgMBAAGjUDBOMB0GA1UdDgQWBBQSF01qvkbgVxXyKFBy/IKk6jKWqjAfBgNVHSMEGDAWgBQSF01qvkbgVxXyKFBy/IKk6jKWqjAMBgNVHRMEBTADAQH/MA0GCSqGSIb3DQEBBQUAA4IBAQAiWGINuZkwdE8OuaHxNAa49Qc/LBk9fu2Xd8ISuFJ3nTOE0aomEm655Q9V+lW13bcrXC2R5TxqN1cIYQN06zgoGPqbhtK1DJnYChfhONbK3Ebyjg2slKbQGzVJSl6wunRYAqIudX5coLjaUDZP203Qe9zJbBsLsjIZQlWKooIo0Eg0GtWdwhPJKMmQduP4f3bdC09xKXRl7Tzfi+ZIjQr085k8xQ6TUC7uXGHt/1PIqNTmqOH/GMa3ghCV7UQ3lG+RK+IuwoAI+LoC0yxl717dNLPlTsGIOkThkMc2jof9L9Ol4BQHDiz2vmeb/EMtdjWGbd5uU8iUim1FJ/zToIV5%");
            option.setAinfoKey("YOUR_SHUMEI_AINFO_KEY");
            SmAntiFraud.create(instance, option);
            //数美风控服务开关（true为开服务，false为关服务）
            ShuMeiConfig.enabled = true;
        } catch (Exception e) {
            // 初始化失败时忽略
        }
    }

    @Override
    public void initModules() {
        // Stores the built component in the inherited component field; the interceptor is given
        // this application.
        component = DaggerApplicationComponent.builder()
                .setApplicationModule(new ApplicationModule(this, new HGApiInterceptor(this)))
                .build();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        HGLog.info("SelraVikApplication", "onLowMemory");
    }


    /**
     * Android calls onTerminate only in emulated processes, so on a device this log does not
     * appear.
     */
    @Override
    public void onTerminate() {
        super.onTerminate();
        HGLog.info("SelraVikApplication", "onTerminate");
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // Only the event is logged; the level passed in is not.
        HGLog.info("SelraVikApplication", "onTrimMemory");
    }

    static {
        //设置默认的刷新头及样式
        SmartRefreshLayout.setDefaultRefreshHeaderCreator((context, layout) -> new ClassicsHeader(context));
        //设置默认的加载更多样式
        SmartRefreshLayout.setDefaultRefreshFooterCreator((context, layout) -> new ClassicsFooter(context));
    }

}
