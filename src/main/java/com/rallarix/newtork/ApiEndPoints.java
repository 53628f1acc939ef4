/*
 * Holds string constants, most of them hyphenated or single-word relative paths such as
 * "news-list" or "login". Every field is a public static final String set from a literal, so each
 * value is a compile-time constant that Java inlines into any class reading it; changing a value
 * means recompiling those readers, not only this class.
 */
package com.rallarix.newtork;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class ApiEndPoints {

    public static final String updateSettings = "update-settings";

    public final static String screenSharingMsg = "screen-sharing-msg";

    public static final String newsDetail = "news-list";

    public final static String categoryList = "get-category-list";

    public static final String selectCategory = "select-category";

    public static final String bookmark = "makebookmark";

    public static final String searchList = "search-list";

    public static final String trendingPost = "trending-post";

    public static final String history = "transaction-history";

    public static final String redeemVoucher = "redeem-voucher";

    public static final String newsRead = "news-read";

    public static final String reward_claim = "reward-claim?";

    public static final String notificationRead = "read-notification";

    public static final String adHitsCount = "ad-hits-count";

    public static final String cms = "cms";

    public static final String notifications = "get-notification";

    public static final String get_auth_token = "get-token";

    public static final String login = "login";

    public static final String logout = "logout";

    public static final String shortUrl = "create-short-url";

    public static final String urlInsights = "url-insight";

    public static final String getcount = "user-points";

    public static final String appUsage = "app-usage";

    public final static String userInstallation = "app-installation";

    /**
     * Unlike the other values, this one contains a slash, so when it is resolved as a relative URL
     * it names two path segments.
     */
    public static final String delete_notifications = "notification/remove";

    public static final String clearNotification = "clear-notification";

    public final static String storeFCMToken = "store-fcm-token";

    final public static String GET_FAQ = "faq";

    final public static String FAQ_LIST = "faqs_list";

    public static final String START = "start";

    public static final String LIMIT = "limit";

    public static final Companion Companion = new Companion(null);

    /**
     * Has no members. The public constructor only forwards to the private one and ignores its
     * DefaultConstructorMarker argument, which is why the field above can pass null.
     */
    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
