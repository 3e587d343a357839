// Stand-in for the Qiyu customer-service SDK (com.qiyukf.unicorn), not served by any registry: only what this app calls.
package com.qiyukf.unicorn.api;

/** A product or order card sent into the chat. Build it with {@link Builder}. */
public class ProductDetail {

    private String title;
    private String desc;
    private String note;
    private String picture;
    private boolean sendByUser;
    private int show;
    private boolean alwaysSend;

    public static class Builder {

        private final ProductDetail detail = new ProductDetail();

        public Builder setTitle(String title) {
            detail.title = title;
            return this;
        }

        public Builder setDesc(String desc) {
            detail.desc = desc;
            return this;
        }

        public Builder setNote(String note) {
            detail.note = note;
            return this;
        }

        public Builder setPicture(String picture) {
            detail.picture = picture;
            return this;
        }

        public Builder setSendByUser(boolean sendByUser) {
            detail.sendByUser = sendByUser;
            return this;
        }

        public Builder setShow(int show) {
            detail.show = show;
            return this;
        }

        public Builder setAlwaysSend(boolean alwaysSend) {
            detail.alwaysSend = alwaysSend;
            return this;
        }

        public ProductDetail create() {
            ProductDetail copy = new ProductDetail();
            copy.title = detail.title;
            copy.desc = detail.desc;
            copy.note = detail.note;
            copy.picture = detail.picture;
            copy.sendByUser = detail.sendByUser;
            copy.show = detail.show;
            copy.alwaysSend = detail.alwaysSend;
            return copy;
        }
    }
}
