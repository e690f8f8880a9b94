/*
 * Matches voices whose locale equals the given locale exactly, so a country variant is not a
 * match; a null locale matches only voices with a null locale.
 */
package androidapps.angel.narrate.narratelengyanjing.presentation.dialog;

import android.annotation.TargetApi;
import android.os.Build;
import android.speech.tts.Voice;

import java.util.Locale;
import java.util.Objects;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
final class VoiceLocaleFilter {
  final Locale locale;

  VoiceLocaleFilter(Locale locale) {
    this.locale = locale;
  }

  boolean invoke(Voice voice) {
    return Objects.equals(voice.getLocale(), locale);
  }
}
