/*
 * Holds a user profile read by Gson: name, email, profile image, referral code, category ids,
 * points, user id and a set of int settings values, plus an Auth object with a token and type that
 * is kept outside the JSON mapping. Strings start as "" and their setters reject null, while the
 * int fields start at 0 and take any value. The Auth holder is an inner class, so each instance is
 * tied to a UserModel.
 */
package com.rallarix.models;

import java.io.Serializable;

import kotlin.jvm.internal.Intrinsics;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public final class UserModel implements Serializable {

    /**
     * Has no Gson annotations or key, unlike the other fields; it is set through setAuth and stays
     * null until then.
     */
    private Auth auth;
    @SerializedName("category_ids")
    @Expose
    private String categoryIds = "";
    @SerializedName("email")
    @Expose
    private String email = "";
    @SerializedName("full_name")
    @Expose
    private String fullName = "";
    /**
     * Primitive ints default to 0 when the key is absent, so 0 cannot be told apart from a missing
     * value.
     */
    @SerializedName("is_hd_media_enabled")
    @Expose
    private int isHdMediaEnabled;
    @SerializedName("is_lock_screen_enabled")
    @Expose
    private int isLockScreenEnabled;
    @SerializedName("is_merge")
    @Expose
    private int isMerge;
    @SerializedName("is_night_mode_enabled")
    @Expose
    private int isNightModeEnabled;
    @SerializedName("is_notification_enabled")
    @Expose
    private int isNotificationEnabled;
    @SerializedName("is_read_offline_enabled")
    @Expose
    private int isReadOfflineEnabled;
    @SerializedName("is_social")
    @Expose
    private int isSocial;
    /**
     * Read and written through getIsUserExit and setIsUserExit, whose names differ from this
     * field's.
     */
    @SerializedName("is_user_exist")
    @Expose
    private int isUserExist;
    @SerializedName("points")
    @Expose
    private int points;
    @SerializedName("profile_image")
    @Expose
    private String profileImage = "";
    @SerializedName("referral_code")
    @Expose
    private String referralCode = "";
    @SerializedName("user_id")
    @Expose
    private int userId;

    /**
     * Not static, so it can only be created through an existing UserModel instance, and it keeps a
     * reference to that instance.
     */
    public final class Auth implements Serializable {

        /**
         * Token and type are plain fields with no JSON keys, and setters accept null.
         */
        private String token;
        private String type;

        public final String getToken() {
            return this.token;
        }

        public final String getType() {
            return this.type;
        }

        public final void setToken(String token) {
            this.token = token;
        }

        public final void setType(String type) {
            this.type = type;
        }
    }

    public final Auth getAuth() {
        return this.auth;
    }

    public final String getCategoryIds() {
        return this.categoryIds;
    }

    public final String getEmail() {
        return this.email;
    }

    public final String getFullName() {
        return this.fullName;
    }

    public final int getIsHdMediaEnabled() {
        return this.isHdMediaEnabled;
    }

    public final int getIsLockScreenEnabled() {
        return this.isLockScreenEnabled;
    }

    public final int getIsMerge() {
        return this.isMerge;
    }

    public final int getIsNightModeEnabled() {
        return this.isNightModeEnabled;
    }

    public final int getIsNotificationEnabled() {
        return this.isNotificationEnabled;
    }

    public final int getIsReadOfflineEnabled() {
        return this.isReadOfflineEnabled;
    }

    public final int getIsSocial() {
        return this.isSocial;
    }

    public final int getIsUserExit() {
        return this.isUserExist;
    }

    public final int getPoints() {
        return this.points;
    }

    public final String getProfileImage() {
        return this.profileImage;
    }

    public final String getReferralCode() {
        return this.referralCode;
    }

    public final int getUserId() {
        return this.userId;
    }

    public final void setAuth(Auth auth) {
        this.auth = auth;
    }

    /**
     * Throws on null, keeping the "" default in place of a missing value.
     */
    public final void setCategoryIds(String categoryIds) {
        Intrinsics.checkNotNullParameter(categoryIds, "categoryIds");
        this.categoryIds = categoryIds;
    }

    public final void setEmail(String email) {
        Intrinsics.checkNotNullParameter(email, "email");
        this.email = email;
    }

    public final void setFullName(String fullName) {
        Intrinsics.checkNotNullParameter(fullName, "fullName");
        this.fullName = fullName;
    }

    /**
     * The int setters store any value; nothing restricts them to 0 and 1.
     */
    public final void setIsHdMediaEnabled(int isHdMediaEnabled) {
        this.isHdMediaEnabled = isHdMediaEnabled;
    }

    public final void setIsLockScreenEnabled(int isLockScreenEnabled) {
        this.isLockScreenEnabled = isLockScreenEnabled;
    }

    public final void setIsMerge(int isMerge) {
        this.isMerge = isMerge;
    }

    public final void setIsNightModeEnabled(int isNightModeEnabled) {
        this.isNightModeEnabled = isNightModeEnabled;
    }

    public final void setIsNotificationEnabled(int isNotificationEnabled) {
        this.isNotificationEnabled = isNotificationEnabled;
    }

    public final void setIsReadOfflineEnabled(int isReadOfflineEnabled) {
        this.isReadOfflineEnabled = isReadOfflineEnabled;
    }

    public final void setIsSocial(int isSocial) {
        this.isSocial = isSocial;
    }

    public final void setIsUserExit(int isUserExist) {
        this.isUserExist = isUserExist;
    }

    /**
     * No range check, so negative points are stored as given.
     */
    public final void setPoints(int points) {
        this.points = points;
    }

    public final void setProfileImage(String profileImage) {
        Intrinsics.checkNotNullParameter(profileImage, "profileImage");
        this.profileImage = profileImage;
    }

    /**
     * Matches the referral_code key, whereas GetPointsModel reads referal_code.
     */
    public final void setReferralCode(String referralCode) {
        Intrinsics.checkNotNullParameter(referralCode, "referralCode");
        this.referralCode = referralCode;
    }

    public final void setUserId(int userId) {
        this.userId = userId;
    }
}
