package com.selravik.user.ui.vo;

import android.graphics.drawable.Drawable;

/**
 * One entry of the order row on the Mine tab: icon, title, the order status it opens (type) and
 * the count shown in its badge.
 */
public class MyOrderVo {

    private final Drawable icon;
    private final String title;
    /**
     * 0 comments, 1 to 3 the order status to list, 4 after-sale.
     */
    private final int type;
    private int count;
    /**
     * When set, the comment-gift icon is shown in place of the count badge.
     */
    private boolean showCommentGift;

    public MyOrderVo(Drawable icon, String title, int type, int count) {
        this.icon = icon;
        this.title = title;
        this.type = type;
        this.count = count;
    }

    public Drawable getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    /**
     * The number shown in the badge: the count.
     */
    public int getOrderNum() {
        return count;
    }

    public boolean isShowCommentGift() {
        return showCommentGift;
    }

    public void setShowCommentGift(boolean showCommentGift) {
        this.showCommentGift = showCommentGift;
    }
}
