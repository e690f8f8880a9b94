/*
 * Rejects text-to-speech voices whose name contains "network"; the match is case-sensitive and
 * needs the API 21 Voice class.
 */
package androidapps.angel.narrate.narratelengyanjing.presentation.dialog;

import android.annotation.TargetApi;
import android.os.Build;
import android.speech.tts.Voice;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
final class NonNetworkVoiceFilter {
  static boolean isNotNetworkVoice(Voice it) {
    return !it.getName().contains("network");
  }
}
