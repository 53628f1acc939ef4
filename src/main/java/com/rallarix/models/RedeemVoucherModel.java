/*
 * Holds the single url value Gson reads from a voucher redemption response.
 */
package com.rallarix.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public final class RedeemVoucherModel {

    @SerializedName("url")
    @Expose
    private String url;

    public final String getUrl() {
        return this.url;
    }
}
