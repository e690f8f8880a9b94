/*
 * Checks that TtsEngineAdapter finds an engine's position by package name regardless of case, and
 * answers -1 when none matches.
 */
package androidapps.angel.narrate.narratelengyanjing.adapter;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.speech.tts.TextToSpeech;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SpinnerAdapterLookupTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void enginesMatchByNameIgnoringCase() {
        TextToSpeech.EngineInfo google = new TextToSpeech.EngineInfo();
        google.name = "com.google.android.tts";
        // The first entry has no name set, so the lookup must pass over a null name to reach
        // Google at index 1.
        TtsEngineAdapter engines = new TtsEngineAdapter(context, List.of(new TextToSpeech.EngineInfo(), google));
        assertEquals(1, engines.findEngineIndex("COM.Google.Android.TTS"));
        assertEquals(-1, engines.findEngineIndex("com.other.tts"));
    }
}
