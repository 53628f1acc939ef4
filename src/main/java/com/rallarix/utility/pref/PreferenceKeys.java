/*
 * Gathers the string constants used as lookup keys, so every caller reads and writes each entry
 * under the same spelling.
 */
package com.rallarix.utility.pref;

public final class PreferenceKeys {

    /**
     * A shared instance, and the private constructor below prevents any other; every key is
     * static, so none of them needs the instance.
     */
    public static final PreferenceKeys INSTANCE = new PreferenceKeys();
    private PreferenceKeys() {}

    /**
     * Only the string values count at lookup, so renaming a constant is harmless, but changing a
     * value leaves anything stored under the old string unreachable.
     */
    public static final String IS_APP_OPEN          = "is_app_open";
    public static final String IS_FIRST_TIME        = "is_first_time";
    public static final String IS_POINTS            = "isPoints";
    public static final String IS_UNIQUE_API        = "is_unique_api";
    public static final String IS_GRID              = "isGrid";
    public static final String USAGE                = "usage";
    public static final String NEWS_ID              = "newsId";
    public static final String IS_GUEST             = "is_login";
    public static final String KEY_TOKEN            = "token";
    public static final String KEY_USER_INFO        = "dais_info";
    public static final String KEY_NEWS             = "news_title";
    public static final String NOTIFICATION_ON_OFF  = "is_notification_enabled";
    public static final String BOOKMARK_ON_OFF      = "bookmark_on_off";
    public static final String HD_MEDIA_ON_OFF      = "is_hd_media_enabled";
    public static final String LOCK_SCREEN_ON_OFF   = "is_lock_screen_enabled";
    public static final String READ_OFFLINE_ON_OFF  = "is_read_offline_enabled";
    public static final String NIGHT_MODE_ON_OFF    = "is_night_mode_enabled";
    public static final String LIST_OR_GRID         = "listOrGrid";
}
