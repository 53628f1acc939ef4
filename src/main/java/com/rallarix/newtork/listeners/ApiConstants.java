/*
 * Groups string keys such as "device_id", "news_id" and several social-link keys ending in "_url".
 * All of them are compile-time constants that are inlined into any class reading them, and the
 * code that reads each key decides how it is used.
 */
package com.rallarix.newtork.listeners;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class ApiConstants {

    public static final String NOTIFICATION = "notifications";

    public static final String CATEGORY = "category";

    public static final String NEWS_LIST = "news_list";

    public static final String DEVICE_ID = "device_id";

    public static final String DEVICE_TYPE = "device_type";

    public static final String UNIQUE_DEVICE_ID = "unique_device_id";

    public static final String NEWS_ID = "news_id";

    public static final String GET_POINTS = "get_points";

    public static final String TWITTER = "twitter_url";

    public static final String FACEBOOK = "facebook_url";

    public static final String INSTAGRAM = "instagram_url";

    public static final String LINKEDIN = "linkedin_url";

    public static final String COPY_RIGHT = "copyright_year";

    public static final String URL = "url";

    public static final String VALIDATE_TOKEN = "validateToken";

    public static final String AD_IMAGE = "ad_image";

    public static final String AD_ID = "ad_id";

    public static final String AD_CONFIG = "ad_config";

    public static final String TNC = "terms_and_conditions";

    public static final String PRIVACY_POLICY = "privacy_policy";

    public static final String SITE_MAP = "sitemap_link";

    public static final Companion Companion = new Companion(null);

    /**
     * Holds no members, like the one in ApiEndPoints. The marker argument is ignored, so null is
     * accepted.
     */
    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
