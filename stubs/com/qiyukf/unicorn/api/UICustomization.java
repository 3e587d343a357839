// Stand-in for the Qiyu customer-service SDK (com.qiyukf.unicorn), not served by any registry: only what this app calls.
package com.qiyukf.unicorn.api;

/** Look of the chat screen. */
public class UICustomization {

    /** URL of the avatar shown beside the user's own messages. */
    public String rightAvatar;
}
