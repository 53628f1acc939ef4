/*
 * Holds one points transaction as read by Gson: a timestamp, description, earned points and
 * transaction id, exposed through getters only.
 */
package com.rallarix.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public final class TransactionHistoryModel {

    /**
     * A Long, where UrlInsightModel keeps its datetime as an Integer; null when the key is absent.
     */
    @SerializedName("datetime")
    @Expose
    private Long datetime;
    @SerializedName("description")
    @Expose
    private String description;
    @SerializedName("earned_points")
    @Expose
    private Integer earnedPoints;
    @SerializedName("transaction_id")
    @Expose
    private Integer transactionId;

    public final Long getDatetime() {
        return this.datetime;
    }

    public final String getDescription() {
        return this.description;
    }

    public final Integer getEarnedPoints() {
        return this.earnedPoints;
    }

    public final Integer getTransactionId() {
        return this.transactionId;
    }
}
