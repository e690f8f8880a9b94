// Stand-in for the device's text-to-speech engines, built on Robolectric's TextToSpeech shadow,
// which already speaks and reports each utterance's start and end. Like a bound engine, this one
// reports its init status, and answers the engine list, the languages and the voices that a run
// installs with install(); with none installed there is no engine.
package device.tts;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.speech.tts.Voice;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

@Implements(TextToSpeech.class)
public class TtsEngine extends ShadowTextToSpeech {

    /** The engines installed on each test's device (a new application for each test). */
    private static final Map<Application, Map<TextToSpeech.EngineInfo, Set<Voice>>> installed =
            new WeakHashMap<>();

    private TextToSpeech.EngineInfo engine;

    /** Installs an engine with these voices; the first engine installed is the default. */
    public static void install(String name, String label, Voice... voices) {
        TextToSpeech.EngineInfo info = new TextToSpeech.EngineInfo();
        info.name = name;
        info.label = label;
        engines().put(info, new HashSet<>(List.of(voices)));
    }

    private static Map<TextToSpeech.EngineInfo, Set<Voice>> engines() {
        return installed.computeIfAbsent(RuntimeEnvironment.getApplication(), app -> new LinkedHashMap<>());
    }

    @Implementation
    @Override
    protected void __constructor__(Context context, TextToSpeech.OnInitListener listener,
                                   String engineName, String packageName, boolean useFallback) {
        super.__constructor__(context, listener, engineName, packageName, useFallback);
        for (TextToSpeech.EngineInfo info : engines().keySet()) {
            if (engine == null || info.name.equals(engineName)) {
                engine = info;
            }
        }
        // A bound engine reports its status later, on the main thread.
        int status = engine != null ? TextToSpeech.SUCCESS : TextToSpeech.ERROR;
        new Handler(Looper.getMainLooper()).post(() -> listener.onInit(status));
    }

    @Implementation
    protected List<TextToSpeech.EngineInfo> getEngines() {
        return new ArrayList<>(engines().keySet());
    }

    @Implementation
    protected Set<Locale> getAvailableLanguages() {
        Set<Locale> languages = new HashSet<>();
        for (Voice voice : getVoices()) {
            languages.add(voice.getLocale());
        }
        return languages;
    }

    @Implementation
    @Override
    protected Set<Voice> getVoices() {
        return engine != null ? new HashSet<>(engines().get(engine)) : new HashSet<>();
    }
}
