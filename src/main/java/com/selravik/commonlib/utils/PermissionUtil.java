/*
 * Checks which requested runtime permissions RxPermissions reports as not yet granted and, if any
 * remain, shows a confirm dialog before asking the system for only those. The caller's callback
 * gets onGranted when nothing was missing or the system request succeeds. It gets onDenied when
 * the second dialog listener fires or the request is refused. The three fixed-list helpers all
 * funnel into requestPermissions, which needs a Context able to show the dialog.
 */
package com.selravik.commonlib.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

/**
 * 权限申请工具类
 */
public class PermissionUtil {
    /**
     * 申请权限回调
     */
    public interface RequestPermissionCallBack {
        /**
         * Runs when every requested permission ends up granted, whether already or after the
         * system prompt.
         */
        void onGranted();

        /**
         * Runs when the second dialog listener is clicked or the system request reports any
         * refusal.
         */
        void onDenied();
    }

    static {
        /*
         * 通讯录权限
         */
        String[] contacts = {
                Manifest.permission.READ_CONTACTS,
                Manifest.permission.WRITE_CONTACTS,
                Manifest.permission.GET_ACCOUNTS
        };

        /*
         * 地址权限
         */
        String[] location = {
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION
        };

        /*
         * 麦克风权限
         */
        String[] recordAudio = {
                Manifest.permission.RECORD_AUDIO
        };

        /*
         * 电话权限
         */
        String[] phone = {
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.CALL_PHONE,
                Manifest.permission.READ_CALL_LOG,
                Manifest.permission.WRITE_CALL_LOG,
                Manifest.permission.USE_SIP,
                Manifest.permission.PROCESS_OUTGOING_CALLS
        };

        /*
         * 传感器权限
         */
        String[] bodySensors = {
                Manifest.permission.BODY_SENSORS
        };

        /*
         * 短信权限
         */
        String[] sms = {
                Manifest.permission.SEND_SMS,
                Manifest.permission.RECEIVE_SMS,
                Manifest.permission.READ_SMS,
                Manifest.permission.RECEIVE_WAP_PUSH,
                Manifest.permission.RECEIVE_MMS
        };


        String[] calendar = {
                Manifest.permission.READ_CALENDAR,
                Manifest.permission.WRITE_CALENDAR
        };

        /*
         * 摄像头权限
         */
        String[] camera = {
                Manifest.permission.CAMERA
        };

        /*
         * 存储权限
         */
        String[] storage = {
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        };
    }

    /**
     * 申请权限
     */
    @SuppressLint("CheckResult")
    public static void requestPermissions(final RequestPermissionCallBack callBack, final RxPermissions rxPermissions, final Context context, final String... permissions) {
        // Null or empty input returns at once; neither callback method runs.
        if (permissions == null || permissions.length == 0) {
            return;
        }
        // Keeps input order and duplicates, e.g. CAMERA passed twice gives two entries.
        final List<String> denied = new ArrayList<>();
        for (String s : permissions) {
            if (!rxPermissions.isGranted(s)) {
                denied.add(s);
            }
        }

        // With nothing missing, no dialog appears and onGranted runs synchronously on the caller's
        // thread.
        if (denied.size() == 0) {
            if (callBack != null) {
                callBack.onGranted();
            }
            return;
        }

        // 弹出前关闭系统权限后增加Dialog提示
        String title = "";
        String content = "";
        String reject = "";
        String confirm = "";

        // Dialog text follows the first match in the order CAMERA, READ_CONTACTS,
        // WRITE_EXTERNAL_STORAGE, so with storage and camera both missing the camera title is
        // used; other permissions keep the initial strings.
        if (denied.contains(Manifest.permission.CAMERA)) {
            title = "申请开启摄像头权限";
            content = "";
        } else if (denied.contains(Manifest.permission.READ_CONTACTS)) {
            title = "";
            content = "";
        } else if (denied.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            title = "申请开启存储权限";
            content = "";
        }

        // The first click listener asks the system for the missing permissions; the second only
        // reports onDenied without prompting.
        DialogManager.showConfirmDialog(context, title, content, reject, new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this,v);
                // The returned Disposable is not kept, which the CheckResult suppression permits;
                // RxPermissions emits one Boolean that is true only when all requested permissions
                // are granted.
                rxPermissions.request(denied.toArray(new String[denied.size()])).subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) {
                        // A null callback is accepted: the prompt still runs but its result is
                        // dropped.
                        if (callBack != null) {
                            if (aBoolean) {
                                callBack.onGranted();
                            } else {
                                callBack.onDenied();
                            }
                        }
                    }
                });

            }
        }, confirm, new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this,v);
                if (callBack != null) {
                    callBack.onDenied();
                }
            }
        });
    }

    /**
     * Passes storage first, yet the dialog text still comes from the fixed CAMERA-first check.
     */
    public static void requestCameraAndStorage(final RequestPermissionCallBack callBack, final RxPermissions rxPermissions, final Context context) {
        requestPermissions(callBack, rxPermissions, context, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
    }

    public static void requestContacts(final RequestPermissionCallBack callBack, final RxPermissions rxPermissions, final Context context) {
        // Only READ_CONTACTS is requested, not the other contact permissions.
        requestPermissions(callBack, rxPermissions, context, Manifest.permission.READ_CONTACTS);

    }

    public static void requestStorage(final RequestPermissionCallBack callBack, final RxPermissions rxPermissions, final Context context) {
        // Requests write access only; read storage permission is not asked here.
        requestPermissions(callBack, rxPermissions, context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }
}
