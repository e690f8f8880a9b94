/*
 * Connects a TtsSettingDialog to its inflated layout. Each widget is looked up by id and written
 * into the dialog's fields, which the dialog reads after this constructor returns. The verse and
 * translation switches report each checked change to the dialog with the new state. The close and
 * install-language buttons call their dialog handlers through debouncing click listeners. Any
 * missing id makes construction fail, so the layout must provide every id used here.
 */
package androidapps.angel.narrate.narratelengyanjing.presentation.dialog;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidapps.angel.sutra.lengyanjing.R;

import androidx.appcompat.widget.SwitchCompat;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public final class TtsSettingDialog_ViewBinding implements Unbinder {

    /**
     * Kept only for the life of the binding; the view fields below keep references to the
     * listener-bearing widgets.
     */
    private TtsSettingDialog target;
    private View switchVerseView;
    private View switchTranslationView;
    private View closeButton;
    private View installLanguageButton;

    public TtsSettingDialog_ViewBinding(TtsSettingDialog target, View view) {
        this.target = target;
        // findRequiredViewAsType throws if the id is missing or the view is not of the given
        // class; the quoted text names the field in that error.
        target.spinnerLocaleZh = Utils.findRequiredViewAsType(view, R.id.spinner_locale_zh, "field 'spinnerLocaleZh'", Spinner.class);
        target.tvPitchZh = Utils.findRequiredViewAsType(view, R.id.tv_pitch_zh, "field 'tvPitchZh'", TextView.class);
        target.tvSpeechRateZh = Utils.findRequiredViewAsType(view, R.id.tv_speech_rate_zh, "field 'tvSpeechRateZh'", TextView.class);
        target.sbPitchZh = Utils.findRequiredViewAsType(view, R.id.sb_pitch_zh, "field 'sbPitchZh'", SeekBar.class);
        target.sbSpeechRateZh = Utils.findRequiredViewAsType(view, R.id.sb_speech_rate_zh, "field 'sbSpeechRateZh'", SeekBar.class);
        // The voice layout is kept as a plain View; only its presence is required, not a type.
        target.voiceLayoutZh = Utils.findRequiredView(view, R.id.voice_layout_zh, "field 'voiceLayoutZh'");
        target.spinnerVoiceZh = Utils.findRequiredViewAsType(view, R.id.spinner_voice_zh, "field 'spinnerVoiceZh'", Spinner.class);
        // One lookup serves both a field and a handler, so the error text names both.
        View verseView = Utils.findRequiredView(view, R.id.switch_verse, "field 'switchVerse' and method 'onSwitchVerseChanged'");
        // The field is cast to SwitchCompat, while the listener below only needs the
        // CompoundButton type.
        target.switchVerse = Utils.castView(verseView, R.id.switch_verse, "field 'switchVerse'", SwitchCompat.class);
        switchVerseView = verseView;
        ((CompoundButton) verseView).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                target.onSwitchVerseChanged(isChecked);
            }
        });
        View translationView = Utils.findRequiredView(view, R.id.switch_translation, "field 'switchTranslation' and method 'onSwitchTranslationChanged'");
        target.switchTranslation = Utils.castView(translationView, R.id.switch_translation, "field 'switchTranslation'", SwitchCompat.class);
        switchTranslationView = translationView;
        ((CompoundButton) translationView).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                target.onSwitchTranslationChanged(isChecked);
            }
        });
        // The download prompt is stored as a plain View, so only its presence is required.
        target.downloadTtsPrompt = Utils.findRequiredView(view, R.id.download_tts_prompt, "field 'downloadTtsPrompt'");
        target.tvErrorTtsZh = Utils.findRequiredViewAsType(view, R.id.tts_error_zh, "field 'tvErrorTtsZh'", TextView.class);
        target.sbTextSize = Utils.findRequiredViewAsType(view, R.id.sb_text_size, "field 'sbTextSize'", SeekBar.class);
        target.tvTextSize = Utils.findRequiredViewAsType(view, R.id.tv_text_size, "field 'tvTextSize'", TextView.class);
        target.layoutTtsEngine = Utils.findRequiredView(view, R.id.layout_tts_engine, "field 'layoutTtsEngine'");
        target.spinnerTtsEngine = Utils.findRequiredViewAsType(view, R.id.spinner_tts_engine, "field 'spinnerTtsEngine'", Spinner.class);
        // The close button has no field in the dialog; the reference is kept here only alongside
        // its listener.
        View closeBtnView = Utils.findRequiredView(view, R.id.close_btn, "method 'onCloseClicked'");
        closeButton = closeBtnView;
        // Debouncing ignores further clicks until its posted re-enable runs, so a burst of taps
        // calls onCloseClicked once.
        closeBtnView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onCloseClicked();
            }
        });
        // The install-language button is wired the same way, with the same debouncing of repeated
        // taps.
        View installBtnView = Utils.findRequiredView(view, R.id.btn_install_language, "method 'onInstallLanguageClicked'");
        installLanguageButton = installBtnView;
        installBtnView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onInstallLanguageClicked();
            }
        });
    }

    public void unbind() {
    }
}
