/*
 * Reads and writes app settings stored in Android SharedPreferences. Each getter returns a fixed
 * fallback when the preferences object is null or the key is absent, and the save helpers write
 * one key through an editor committed with apply. The first-launch date is kept as a timestamp
 * string and parsed back into a Calendar. The emulator check compares that date with the current
 * time and also reads a stored download counter. ConnectionConfig reads a host and port from a
 * separate preferences object and returns nothing unless both are set.
 */
package app.control

import android.content.SharedPreferences
import android.util.Log

import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Locale

/**
 * Prefs wrappers.
 */
object AppPrefs {

    // ====== startup dates ======
    @JvmStatic
    fun getFirstLoadDate(preferences: SharedPreferences): Calendar? {
        // Returns null when the key was never written, so the second read below cannot be null,
        // which its !! relies on.
        if (preferences.getString("date_first_load_app", null) == null) return null
        val receivedDate = preferences.getString("date_first_load_app", null)!!
        return try {
            val cal = Calendar.getInstance()
            // The 'Z' is matched as a literal character, so the text is parsed in the device's
            // default time zone; text not in this pattern throws and yields null.
            cal.time = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ENGLISH).parse(receivedDate)
            cal
        } catch (ignore: Exception) {
            null
        }
    }

    // True once the emulator was downloaded at least twice and two hours have passed since the first launch
    @JvmStatic
    fun isLikelyEmulator(preferences: SharedPreferences?): Boolean {
        // Two hours is 7,200,000 ms; for example, a first launch 3 hours ago with 2 downloads
        // gives true, and 1 hour ago with 2 downloads gives false.
        return try {
            val calNow = Calendar.getInstance(Locale.ENGLISH).timeInMillis
            val calDateFirst = getFirstLoadDate(preferences!!)!!.timeInMillis
            val diff = (calNow - calDateFirst) >= 2 * 60 * 60 * 1000
            val x = preferences.getInt("number_of_emulator_downloads", 0) >= 2
            x && diff
        } catch (e: Exception) {
            // Reached when preferences is null or the first-launch date is missing or unparseable;
            // then only the counter decides, with a threshold of 3 instead of 2.
            val x = preferences?.getInt("number_of_emulator_downloads", 0) ?: 0
            x >= 3
        }
    }

    @JvmStatic
    fun isActiveDisplay(preferences: SharedPreferences?): Boolean {
        if (preferences == null) return true
        return preferences.getBoolean("active_display", true)
    }

    @JvmStatic
    fun getActiveLayouts(preferences: SharedPreferences?): ArrayList<Int>? {
        // A null preferences object yields an empty list, while a failure reading or splitting the
        // string yields null, so callers can get either result.
        val arrayList = ArrayList<Int>()
        if (preferences == null) return arrayList
        val parts = try {
            val str = preferences.getString("active_layouts", "0|1")
            // The default "0|1" splits to [0, 1]; empty pieces, such as those from "2||3" or a
            // trailing "|", are skipped in the loop below.
            str!!.split("|").toTypedArray()
        } catch (ignore: Exception) {
            return null
        }
        for (s in parts) {
            if (s.isNotEmpty()) arrayList.add(s.toInt())
        }

        return arrayList
    }

    @JvmStatic
    fun isGesturesBackForward(preferences: SharedPreferences?): Boolean {
        if (preferences == null) return false
        return preferences.getBoolean("gestures_back_forward", false)
    }

    @JvmStatic
    fun getTheme(preferences: SharedPreferences?): String? {
        if (preferences == null) return "default"
        return preferences.getString("save_theme", "default")
    }


    @JvmStatic
    fun isReverseScroll(preferences: SharedPreferences?): Boolean {
        if (preferences == null) return false
        return preferences.getBoolean("reverse_scroll", true)
    }

    @JvmStatic
    fun isReverseScrollPanel(preferences: SharedPreferences?): Boolean {
        if (preferences == null) return false
        return preferences.getBoolean("reverse_scroll_panel", false)
    }

    @JvmStatic
    fun getRemoteDesktopScale(preferences: SharedPreferences?): Int {
        if (preferences == null) return 2
        return preferences.getInt("scale_remote_desktop_w", 2)
    }

    object ConnectionConfig {
        class Endpoint(@JvmField val host: String, @JvmField val port: Int)

        @JvmStatic
        fun loadEndpoint(specialPref: SharedPreferences): Endpoint? {
            /**
             * An empty string and a port of -1 act as "unset" markers; if either value is missing,
             * loadEndpoint returns null.
             */
            val ip = specialPref.getString("IP", "")
            val port = specialPref.getInt("port", -1)

            if (port == -1 || ip!!.isEmpty()) return null

            return Endpoint(ip, port)
        }
    }

    @JvmStatic
    fun isShowRemoteDesktop(preferences: SharedPreferences?): Boolean {
        if (preferences == null) return true

        return preferences.getBoolean("show_remote_desktop_w", false)
    }

    @JvmStatic
    fun getCursorSpeed(preferences: SharedPreferences?): Int {
        if (preferences == null) return 60

        return preferences.getInt("speed_cursor", 60)
    }

    @JvmStatic
    fun getScrollSpeed(preferences: SharedPreferences?): Int {
        if (preferences == null) return 70

        return preferences.getInt("speed_scroll", 70)
    }

    // ------------------------ SHARED PREF ------------------------
    @JvmStatic
    fun saveString(preferences: SharedPreferences?, key: String?, value: String?){
        if (preferences == null) return
        // Exceptions from the editor are logged rather than thrown; apply updates the in-memory
        // values at once and writes to disk asynchronously.
        try {
            val editor = preferences.edit()
            editor.putString(key, value )
            editor.apply()
        } catch (e: Exception) {
            Log.e("=====", e.message.toString())
        }
    }

    @JvmStatic
    fun saveBoolean(preferences: SharedPreferences?, key: String?, value: Boolean) {
        if (preferences == null) return
        try {
            val editor = preferences.edit()
            editor.putBoolean(key, value)
            editor.apply()
        } catch (e: Exception) {
            Log.e("=====", e.message.toString())
        }
    }

    @JvmStatic
    fun saveInt(preferences: SharedPreferences?, key: String?, value: Int) {
        if (preferences == null) return
        try {
            val editor = preferences.edit()
            editor.putInt(key, value)
            editor.apply()
        } catch (e: Exception) {
            Log.e("=====", e.message.toString())
        }
    }
}
