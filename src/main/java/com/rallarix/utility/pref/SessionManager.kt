/*
 * Wraps one SecurePreferences instance in typed read and write calls for session data and app
 * settings. Each named accessor is tied to one of the private key constants declared further down.
 * The constructor opens the store with a password taken from a string resource, and every other
 * method reads or writes that one instance. The storeDataByKey and getDataByKey overloads choose
 * the value type from the argument. The named getters and setters fix a key and a default of 0 or
 * false, and user and auth objects are stored as JSON text produced by Gson. The properties at the
 * end forward to the named accessors.
 */
package com.rallarix.utility.pref

import android.content.Context
import android.content.Intent
import com.rallarix.R
import com.rallarix.models.UserModel
import com.google.gson.Gson

class SessionManager(context: Context) {
    /**
     * Set once in init; every accessor of a SessionManager reads and writes this same store.
     */
    private val pref: SecurePreferences

    init {
        // The same resource value is passed on every construction, so each SessionManager opens
        // the store with the same password.
        val password = context.resources.getString(R.string.app_name)
        pref = SecurePreferences.getInstance(context, password)
    }

    /**
     * Clears every key and commits, then starts landingActivityClass in a new task with the old
     * task cleared, so Back cannot return to screens of the ended session. FLAG_ACTIVITY_NEW_TASK
     * also lets a non-Activity context start it. If anything in the try throws, the catch clears
     * and commits again without navigating.
     */
    fun clearSession(context: Context, landingActivityClass: Class<*>) {
        try {
            pref.clear()
            pref.commit()
            context.startActivity(
                Intent(context, landingActivityClass)
                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            )
        } catch (e: Exception) {
            pref.clear()
            pref.commit()
        }
    }

    /**
     * Clears and commits the same way, with no navigation.
     */
    fun clearSession() {
        pref.clear()
        pref.commit()
    }

    fun storeDataByKey(key: String, value: String) {
        pref.putString(key, value)
        pref.commit()
    }

    fun storeDataByKey(key: String, value: Int) {
        pref.putInt(key, value)
        pref.commit()
    }

    fun storeDataByKey(key: String, value: Boolean) {
        pref.putBoolean(key, value)
        pref.commit()
    }

    operator fun contains(key: String) = pref.containsKey(key)


    /**
     * Checks containsKey first, so an absent key returns defaultValue directly; with the default
     * argument, a missing key gives the empty string.
     */
    fun getDataByKey(key: String, defaultValue: String = ""): String {
        return if (pref.containsKey(key)) {
            pref.getString(key, defaultValue)
        } else {
            defaultValue
        }
    }

    fun getDataByKey(key: String, defaultValue: Int): Int {
        return if (pref.containsKey(key)) {
            pref.getInt(key, defaultValue)
        } else {
            defaultValue
        }
    }

    /**
     * The return type is nullable, though both branches return a Boolean.
     */
    fun getDataByKey(key: String, defaultValue: Boolean): Boolean? {
        return if (pref.containsKey(key)) {
            pref.getBoolean(key, defaultValue)
        } else {
            defaultValue
        }
    }

    /**
     * No commit follows the removal, unlike the storeDataByKey calls.
     */
    fun remove(key: String) {
        pref.removeValue(key)
    }

    ////////// DAIS  - SESSION MANGEMENT /////////////
    /* MAIN KEYS */
    private val USER_INFO = "dais_info"
    private val TOKEN = "token"
    private val IS_LOGIN = "is_login"
    private val IS_FIRST_TIME = "is_first_time"
    private val USAGE = "usage"
    private val NEWS_ID = "newsId"
    private val bookmark_on_off = "bookmark_on_off"
    private val is_notification_enabled = "is_notification_enabled"
    private val is_lock_screen_enabled = "is_lock_screen_enabled"
    private val is_hd_media_enabled = "is_hd_media_enabled"
    private val is_unique_api = "is_unique_api"
    private val is_night_mode_enabled = "is_night_mode_enabled"
    private val is_read_offline_enabled = "is_read_offline_enabled"
    private val isGrid = "isGrid"
    private val listOrGrid = "listOrGrid"
    private val isApp = "is_app_open"
    private val isPoints = "isPoints"

    /**
     * An absent key makes getDataByKey return the empty string. Gson.fromJson returns null for
     * empty input, so with no stored user this returns null rather than throwing.
     */
    fun getUser(): UserModel? {
        return Gson().fromJson(getDataByKey(USER_INFO, ""), UserModel::class.java)
    }

    fun setUser(userModel: UserModel) {
        val json = Gson().toJson(userModel)
        pref.putString(USER_INFO, json)
        pref.commit()
    }

    /**
     * TOKEN holds the whole Auth object as JSON, and the token is read back out of it. With
     * nothing stored, the safe call yields null.
     */
    fun getToken(): String? {
        return Gson().fromJson(getDataByKey(TOKEN, ""), UserModel.Auth::class.java)?.getToken()
    }

    fun setToken(auth: UserModel.Auth) {
        val json = Gson().toJson(auth)
        pref.putString(TOKEN, json)
        pref.commit()
    }

    fun getUsage(): String {
        return getDataByKey(USAGE, "")
    }

    /**
     * Gson encodes a String as a quoted JSON string, so usage abc is stored as "abc" with the
     * quotes. getUsage returns that stored text without decoding it.
     */
    fun setUsage(usage: String) {
        val json = Gson().toJson(usage)
        pref.putString(USAGE, json)
        pref.commit()
    }

    /**
     * Falls back to false when IS_LOGIN was never written, so a fresh install reads as logged out.
     */
    fun getLogin(): Boolean {
        return pref.getBoolean(IS_LOGIN, false)
    }

    /**
     * No commit follows this put, as in all the named setters below except setAppOnStatus.
     * setUser, setToken and setUsage do commit.
     */
    fun setLogin(login: Boolean = false) {
        pref.putBoolean(IS_LOGIN, login)
    }


    ////// DAIS   /////////
    fun getIsGrid(): Boolean {
        return pref.getBoolean(isGrid, false)
    }

    fun setIsGrid(isGrid: Boolean = false) {
        pref.putBoolean(this.isGrid, isGrid)
    }

    /**
     * 0 is both the default argument and the result for an unset key, so a stored 0 reads the same
     * as no value.
     */
    fun getNewsId(): Int {
        return pref.getInt(NEWS_ID, 0)
    }

    fun setNewsId(newsId: Int = 0) {
        pref.putInt(NEWS_ID, newsId)
    }

    fun setListOrGrid(listOrGrid: Int = 0) {
        pref.putInt(this.listOrGrid, listOrGrid)
    }

    fun getListOrGrid(): Int {
        return pref.getInt(listOrGrid, 0)
    }

    fun setUserPoints(points: Int = 0) {
        pref.putInt(isPoints, points)
    }


    fun getUserPoints(): Int {
        return pref.getInt(isPoints, 0)
    }

    /**
     * This and the other on/off settings below are stored as Int rather than Boolean, and each
     * reads back 0 when unset.
     */
    fun setBookmarkOnOff(value: Int = 0) {
        pref.putInt(bookmark_on_off, value)
    }


    fun getBookmarkOnOff(): Int {
        return pref.getInt(bookmark_on_off, 0)
    }

    fun setNotificationOnOff(value: Int = 0) {
        pref.putInt(is_notification_enabled, value)
    }


    fun getNotificationOnOff(): Int {
        return pref.getInt(is_notification_enabled, 0)
    }

    fun setLockScreenOnOff(value: Int = 0) {
        pref.putInt(is_lock_screen_enabled, value)
    }


    fun getLockScreenOnOff(): Int {
        return pref.getInt(is_lock_screen_enabled, 0)
    }

    fun setHdMediaOnOff(value: Int = 0) {
        pref.putInt(is_hd_media_enabled, value)
    }


    fun getHdMediaOnOff(): Int {
        return pref.getInt(is_hd_media_enabled, 0)
    }

    /**
     * Writes the is_unique_api key, the same key getUniqueDeviceId reads.
     */
    fun setUniqueDeviceId(value: Int = 0) {
        pref.putInt(is_unique_api, value)
    }


    fun getUniqueDeviceId(): Int {
        return pref.getInt(is_unique_api, 0)
    }

    fun setNightModeOnOff(value: Int = 0) {
        pref.putInt(is_night_mode_enabled, value)
    }


    fun getNightModeOnOff(): Int {
        return pref.getInt(is_night_mode_enabled, 0)
    }

    fun setReadOfflineOnOff(value: Int = 0) {
        pref.putInt(is_read_offline_enabled, value)
    }


    fun getReadOfflineOnOff(): Int {
        return pref.getInt(is_read_offline_enabled, 0)
    }

    fun setIsFirstTime(firstTime: Boolean = false) {
        pref.putBoolean(IS_FIRST_TIME, firstTime)
    }


    fun getFirstTime(): Boolean {
        return pref.getBoolean(IS_FIRST_TIME, false)
    }

    /**
     * Commits right after the put, unlike the neighbouring Int setters.
     */
    fun setAppOnStatus(value: Int = 0) {
        pref.putInt(isApp, value)
        pref.commit()
    }

    fun getAppOnStatus(): Int {
        return pref.getInt(isApp, 0)
    }

    /* Property form of the accessors above, as the screens read and write them from Kotlin. */
    var user: UserModel?
        @JvmName("userProperty") get() = getUser()
        @JvmName("userProperty") set(value) = setUser(value!!)
    val token: String? @JvmName("tokenProperty") get() = getToken()
    val login: Boolean @JvmName("loginProperty") get() = getLogin()
    val firstTime: Boolean @JvmName("firstTimeProperty") get() = getFirstTime()
    var usage: String
        @JvmName("usageProperty") get() = getUsage()
        @JvmName("usageProperty") set(value) = setUsage(value)
    var userPoints: Int
        @JvmName("userPointsProperty") get() = getUserPoints()
        @JvmName("userPointsProperty") set(value) = setUserPoints(value)
    var readOfflineOnOff: Int
        @JvmName("readOfflineOnOffProperty") get() = getReadOfflineOnOff()
        @JvmName("readOfflineOnOffProperty") set(value) = setReadOfflineOnOff(value)
    /**
     * These settings are read-only as properties; they are changed through their named set
     * functions.
     */
    val hdMediaOnOff: Int @JvmName("hdMediaOnOffProperty") get() = getHdMediaOnOff()
    val nightModeOnOff: Int @JvmName("nightModeOnOffProperty") get() = getNightModeOnOff()
    val notificationOnOff: Int @JvmName("notificationOnOffProperty") get() = getNotificationOnOff()
    val lockScreenOnOff: Int @JvmName("lockScreenOnOffProperty") get() = getLockScreenOnOff()
}
