/*
 * Writes the translation switch's new state to AppPreferences and then calls the update callback,
 * but only for changes made by a press.
 */
package androidapps.angel.narrate.narratelengyanjing.presentation.viewmanagers;

import android.content.Context;
import android.view.View;
import android.widget.CompoundButton;

import androidapps.angel.narrate.narratelengyanjing.preferences.AppPreferences;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

final class TranslationSwitchListener implements CompoundButton.OnCheckedChangeListener {

    /**
     * The root view given to bindView; it supplies the context used for the preference write.
     */
    final View view;
    final Function0 switchUpdatedCallback;

    TranslationSwitchListener(View rootView, SwitchViewManager manager, Function0 callback) {
        view = rootView;
        switchUpdatedCallback = callback;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        Intrinsics.checkExpressionValueIsNotNull(buttonView, "buttonView");
        // A switch changed by setChecked from code is not pressed, so restoring state in bindView
        // or refresh writes nothing and does not call the callback.
        if (buttonView.isPressed()) {
            Context context = view.getContext();
            Intrinsics.checkExpressionValueIsNotNull(context, "context");
            AppPreferences.INSTANCE.setSpeakTranslation(context, isChecked);
            // The preference is saved before the callback runs, so the callback reads the new
            // value.
            switchUpdatedCallback.invoke();
        }
    }

}
