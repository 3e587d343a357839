/*
 * Supplies device identifiers and collection permissions from the DeviceInfo held by the ClientHub
 * singleton, read again on every call, feeding the shared resolution in IdentityProvider. A
 * missing DeviceInfo yields empty strings and no permission bits.
 */
package com.huawei.a.identity;

import com.huawei.analytics.config.ClientHub;
import com.huawei.analytics.config.DeviceInfo;

public class DefaultIdentity extends IdentityProvider{
    /**
     * The marker argument is not stored, so this constructor builds the same object as the
     * no-argument one.
     */
    public DefaultIdentity(IdentityMarker marker){

    }
    @Override
    public String getUdid() {
        //从设备信息中获取UDID
        DeviceInfo variable = ClientHub.getInstance().getDeviceInfo();
        String udid = "";
        if(variable != null){
            udid =variable.getUdid();
        }
        return udid;
    }

    @Override
    public String getImei() {
        //通过设备信息获取IMEI号
        DeviceInfo variable = ClientHub.getInstance().getDeviceInfo();
        String imei = "";
        if(variable != null){
            imei = variable.getImei();
        }
        return imei;
    }

    @Override
    public String getSerialNumber() {
        //从设备信息中获取序列号
        DeviceInfo variable = ClientHub.getInstance().getDeviceInfo();
        String serialNumber = "";
        if(variable != null){
            serialNumber = variable.getSerialNumber();
        }
        return serialNumber;
    }

    @Override
    public int getSupportFlags() {
        // Uses the same bit layout as the flag comment in IdentityProvider: with only IMEI allowed
        // the result is 2, and with all three allowed it is 4|2|1 = 7.
        int flag = 0;
        boolean udidAllowed = false;
        DeviceInfo variable = ClientHub.getInstance().getDeviceInfo();
        if(variable != null){
            udidAllowed = variable.isUdidAllowed();
        }
        if(udidAllowed){
            flag = 0 | 4;
        }

        boolean imeiAllowed = false;
        variable = ClientHub.getInstance().getDeviceInfo();
        if(variable != null){
            imeiAllowed = variable.isImeiAllowed();
        }
        if(imeiAllowed){
            flag = flag | 2;
        }

        boolean serialAllowed = false;
        variable = ClientHub.getInstance().getDeviceInfo();
        if(variable != null){
            serialAllowed = variable.isSerialAllowed();
        }
        if(serialAllowed){
            flag = flag | 1;
        }

        return flag;
    }

    public DefaultIdentity(){

    }

    @Override
    public String normalize(String value) {
        // Returns the value unchanged, so a serial reported as UDID keeps its raw form.
        return value;
    }


}
