// Stand-in for the Qiyu customer-service SDK (com.qiyukf.unicorn), not served by any registry: only what this app calls.
package com.qiyukf.unicorn.api;

/** The signed-in user as given to the chat service. */
public class YSFUserInfo {

    public String userId;

    /** The user's details as a JSON array string. */
    public String data;
}
