/*
 * Holds the result of a reward claim: a last-level value, the level number and name, a message,
 * the total points and a list of vouchers, filled by Gson and read through getters only.
 */
package com.rallarix.models;

import java.util.List;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public final class RewardClaimModel {

    /**
     * Integer rather than boolean, so isLast() returns null when is_last is absent.
     */
    @SerializedName("is_last")
    @Expose
    private Integer isLast;
    @SerializedName("level")
    @Expose
    private Integer level;
    @SerializedName("level_name")
    @Expose
    private String levelName;
    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("total_points")
    @Expose
    private Integer totalPoints;
    /**
     * Null when voucher_list is absent; an empty JSON array gives an empty list instead, so
     * callers should handle both.
     */
    @SerializedName("voucher_list")
    @Expose
    private List<VoucherList> voucherList;

    public final Integer getLevel() {
        return this.level;
    }

    public final String getLevelName() {
        return this.levelName;
    }

    public final String getMessage() {
        return this.message;
    }

    public final Integer getTotalPoints() {
        return this.totalPoints;
    }

    public final List<VoucherList> getVoucherList() {
        return this.voucherList;
    }

    public final Integer isLast() {
        return this.isLast;
    }
}
