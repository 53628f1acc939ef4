/*
 * Holds one voucher as read by Gson: currency symbol, discount amount, point cost, URL, id, image
 * and name, listed by RewardClaimModel and exposed through getters only.
 */
package com.rallarix.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public final class VoucherList {

    /**
     * Held as a separate string from discountAmount, so showing a price means joining the two; for
     * example "$" and 5 give "$5".
     */
    @SerializedName("currency_symbol")
    @Expose
    private String currencySymbol;
    /**
     * A whole-number Integer, so fractional amounts cannot be held; it is null when the key is
     * absent.
     */
    @SerializedName("discount_amount")
    @Expose
    private Integer discountAmount;
    @SerializedName("points")
    @Expose
    private Integer points;
    /**
     * Shares the url key with RedeemVoucherModel but is read as part of each voucher entry.
     */
    @SerializedName("url")
    @Expose
    private String url;
    @SerializedName("voucher_id")
    @Expose
    private Integer voucherId;
    @SerializedName("voucher_image")
    @Expose
    private String voucherImage;
    @SerializedName("voucher_name")
    @Expose
    private String voucherName;

    public final String getCurrencySymbol() {
        return this.currencySymbol;
    }

    public final Integer getDiscountAmount() {
        return this.discountAmount;
    }

    public final Integer getPoints() {
        return this.points;
    }

    public final String getUrl() {
        return this.url;
    }

    public final Integer getVoucherId() {
        return this.voucherId;
    }

    public final String getVoucherImage() {
        return this.voucherImage;
    }

    public final String getVoucherName() {
        return this.voucherName;
    }
}
