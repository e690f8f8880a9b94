/*
 * Exercises TtsPlayer against Robolectric's TextToSpeech shadow, using fake engines from
 * TtsEngine. Each test first brings the player up on engine a.tts in Taiwan Chinese and waits for
 * its status callback. It then changes settings through configure or drives the engine's utterance
 * listener. The callback values collected in states, together with the shadowed engine instances,
 * show what the player did.
 */
package androidapps.angel.narrate.narratelengyanjing.preferences;

import static androidapps.angel.narrate.narratelengyanjing.AppHarness.idle;
import static androidapps.angel.narrate.narratelengyanjing.AppHarness.voice;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

import device.tts.TtsEngine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class TtsPlayerTest {

    /**
     * Every value the player reports through its callback, in order.
     */
    private final List<Integer> states = new ArrayList<>();
    private final TtsPlayer player = new TtsPlayer();

    private TextToSpeech readyEngine() {
        // Engine a has a Taiwan and a China voice; engine b has only a China voice.
        TtsEngine.install("a.tts", "A", voice("a-tw", Locale.TAIWAN), voice("a-cn", Locale.CHINA));
        TtsEngine.install("b.tts", "B", voice("b-cn", Locale.CHINA));
        // The callback must report SUCCESS exactly once, after idle(), before any test step runs.
        player.initialize(RuntimeEnvironment.getApplication(), "a.tts", Locale.TAIWAN, 1f, 1f, "", states::add);
        idle();
        assertEquals(List.of(TextToSpeech.SUCCESS), states);
        assertTrue(player.isReady());
        // The engine instance the player just created, kept to compare against later instances.
        return ShadowTextToSpeech.getLastTextToSpeechInstance();
    }

    @Test
    public void anotherEngineIsBoundAnew() {
        TextToSpeech first = readyEngine();
        // Naming a different engine makes configure return true; it creates a new instance, shuts
        // the old one down and reports SUCCESS again once the new one binds.
        assertTrue(player.configure("b.tts", Locale.CHINA, 1f, 1f, ""));
        idle();
        assertNotSame(first, ShadowTextToSpeech.getLastTextToSpeechInstance());
        assertTrue(((ShadowTextToSpeech) Shadow.extract(first)).isShutdown());
        assertEquals(List.of(TextToSpeech.SUCCESS, TextToSpeech.SUCCESS), states);
    }

    @Test
    public void changedSettingsApplyToTheBoundEngine() {
        TextToSpeech first = readyEngine();
        // Same engine with a new locale, voice and one float changed: the bound instance is kept,
        // its language and voice are set in place, and SUCCESS is reported again.
        assertTrue(player.configure("a.tts", Locale.CHINA, 1f, 1.5f, "a-cn"));
        assertSame(first, ShadowTextToSpeech.getLastTextToSpeechInstance());
        ShadowTextToSpeech shadow = Shadow.extract(first);
        assertEquals(Locale.CHINA, shadow.getCurrentLanguage());
        assertEquals("a-cn", shadow.getCurrentVoice().getName());
        assertEquals(List.of(TextToSpeech.SUCCESS, TextToSpeech.SUCCESS), states);
    }

    @Test
    public void anUtteranceThatFailsFinishesSoNarrationGoesOn() {
        TextToSpeech tts = readyEngine();
        // The listener the player registered on the engine.
        UtteranceProgressListener engine = ((ShadowTextToSpeech) Shadow.extract(tts)).getUtteranceProgressListener();
        engine.onStart("row");
        // After an error the callback receives 1 right after the first SUCCESS, so a failed
        // utterance still ends with a report.
        engine.onError("row");
        assertEquals(List.of(TextToSpeech.SUCCESS, 1), states);
    }

    @Test
    public void unchangedSettingsChangeNothing() {
        readyEngine();
        // Settings equal to the initial ones make configure return false and report nothing.
        assertFalse(player.configure("a.tts", Locale.TAIWAN, 1f, 1f, ""));
        assertEquals(1, states.size());
    }
}
