/*
 * Opens TtsSettingDialog from the main screen's settings menu item. It checks how the dialog lists
 * engines, Chinese locales and voices, saves each choice in AppPreferences as it is made, and
 * applies the settings to narration when closed. Engines are faked with TtsEngine before launch,
 * so the dialog and the activity's narration see the same set. The dialog's views are read through
 * its fields. Spinner picks are followed by idle() before checking.
 */
package androidapps.angel.narrate.narratelengyanjing.presentation.dialog;

import static androidapps.angel.narrate.narratelengyanjing.AppHarness.GOOGLE;
import static androidapps.angel.narrate.narratelengyanjing.AppHarness.idle;
import static androidapps.angel.narrate.narratelengyanjing.AppHarness.launch;
import static androidapps.angel.narrate.narratelengyanjing.AppHarness.voice;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.speech.tts.TextToSpeech;
import android.speech.tts.Voice;
import android.util.TypedValue;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidapps.angel.narrate.narratelengyanjing.MainActivity;
import androidapps.angel.narrate.narratelengyanjing.preferences.AppPreferences;
import androidapps.angel.sutra.lengyanjing.R;

import androidx.recyclerview.widget.RecyclerView;

import device.tts.TtsEngine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class SpeechSettingsTest {

    private final Context app = RuntimeEnvironment.getApplication();

    /** A first engine with Cantonese and English, then Google with two Taiwanese voices and one Chinese. */
    private static void installEngines() {
        // Other offers Cantonese and US English; Google offers two plain Taiwan voices, a Taiwan
        // voice that needs the network, one named cmn-tw-language and one China voice.
        TtsEngine.install("com.other.tts", "Other",
                voice("other-hk", new Locale("yue", "HK")), voice("other-us", Locale.US));
        TtsEngine.install(GOOGLE, "Google",
                voice("cmn-tw-x-ctd", Locale.TAIWAN), voice("cmn-tw-x-ctc", Locale.TAIWAN),
                new Voice("cmn-tw-x-cte-network", Locale.TAIWAN, Voice.QUALITY_HIGH, Voice.LATENCY_NORMAL, true, null),
                voice("cmn-tw-language", Locale.TAIWAN), voice("cmn-cn-x-ccc", Locale.CHINA));
    }

    private static TtsSettingDialog openSettings(MainActivity activity) {
        // The dialog under test is the latest one shown after the menu click.
        shadowOf(activity).clickMenuItem(R.id.action_settings);
        idle();
        return (TtsSettingDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Items come from the spinner's adapter positions, in display order.
     */
    private static List<Object> items(Spinner spinner) {
        List<Object> items = new ArrayList<>();
        for (int i = 0; i < spinner.getCount(); i++) {
            items.add(spinner.getItemAtPosition(i));
        }
        return items;
    }

    private static void pick(Spinner spinner, int position) {
        spinner.setSelection(position);
        idle();
    }

    @Test
    public void theGoogleEngineIsChosenAndAnotherCanBePicked() {
        installEngines();
        TtsSettingDialog dialog = openSettings(launch().get());
        // Google is preselected at index 1 although it was installed second, and it is saved; its
        // two locales are Taiwan and China.
        Spinner engines = dialog.spinnerTtsEngine;
        assertEquals(2, engines.getCount());
        assertEquals("Other", ((TextView) engines.getAdapter().getView(0, null, engines).findViewById(R.id.text)).getText().toString());
        assertEquals(1, engines.getSelectedItemPosition());
        assertEquals(GOOGLE, AppPreferences.INSTANCE.getTtsEngine(app));
        assertEquals(2, dialog.spinnerLocaleZh.getCount());

        // Picking Other saves it and reloads the locales: only Cantonese is listed and US English
        // is dropped.
        pick(engines, 0);
        assertEquals("com.other.tts", AppPreferences.INSTANCE.getTtsEngine(app));
        assertEquals(List.of(new Locale("yue", "HK")), items(dialog.spinnerLocaleZh));
        assertEquals(View.VISIBLE, dialog.layoutTtsEngine.getVisibility());
    }

    @Test
    public void withNoEngineTheControlsAreDisabled() {
        // No engine is installed at all here.
        TtsSettingDialog dialog = openSettings(launch().get());
        assertFalse(dialog.sbPitchZh.isEnabled());
        assertFalse(dialog.switchVerse.isEnabled());
        assertEquals(View.VISIBLE, dialog.downloadTtsPrompt.getVisibility());
        assertEquals(View.VISIBLE, dialog.tvErrorTtsZh.getVisibility());
    }

    @Test
    public void localesAreTheEnginesChineseOnesAndAMissingSavedOneFallsToTheLast() {
        installEngines();
        TtsSettingDialog dialog = openSettings(launch().get());
        Spinner locales = dialog.spinnerLocaleZh;
        List<Object> offered = items(locales);
        // The order is not fixed here; the saved locale must equal whichever sits at index 1, the
        // last of two, and that item must be selected.
        assertTrue(offered.containsAll(List.of(Locale.TAIWAN, Locale.CHINA)));
        assertEquals(offered.get(1), AppPreferences.INSTANCE.getLocale(app));
        assertEquals(1, locales.getSelectedItemPosition());

        // Picking index 0 saves that locale; the voice row shows only when that locale is Taiwan,
        // which has several voices, and the error message hides.
        pick(locales, 0);
        assertEquals(offered.get(0), AppPreferences.INSTANCE.getLocale(app));
        assertEquals(offered.get(0) == Locale.TAIWAN ? View.VISIBLE : View.GONE, dialog.voiceLayoutZh.getVisibility());
        assertEquals(View.GONE, dialog.tvErrorTtsZh.getVisibility());
    }

    @Test
    public void anEngineWithoutChineseOffersTheDownload() {
        // Google is the only engine and offers English alone.
        TtsEngine.install(GOOGLE, "Google", voice("en-us", Locale.US));
        TtsSettingDialog dialog = openSettings(launch().get());
        assertEquals(0, dialog.spinnerLocaleZh.getCount());
        assertEquals(View.VISIBLE, dialog.tvErrorTtsZh.getVisibility());
        assertEquals(View.VISIBLE, dialog.downloadTtsPrompt.getVisibility());
    }

    @Test
    public void voicesOfTheLocaleAreOfferedByNameWithoutNetworkOrLanguageVoices() {
        installEngines();
        // Taiwan is saved before launch so the voice row is shown as soon as the dialog opens.
        AppPreferences.INSTANCE.setLocale(app, Locale.TAIWAN);
        MainActivity activity = launch().get();
        TtsSettingDialog dialog = openSettings(activity);
        assertEquals(View.VISIBLE, dialog.voiceLayoutZh.getVisibility());
        List<Object> voices = items(dialog.spinnerVoiceZh);
        // The network voice and cmn-tw-language are left out, and the rest come sorted by name,
        // ctc before ctd, the reverse of install order.
        assertEquals(List.of("cmn-tw-x-ctc", "cmn-tw-x-ctd"), voices.stream().map(v -> ((Voice) v).getName()).toList());

        pick(dialog.spinnerVoiceZh, 1);
        assertEquals("cmn-tw-x-ctd", AppPreferences.INSTANCE.getVoice(app));

        // After the saved locale changes to China and the dialog reopens, the voice row is hidden
        // and the saved voice becomes cmn-cn-x-ccc, the only China voice.
        AppPreferences.INSTANCE.setLocale(app, Locale.CHINA);
        dialog.dismiss();
        TtsSettingDialog chinese = openSettings(activity);
        assertEquals(View.GONE, chinese.voiceLayoutZh.getVisibility());
        assertEquals("cmn-cn-x-ccc", AppPreferences.INSTANCE.getVoice(app));
    }

    @Test
    public void barsShowAndSaveTheirValuesAndSwitchesSaveTheirs() {
        installEngines();
        TtsSettingDialog dialog = openSettings(launch().get());
        // For both speech bars the shown value fits (progress + 1) / 10: 14 gives 1.5 and 9 gives
        // 1.0, and each is saved as a float.
        dialog.sbPitchZh.setProgress(14);
        assertEquals("1.5", dialog.tvPitchZh.getText().toString());
        assertEquals(1.5f, AppPreferences.INSTANCE.getPitch(app), 0.001f);
        dialog.sbSpeechRateZh.setProgress(9);
        assertEquals("1.0", dialog.tvSpeechRateZh.getText().toString());
        assertEquals(1.0f, AppPreferences.INSTANCE.getSpeechRate(app), 0.001f);
        // Text size fits progress + 10: 12 gives 22 sp here, and 20 gives 30 in the closing test
        // below.
        dialog.sbTextSize.setProgress(12);
        assertEquals("22", dialog.tvTextSize.getText().toString());
        assertEquals(22, AppPreferences.INSTANCE.getTextSize(app));

        // Each switch saves as soon as its checked state changes, with no close needed.
        dialog.switchVerse.setChecked(false);
        dialog.switchTranslation.setChecked(false);
        assertFalse(AppPreferences.INSTANCE.isSpeakVerse(app));
        assertFalse(AppPreferences.INSTANCE.isSpeakTranslation(app));
    }

    @Test
    public void closingAppliesTheSettingsToTheNarrationAndTheList() {
        installEngines();
        // Google is saved before launch, so the narration engine bound at startup is the one the
        // dialog edits.
        AppPreferences.INSTANCE.setTtsEngine(app, GOOGLE);
        MainActivity activity = launch().get();
        // The narration engine created at launch; its shadow later shows the applied language and
        // the spoken rows.
        ShadowTextToSpeech narration = Shadow.extract(ShadowTextToSpeech.getLastTextToSpeechInstance());
        TtsSettingDialog dialog = openSettings(activity);
        Locale other = (Locale) dialog.spinnerLocaleZh.getItemAtPosition(0);
        pick(dialog.spinnerLocaleZh, 0);
        dialog.sbTextSize.setProgress(20);
        // Playback is started while the dialog is still open.
        activity.findViewById(R.id.fab_play).performClick();

        // Closing applies the picked locale to that same engine; the progress of 20 becomes 30 sp
        // rows once the list redraws after idle().
        dialog.findViewById(R.id.close_btn).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(other, narration.getCurrentLanguage());
        // It was playing, so narration starts again at the bookmarked row.
        assertEquals(List.of("楞嚴經卷第一", "楞嚴經卷第一"), narration.getSpokenTextList());
        idle();
        RecyclerView rv = activity.findViewById(R.id.rv);
        TextView first = rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_text);
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 30, activity.getResources().getDisplayMetrics());
        assertEquals(px, first.getTextSize(), 0.01f);
    }

    @Test
    public void installLanguageOpensTheStoreAndItsResultRebindsTheNarration() {
        installEngines();
        MainActivity activity = launch().get();
        TextToSpeech narration = ShadowTextToSpeech.getLastTextToSpeechInstance();
        TtsSettingDialog dialog = openSettings(activity);
        // The install button starts an activity for a result, with request code 123 and a store
        // link to Google's speech package.
        dialog.findViewById(R.id.btn_install_language).performClick();
        idle();

        ShadowActivity.IntentForResult store = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(123, store.requestCode);
        assertEquals(Uri.parse("market://details?id=com.google.android.tts"), store.intent.getData());
        // Feeding back RESULT_OK makes the activity build a new engine and shut the old one down.
        shadowOf(activity).receiveResult(store.intent, Activity.RESULT_OK, new Intent());
        idle();
        assertNotSame(narration, ShadowTextToSpeech.getLastTextToSpeechInstance());
        assertTrue(((ShadowTextToSpeech) Shadow.extract(narration)).isShutdown());
    }
}
