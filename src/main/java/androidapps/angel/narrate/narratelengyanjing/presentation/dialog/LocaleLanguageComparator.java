/*
 * Orders locales by language code only, so locales sharing a language but differing in country
 * compare as equal.
 */
package androidapps.angel.narrate.narratelengyanjing.presentation.dialog;

import java.util.Comparator;
import java.util.Locale;

class LocaleLanguageComparator implements Comparator<Locale> {
  @Override
  public int compare(Locale o1, Locale o2) {
    return o1.getLanguage().compareTo(o2.getLanguage());
  }
}
