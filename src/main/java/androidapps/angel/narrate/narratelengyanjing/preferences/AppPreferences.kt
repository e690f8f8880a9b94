package androidapps.angel.narrate.narratelengyanjing.preferences

import android.content.Context
import android.content.SharedPreferences
import android.util.Log
import androidx.preference.PreferenceManager
import java.util.Locale

/**
 * Saves User Prefernce and Lang Settings
 */

object AppPreferences {

    /**
     * Returns the count as it was before this call and stores it plus one, so the very first
     * launch returns 0 and leaves 1 saved.
     */
    @JvmStatic
    fun incrementAppLoadCount(context: Context): Int {
        val appCount = getAppLoadCount(context)
        saveAppLoadCount(context, appCount + 1)
        return appCount
    }

    /**
     * Reads 0 while no launch has been counted yet.
     */
    private fun getAppLoadCount(context: Context): Int {
        return getPrefs(context).getInt("pref_app_load_count", 0)
    }

    private fun getEditor(context: Context): SharedPreferences.Editor {
        return getPrefs(context).edit()
    }

    /**
     * Every getter and setter here goes through this, so they all share the default preferences
     * file; the application context keeps it the same whichever Activity or Service passes its
     * context in.
     */
    private fun getPrefs(context: Context): SharedPreferences {
        return PreferenceManager.getDefaultSharedPreferences(context.applicationContext)
    }

    /**
     * Based on Prefs.
     * When nothing is saved yet, the default depends on the [Locale]:
     * Simplified for China, Singapore and Malaysia, Traditional otherwise.
     * @param context
     * @return true if Traditional Chinese should be shown
     */
    @JvmStatic
    fun shouldShowTraditional(context: Context): Boolean {
        // Language and country only, so a script tag such as zh_CN_#Hans still counts as China.
        val locale = Locale(Locale.getDefault().language, Locale.getDefault().country)

        // The default is Simplified for zh_CN and for any language in Singapore or Malaysia, and
        // Traditional otherwise; e.g. zh_TW defaults to true and en_SG to false. A value saved
        // through setShowTraditional wins over either default.
        return if (locale != Locale.CHINA && locale != Locale.SIMPLIFIED_CHINESE
            && locale.country != "SG"
            && locale.country != "MY"
        ) {
            logDebug("Traditional (default) $locale")
            getPrefs(context)
                .getBoolean("pref_is_show_traditional", true)
        } else {
            logDebug("Simplified (default) $locale")
            getPrefs(context)
                .getBoolean("pref_is_show_traditional", false)
        }
    }

    /**
     * Inlined so each call site logs directly under the shared "Narrator: Pref H" tag.
     */
    @Suppress("NOTHING_TO_INLINE")
    private inline fun logDebug(s: String) = Log.d("Narrator: Pref H", s)

    /**
     * commit() writes synchronously and its success result is dropped; the same holds for every
     * setter below.
     */
    private fun saveAppLoadCount(context: Context, v: Int) {
        getEditor(context)
            .putInt("pref_app_load_count", v)
            .commit()
    }

    @JvmStatic
    fun setPlaying(context: Context, v: Boolean) {
        getEditor(context)
            .putBoolean("pref_is_playing", v)
            .commit()
    }

    @JvmStatic
    fun setShowTraditional(context: Context, v: Boolean) {
        getEditor(context)
            .putBoolean("pref_is_show_traditional", v)
            .commit()
    }

    fun setSpeechRate(context: Context, v: Float) {
        getEditor(context)
            .putFloat("pref_speech_rate", v)
            .commit()
    }

    fun setTextSize(context: Context, v: Int) {
        getEditor(context)
            .putInt("pref_text_size", v)
            .commit()
    }

    fun setTtsEngine(context: Context, v: String) {
        getEditor(context)
            .putString("pref_tts_engine", v)
            .commit()
    }

    fun setVoice(context: Context, v: String) {
        getEditor(context)
            .putString("pref_voice", v)
            .commit()
    }

    /**
     * False until setPlaying has stored a value.
     */
    fun isPlaying(context: Context) = getPrefs(context).getBoolean("pref_is_playing", false)

    /**
     * @return the [Locale] store in this shared preference.
     */
    fun getLocale(context: Context): Locale {

        // Falls back to "zh" when nothing is stored, which parses to Locale("zh").
        val stored = getPrefs(context).getString("pref_locale", "zh")

        // setLocale always writes three underscore-separated parts, so trailing empty parts are
        // dropped here: "zh__" becomes ["zh"] and "zh_TW_" becomes ["zh", "TW"]. An empty stored
        // string also ends up with no tokens.
        val tokens = stored?.split("_".toRegex())?.dropLastWhile { it.isEmpty() } ?: emptyList()
        // A middle part can still be empty, e.g. "en__POSIX" gives three tokens with an empty
        // country, which the else branch passes through.
        return when (tokens.size) {
            0 -> Locale.CHINESE
            1 -> Locale(tokens[0])
            2 -> Locale(tokens[0], tokens[1])
            else -> Locale(tokens[0], tokens[1], tokens[2])
        }
    }

    /**
     * 1.0 is the pitch used until setPitch stores one.
     */
    fun getPitch(context: Context) = getPrefs(context).getFloat("pref_pitch", 1.0f)

    /**
     * Starts at row 0 when no reading position was saved.
     */
    fun getRowLastRead(context: Context): Int {
        return getPrefs(context).getInt("pref_row_last_read", 0)
    }

    /**
     * The rate defaults to 1.5 rather than 1.0.
     */
    fun getSpeechRate(context: Context) = getPrefs(context).getFloat("pref_speech_rate", 1.5f)

    fun getTextSize(context: Context) = getPrefs(context).getInt("pref_text_size", 16)


    /**
     * Gives an empty string both when unset and when the stored value comes back null, so callers
     * never see null.
     */
    fun getTtsEngine(context: Context): String =
        getPrefs(context).getString("pref_tts_engine", "") ?: ""

    fun getVoice(context: Context): String =
        getPrefs(context).getString("pref_voice", "") ?: ""

    /**
     * This and the two reads below default to true until their setters store false.
     */
    fun isShowTranslation(context: Context) =
        getPrefs(context).getBoolean("pref_is_show_translation", true)

    fun isSpeakTranslation(context: Context) =
        getPrefs(context).getBoolean("pref_is_speak_translation", true)

    fun isSpeakVerse(context: Context) =
        getPrefs(context).getBoolean("pref_is_speak_verse", true)

    /**
     * @param locale the Locale to save in the shared preferences.
     */
    fun setLocale(context: Context, locale: Locale?) {
        // A null argument is saved as Locale.CHINESE, matching the "zh" default that getLocale
        // reads back.
        var locale = locale
        if (locale == null) {
            locale = Locale.CHINESE
        }
        val language = locale.language
        val country = locale.country
        val variant = locale.variant

        // Empty parts are kept, so Locale.CHINESE is saved as "zh__"; getLocale relies on this
        // fixed language_country_variant layout to rebuild the Locale.
        getEditor(context)
            .putString("pref_locale", "${language}_${country}_$variant")
            .commit()
    }


    fun setPitch(context: Context, v: Float) {
        getEditor(context)
            .putFloat("pref_pitch", v)
            .commit()
    }

    fun setRowLastRead(context: Context, v: Int) {
        getEditor(context)
            .putInt("pref_row_last_read", v)
            .commit()
    }


    fun setShowTranslation(context: Context, v: Boolean) {
        getEditor(context)
            .putBoolean("pref_is_show_translation", v)
            .commit()
    }

    fun setSpeakTranslation(context: Context, v: Boolean) {
        getEditor(context)
            .putBoolean("pref_is_speak_translation", v)
            .commit()
    }

    fun setSpeakVerse(context: Context, v: Boolean) {
        getEditor(context)
            .putBoolean("pref_is_speak_verse", v)
            .commit()
    }
}
