/*
 * Full-screen settings dialog for text-to-speech: engine, locale and voice pickers, pitch and
 * speech-rate bars, a text-size bar and two speak switches, with changes written to AppPreferences
 * as they happen. The constructor reads the saved locale and engine, binds views and starts a
 * TextToSpeech. The engine, locale and voice spinners are filled only in onTtsInitialized, after
 * the engine reports success. Choosing another engine rebuilds the TextToSpeech, which runs that
 * initialization again. Choosing a locale reapplies settings and rebuilds the voice list, and
 * every live change reaches the engine through applyToSpeech.
 */
package androidapps.angel.narrate.narratelengyanjing.presentation.dialog;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.speech.tts.TextToSpeech;
import android.speech.tts.Voice;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidapps.angel.narrate.narratelengyanjing.preferences.AppPreferences;
import androidapps.angel.narrate.narratelengyanjing.preferences.TtsPlayer;
import androidapps.angel.narrate.narratelengyanjing.adapter.LocaleAdapter;
import androidapps.angel.narrate.narratelengyanjing.adapter.TtsEngineAdapter;
import androidapps.angel.narrate.narratelengyanjing.adapter.VoiceAdapter;
import androidapps.angel.sutra.lengyanjing.R;

import androidx.appcompat.widget.SwitchCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Set;

public final class TtsSettingDialog extends Dialog {

  /**
   * Invoked on every dismiss, including the one that follows the install-language button.
   */
  private final Function0<Unit> dismissCallback;
  /**
   * Invoked from the install-language button just before the dialog dismisses itself.
   */
  private final Function0<Unit> installTtsCallback;

  public TtsSettingDialog(Context context,
                          Function0<Unit> dismissCallback,
                          Function0<Unit> installTtsCallback) {
    super(context);
    this.dismissCallback = dismissCallback;
    this.installTtsCallback = installTtsCallback;
    // Field initializers run after super(context) and before this body, so the engineName set here
    // replaces the "" default before setupViews reads it in initTts.
    locale = AppPreferences.INSTANCE.getLocale(context);
    engineName = AppPreferences.INSTANCE.getTtsEngine(context);
    // Starts the engine asynchronously; the spinners stay empty until onTtsInitialized runs.
    setupViews();
  }

  /**
   * Replaced only when a locale has more than one voice, so it can still hold a previous locale's
   * voices while the voice row is hidden.
   */
  private VoiceAdapter voiceAdapter;
  /**
   * Null until the first successful engine initialization; the locale listener ignores events
   * until then.
   */
  private LocaleAdapter localeAdapter;
  private TtsEngineAdapter engineAdapter;
  /**
   * Replaced on each engine change; onStop shuts it down but keeps the reference.
   */
  private TextToSpeech tts;
  /**
   * Current locale, shared by all listeners and by setupVoiceSpinner to filter voices.
   */
  private Locale locale;
  /**
   * Last chosen voice; it can belong to another locale, so applyToSpeech and onTtsInitialized
   * check its locale before using it.
   */
  private Voice selectedVoice;

  @SuppressLint("DefaultLocale")
  private void setupSpeechRate() {
    float speechRate = AppPreferences.INSTANCE.getSpeechRate(getContext());
    tvSpeechRateZh.setText(String.format("%.1f", speechRate));
    sbSpeechRateZh.setProgress((int) (speechRate * 10) - 1);
    // The listener is attached after setProgress, so the initial position does not write
    // preferences or restart speech.
    sbSpeechRateZh.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

      @Override
      @SuppressLint("DefaultLocale")
      public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        float speechRate = (progress + 1) / 10f;
        float currentValue = AppPreferences.INSTANCE.getSpeechRate(getContext());
        // Skips the work when progress maps to the stored rate, because applyToSpeech stops any
        // speech in progress.
        if (speechRate != currentValue) {
          getTvSpeechRateZh().setText(String.format("%.1f", speechRate));
          AppPreferences.INSTANCE.setSpeechRate(getContext(), speechRate);

          applyToSpeech(tts, locale, selectedVoice, AppPreferences.INSTANCE.getPitch(getContext()), speechRate);
        }
      }

      @Override
      public void onStartTrackingTouch(SeekBar seekBar) {}

      @Override
      public void onStopTrackingTouch(SeekBar seekBar) {}

    });
  }

  @SuppressLint("DefaultLocale")
  private void setupTextSize() {
    int textSize = AppPreferences.INSTANCE.getTextSize(getContext());
    tvTextSize.setText(String.format("%d", textSize));
    sbTextSize.setProgress(textSize - 10);
    sbTextSize.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

      @Override
      @SuppressLint("DefaultLocale")
      public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        int size = progress + 10;
        int currentSize = AppPreferences.INSTANCE.getTextSize(getContext());
        if (size != currentSize) {
          getTvTextSize().setText(String.format("%d", size));
          AppPreferences.INSTANCE.setTextSize(getContext(), size);
        }
      }

      @Override
      public void onStartTrackingTouch(SeekBar seekBar) {}

      @Override
      public void onStopTrackingTouch(SeekBar seekBar) {}

    });
  }

  /**
   * Empty means "use the system default engine" in initTts.
   */
  private String engineName = "";

  /**
   * Shuts down the previous engine before replacing it; the new instance reports through
   * onTtsInitialized later, on its own schedule.
   */
  private void initTts() {
    if (tts != null) {
      tts.stop();
      tts.shutdown();
    }
    logDebug("setting up TTS: " + engineName);
    tts = !engineName.isEmpty() ? new TextToSpeech(getContext(), this::onTtsInitialized, engineName)
        : new TextToSpeech(getContext(), this::onTtsInitialized);
  }

  /**
   * Shows installed engines and selects the saved one, or the Google engine when nothing is saved,
   * persisting that default; with no engines the row is hidden and the controls are disabled.
   */
  private void setupEngineSpinner() {
    if (tts != null) {
      List<TextToSpeech.EngineInfo> engines = tts.getEngines();
      logDebug("number of engines " + engines.size());
      int index = 0;
      for (TextToSpeech.EngineInfo engine : engines) {
        logDebug(index + ":  Engine: " + engine);
        index++;
      }
      if (engines.size() >= 1) {
        engineAdapter = new TtsEngineAdapter(getContext(), engines);
        spinnerTtsEngine.setAdapter(engineAdapter);
        String prefEngine = AppPreferences.INSTANCE.getTtsEngine(getContext());

        if (!prefEngine.isEmpty()) {
          int engineIndex = engineAdapter.findEngineIndex(prefEngine);
          // Only a position greater than 0 is selected explicitly here.
          if (engineIndex > 0) spinnerTtsEngine.setSelection(engineIndex, false);
        }
        else {
          int idx = engineAdapter.findEngineIndex("com.google.android.tts");
          if (idx > 0) {
            spinnerTtsEngine.setSelection(idx, false);
            AppPreferences.INSTANCE.setTtsEngine(getContext(), "com.google.android.tts");
          }
        }
        layoutTtsEngine.setVisibility(View.VISIBLE);
        setControlsEnabled(true);
      }
      else {
        layoutTtsEngine.setVisibility(View.GONE);
        setControlsEnabled(false);
      }
    }
  }

  /**
   * Rebuilds the engine only when the chosen name differs from engineName, so a selection event
   * for the engine already running does not start an endless reinitialization.
   */
  private void setupEngineSpinnerListener() {
    spinnerTtsEngine.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override
      public void onNothingSelected(AdapterView<?> parent) {}

      @Override
      public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if (engineAdapter != null) {
          TextToSpeech.EngineInfo it = engineAdapter.getItem(position);
          if (it != null && !engineName.equals(it.name)) {
            engineName = it.name;
            AppPreferences.INSTANCE.setTtsEngine(getContext(), engineName);
            initTts();
          }
        }
      }
    });
  }

  private void setupViews() {
    // The title feature must be requested before setContentView, and ButterKnife.bind must run
    // before any bound view is touched.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    setContentView(R.layout.dialog_speech);
    ButterKnife.bind(this);
    Window window = getWindow();
    if (window != null) {
      // A transparent background and MATCH_PARENT width and height make the dialog cover the whole
      // window.
      window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
      WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
      lp.copyFrom(window.getAttributes());
      lp.width = WindowManager.LayoutParams.MATCH_PARENT;
      lp.height = WindowManager.LayoutParams.MATCH_PARENT;
      window.setAttributes(lp);
    }
    // Listeners are registered before the spinners get adapters, so later setSelection calls from
    // initialization pass through them.
    initTts();
    setupPitch();
    setupSpeechRate();
    setupEngineSpinnerListener();
    setupLocaleSpinnerListener();
    setupVoiceSpinnerListener();
    setupSwitches();
    setupTextSize();
  }

  /**
   * Acts only on API 21 or later; the equality check avoids restarting speech when the current
   * voice is chosen again.
   */
  private void setupVoiceSpinnerListener() {
    spinnerVoiceZh.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override
      public void onNothingSelected(AdapterView<?> parent) {}

      @Override
      public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if (voiceAdapter != null) {
          Voice v = voiceAdapter.getItem(position);
          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && v != null) {
            if (!v.equals(selectedVoice)) {
              selectedVoice = v;
              AppPreferences.INSTANCE.setVoice(getContext(), v.getName());
              applyToSpeech(tts, locale, selectedVoice, AppPreferences.INSTANCE.getPitch(getContext()),
                  AppPreferences.INSTANCE.getSpeechRate(getContext()));
            }
          }
        }
      }
    });

  }

  /**
   * Rebuilds the voice choice for the current locale. With several voices, they are sorted by name
   * into a visible spinner and the saved voice is selected, or the first voice if the saved one is
   * absent. A single voice is taken directly and the row is hidden. For example, voices [B, A]
   * with saved "B" sort to [A, B] and select index 1.
   */
  private void setupVoiceSpinner() {
    boolean changed = false;
    String vname = "";
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      List<Voice> voices = getVoicesForLocale(tts, locale);
      if (!voices.isEmpty()) {
        logDebug("setup voice spinner (ZH): " + voices.size());
        int idx = 0;
        if (voices.size() > 1) {
          changed = true;
          List<Voice> voicesSorted = new ArrayList<>(voices);
          Collections.sort(voicesSorted, new VoiceNameComparator());
          // Points voices at the sorted copy so that idx, chosen against the spinner order, picks
          // the same voice at the next step.
          voices = voicesSorted;
          voiceAdapter = new VoiceAdapter(getContext(), voicesSorted);
          spinnerVoiceZh.setAdapter(voiceAdapter);
          String prefVoice = AppPreferences.INSTANCE.getVoice(getContext());
          if (!prefVoice.isEmpty()) {
            // -1 marks "saved voice not found"; it falls back to 0 below.
            idx = -1;
            for (int i = 0; i < voicesSorted.size(); i++) {
              if (voicesSorted.get(i).getName().equals(prefVoice)) {
                idx = i;
                break;
              }
            }
            if (idx < 0) idx = 0;
            spinnerVoiceZh.setSelection(idx, false);
          }
        }
        selectedVoice = voices.get(idx);
        if (selectedVoice != null) vname = selectedVoice.getName();
      }
    }
    // Saves the voice actually in use, even when only one voice exists and no spinner is shown.
    if (!vname.isEmpty()) AppPreferences.INSTANCE.setVoice(getContext(), vname);
    voiceLayoutZh.setVisibility(changed ? View.VISIBLE : View.GONE);
  }

  /**
   * Does nothing without an engine. Otherwise it stops the current utterance and sets language,
   * pitch and rate. The voice is set only when its locale equals the target locale exactly, so a
   * voice kept from an earlier locale is not forced onto a new one.
   */
  private void applyToSpeech(TextToSpeech speech,
                             Locale locale,
                             Voice voice,
                             float pitch,
                             float speechRate) {
    if (speech != null) {
      speech.stop();
      speech.setLanguage(locale);
      speech.setPitch(pitch);
      speech.setSpeechRate(speechRate);
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        if ((voice != null) && Objects.equals(voice.getLocale(), locale)) {
          speech.setVoice(voice);
        }
      }
    }
  }

  /**
   * Returns voices whose locale equals the given one exactly and whose names contain neither
   * "network" nor "language". The result is an empty immutable list when the engine, its voice set
   * or the locale is null; setupVoiceSpinner copies before sorting.
   */
  @TargetApi(Build.VERSION_CODES.LOLLIPOP)
  private List<Voice> getVoicesForLocale(TextToSpeech textToSpeech, Locale locale) {
    if (textToSpeech != null) {
      Set<Voice> voices = textToSpeech.getVoices();
      if (voices != null && locale != null) {
        VoiceLocaleFilter localeFilter = new VoiceLocaleFilter(locale);
        List<Voice> result = new ArrayList<>();
        for (Voice voice : voices) {
          if (localeFilter.invoke(voice)
              && NonNetworkVoiceFilter.isNotNetworkVoice(voice)
              && NonLanguageVoiceFilter.isNotLanguageVoice(voice)) {
            result.add(voice);
          }
        }
        return result;
      }
    }
    return Collections.emptyList();
  }

  /**
   * Runs once per TextToSpeech instance, so again after each engine change. Engines, locales and
   * then voices are set up in that order, because setupLocaleSpinner fixes the locale that
   * setupVoiceSpinner filters on. Stored settings are then reapplied; a failure status disables
   * the controls.
   */
  private void onTtsInitialized(int status) {
    if (status == TextToSpeech.SUCCESS) {
      setupEngineSpinner();
      setupLocaleSpinner();
      setupVoiceSpinner();
      // Read back from preferences, which setupLocaleSpinner may just have updated; this local
      // variable shadows the field.
      Locale locale = AppPreferences.INSTANCE.getLocale(getContext());

      if (tts != null) {
        tts.setLanguage(locale);
        tts.setPitch(AppPreferences.INSTANCE.getPitch(getContext()));
        tts.setSpeechRate(AppPreferences.INSTANCE.getSpeechRate(getContext()));
        if (selectedVoice != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
            && Objects.equals(selectedVoice.getLocale(), locale)) {
          tts.setVoice(selectedVoice);
        }
      }
    }
    else {
      setControlsEnabled(false);
    }
  }

  private void logDebug(String msg) {
    Log.d("Reader: TTS D", msg);
  }

  /**
   * The engine spinner and the text-size bar are left alone, so the user can still switch engines
   * when the current one fails.
   */
  private void setControlsEnabled(boolean enabled) {
    spinnerLocaleZh.setEnabled(enabled);
    spinnerVoiceZh.setEnabled(enabled);
    sbPitchZh.setEnabled(enabled);
    sbSpeechRateZh.setEnabled(enabled);
    switchVerse.setEnabled(enabled);
    switchTranslation.setEnabled(enabled);
    downloadTtsPrompt.setVisibility(enabled ? View.GONE : View.VISIBLE);
    tvErrorTtsZh.setVisibility(!enabled ? View.VISIBLE : View.GONE);
  }

  /**
   * Handles every selection event without comparing it to the old locale, so each one persists,
   * reapplies settings and rebuilds the voice list.
   */
  private void setupLocaleSpinnerListener() {
    spinnerLocaleZh.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override
      public void onNothingSelected(AdapterView<?> parent) {}

      @Override
      public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if (localeAdapter != null) {
          locale = localeAdapter.getItem(position);
          AppPreferences.INSTANCE.setLocale(getContext(), locale);
          applyToSpeech(tts, locale, selectedVoice, AppPreferences.INSTANCE.getPitch(getContext()),
              AppPreferences.INSTANCE.getSpeechRate(getContext()));
          setupVoiceSpinner();
        }
      }

    });
  }

  /**
   * Sorts the locales from TtsPlayer by language and selects the saved locale when the adapter has
   * it. A negative position counts as not found, and the last locale is then taken and saved. An
   * empty list shows the error text and the download prompt instead.
   */
  private void setupLocaleSpinner() {
    if (tts != null) {
      List<Locale> locales = new ArrayList<>(TtsPlayer.companion.getChineseLocales(tts));
      Collections.sort(locales, new LocaleLanguageComparator());
      localeAdapter = new LocaleAdapter(getContext(), locales);
      spinnerLocaleZh.setAdapter(localeAdapter);
      if (!locales.isEmpty()) {
        locale = AppPreferences.INSTANCE.getLocale(getContext());
        int idx = localeAdapter.getPosition(locale);
        if (idx >= 0) {
          spinnerLocaleZh.setSelection(idx, false);
          applyToSpeech(tts, locale, selectedVoice, AppPreferences.INSTANCE.getPitch(getContext()),
              AppPreferences.INSTANCE.getSpeechRate(getContext()));
          setupVoiceSpinner();
        }
        else {
          // This fallback branch does not rebuild voices itself; onTtsInitialized calls
          // setupVoiceSpinner right after.
          int lastIdx = localeAdapter.getCount() - 1;
          locale = localeAdapter.getItem(lastIdx);
          spinnerLocaleZh.setSelection(lastIdx, false);
          AppPreferences.INSTANCE.setLocale(getContext(), locale);
        }
        tvErrorTtsZh.setVisibility(View.GONE);
        downloadTtsPrompt.setVisibility(View.GONE);
      }
      else {
        tvErrorTtsZh.setVisibility(View.VISIBLE);
        downloadTtsPrompt.setVisibility(View.VISIBLE);
        logDebug("No TTS FOUND.");
      }
    }
  }

  private void setupSwitches() {
    switchVerse.setChecked(AppPreferences.INSTANCE.isSpeakVerse(getContext()));
    switchTranslation.setChecked(AppPreferences.INSTANCE.isSpeakTranslation(getContext()));
  }

  @SuppressLint("DefaultLocale")
  private void setupPitch() {
    float pitch = AppPreferences.INSTANCE.getPitch(getContext());
    tvPitchZh.setText(String.format("%.1f", pitch));
    sbPitchZh.setProgress((int) (pitch * 10) - 1);
    sbPitchZh.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

      @Override
      @SuppressLint("DefaultLocale")
      public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        float nPitch = (progress + 1) / 10f;
        float currentPitch = AppPreferences.INSTANCE.getPitch(getContext());
        if (nPitch != currentPitch) {
          getTvPitchZh().setText(String.format("%.1f", nPitch));
          AppPreferences.INSTANCE.setPitch(getContext(), nPitch);
          // Passes the new pitch directly, since the other values come from preferences and the
          // current selections.
          applyToSpeech(tts, locale, selectedVoice, nPitch, AppPreferences.INSTANCE.getSpeechRate(getContext()));
        }
      }

      @Override
      public void onStartTrackingTouch(SeekBar seekBar) {}

      @Override
      public void onStopTrackingTouch(SeekBar seekBar) {}
    });
  }

  /**
   * Assigned by ButterKnife.bind in setupViews and null before it runs.
   */
  @BindView(R.id.switch_verse) public SwitchCompat switchVerse;
  @BindView(R.id.switch_translation) public SwitchCompat switchTranslation;
  @BindView(R.id.spinner_locale_zh) public Spinner spinnerLocaleZh;
  @BindView(R.id.spinner_voice_zh) public Spinner spinnerVoiceZh;
  @BindView(R.id.voice_layout_zh) public View voiceLayoutZh;

  @BindView(R.id.layout_tts_engine) public View layoutTtsEngine;

  @BindView(R.id.sb_pitch_zh) public SeekBar sbPitchZh;
  @BindView(R.id.tv_pitch_zh) public TextView tvPitchZh;

  @BindView(R.id.sb_speech_rate_zh) public SeekBar sbSpeechRateZh;
  @BindView(R.id.tv_speech_rate_zh) public TextView tvSpeechRateZh;

  @BindView(R.id.sb_text_size) public SeekBar sbTextSize;
  @BindView(R.id.tv_text_size) public TextView tvTextSize;

  @BindView(R.id.spinner_tts_engine) public Spinner spinnerTtsEngine;
  @BindView(R.id.tts_error_zh) public TextView tvErrorTtsZh;
  @BindView(R.id.download_tts_prompt) public View downloadTtsPrompt;

  @OnClick(R.id.close_btn)
  public final void onCloseClicked() {
    dismiss();
  }

  @OnClick(R.id.btn_install_language)
  public final void onInstallLanguageClicked() {
    // The callback runs first; dismiss then also fires dismissCallback.
    installTtsCallback.invoke();
    dismiss();
  }

  @OnCheckedChanged(R.id.switch_verse)
  public final void onSwitchVerseChanged(boolean checked) {
    AppPreferences.INSTANCE.setSpeakVerse(getContext(), checked);
  }

  @OnCheckedChanged(R.id.switch_translation)
  public final void onSwitchTranslationChanged(boolean checked) {
    AppPreferences.INSTANCE.setSpeakTranslation(getContext(), checked);
  }

  @Override
  protected void onStop() {
    if (tts != null) {
      tts.stop();
      tts.shutdown();
    }
    super.onStop();
  }

  @Override
  public void dismiss() {
    dismissCallback.invoke();
    super.dismiss();
  }

  /**
   * Lets the anonymous seek-bar listeners reach the bound labels.
   */
  public final TextView getTvPitchZh() {
    return tvPitchZh;
  }

  public final TextView getTvSpeechRateZh() {
    return tvSpeechRateZh;
  }

  public final TextView getTvTextSize() {
    return tvTextSize;
  }
}
