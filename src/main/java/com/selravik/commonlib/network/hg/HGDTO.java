/*
 * Common response envelope: a success flag plus an error code and message, with getters and
 * setters. HGResultHelper reads isSuccess, getErrCode and getErrMsg from responses of this shape.
 * A missing success field stays false, so such a response counts as a failure.
 */
package com.selravik.commonlib.network.hg;

import com.selravik.commonlib.NotProguard;

/**
 * 基类 DTO
 */
@NotProguard
public class HGDTO {

    /**
     * 成功与否标识
     */
    public boolean success;

    public String inCode;

    /**
     * 错误消息码
     */
    public String errCode;

    /**
     * 错误消息描述
     */
    public String errMsg;

    public String getErrCode() {
        return errCode;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public String getInCode() {
        return inCode;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setErrCode(String errCode) {
        this.errCode = errCode;
    }

    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }

    public void setInCode(String inCode) {
        this.inCode = inCode;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }
}
