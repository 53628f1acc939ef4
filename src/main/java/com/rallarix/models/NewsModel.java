/*
 * Holds a full feed response: the ad configuration, the points summary, the interstitial ads, a
 * message string, the news entries and a notification count. Gson fills it from the top-level JSON
 * object through the SerializedName keys, and the nested objects come back from the getters as
 * they were parsed.
 */
package com.rallarix.models;

import java.io.Serializable;
import java.util.List;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public final class NewsModel implements Serializable {

    @SerializedName("ad_config")
    @Expose
    private AdConfigModel adConfig;
    @SerializedName("get_points")
    @Expose
    private GetPointsModel getPoints;
    /**
     * The same interstial_ads key that AdConfigModel reads into NewsList is read here into
     * InterstialAd, so the two lists hold different types.
     */
    @SerializedName("interstial_ads")
    @Expose
    private List<InterstialAd> interstialAds;
    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("news_list")
    @Expose
    private List<NewsList> newsList;
    /**
     * Boxed, so the getter returns null when notification_count is absent.
     */
    @SerializedName("notification_count")
    @Expose
    private Integer notificationCount;

    public final AdConfigModel getAdConfig() {
        return this.adConfig;
    }

    public final GetPointsModel getGetPoints() {
        return this.getPoints;
    }

    public final List<InterstialAd> getInterstialAds() {
        return this.interstialAds;
    }

    public final String getMessage() {
        return this.message;
    }

    public final List<NewsList> getNewsList() {
        return this.newsList;
    }

    public final Integer getNotificationCount() {
        return this.notificationCount;
    }
}
