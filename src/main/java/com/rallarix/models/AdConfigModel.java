/*
 * Holds the ad settings that arrive under the ad_config key of a NewsModel response: two frequency
 * values, two interstitial flags, a list of interstitial entries and the side-menu/bottom-bar ad
 * entries with their type value. Gson fills the fields by reflection, matching each JSON key named
 * in @SerializedName, and the getters return the stored objects as they are. Only the interstitial
 * list can be replaced after parsing.
 */
package com.rallarix.models;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public final class AdConfigModel {

    /**
     * Every field is a boxed type, so a key missing from the JSON leaves it null; callers must
     * check before unboxing.
     */
    @SerializedName("admin_ad_frequency")
    @Expose
    private Integer adminAdFrequency;
    @SerializedName("google_ad_frequency")
    @Expose
    private Integer googleAdFrequency;
    @SerializedName("interestial_is_admin_ad")
    @Expose
    private Integer interestialIsAdminAd;
    @SerializedName("interestial_is_google_ad")
    @Expose
    private Integer interestialIsGoogleAd;
    /**
     * The entries are parsed as NewsList, the feed item type, even though NewsModel reads the same
     * key into InterstialAd; both types map the same ad_click_url, ad_id, image_url, description
     * and title keys.
     */
    @SerializedName("interstial_ads")
    @Expose
    private ArrayList<NewsList> interstialAds;
    @SerializedName("side_menu_bottombar_ads")
    @Expose
    private List<SideMenuBottombarAds> sideMenuBottombarAds;
    @SerializedName("side_menu_bottombar_adtype")
    @Expose
    private Integer sideMenuBottombarAdtype;

    public final Integer getAdminAdFrequency() {
        return this.adminAdFrequency;
    }

    public final Integer getGoogleAdFrequency() {
        return this.googleAdFrequency;
    }

    public final Integer getInterestialIsAdminAd() {
        return this.interestialIsAdminAd;
    }

    public final Integer getInterestialIsGoogleAd() {
        return this.interestialIsGoogleAd;
    }

    public final ArrayList<NewsList> getInterstialAds() {
        return this.interstialAds;
    }

    public final List<SideMenuBottombarAds> getSideMenuBottombarAds() {
        return this.sideMenuBottombarAds;
    }

    public final Integer getSideMenuBottombarAdtype() {
        return this.sideMenuBottombarAdtype;
    }

    /**
     * The only setter in the class; the getter returns the stored list itself, so changes made
     * through either reference show up in both.
     */
    public final void setInterstialAds(ArrayList<NewsList> interstialAds) {
        this.interstialAds = interstialAds;
    }
}
