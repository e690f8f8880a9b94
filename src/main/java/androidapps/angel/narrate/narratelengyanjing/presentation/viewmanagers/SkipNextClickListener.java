/*
 * Turns clicks on the skip-next view into a call of the given no-argument callback, ignoring the
 * clicked view.
 */
package androidapps.angel.narrate.narratelengyanjing.presentation.viewmanagers;

import android.view.View;

import kotlin.jvm.functions.Function0;

final class SkipNextClickListener implements View.OnClickListener {

    final Function0 skipNextClickedCallback;

    SkipNextClickListener(Function0 callback) {
        skipNextClickedCallback = callback;
    }

    @Override
    public final void onClick(View it) {
        skipNextClickedCallback.invoke();
    }

}
