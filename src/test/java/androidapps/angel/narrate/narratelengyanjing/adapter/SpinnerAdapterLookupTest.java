package androidapps.angel.narrate.narratelengyanjing.adapter;

import static androidapps.angel.narrate.narratelengyanjing.AppHarness.voice;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.speech.tts.TextToSpeech;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class SpinnerAdapterLookupTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void lookupsMatchNamesIgnoringCaseAndAnswerMinusOneOtherwise() {
        LocaleAdapter locales = new LocaleAdapter(context, List.of(Locale.TAIWAN, Locale.CHINA));
        assertEquals(1, locales.getPosition(Locale.CHINA));
        assertEquals(-1, locales.getPosition(Locale.CHINESE));
        assertNull(locales.getItem(2));

        TextToSpeech.EngineInfo google = new TextToSpeech.EngineInfo();
        google.name = "com.google.android.tts";
        TtsEngineAdapter engines = new TtsEngineAdapter(context, List.of(new TextToSpeech.EngineInfo(), google));
        assertEquals(1, engines.findEngineIndex("COM.Google.Android.TTS"));
        assertEquals(-1, engines.findEngineIndex("com.other.tts"));

        VoiceAdapter voices = new VoiceAdapter(context, List.of(voice("cmn-tw-x-ctc", Locale.TAIWAN)));
        assertEquals(0, voices.getPosition(voice("CMN-TW-X-CTC", Locale.TAIWAN)));
        assertEquals(-1, voices.getPosition(voice("cmn-tw-x-ctd", Locale.TAIWAN)));
    }
}
