/*
 * Handles message code 6 on the looper it is built with, deciding whether enough time has passed
 * since a stored start time to start a log upload. The decision reads two preferences through
 * CommonUtils: a start time and a policy in days. It defaults to uploading when the context exists
 * but either value is still unset. When the answer is to upload and the log upload directory
 * exists, an UploadTask with the device identifier and log directory is queued on TaskExecutor. A
 * missing AppHolder context blocks the upload.
 */
package com.huawei.applog.upload;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import com.huawei.a.ids.CommonUtils;
import com.huawei.applog.log.LogUtil;
import com.huawei.applog.task.TaskExecutor;
import com.huawei.applog.upload.config.UploadConfig;
import com.huawei.applog.upload.device.DeviceIdUtils;

public class UploadPolicyHandler extends Handler {
    public UploadPolicyHandler(Looper mainLooper) {
        super(mainLooper);
    }

    @Override
    public void handleMessage(Message msg) {
        // Other message codes are ignored.
        if (6 == msg.what) {
            boolean bool = true;
            Context context = AppHolder.context;
            if (context == null) {
                LogUtil.i("AppLogApi/LogUtil", "No init of logServer!");
                bool = false;
            } else {
                long beforeTimeMillis;
                long currentTimeMillis = System.currentTimeMillis();
                SharedPreferences preferences = CommonUtils.getPreferences(context);
                beforeTimeMillis = ((Long) CommonUtils.getPreference(preferences, "autocheck_starttime", Long.valueOf(-1L))).longValue();
                LogUtil.d("AppLogApi/LogUtil", "checkPolicyOver beforeTimeMillis : " + beforeTimeMillis);
                // With no start time stored, bool stays true, so the upload is attempted.
                if (-1 == beforeTimeMillis) {
                    LogUtil.i("AppLogApi/LogUtil", "checkPolicyOver beforeTimeMillis is first!");
                } else {
                    float policy = ((Float) CommonUtils.getPreference(preferences, "autocheck_policy", Float.valueOf(-1.0f))).floatValue();
                    // policy is a number of days; 8.64E07 is one day in milliseconds
                    long end = (long) (8.64E07F * policy);
                    LogUtil.d("AppLogApi/LogUtil", "checkPolicyOver policy : " + policy);
                    // An unset policy is stored as one day for later checks, and this run still
                    // uploads.
                    if (-1.0f == policy) {
                        CommonUtils.putPreference(preferences, "autocheck_policy", Float.valueOf(1.0f));
                    } else if (currentTimeMillis - beforeTimeMillis > end) {
                        bool = true;
                    } else {
                        bool = false;
                    }
                }
                LogUtil.d("AppLogApi/LogUtil", "checkPolicyOver() No upload cycle :  " + bool);
            }
            if (bool) {
                // Without the upload directory nothing is queued, even when the cycle has passed.
                if (CommonUtils.isDirExists(AppHolder.getLogDir() + UploadConfig.DIR_SUFFIX)) {
                    TaskExecutor.INSTANCE.execute(new UploadTask(AppHolder.context, DeviceIdUtils.getDeviceIdentifier(AppHolder.context, true, false), AppHolder.getLogDir()));
                }
            }
        }
    }
}
