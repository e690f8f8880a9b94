/*
 * Rejects text-to-speech voices whose name contains "language"; the match is case-sensitive and
 * needs the API 21 Voice class.
 */
package androidapps.angel.narrate.narratelengyanjing.presentation.dialog;

import android.annotation.TargetApi;
import android.os.Build;
import android.speech.tts.Voice;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
final class NonLanguageVoiceFilter {
  static boolean isNotLanguageVoice(Voice voice) {
    return !voice.getName().contains("language");
  }
}
