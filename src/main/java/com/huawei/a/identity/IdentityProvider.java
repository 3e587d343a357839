/*
 * Resolves one device identifier and tags it with its IdType, trying sources in a fixed order.
 * Subclasses supply the UDID, IMEI and serial getters, the allow-flag mask and a normalize step.
 * resolveIdentity tries those getters first, then reads the device itself through reflection,
 * TelephonyManager and Build as the mask permits. Device reads go through the shared ClientHub
 * IdStore, which caches each value even when the read yields nothing.
 */
package com.huawei.a.identity;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.AndroidRuntimeException;

import com.huawei.analytics.config.ClientHub;
import com.huawei.analytics.config.IdStore;
import com.huawei.a.ids.CommonUtils;
import com.huawei.a.ids.IdResult;
import com.huawei.a.ids.IdType;
import com.huawei.analytics.log.LogUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public abstract class IdentityProvider {
 public abstract String getUdid();

 public abstract String getImei();

 public abstract String getSerialNumber();

 public abstract String normalize(String value);

 /**
  * 按UDID、IMEI、SN的顺序获取设备标识
  *
  * @param context 上下文
  * @return IdResult
  */
 public IdResult resolveIdentity(Context context) {

  //get UDID
  String udid = getUdid();
  if (!TextUtils.isEmpty(udid)) {
   return new IdResult(IdType.UDID, udid);
  }

  //get IMEI
  String imei = getImei();
  if (!TextUtils.isEmpty(imei)) {
   return new IdResult(IdType.IMEI, imei);
  }

  //default identity
  IdStore idStore = ClientHub.getInstance().getIdStore();
  // A generated device id is stored first; isAppIdExist is false only if the store is still empty
  // after that.
  if (TextUtils.isEmpty(idStore.getDeviceId())) {
   idStore.setDeviceId(CommonUtils.generateUdid());
  }
  boolean isAppIdExist = !TextUtils.isEmpty(idStore.getDeviceId());

  String serialNumber = getSerialNumber();
  if (!TextUtils.isEmpty(serialNumber)) {
   // A serial from the subclass is reported as SN when a device id exists; otherwise it is
   // normalized and reported as UDID.
   if (isAppIdExist) {
    return new IdResult(IdType.SN, serialNumber);
   } else {
    return new IdResult(IdType.UDID, normalize(serialNumber));
   }
  }

  int supportFlags;
  String result = "";

  if (isAppIdExist) {
   //get deviceId
   supportFlags = getSupportFlags();
   // Only the UDID bit (4) enables the UDID lookup.
   if ((supportFlags & 4) != 0) {
    IdStore cache = ClientHub.getInstance().getIdStore();
    if (TextUtils.isEmpty(cache.getUdid())) {
     try {
      //通过反射调用方法
      Class<?> myClass = Class.forName("com.huawei.android.os.BuildEx");
      Method method = myClass.getMethod("getUDID");
      result = (String) method.invoke(null);
      LogUtil.debug("HianalyticsSDK", "getUDID success");
     } catch (ClassNotFoundException e) {
      LogUtil.warn("HianalyticsSDK", "getUDID method invoke failed");
     } catch (AndroidRuntimeException e) {
      LogUtil.warn("HianalyticsSDK", "getUDID getudid failed, RuntimeException is AndroidRuntimeException");
     } catch (NoSuchMethodException e) {
      LogUtil.warn("HianalyticsSDK", "getUDID method invoke failed : NoSuchMethodException");
     } catch (IllegalAccessException e) {
      LogUtil.warn("HianalyticsSDK", "getUDID method invoke failed : Illegal AccessException");
     } catch (IllegalArgumentException e) {
      LogUtil.warn("HianalyticsSDK", "getUDID method invoke failed : Illegal ArgumentException");
     } catch (InvocationTargetException e) {
      LogUtil.warn("HianalyticsSDK", "getUDID method invoke failed : InvocationTargetException");
     }
     // The result is cached even when empty, and the emptiness check above repeats the reflective
     // call next time.
     cache.setUdid(result);
    }
    result = cache.getUdid();
    if (!TextUtils.isEmpty(result)) {
     return new IdResult(IdType.UDID, result);
    }
   }

   //get IMEI
   if ((supportFlags & 2) != 0) {
    result = readImei(context);
    if (!TextUtils.isEmpty(result)) {
     return new IdResult(IdType.IMEI, result);
    }
   }

   IdResult idResult;
   // With the SN bit set the result is SN even if readSerial returns empty; without it the result
   // is EMPTY.
   if ((supportFlags & 1) != 0) {
    idResult = new IdResult(IdType.SN, readSerial(context));
   } else {
    idResult = new IdResult(IdType.EMPTY, result);
   }
   return idResult;
  }

  // Reached only when no device id could be stored; the flags are read here because the branch
  // above did not run.
  supportFlags = getSupportFlags();
  IdResult idResult;
  // With both the UDID and SN bits set (mask 5), the normalized serial is reported as UDID; with
  // mask 1 it is reported as SN if non-empty, and otherwise EMPTY.
  if ((supportFlags & 4) != 0 && (supportFlags & 1) != 0) {
   idResult = new IdResult(IdType.UDID, normalize(readSerial(context)));
  } else {
   if ((supportFlags & 1) != 0) {
    result = readSerial(context);
    if (!TextUtils.isEmpty(result)) {
     return new IdResult(IdType.SN, result);
    }
   }
   // Reached when the SN bit is clear or the serial is empty; the IMEI is returned even if it is
   // empty.
   if ((supportFlags & 2) != 0) {
    idResult = new IdResult(IdType.IMEI, readImei(context));
   } else {
    idResult = new IdResult(IdType.EMPTY, result);
   }
  }
  return idResult;
 }

 /**
  * obținerea seria la cererea deviceinfo
  * @param context context
  * @return serialnumber
  */
 public final String readSerial(Context context) {

  //сначала пытаются получить данные SERIAL из кеша
  IdStore idStore = ClientHub.getInstance().getIdStore();
  // The device is read only when the cache is empty, and the value read is cached even if empty.
  if (TextUtils.isEmpty(idStore.getSerial())) {
   String serial = Build.SERIAL;
   // When Build.SERIAL is empty or "unknown", Build.getSerial is tried, but only with a context
   // and only when checkPermission returns false.
   if (TextUtils.isEmpty(serial) || serial.equalsIgnoreCase("unknown")) {
    LogUtil.info("HianalyticsSDK", "getSerial : is executed.");
    //调用Build.getSerial（）访问硬件序列号需要android.permission.READ_PHONE_STATE权限
    if (context != null && !CommonUtils.checkPermission(context, "android.permission.READ_PHONE_STATE")) {
     try {
      serial = Build.getSerial();
     } catch (SecurityException e) {
      LogUtil.warn("HianalyticsSDK","getSerial() Incorrect permissions!");
      serial = "";
     }
    } else {
     serial = "";
    }
   }
   idStore.setSerial(serial);
  }
  return idStore.getSerial();
 }

 /**
  * получаем IMEI
  * @param context контекст
  * @return IMEI
  */
 public final String readImei(Context context) {

  IdStore idStore = ClientHub.getInstance().getIdStore();
  // Follows the same cache-then-read flow as readSerial; a true permission check or a missing
  // telephony service caches an empty IMEI.
  if (TextUtils.isEmpty(idStore.getImei())) {
   String imei = "";
   boolean isCheckOk = CommonUtils.checkPermission(context, "android.permission.READ_PHONE_STATE");
   if (!isCheckOk) {// 权限被允许
    try {
     //قم بإرجاع خدمة النظام ذات المستوى TelephonyManager - الحصول على خدمة الهاتف
     TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
     if (tm != null) {
      imei = tm.getDeviceId();
     }
    } catch (SecurityException e) {
     LogUtil.error("HianalyticsSDK","getDeviceID Incorrect permissions!");
    }

   }
   idStore.setImei(imei);

  }
  return idStore.getImei();
 }

 /**
  * 获取允许采集的标识位：4=UDID，2=IMEI，1=SN
  * @return flags
  */
 public abstract int getSupportFlags();
}
