/*
 * Wraps the platform TextToSpeech engine to speak one text at a time and report progress through a
 * single Listener. initialize stores the settings, shuts down any old engine and builds a new one;
 * its asynchronous init callback runs handleInit, which applies language, pitch, rate and voice
 * and reports the resulting state. speak flushes the queue and tags each utterance with an id
 * taken from the text's hash, and ProgressListener reports completion only for the utterance it
 * last saw start. configure compares new settings with the stored ones and then rebuilds the
 * engine, applies them live or retries initialization. VoiceFinder holds the locale-matching
 * helpers.
 */
package androidapps.angel.narrate.narratelengyanjing.preferences;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.speech.tts.Voice;
import android.util.Log;

import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.sequences.SequencesKt;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public final class TtsPlayer {
	private Listener listener;
	/**
	 * Empty means the platform default engine is used.
	 */
	private String engineName = "";
	/**
	 * Empty skips voice selection in applyVoice.
	 */
	private String voiceName = "";
	private float pitch;
	private float speechRate;
	private Locale locale;
	private Context context;
	/**
	 * Holds TextToSpeech.ERROR (-1) until init finishes, SUCCESS (0) when ready, or -2 when init
	 * failed; release resets it to ERROR.
	 */
	private int state = TextToSpeech.ERROR;
	private TextToSpeech tts;
	/**
	 * Recreated on each initialize, so the tracked utterance id starts empty for every new engine.
	 */
	private ProgressListener progressListener;

	/**
	 * Tracks the id of the utterance that last started; generated ids come from
	 * String.valueOf(int) and are never empty, so after reset no done or error callback can match
	 * until a new utterance starts.
	 */
	public final class ProgressListener extends UtteranceProgressListener {

		private String currentUtteranceId = "";

		public final void reset() {
			currentUtteranceId = "";
		}

		@Override
		public void onStart(String utteranceId) {
			Intrinsics.checkParameterIsNotNull(utteranceId, "utteranceId");
			currentUtteranceId = utteranceId;
		}

		@Override
		public void onDone(String utteranceId) {
			Intrinsics.checkParameterIsNotNull(utteranceId, "utteranceId");
			if (currentUtteranceId.equals(utteranceId)) {
				// Finish only when the utterance ID matches the last one.
				// If there is any other engine specific handling with another utteranceID,
				// here one should ignore it.
				onSpeechDone(TtsPlayer.this);
			}
		}

		@Override
		public void onError(String utteranceId) {
			// A failed utterance finishes like a spoken one, so narration goes on to the next row.
			companion.logDebug("Error progress listener: "+utteranceId );
			if (currentUtteranceId.equals(utteranceId)) {
				onSpeechDone(TtsPlayer.this);
			}
		}
	}

	/**
	 * The only VoiceFinder instance; all locale helpers are reached through it.
	 */
	public static final VoiceFinder companion = new VoiceFinder(null);

	/**
	 * Static bridge that lets the inner listener reach the private notifyFinished.
	 */
	public static final void onSpeechDone(TtsPlayer player) {
		player.notifyFinished();
	}

	/**
	 * Does nothing when no listener was set.
	 */
	private void notifyFinished() {
		if (listener != null) {
			// 1 signals that speaking has finished
			listener.onStateChanged(1);
		}
	}

	/**
	 * Runs from the engine's init callback; the language, pitch, rate and voice applied here come
	 * from the fields that initialize stored before building the engine.
	 */
	private void handleInit(int status) {
		if (status != TextToSpeech.ERROR) {
			// -2 marks a failed initialization
			state = (tts == null ? -2 : TextToSpeech.SUCCESS);
			if (tts != null) {
				tts.setLanguage(locale);
				tts.setPitch(pitch);
				tts.setSpeechRate(speechRate);
			}

			// Runs after setLanguage because applyVoice only picks a voice whose locale equals the
			// stored one.
			applyVoice();
		} else {
			state = -2;
			VoiceFinder.logMessage(companion, "TTS Init failed!");
		}

		// The listener gets 0 on success or -2 on failure.
		if (listener != null) {
			listener.onStateChanged(state);
		}
	}

	/**
	 * Reuses the stored settings and context, so initialize must have run before; an engine
	 * already in SUCCESS is left alone.
	 */
	private void reinitialize() {
		if (tts == null || state != TextToSpeech.SUCCESS) {
			initialize(context, engineName, locale, pitch, speechRate, voiceName, listener);
		}
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void speakModern(String text) {
		// The id is the text's hash, so speaking the same text twice reuses an id; QUEUE_FLUSH
		// drops anything still queued.
		String id = String.valueOf(text.hashCode());
		if (tts != null) tts.speak(text, TextToSpeech.QUEUE_FLUSH, null, id);
	}

    private void speakLegacy(String text) {
		HashMap<String, String> map = new HashMap<>();
		// Older engines take the utterance id through the params map, using the same hash scheme
		// as speakModern.
		map.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, String.valueOf(text.hashCode()));

		// Just use the deprecated API for backwards compatibility
		if (tts != null) tts.speak(text, TextToSpeech.QUEUE_FLUSH, map);
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	private void applyVoice() {
		// Voices can only be chosen from API 21 on, and only when a voice name was configured.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && (voiceName.length() > 0)) {
			if (tts != null) {
				Set<Voice> voices = tts.getVoices();
				if (voices != null) {
					Iterator<Voice> iter = voices.iterator();
					Voice selected = null;
					while (iter.hasNext()) {
						Voice voice = iter.next();
						// Name and locale must both match exactly, so a voice with locale zh_CN is
						// not chosen when the stored locale is zh; with no match the engine keeps
						// its current voice.
						if (voice.getName().equals(voiceName) && voice.getLocale().equals(locale)) {
							selected = voice;
							break;
						}
					}

					if (selected != null && tts != null) {
						tts.setVoice(selected);
					}
				}
			}
		}
	}

	public final int getState() {
		return state;
	}

	public final boolean isReady() {
		// Also needs at least one zh or yue locale from the engine, so a working engine lacking
		// them counts as not ready; each call queries and logs the engine's languages.
		return state == TextToSpeech.SUCCESS && (tts != null ? companion.getChineseLocales(tts).size() > 0 : false);
	}

	public final void stop() {
		// Stops only when the engine is ready and actually speaking.
		if (tts != null && state == TextToSpeech.SUCCESS && tts.isSpeaking()) {
			tts.stop();
		}
	}

	/**
	 * Settings are stored first because the async init callback and later reinitialize read them
	 * from fields; release then drops the old engine and resets state to ERROR before the new
	 * engine is built.
	 */
	public final void initialize(Context context, String ttsEngineName, Locale locale, float pitch, float speechRate, String voiceString, Listener listener) {
		TextToSpeech.OnInitListener initListener;
		Intrinsics.checkParameterIsNotNull(context, "context");
		Intrinsics.checkParameterIsNotNull(ttsEngineName, "ttsEngineName");
		Intrinsics.checkParameterIsNotNull(voiceString, "voiceString");
		this.context = context.getApplicationContext();
		engineName = ttsEngineName;
		this.locale = locale;
		this.pitch = pitch;
		this.speechRate = speechRate;
		voiceName = voiceString;
		this.listener = listener;
		progressListener = new ProgressListener();

		// Shut down any previous engine before creating a new one
		release();
		// An empty engine name uses the two-argument constructor, which picks the platform default
		// engine.
		if (ttsEngineName.length() == 0) {
		    initListener = new TextToSpeech.OnInitListener() {
				@Override
		        public final void onInit(int status) {
		            onEngineInit(TtsPlayer.this, status);
                }
            };
		    tts = new TextToSpeech(context, initListener);
        } else {
            initListener = new TextToSpeech.OnInitListener() {
				@Override
		        public final void onInit(int status) {
		            onEngineInit(TtsPlayer.this, status);
                }
            };
		    tts = new TextToSpeech(context, initListener, ttsEngineName);
        }

		// The progress listener is attached right after construction, before init has completed.
		tts.setOnUtteranceProgressListener(progressListener);
	}

	public static final void onEngineInit(TtsPlayer player, int status) {
        player.handleInit(status);
    }

	/**
	 * Leaves the player with no engine and state ERROR; speak then does nothing until initialize
	 * runs again.
	 */
	public final void release() {
		try {
			if (tts != null) {
				tts.stop();
				tts.shutdown();
			}
			tts = null;
			state = TextToSpeech.ERROR;
		} catch (Exception ex) {
			VoiceFinder.logMessage(companion, "Shut down TTS issue: " + ex.getMessage());
		}
	}

	public final void speak(String text) {
		Intrinsics.checkParameterIsNotNull(text, "text");

		if (tts != null) {
			// Empty text reports finished at once without touching the engine, so narration moves
			// past empty rows; when tts is null nothing is reported at all.
			if (text.length() == 0) {
				notifyFinished();
			} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				// Current speech is stopped before the new utterance is queued.
				if (tts.isSpeaking()) {
					tts.stop();
				}
				speakModern(text);
			} else {
				if (tts.isSpeaking()) {
					// Clearing the tracked id first means a callback for the interrupted utterance
					// cannot match and report it finished.
					progressListener.reset();
					tts.stop();
				}
				speakLegacy(text);
			}
		}
	}

	/**
	 *  Updating configuration.
	 *  If engine is changed, the TTS engine is re-initialized.
	 */
	public final boolean configure(String ttsEngineName, Locale locale, float pitchValue, float speechRateValue, String voiceString) {
		Intrinsics.checkParameterIsNotNull(ttsEngineName, "ttsEngineName");
		Intrinsics.checkParameterIsNotNull(locale, "locale");
		Intrinsics.checkParameterIsNotNull(voiceString, "voiceString");

		// Was the engine name changed?
		if (!Intrinsics.areEqual(engineName, ttsEngineName)) {
			// Releases before initialize, which releases again and then finds no engine; the
			// context stored by an earlier initialize is reused.
			release();

			// Update values and re-initialize
			engineName = ttsEngineName;
			pitch = pitchValue;
			speechRate = speechRateValue;
			this.locale = locale;
			voiceName = voiceString;

			// The listener only hears the new state once the new engine's init callback runs.
			initialize(context, ttsEngineName, locale, pitchValue, speechRateValue, voiceString, listener);

			// Wait for the new listener to be triggered
			return true;
		} else if (pitch != pitchValue ||
		this.speechRate != speechRateValue ||
		!Intrinsics.areEqual(this.locale, locale) ||
		!Intrinsics.areEqual(voiceName, voiceString)) {
			// Update values, then apply them according to the current state
			pitch = pitchValue;
			speechRate = speechRateValue;
			this.locale = locale;
			voiceName = voiceString;

			// This class only ever sets state to ERROR, SUCCESS or -2, so the default branch is
			// not reached by its own assignments.
			switch (state) {
				case TextToSpeech.SUCCESS:
					if (tts != null) {
						// Stops speech so the new settings apply to the next utterance, then
						// reports state 0 to the listener as after an init.
						tts.stop();
						tts.setLanguage(locale);
						tts.setPitch(pitchValue);
						tts.setSpeechRate(speechRateValue);
					}

					applyVoice();

					if (listener != null) {
						listener.onStateChanged(state);
					}

					break;
				case TextToSpeech.ERROR:
					// Fall through
				case -2:
					// Rebuilds with the values just stored, since reinitialize reads them from the
					// fields.
					reinitialize();
					break;
				default:
					// Do nothing if engine is in an unknown state
			}

			return true;
		} else {
			// No change.
			return false;
		}
	}

	/**
	 * Stateless helpers for finding engine-supported Chinese locales.
	 */
	public static final class VoiceFinder {
		private VoiceFinder() {
		}

		/**
		 * Compares language codes only; for example zh_TW against zh and yue_HK has language zh
		 * and gives true, en_US gives false, and an empty locales array always gives false.
		 */
		private final boolean matchesLanguage(Locale lcl, Locale... locales) {
			boolean found;
			if (!(locales.length == 0)) {
				ArrayList languages = new ArrayList(locales.length);
				for (Locale item : locales) {
					languages.add(item.getLanguage());
				}
				Iterator it = languages.iterator();
				while (true) {
					if (!it.hasNext()) {
						found = false;
						break;
					}
					Object next = it.next();
					if (((String) next).equals(lcl.getLanguage())) {
						found = true;
						break;
					}
				}
				if (found) {
					logDebug("Match FOUND: " + lcl);
					return true;
				}
			}
			return false;
		}

		/**
		 * Accepts a locale only when the engine's support level fits its specificity; for example
		 * zh_CN with LANG_AVAILABLE gives false because only the bare language is supported, plain
		 * zh gives true, and a locale with a variant needs LANG_COUNTRY_VAR_AVAILABLE.
		 */
		private final boolean isLocaleAvailable(TextToSpeech speech, Locale locale) {
			int result = speech.isLanguageAvailable(locale);
			CharSequence variant = locale.getVariant();
			Intrinsics.checkExpressionValueIsNotNull(variant, "locale.variant");
		    boolean useVariant = variant.length() > 0;
			CharSequence country = locale.getCountry();
			Intrinsics.checkExpressionValueIsNotNull(country, "locale.country");
            boolean hasCountry = country.length() > 0;
			switch (result) {
				case TextToSpeech.LANG_AVAILABLE:
					// Only the language is supported by the TTS engine
					return !useVariant && !hasCountry;
				case TextToSpeech.LANG_COUNTRY_AVAILABLE:
					// Language and country are supported
					return !useVariant && hasCountry;
				case TextToSpeech.LANG_COUNTRY_VAR_AVAILABLE:
					// Language, country and variant are supported
					return true;
				default:
					// Locale is not available.
			}
			return false;
		}

		private final void logDebug(String s) {
			Log.d("Angel: TTS HBase", s);
		}

		/**
		 * Filter predicate that carries the wanted locales and tests each candidate by language
		 * only, through matchesLanguage.
		 */
		static final class LocaleMatcher extends Lambda<Boolean> implements Function1<Locale, Boolean> {
			final Locale[] locales;

			LocaleMatcher(Locale[] locales) {
				super(1);
				this.locales = locales;
			}

			@Override
			public Boolean invoke(Locale l) {
				return accepts(l);
			}

			public final boolean accepts(Locale l) {
				Intrinsics.checkParameterIsNotNull(l, "l");
				return VoiceFinder.matchesLocale(companion, l, Arrays.copyOf(locales, locales.length));
			}
		}

		@TargetApi(Build.VERSION_CODES.LOLLIPOP)
		private final List<Locale> filterAvailableLanguages(TextToSpeech textToSpeech, Locale... locales) {
			// API 21 path asks the engine for its own language set; the loop below only logs each
			// entry with its index.
			Set allLocales = textToSpeech.getAvailableLanguages();
			companion.logDebug("total languages " + allLocales.size());
			Intrinsics.checkExpressionValueIsNotNull(allLocales, "allLocales");
			Iterator it = allLocales.iterator();
			int i = 0;
			while (it.hasNext()) {
				Object obj = it.next();
				if (i < 0) {
					CollectionsKt.throwIndexOverflow();
					throw null;
				}
				Locale locale = (Locale) obj;
				companion.logDebug(String.valueOf(i) + ": available: " + locale);
				i++;
			}
			// Nulls are dropped before matching, then locales are kept whose language equals one
			// of the wanted locales' languages.
			return SequencesKt.toList(SequencesKt.filter(SequencesKt.filterNotNull(CollectionsKt.asSequence(allLocales)), new LocaleMatcher(locales)));
		}

		/**
		 * Pre-API-21 path: starts from the JVM's installed locales, keeps language matches, then
		 * keeps those isLocaleAvailable accepts, so country-specific entries count only when the
		 * engine supports that country.
		 */
		private final List<Locale> filterByAvailability(TextToSpeech speech, Locale... locales) {
			Locale[] allLocales = Locale.getAvailableLocales();
			Intrinsics.checkExpressionValueIsNotNull(allLocales, "allLocales");
			Iterable allLocaleList = ArraysKt.asIterable(allLocales);
			Collection matching = new ArrayList();
			for (Object element : allLocaleList) {
				Locale candidate = (Locale) element;
				if (companion.matchesLanguage(candidate, Arrays.copyOf(locales, locales.length))) {
					matching.add(element);
				}
			}
			Collection available = new ArrayList();
			for (Object element : matching) {
				Locale candidate = (Locale) element;
				if (companion.isLocaleAvailable(speech, candidate)) {
					available.add(element);
				}
			}
			return CollectionsKt.toList(available);
		}

		/**
		 * Wanted languages are zh from Locale.CHINESE and yue from yue_HK; the result may be
		 * empty, which isReady treats as not ready.
		 */
		public final List<Locale> getChineseLocales(TextToSpeech tts) {
			Intrinsics.checkParameterIsNotNull(tts, "tts");
			List<Locale> zhs;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				Locale locale = Locale.CHINESE;
				Intrinsics.checkExpressionValueIsNotNull(locale, "Locale.CHINESE");
				zhs = filterAvailableLanguages(tts, locale, new Locale("yue", "HK"));
			} else {
				Locale locale2 = Locale.CHINESE;
				Intrinsics.checkExpressionValueIsNotNull(locale2, "Locale.CHINESE");
				zhs = filterByAvailability(tts, locale2, new Locale("yue", "HK"));
			}
			return zhs;
		}

		public static final void logMessage(TtsPlayer.VoiceFinder finder, String message) {
			finder.logDebug(message);
		}

		public static final boolean matchesLocale(TtsPlayer.VoiceFinder finder, Locale locale, Locale... localeArr) {
			return finder.matchesLanguage(locale, localeArr);
		}

		public /* synthetic */ VoiceFinder(DefaultConstructorMarker marker) {
			this();
		}
	}

	/**
	 * Receives 0 when init succeeds, -2 when it fails, and 1 when an utterance or empty text
	 * finishes.
	 */
	public interface Listener {
		void onStateChanged(int i);
	}
}
