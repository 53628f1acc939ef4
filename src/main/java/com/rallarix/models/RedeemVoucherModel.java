package com.rallarix.models;

import y8.Expose;
import y8.SerializedName;

/**
 * Response that carries only the redemption URL and has no setter.
 */
public final class RedeemVoucherModel {

    @SerializedName("url")
    @Expose
    private String url;

    public final String getUrl() {
        return this.url;
    }
}
