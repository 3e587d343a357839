/*
 * Holds the counts of orders in each status, as returned by the server. All five counts are
 * primitive ints, so none can be null and a missing count reads as 0. Getters and setters pass the
 * values through unchanged.
 */
package com.selravik.user.ui.api.dto;

import com.selravik.commonlib.NotProguard;

@NotProguard
public class OrderSummaryDTO {

    /**
     * The counts are stored as sent, with no clamp to zero or upper bound. Display code must
     * decide how to treat zero or large numbers.
     */
    public int afterSaleOrderCount;
    public int pendingDeliveryOrderCount;
    public int submittedOrderCount;
    public int toCommentCount;
    public int waitingReceiptOrderCount;

    public int getAfterSaleOrderCount() {
        return afterSaleOrderCount;
    }

    public int getPendingDeliveryOrderCount() {
        return pendingDeliveryOrderCount;
    }

    public int getSubmittedOrderCount() {
        return submittedOrderCount;
    }

    public int getToCommentCount() {
        return toCommentCount;
    }

    public int getWaitingReceiptOrderCount() {
        return waitingReceiptOrderCount;
    }

    public void setAfterSaleOrderCount(int afterSaleOrderCount) {
        this.afterSaleOrderCount = afterSaleOrderCount;
    }

    public void setPendingDeliveryOrderCount(int pendingDeliveryOrderCount) {
        this.pendingDeliveryOrderCount = pendingDeliveryOrderCount;
    }

    public void setSubmittedOrderCount(int submittedOrderCount) {
        this.submittedOrderCount = submittedOrderCount;
    }

    public void setToCommentCount(int toCommentCount) {
        this.toCommentCount = toCommentCount;
    }

    public void setWaitingReceiptOrderCount(int waitingReceiptOrderCount) {
        this.waitingReceiptOrderCount = waitingReceiptOrderCount;
    }
}
