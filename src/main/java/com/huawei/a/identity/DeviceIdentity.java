/*
 * Gathers device, network and app identifiers through one process-wide instance that holds the
 * Context given to setContext. Most lookups read a value from the ClientHub IdStore cache, compute
 * it from the system only when the cache is empty, and then write it back; an empty result is
 * therefore computed again on the next call. Per-service config switches gate getMccMnc and
 * getAndroidId2. getIdentity and getDefaultIdentity hand UDID/IMEI/serial resolution to a new
 * ConfigIdentity or DefaultIdentity that works over the same IdStore. setContext must run before
 * the methods that dereference the context.
 */
package com.huawei.a.identity;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Pair;

import com.google.android.exoplayer2.text.cea.Cea708InitializationData;
import com.selravik.extensions.CommonExtKt;
import com.huawei.analytics.config.ClientHub;
import com.huawei.analytics.config.ConfigItem;
import com.huawei.analytics.config.ServiceConfig;
import com.huawei.analytics.config.ServiceInfo;
import com.huawei.analytics.log.LogUtil;
import com.huawei.a.ids.CommonUtils;
import com.huawei.a.ids.IdResult;
import com.huawei.analytics.utils.device.DeviceIdUtils;

public class DeviceIdentity {
    public static DeviceIdentity instance;//单例模式

    /**
     * Set by setContext, and later calls cannot replace a non-null value.
     */
    public Context context; //context(上一层传递)

    /**
     * 获得Pair值（MCC和MNC）
     * @param info  service信息
     * @param type  类型
     * @return      pair值
     */
    public Pair<String,String> getMccMnc(String info,String type){
        // Collection stays off unless the service config and its item for type both exist and
        // enable MCC/MNC; otherwise an empty pair is returned without touching the cache.
        ServiceConfig serviceConfig = ClientHub.getInstance().getServiceConfig(info);
        boolean enableFlag = false;
        if(serviceConfig != null){
            ConfigItem configEntry = serviceConfig.getConfigItem(type);
            if(configEntry != null){
                enableFlag = configEntry.isMccMncEnabled();
            }
        }
        if(enableFlag){
            //сначала пытаются получить данные из кеша
            String mcc = ClientHub.getInstance().getIdStore().getMcc();
            String mnc = ClientHub.getInstance().getIdStore().getMnc();
            // The cache counts as a hit only when both parts are non-empty.
            if(!TextUtils.isEmpty(mcc) && !TextUtils.isEmpty(mnc)){
                return new Pair<>(mcc,mnc);
            }
            //если кеш пуст,получить данные на устройстве
            boolean flagPermission = CommonUtils.checkPermission(context, "android.permission.READ_PHONE_STATE");
            Pair<String, String> pair = null;
            // The telephony service is read only when checkPermission returns false; a true result
            // yields an empty pair.
            if(flagPermission){
                LogUtil.warn("HianalyticsSDK", "getMccAndMnc() Pair value is empty");
                pair = new Pair<>("","");
            } else {
                //获取电话服务
                TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                if(manager == null){
                    pair = new Pair<>("","");
                } else if(manager.getSimState() != TelephonyManager.SIM_STATE_READY){//ТЕЛЕФОН SIM-КАРТЫ НЕ В РАБОЧЕМ СОСТОЯНИИ
                    pair = new Pair<>("","");
                } else {
                    String operator = manager.getNetworkOperator();//获得operator(mcc+mnc)
                    if(TextUtils.isEmpty(operator) || TextUtils.equals(operator,"null")){
                        pair = new Pair<>("","");
                    } else if(operator.length() > 3){
                        String mccs = operator.substring(0,3);
                        String mncs = operator.substring(3);
                        pair = new Pair<>(mccs,mncs);
                    } else {
                        pair = new Pair<>("","");
                    }
                }
            }
            //设置mcc和mnc
            ClientHub.getInstance().getIdStore().setMcc(pair.first);
            ClientHub.getInstance().getIdStore().setMnc(pair.second);
            return  pair;
        } else {
            return  new Pair<>("","");
        }
    }

    /**
     * 获得配置值configInfo.GetConfigString()或为空
     * @param subType   子类型
     * @param serviceId service
     * @return          配置值
     */
    public String getConfigString(String subType, String serviceId){
        ConfigItem configEntry = CommonExtKt.getServiceConfigEntity(subType, serviceId);
        String configString = "";
        if(configEntry != null){
            configString = configEntry.getConfigString();
        }
        return configString;
    }

    /**
     * 获得ANDROID_ID
     * @param serviceType service
     * @param serviceId   类型
     * @return            ANDROID_ID或空
     */
    public String getAndroidId2(String serviceType, String serviceId){
      Context context = this.context;
        String androidId = "";
        //先尝试读取已配置的值
        if(!TextUtils.isEmpty(CommonExtKt.getConfigValue(serviceType, serviceId))){
            androidId = CommonExtKt.getConfigValue(serviceType, serviceId);
        } else {
            LogUtil.debug("HianalyticsSDK", "getAndroidId(): to getConfigByType()");
            //否则，检查是否允许采集ANDROID_ID
            ServiceInfo variableInfo = CommonExtKt.getConfigInfo(serviceType, serviceId);
            // Without a ServiceInfo entry, or with collection disallowed, the result stays empty.
            boolean flag = variableInfo != null && variableInfo.isAndroidIdAllowed();
            if(flag){
                String cachedAndroidId = ClientHub.getInstance().getIdStore().getAndroidId();
                if(TextUtils.isEmpty(cachedAndroidId)){
                    // With no context an empty string is stored, so a later call that has a
                    // context can try again.
                    String android_id = context != null ? Settings.Secure.getString(context.getContentResolver(), "android_id") : "";
                    ClientHub.getInstance().getIdStore().setAndroidId(android_id);
                }
                androidId = ClientHub.getInstance().getIdStore().getAndroidId();
            }
        }
        return androidId;
    }

    /**
     * 获得渠道
     * @param serviceId service
     * @param subType   类型（oper、maint、diffprivacy、preins）
     * @return          渠道或空
     */
    public String getChannel2(String serviceId, String subType){
        // Only these four subtypes reach CommonUtils.getChannel; any other value, including null,
        // is logged and yields an empty string.
        boolean flag = "oper".equals(subType) || "maint".equals(subType) ||"diffprivacy".equals(subType) || "preins".equals(subType);
        String channel = "";
        if(flag){
           channel = CommonUtils.getChannel(this.context, serviceId, subType);
        } else {
            LogUtil.warn("HianalyticsSDK","getChannel(): Invalid type: " + subType);
        }
        return  channel;
    }

    /**
     * 获得配置的value或空String
     * @param subType   子类型
     * @param serviceId service
     * @return          value
     */
    public String getConfigValue(String subType, String serviceId){
        ConfigItem configEntry = CommonExtKt.getServiceConfigEntity(subType, serviceId);
        String value = "";
        if(configEntry != null){
            value = configEntry.getConfigValue();
        }
        return value;
    }

    /**
     * 检查配置是否有效，无配置时为true
     * @param subType   子类型
     * @param serviceId service
     * @return          boolean
     */
    public boolean isEnabled(String subType, String serviceId){
        ConfigItem configEntry = CommonExtKt.getServiceConfigEntity(subType, serviceId);
        // A missing config item counts as enabled, so collection is on by default.
        return configEntry != null ? configEntry.isEnabled() : true;
    }

    /**
     * 获取设备标识，先读缓存
     * @return 标识
     */
    public String getDeviceSn(){
        //сначала из кеша
        String deviceId = ClientHub.getInstance().getIdStore().getAnonymousId();
        // Whatever resolveDeviceId returns is cached, and an empty value sends the next call back
        // to resolveDeviceId.
        if(TextUtils.isEmpty(deviceId)){
            deviceId = DeviceIdUtils.resolveDeviceId(context);
            ClientHub.getInstance().getIdStore().setAnonymousId(deviceId);
        }
        return deviceId;
    }

    /**
     * 获得包名
     * @return 包名
     */
    public String getPackageName(){
        Context context = this.context;
        String packageName = ClientHub.getInstance().getIdStore().getPackageName();
        if(TextUtils.isEmpty(packageName)){
            // A context from setContext is needed here; the result is cached, so later calls do
            // not touch the context.
            packageName = context.getPackageName();//获取app的包名
            ClientHub.getInstance().getIdStore().setPackageName(packageName);
        }
        return packageName;
    }

    /**
     * 单例模式
     */
    public static DeviceIdentity getInstance(){
        // Locking on the class makes concurrent first calls share one instance.
        synchronized (DeviceIdentity.class){
            if(instance == null){
                instance = new DeviceIdentity();
            }
            return instance;
        }
    }

    /**
     * 获得默认标识（UDID/IMEI/SN）
     * @return idresult
     */
    public IdResult getDefaultIdentity(){
        // A new provider on each call costs little, because the cached identifiers live in the
        // IdStore and not in the provider.
        return new DefaultIdentity(null).resolveIdentity(context);
    }

    /**
     * 获取设备信息（UDID/IMEI/SN）
     * @param subType 子类型
     * @param serviceId service
     * @return idresult
     */
    public IdResult getIdentity(String subType, String serviceId){
        //根据配置创建identityProvider
        IdentityProvider result = new ConfigIdentity(subType, serviceId);
        // Identifiers come from the ServiceInfo for subType and serviceId, with device reads as
        // the fallback according to its allow flags.
        return result.resolveIdentity(context);
    }

    /**
     * 设置context
     * @param context context
     */
    public void setContext(Context context){
        // Only the first non-null context is kept.
        if(this.context == null){
            this.context = context;
        }
    }


    /**
     * 获得默认UDID
     * @return udid
     */
    public  String getDefaultUdid(){
        // The id type is dropped, so the string may be a UDID, IMEI, serial or empty.
        return  getDefaultIdentity().getValue();
    }

    /**
     * 获取SDK版本信息
     * @return 版本
     */
    public String getSdkVersion(){
        return Cea708InitializationData.d_4();
    }

}
