/*
 * Holds the points summary read from the get_points key of a NewsModel response: current and
 * eligibility points, two share values, a referral code and a personalisation value. There are no
 * setters, so after Gson fills it the object only gives values back.
 */
package com.rallarix.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public final class GetPointsModel {

    @SerializedName("current_points")
    @Expose
    private Integer currentPoints;
    @SerializedName("eligibility_points")
    @Expose
    private Integer eligibilityPoints;
    @SerializedName("redeemed_points_share")
    @Expose
    private Integer redeemedPointsShare;
    /**
     * The JSON key is spelled referal_code here, while UserModel reads referral_code; each key
     * must match the server's spelling exactly or the field stays null.
     */
    @SerializedName("referal_code")
    @Expose
    private String referalCode;
    @SerializedName("referral_points_share")
    @Expose
    private Integer referralPointsShare;
    @SerializedName("is_personalised")
    @Expose
    private Integer isPersonalised;

    public final Integer getCurrentPoints() {
        return this.currentPoints;
    }

    public final Integer getEligibilityPoints() {
        return this.eligibilityPoints;
    }

    public final Integer getRedeemedPointsShare() {
        return this.redeemedPointsShare;
    }

    public final String getReferalCode() {
        return this.referalCode;
    }

    public final Integer getReferralPointsShare() {
        return this.referralPointsShare;
    }

    /**
     * Returns the raw Integer, null when is_personalised was absent, not a boolean.
     */
    public final Integer isPersonalised() {
        return this.isPersonalised;
    }
}
