/*
 * Data holder pairing a parameter id with its type, both strings, through public fields with
 * getters and setters.
 */
package com.selravik.app.comm;

import com.selravik.commonlib.NotProguard;

@NotProguard
public class ParamBean {
    /**
     * paramId: "参数id"
     * type: "参数类型"
     */

    public String paramId;
    public String type;

    public String getParamId() { return paramId;}
    public String getType() { return type;}

    public void setParamId(String paramId) {
        this.paramId = paramId;
    }
    public void setType(String type) {
        this.type = type;
    }
}
