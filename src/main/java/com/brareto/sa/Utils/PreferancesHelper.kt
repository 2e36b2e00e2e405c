/*
 * Stores and reads app state in one private SharedPreferences file named by PREFS_NAME: the login
 * flag, the user and settings objects, the auth token, the device id, location, time zone,
 * language and UI flags. Each getter and setter pair goes through
 * onStoreStringValue/onStoreBoleanValue and onGetStringValue/onGetBooleanValue, using the key
 * strings in the companion object. Objects are saved as Gson JSON strings. The init block opens
 * the file and a long-lived editor that LogOut uses to wipe everything, and the property forms at
 * the end delegate to the methods.
 */
package com.brareto.sa.Utils

import android.content.Context
import android.content.SharedPreferences
import android.util.Log
import com.brareto.sa.Utils.Constants.Constant
import com.brareto.sa.Utils.Extentions.onPrintLog
import com.brareto.sa.data.Model.SettingsModel.SettingsModel
import com.brareto.sa.data.Model.UserData.UserData
import com.alremex.sa.FCM.onGetFCMToken
import com.google.gson.Gson
import java.util.Locale

class PreferancesHelper
(private val context: Context) {


    val settings: SharedPreferences
    private val PrefsEditor: SharedPreferences.Editor

    // Each store opens a fresh editor and calls apply, which updates the in-memory values at once
    // and writes to disk in the background, so a read right after sees the new value.
    fun onStoreStringValue(key: String, value: String) {
        val editor = settings.edit()
        editor.putString(key, value)
        editor.apply()
    }

    fun onStoreBoleanValue(key: String, value: Boolean) {
        val editor = settings.edit()
        editor.putBoolean(key, value)
        editor.apply()
    }

    // Reads reopen the file by name instead of using settings; both point at the same file.
    fun onGetBooleanValue(key: String, defValue: Boolean): Boolean {
        val settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        return settings.getBoolean(key, defValue)

    }

    fun onGetStringValue(key: String, defValue: String?): String {
        val settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        return settings.getString(key, defValue)!!
    }



    // For example, a stored value "abc" gives Constant.AppHttp.Bearer followed by "abc", and
    // nothing stored gives "". The token is kept under the USER_ID key.
    fun getUserAuthToken(): String {

        return if (onGetStringValue(USER_ID, "") != ""){Constant.AppHttp.Bearer+onGetStringValue(USER_ID, "")} else ""
    }

    fun setUserAuthToken(value: String) {
        onStoreStringValue(USER_ID, value)
    }

    // Returns null when the login flag is false, even if user JSON is present, and when no JSON is
    // stored; otherwise Gson builds a UserData from the string.
    fun getUserData(): UserData? {
        if (getLoginStatus()) {
            val userData = onGetStringValue(UserData, "")
            onPrintLog(userData)
            if (!userData.equals("")) {
                return Gson().fromJson(userData, com.brareto.sa.data.Model.UserData.UserData::class.java)
            }
        }
        return null
    }


    // A null argument writes nothing, so the previous user JSON stays in place.
    fun setUserData(value: UserData?) {
        if (value != null) {
            onStoreStringValue(UserData, Gson().toJson(value))
        }
    }


    // Falls back to 0 whenever getUserData gives null, that is, when logged out or when no user is
    // stored.
    fun getUserId(): Int {
        return if (getUserData() != null) {
            getUserData()!!.id
        } else {
            0
        }
    }

    fun getLoginStatus(): Boolean {
        return onGetBooleanValue(SETTINGS_LOGIN, false)
    }

    fun setLoginStatus(value: Boolean) {
        onStoreBoleanValue(SETTINGS_LOGIN, value)
    }
    // With no stored id, onGetFCMToken is called, which stores the token before it returns, and
    // the key is read again.
    fun getDevice_Id(): String {

        onGetStringValue(Device_id ,"").let {
            if (it == "")
               onGetFCMToken()
        }
        return onGetStringValue(Device_id ,"")
    }

    fun setDevice_Id(value: String) {
        onStoreStringValue(Device_id,  value)
    }

    fun getAvailabe(): Boolean {
        return onGetBooleanValue(AVALABILITY, false)
    }

    fun setAvailabe(value: Boolean) {
        onStoreBoleanValue(AVALABILITY, value)
    }

    // Defaults to true when never set, as getNotiState does.
    fun isCategory(): Boolean {
        return onGetBooleanValue(HOMEUI, true)
    }

    fun setCategory(value: Boolean) {
        onStoreBoleanValue(HOMEUI, value)
    }

    fun getCode(): String {
        return onGetStringValue(CODE, "")
    }


    fun getNotiState(): Boolean {
        return onGetBooleanValue(SETTINGS_NOTIFICATION, true)
    }

    fun setNotiState(value: Boolean) {
        onStoreBoleanValue(SETTINGS_NOTIFICATION, value)
    }

    fun getAppSettings(): SettingsModel? {
        val settings = onGetStringValue(Settings, "")
        onPrintLog(settings)
        if (!settings.equals("")) {
            return Gson().fromJson(settings, SettingsModel::class.java)
        }
        return null
    }


    fun setAppSettings(value: SettingsModel?) {
        if (value != null) {
            onStoreStringValue(Settings, Gson().toJson(value))
        }
    }



    // The fallback coordinate is returned whenever no value has been stored; stored values are
    // plain strings and are not checked as numbers.
    fun getLat(): String {
        return onGetStringValue(Lat,  "24.776208")
    }

    fun setLat(value: String) {
        onStoreStringValue(Lat, value)
    }



    fun getLang(): String {
        return onGetStringValue(LANG,  "46.700313")
    }

    fun setLang(value: String) {
        onStoreStringValue(LANG, value)
    }

    // This time zone ID is returned until one is stored.
    fun getTimeZone(): String {
        return onGetStringValue(TIMEZONE,"Africa/Cairo")

    }

    fun setTimeZone(value: String) {
        onStoreStringValue(TIMEZONE, value)
    }

    fun getLanguage(): String {
        return onGetStringValue(APP_lANGUAGE, "")

    }

    fun setLanguage(value: String) {
        onStoreStringValue(APP_lANGUAGE, value)
    }
    // A stored blank value falls back to the same fixed string as a missing one. The log line
    // records the device locale's display language, using the language key as its tag.
    fun getGoogleKey(): String {
        Log.d(APP_lANGUAGE, Locale.getDefault().displayLanguage)
        return if (onGetStringValue(APP_GOOGlE_KEY, "YOUR_GOOGLE_API_KEY").isNullOrBlank()) "YOUR_GOOGLE_API_KEY"  else onGetStringValue(APP_GOOGlE_KEY, "YOUR_GOOGLE_API_KEY")

    }

    fun setGoogleKey(value: String) {
        onStoreStringValue(APP_GOOGlE_KEY, value)
    }


    // Clears every key in the file, not just login data, so language, device id and coordinates
    // are removed too. commit writes synchronously on the calling thread, so the wipe is on disk
    // when this returns.
    fun LogOut() {
        PrefsEditor.clear()
        PrefsEditor.commit()
    }

    // Property forms of the getters and setters above, for callers that use property syntax.
    var loginStatus: Boolean
        // The JvmName annotations are required: without them these accessors would compile to
        // getLoginStatus/setLoginStatus and the like, which clash with the methods that have the
        // same JVM signatures.
        @JvmName("loginStatus") get() = getLoginStatus()
        @JvmName("loginStatus") set(value) = setLoginStatus(value)
    var language: String
        @JvmName("language") get() = getLanguage()
        @JvmName("language") set(value) = setLanguage(value)
    var lat: String
        @JvmName("lat") get() = getLat()
        @JvmName("lat") set(value) = setLat(value)
    var lang: String
        @JvmName("lang") get() = getLang()
        @JvmName("lang") set(value) = setLang(value)
    var userData: UserData?
        @JvmName("userData") get() = getUserData()
        @JvmName("userData") set(value) = setUserData(value)
    var userAuthToken: String
        @JvmName("userAuthToken") get() = getUserAuthToken()
        @JvmName("userAuthToken") set(value) = setUserAuthToken(value)
    var appSettings: SettingsModel?
        @JvmName("appSettings") get() = getAppSettings()
        @JvmName("appSettings") set(value) = setAppSettings(value)
    var googleKey: String
        @JvmName("googleKey") get() = getGoogleKey()
        @JvmName("googleKey") set(value) = setGoogleKey(value)
    // Reading device_Id can trigger onGetFCMToken through getDevice_Id.
    val device_Id: String
        @JvmName("device_Id") get() = getDevice_Id()
    val userId: Int
        @JvmName("userId") get() = getUserId()
    val notiState: Boolean
        @JvmName("notiState") get() = getNotiState()
    val timeZone: String
        @JvmName("timeZone") get() = getTimeZone()

    // These are the key strings for the preferences file. Renaming one leaves values saved under
    // the old string unreachable on existing installs.
    companion object {

        internal val APP_lANGUAGE = "language"
        internal val APP_GOOGlE_KEY = "APP_GOOGlE_KEY"

        // This is the name of the SharedPreferences file opened in init and by every getter.
        internal val PREFS_NAME = "settings"

        // This key holds the login flag that gates getUserData.
        internal val SETTINGS_LOGIN = "loginForFisher"
        internal val USERTYPE = "usertype"

        internal val COUNTRY = "COUNTRY"
        internal val SETTINGS_NOTIFICATION = "notification"
        internal val SETTINGS_VIBRATION = "vibration"

        //user Settings
        internal val USER_ID = "user_id"
        internal val UserData = "UserData"
        internal val Device_id = "Device_id"
        internal val AVALABILITY = "AVALABILITY"
        internal val HOMEUI = "HOMEUI"
        internal val DELEGATE = "delegate"
        internal val CODE = "code"
        internal val CAR = "CAR"
        internal val AVATAR = "avatar"
        internal val TYPE = "type"
        internal val NAME = "name"
        internal val NOTIF = "notif"
        internal val LANG = "lang"
        internal val Lat = "lat"
        internal val USER = "userModel"
        internal val TOKEN = "TOKEN"
        internal val TIMEZONE = "TIMEZONE"
        internal val Settings = "Settings"


    }

    // settings and PrefsEditor have no initializers, so they must be assigned here. PrefsEditor is
    // a single editor kept for the object's lifetime and is used only by LogOut.
    init {
        this.settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        PrefsEditor = settings.edit()
    }
}
