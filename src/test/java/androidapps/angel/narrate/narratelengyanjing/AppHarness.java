package androidapps.angel.narrate.narratelengyanjing;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.speech.tts.Voice;

import device.tts.TtsEngine;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.List;
import java.util.Locale;

/** Sets up the speech engine, starts the app as the start command does, and reads what it spoke. */
public final class AppHarness {

    public static final String GOOGLE = "com.google.android.tts";

    public static Voice voice(String name, Locale locale) {
        return new Voice(name, locale, Voice.QUALITY_HIGH, Voice.LATENCY_NORMAL, false, null);
    }

    public static void installChineseEngine() {
        TtsEngine.install(GOOGLE, "Google", voice("cmn-tw-x-ctc", Locale.TAIWAN), voice("cmn-cn-x-ccc", Locale.CHINA));
    }

    public static ActivityController<MainActivity> launch() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        return controller;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** What the app's narration engine (the last one built) has spoken, in order. */
    public static List<String> spoken() {
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        return ((ShadowTextToSpeech) Shadow.extract(tts)).getSpokenTextList();
    }

    private AppHarness() {
    }
}
