/*
 * Adapts a Kotlin one-argument function to the TextToSpeech init listener, passing it the engine's
 * init status code unchanged.
 */
package androidapps.angel.narrate.narratelengyanjing.presentation.dialog;

import android.speech.tts.TextToSpeech;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

final class TtsInitListener implements TextToSpeech.OnInitListener {

    private final Function1 callback;

    TtsInitListener(Function1 initCallback) {
        callback = initCallback;
    }

    @Override
    public final void onInit(int status) {
        // The callback's return value must not be null; the Intrinsics check throws if it is.
        Intrinsics.checkExpressionValueIsNotNull(callback.invoke(status), "invoke(...)");
    }

}
