/*
 * Keeps the verse and translation switches in step with the stored preferences. bindView finds
 * both switches, sets their checked state from AppPreferences, then attaches listeners that write
 * user changes back and call the given callback. The translation switch is enabled only when
 * translations are shown. refresh later re-reads the same three preferences into the views that
 * bindView found.
 */
package androidapps.angel.narrate.narratelengyanjing.presentation.viewmanagers;

import android.content.Context;
import android.view.View;
import android.widget.CompoundButton;

import androidapps.angel.narrate.narratelengyanjing.MainFragment;
import androidapps.angel.narrate.narratelengyanjing.ViewIds;
import androidapps.angel.narrate.narratelengyanjing.preferences.AppPreferences;

import androidx.appcompat.widget.SwitchCompat;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class SwitchViewManager implements MainFragment.NarrateType {

    /**
     * Both switch fields are null until bindView runs, and stay null if the view has no matching
     * id; every use checks them first.
     */
    private SwitchCompat translationSwitch;
    private SwitchCompat verseSwitch;

    @Override
    public void bindView(View view, Function0<Unit> switchUpdatedCallback) {
        Intrinsics.checkParameterIsNotNull(view, "view");
        Intrinsics.checkParameterIsNotNull(switchUpdatedCallback, "switchUpdatedCallback");
        verseSwitch = view.findViewById(ViewIds.switch_verse);
        translationSwitch = view.findViewById(ViewIds.switch_translation);

        CompoundButton switchView;
        if ((switchView = verseSwitch) != null) {
            Context context = view.getContext();
            Intrinsics.checkExpressionValueIsNotNull(context, "context");
            // The stored state is applied before any listener is attached, so restoring it cannot
            // trigger a write or the callback.
            switchView.setChecked(AppPreferences.INSTANCE.isSpeakVerse(context));
        }

        if ((switchView = translationSwitch) != null) {
            Context context = view.getContext();
            Intrinsics.checkExpressionValueIsNotNull(context, "context");
            switchView.setChecked(AppPreferences.INSTANCE.isSpeakTranslation(context));
        }

        if ((switchView = verseSwitch) != null) {
            // The listeners also ignore changes that were not made by a press, so later setChecked
            // calls from refresh stay silent as well.
            switchView.setOnCheckedChangeListener(new VerseSwitchListener(view, this, switchUpdatedCallback));
        }

        if ((switchView = translationSwitch) != null) {
            switchView.setOnCheckedChangeListener(new TranslationSwitchListener(view, this, switchUpdatedCallback));
        }

        if ((switchView = translationSwitch) != null) {
            Context context = view.getContext();
            Intrinsics.checkExpressionValueIsNotNull(context, "context");
            // Enabled state is set last, from the show-translation preference rather than the
            // speak-translation one. A disabled switch can still be checked.
            switchView.setEnabled(AppPreferences.INSTANCE.isShowTranslation(context));
        }
    }

    /**
     * Re-applies the preferences to the existing switches without touching listeners. It takes its
     * context from the verse switch, so if that switch was never found, neither switch is
     * refreshed.
     */
    @Override
    public void refresh() {
        CompoundButton switchView;
        if ((switchView = verseSwitch) != null) {
            Context context = switchView.getContext();
            // With no context, nothing is changed.
            if (context != null) {
                if ((switchView = verseSwitch) != null) {
                    switchView.setChecked(AppPreferences.INSTANCE.isSpeakVerse(context));
                }

                if ((switchView = translationSwitch) != null) {
                    switchView.setChecked(AppPreferences.INSTANCE.isSpeakTranslation(context));
                }

                if ((switchView = translationSwitch) != null) {
                    switchView.setEnabled(AppPreferences.INSTANCE.isShowTranslation(context));
                }
            }
        }
    }
}
