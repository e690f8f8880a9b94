package androidapps.angel.narrate.narratelengyanjing.preferences;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import androidapps.angel.sutra.lengyanjing.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class LocaleHelperTest {

    private static Locale localeOf(Context context) {
        return context.getResources().getConfiguration().getLocales().get(0);
    }

    @Test
    public void aGivenLocaleWinsOverTheSavedScript() {
        Context app = RuntimeEnvironment.getApplication();
        Context traditional = LocaleHelper.INSTANCE.wrapContext(app, null);
        assertEquals(Locale.TRADITIONAL_CHINESE, localeOf(traditional));
        assertEquals("楞嚴經卷第一", traditional.getResources().getStringArray(R.array.chapter)[0]);

        Context simplified = LocaleHelper.INSTANCE.wrapContext(app, Locale.SIMPLIFIED_CHINESE);
        assertEquals(Locale.SIMPLIFIED_CHINESE, localeOf(simplified));
        assertEquals(Locale.SIMPLIFIED_CHINESE, Locale.getDefault());
    }
}
