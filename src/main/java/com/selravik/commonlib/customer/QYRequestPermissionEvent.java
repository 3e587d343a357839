/*
 * Replaces the SDK's permission request with a confirm dialog: the scene type picks the title and
 * message, confirming tells the SDK to proceed with the event, and cancelling intercepts it.
 */
package com.selravik.commonlib.customer;

import android.content.Context;
import android.view.View;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.selravik.commonlib.utils.DialogManager;
import com.qiyukf.unicorn.api.event.EventCallback;
import com.qiyukf.unicorn.api.event.UnicornEventBase;
import com.qiyukf.unicorn.api.event.entry.RequestPermissionEventEntry;

public class QYRequestPermissionEvent implements UnicornEventBase<RequestPermissionEventEntry> {

    @Override
    public void onEvent(RequestPermissionEventEntry eventEntry, Context context, final EventCallback<RequestPermissionEventEntry> callback) {
        String title;
        String message;
        // Any scene type other than the three checked falls back to a generic title and message.
        if (eventEntry.getScenesType() == 8) {
            title = "申请开启录音和存储权限";
            message = "录音和存储权限开启后，就可以给客服发送语音了";
        } else if (eventEntry.getScenesType() == 7) {
            title = "申请开启摄像头和存储权限";
            message = "摄像头和存储权限开启后，就可以给客服发送拍照的图片了";
        } else if (eventEntry.getScenesType() == 1) {
            title = "申请开启摄像头、录音、存储权限";
            message = "摄像头、录音和存储权限开启后，就可以给客服发送拍摄的视频了";
        } else {
            title = "申请权限";
            message = "申请权限";
        }
        DialogManager.showConfirmDialog(context, title, message, "确定", new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                // Reports the click to the GrowingIO tracker first, then answers the SDK callback,
                // so the SDK gets an answer whichever button is pressed.
                VdsAgent.onClick(this, v);
                callback.onProcessEventSuccess(eventEntry);
            }
        }, "取消", new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Cancel reports the event as intercepted instead of processed.
                callback.onInterceptEvent();
            }
        });
    }
}
