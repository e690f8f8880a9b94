/*
 * Produces a Context whose resources use traditional or simplified Chinese, and sets the JVM
 * default locale to match. Callers either pass the choice through applyChineseLanguage, which also
 * saves it in AppPreferences, or let wrapContext read the saved choice when no locale is given.
 * From API 17 a new configuration context is returned; on older platforms the shared resources are
 * updated in place.
 */
package androidapps.angel.narrate.narratelengyanjing.preferences;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;

import kotlin.jvm.internal.Intrinsics;

import java.util.Locale;

public final class LocaleHelper {
    /**
     * Single shared instance; the private constructor prevents others.
     */
    public static final LocaleHelper INSTANCE = new LocaleHelper();

    private LocaleHelper() {
    }

    /**
     * Pre-API-17 path: changes the Resources configuration in place and returns the same context,
     * so every user of those resources sees the new locale.
     */
    private final Context updateResourceConfig(Context context, Locale locale) {
        Resources res = context.getResources();
        Intrinsics.checkExpressionValueIsNotNull(res, "res");
        Configuration configuration = res.getConfiguration();
        configuration.locale = locale;
        res.updateConfiguration(configuration, res.getDisplayMetrics());
        return context;
    }

    /**
     * Returns a new context built from the configuration with the locale set, instead of altering
     * the passed context's resources in place.
     */
    private final Context createConfigContext(Context context, Locale it) {
        Resources resources = context.getResources();
        Intrinsics.checkExpressionValueIsNotNull(resources, "context.resources");
        Configuration configuration = resources.getConfiguration();
        configuration.setLocale(it);
        Context configContext = context.createConfigurationContext(configuration);
        Intrinsics.checkExpressionValueIsNotNull(configContext, "context.createConfigurationContext(it)");
        return configContext;
    }

    /**
     * A true preference gives TRADITIONAL_CHINESE (zh_TW), false gives SIMPLIFIED_CHINESE (zh_CN).
     */
    private final Locale resolveLocale(Context context) {
        Locale locale;
        if (AppPreferences.shouldShowTraditional(context)) {
            locale = Locale.TRADITIONAL_CHINESE;
            Intrinsics.checkExpressionValueIsNotNull(locale, "Locale.TRADITIONAL_CHINESE");
        } else {
            locale = Locale.SIMPLIFIED_CHINESE;
            Intrinsics.checkExpressionValueIsNotNull(locale, "Locale.SIMPLIFIED_CHINESE");
        }
        return locale;
    }

    public final Context applyChineseLanguage(Context context, boolean showChinese) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        // Saved before wrapping so a later wrapContext call with a null locale resolves to the
        // same language.
        AppPreferences.setShowTraditional(context, showChinese);
        Locale locale = showChinese ? Locale.TRADITIONAL_CHINESE : Locale.SIMPLIFIED_CHINESE;
        return wrapContext(context, locale);
    }

    public final Context wrapContext(Context context, Locale locale) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        Locale target = locale != null ? locale : resolveLocale(context);
        // Changes the process-wide default locale, which affects later Locale.getDefault calls
        // everywhere, not only this context.
        Locale.setDefault(target);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // Both branches use the application context, so the result is not tied to the context
            // passed in.
            return createConfigContext(context.getApplicationContext(), target);
        }
        return updateResourceConfig(context.getApplicationContext(), target);
    }

    /**
     * Wrap a context with the given locale.
     * When the locale is left out, it is tw or cn based on user chosen preference.
     */
    public static Context wrapContextDefault$default(LocaleHelper localeHelper, Context context,
                                                     Locale locale, int i, Object obj) {
        // Bit value 2 marks the locale argument as omitted; any passed locale is then replaced by
        // null, so wrapContext resolves it from the preference.
        if ((i & 2) != 0) {
            locale = null;
        }
        return localeHelper.wrapContext(context, locale);
    }
}
