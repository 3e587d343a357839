package com.selravik.commonlib.log;

import com.tencent.mars.xlog.Log;
import com.tencent.mars.xlog.Xlog;

/**
 * 日志管理
 */
public class HGLog {

    /**
     * debug 开关
     */
    public static boolean debugEnabled = false;

    /**
     * Shared instance for the non-static init, enable and close calls; the logging methods
     * themselves are static.
     */
    public static HGLog instance = new HGLog();

    /**
     * debug 日志
     *
     * @msg 日志内容
     */
    public static void debug(String tag, String msg) {
        // Debug and info output is dropped unless debugEnabled is set; error output is always
        // written.
        if (debugEnabled) {
            Log.d(tag, msg);
        }
    }

    public static void d(String tag, String msg) {
        debug(tag, msg);
    }

    /**
     * error 日志
     *
     * @msg 日志内容
     */
    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }

    /**
     * info 日志
     *
     * @msg 日志内容
     */
    public static void info(String tag, String msg) {
        if (debugEnabled) {
            Log.i(tag, msg);
        }
    }

    /**
     * 带异常堆栈的错误日志
     *
     * @param tag 标签
     * @param msg 日志信息
     * @param e 异常
     */
    public static void errorWithStack(String tag, String msg, Throwable e) {
        Log.printErrStackTrace(tag, e, msg, "null");

    }

    public static void e(String tag, String msg, Throwable e) {
        errorWithStack(tag, msg, e);
    }

    /**
     * 初始化 Xlog
     *
     * @param logDir   日志存储目录
     * @param cacheDir 日志合并缓存目录
     */
    public void initXlog(String logDir, String cacheDir) {
        // The C++ shared runtime is loaded before marsxlog so its symbols are present when
        // marsxlog loads.
        System.loadLibrary("c++_shared");
        System.loadLibrary("marsxlog");
        // 设置 logImp
        Log.setLogImp(new Xlog());
        // 打开日志写入通道
        Log.appenderOpen(2, 0, cacheDir, logDir, "MainApp", 0);
        Log.setConsoleLogOpen(false);
        // 设置 logImp
        Log.setLogImp(new Xlog());
    }

    /**
     * Sets the static flag, so it affects every caller, not just this instance.
     */
    public void setDebugEnabled(boolean enabled) {
        debugEnabled = enabled;
    }

    /**
     * 关闭日志 Appender
     */
    public void closeAppender() {
        Log.appenderClose();
    }
}
