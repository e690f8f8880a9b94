/*
 * Orders voices by name, case-sensitively, so the voice spinner lists them in a stable order.
 */
package androidapps.angel.narrate.narratelengyanjing.presentation.dialog;

import android.annotation.TargetApi;
import android.os.Build;
import android.speech.tts.Voice;

import java.util.Comparator;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
class VoiceNameComparator implements Comparator<Voice> {
  @Override
  public int compare(Voice o1, Voice o2) {
    return o1.getName().compareTo(o2.getName());
  }
}
