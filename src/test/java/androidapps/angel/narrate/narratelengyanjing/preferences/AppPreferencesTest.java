/*
 * Checks how AppPreferences stores and reads back the narration locale, and when traditional
 * script is the default. The tests change the JVM's default locale, so the one found at
 * construction is restored after each test.
 */
package androidapps.angel.narrate.narratelengyanjing.preferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import androidx.preference.PreferenceManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class AppPreferencesTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final Locale deviceLocale = Locale.getDefault();

    @After
    public void restoreLocale() {
        Locale.setDefault(deviceLocale);
    }

    /**
     * Writes a raw string under the locale key with commit(), which saves synchronously, then
     * reads it back through getLocale without going through setLocale.
     */
    private Locale stored(String value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("pref_locale", value).commit();
        return AppPreferences.INSTANCE.getLocale(context);
    }

    @Test
    public void theStoredLocaleIsReadBackFromItsParts() {
        // With nothing stored the locale is plain Chinese, and clearing it with null returns to
        // the same.
        assertEquals(new Locale("zh"), AppPreferences.INSTANCE.getLocale(context));
        AppPreferences.INSTANCE.setLocale(context, Locale.TAIWAN);
        assertEquals(Locale.TAIWAN, AppPreferences.INSTANCE.getLocale(context));
        AppPreferences.INSTANCE.setLocale(context, null);
        assertEquals(Locale.CHINESE, AppPreferences.INSTANCE.getLocale(context));
        // Underscores split language, country and variant, as in yue_HK_x; an empty string falls
        // back to Chinese.
        assertEquals(new Locale("yue", "HK", "x"), stored("yue_HK_x"));
        assertEquals(Locale.CHINESE, stored(""));
    }

    @Test
    public void simplifiedIsTheDefaultOnlyForChinaSingaporeAndMalaysia() {
        // The default region decides: CN, SG and MY give simplified whatever the language, even
        // en-SG or the script-tagged zh-Hans-CN, while TW gives traditional.
        Locale.setDefault(Locale.TAIWAN);
        assertTrue(AppPreferences.shouldShowTraditional(context));
        Locale.setDefault(Locale.CHINA);
        assertFalse(AppPreferences.shouldShowTraditional(context));
        Locale.setDefault(Locale.forLanguageTag("zh-Hans-CN"));
        assertFalse(AppPreferences.shouldShowTraditional(context));
        Locale.setDefault(new Locale("en", "SG"));
        assertFalse(AppPreferences.shouldShowTraditional(context));
        Locale.setDefault(new Locale("ms", "MY"));
        assertFalse(AppPreferences.shouldShowTraditional(context));

        // An explicit choice outranks the region default, here under ms-MY.
        AppPreferences.setShowTraditional(context, true);
        assertTrue(AppPreferences.shouldShowTraditional(context));
    }
}
