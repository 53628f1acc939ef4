/*
 * Holds the stats for one shortened link as read by Gson: click and view counts, a datetime value,
 * an id and the insight URL, all read-only after parsing.
 */
package com.rallarix.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public final class UrlInsightModel {

    @SerializedName("clicks")
    @Expose
    private Integer clicks;
    /**
     * Stored as an Integer, so a JSON number outside the int range cannot be read into it;
     * TransactionHistoryModel uses a Long for the same key.
     */
    @SerializedName("datetime")
    @Expose
    private Integer datetime;
    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("insight_url")
    @Expose
    private String insightUrl;
    @SerializedName("views")
    @Expose
    private Integer views;

    public final Integer getClicks() {
        return this.clicks;
    }

    public final Integer getDatetime() {
        return this.datetime;
    }

    public final Integer getId() {
        return this.id;
    }

    public final String getInsightUrl() {
        return this.insightUrl;
    }

    public final Integer getViews() {
        return this.views;
    }
}
