/*
 * Supplies device identifiers and collection permissions from the service configuration found by
 * the type and key given at construction, feeding the shared resolution in IdentityProvider. Each
 * getter looks up the ServiceInfo entry afresh through CommonExtKt.getConfigInfo and returns an
 * empty string when no entry exists. getSupportFlags turns the entry's three allow switches into a
 * bit mask.
 */
package com.huawei.a.identity;

import com.selravik.extensions.CommonExtKt;
import com.huawei.analytics.config.ServiceInfo;
import com.huawei.analytics.strings.StringHelper;

public class ConfigIdentity extends IdentityProvider {

    public String type;
    public String key;
    public ConfigIdentity(String type,String key){
        this.type = type;
        this.key = key;
    }

    @Override
    public String getUdid() {
        //通过配置获取UDID
        ServiceInfo configEntry = CommonExtKt.getConfigInfo(type,key);
        String udid = "";
        if(configEntry != null){
            return configEntry.getUdid();
        }
        return udid;
    }

    @Override
    public String getImei() {
        //获取配置的IMEI信息
        ServiceInfo configEntry = CommonExtKt.getConfigInfo(type,key);
        String imei = "";
        if(configEntry != null){
            return configEntry.getImei();
        }
        return imei;
    }

    @Override
    public String getSerialNumber() {
        //通过配置获取序列号信息
        ServiceInfo configEntry = CommonExtKt.getConfigInfo(type,key);
        String serialNumber = "";
        if(configEntry != null){
            return configEntry.getSerialNumber();
        }
        return  serialNumber;
    }

    @Override
    public int getSupportFlags() {
        int flag = 0;

        ServiceInfo configEntry = CommonExtKt.getConfigInfo(type,key);
        // Builds the mask with 4 for UDID, 2 for IMEI and 1 for serial: with UDID and serial
        // allowed but IMEI not, the result is 4|1 = 5, and a missing entry gives 0.
        boolean udidAllowed = configEntry != null && configEntry.isUdidAllowed();
        if(udidAllowed){
            flag = 0 | 4;
        }

        configEntry = CommonExtKt.getConfigInfo(type,key);
        boolean imeiAllowed = configEntry !=null && configEntry.isImeiAllowed();
        if(imeiAllowed){
            flag = flag | 2;
        }

        configEntry = CommonExtKt.getConfigInfo(type,key);
        boolean serialAllowed = configEntry!=null && configEntry.isSerialAllowed();
        if(serialAllowed){
            flag = flag | 1;
        }

        return flag;
    }

    @Override
    public String normalize(String value) {
        // Serial numbers that resolveIdentity reports as UDID go through this normalization.
        return StringHelper.normalize(value);
    }
}
