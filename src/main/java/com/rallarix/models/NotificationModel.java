/*
 * Holds one notification as read by Gson: title, description, image, read value, id, a type string
 * and a redirection id. There are no setters, so the object stays as parsed and is only read
 * through its getters.
 */
package com.rallarix.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public final class NotificationModel {

    @SerializedName("description")
    @Expose
    private String description;
    @SerializedName("image")
    @Expose
    private String image;
    /**
     * Stays an Integer, so isRead() returns null rather than false when the key is absent.
     */
    @SerializedName("is_read")
    @Expose
    private Integer isRead;
    @SerializedName("notification_id")
    @Expose
    private Integer notificationId;
    /**
     * A free-form String; nothing in this class limits which values it may take.
     */
    @SerializedName("notification_type")
    @Expose
    private String notificationType;
    /**
     * Kept apart from notificationId; the type string and this id are read separately.
     */
    @SerializedName("redirection_id")
    @Expose
    private Integer redirectionId;
    @SerializedName("title")
    @Expose
    private String title;

    public final String getDescription() {
        return this.description;
    }

    public final String getImage() {
        return this.image;
    }

    public final Integer getNotificationId() {
        return this.notificationId;
    }

    public final String getNotificationType() {
        return this.notificationType;
    }

    public final Integer getRedirectionId() {
        return this.redirectionId;
    }

    public final String getTitle() {
        return this.title;
    }

    public final Integer isRead() {
        return this.isRead;
    }
}
