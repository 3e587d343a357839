// Stand-in for the Qiyu customer-service SDK (com.qiyukf.unicorn), not served by any registry: only what this app calls.
package com.qiyukf.unicorn.api;

/** Where a chat was opened from, with an optional product card. */
public class ConsultSource {

    public String uri;
    public String title;
    public String custom;
    public ProductDetail productDetail;
    public boolean isSendProductonRobot;

    public ConsultSource(String uri, String title, String custom) {
        this.uri = uri;
        this.title = title;
        this.custom = custom;
    }
}
