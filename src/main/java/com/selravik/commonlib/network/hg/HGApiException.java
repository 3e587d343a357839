/*
 * Checked exception carrying an error code, a user-facing message and an optional payload;
 * HGResultHelper creates it and observers read errCode and errMsg.
 */
package com.selravik.commonlib.network.hg;

/**
 * 业务异常
 */
public class HGApiException extends Exception {

    public String errCode;
    public String errMsg;
    /**
     * Null unless the three-argument constructor supplied it.
     */
    public Object data;

    public HGApiException(String errCode, String errMsg) {
        this.errCode = errCode;
        this.errMsg = errMsg;
    }

    public String getErrCode() {
        return errCode;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public Object getData() {
        return data;
    }

    public HGApiException(String errCode, String errMsg, Object data) {
        this.errCode = errCode;
        this.errMsg = errMsg;
        this.data = data;
    }
}
