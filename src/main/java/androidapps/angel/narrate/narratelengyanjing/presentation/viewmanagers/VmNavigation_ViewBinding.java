/*
 * Fills VmNavigation's chapter spinner, sub-chapter spinner and skip-next image from the given
 * view. Each lookup throws if its id is missing or the view is not of the expected type. No
 * listeners are attached here; VmNavigation attaches them itself.
 */
package androidapps.angel.narrate.narratelengyanjing.presentation.viewmanagers;

import android.view.View;
import android.widget.ImageView;

import androidapps.angel.narrate.narratelengyanjing.presentation.views.Spinner2;
import androidapps.angel.sutra.lengyanjing.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public final class VmNavigation_ViewBinding implements Unbinder {

    /**
     * The three fields are assigned in a fixed order, and the first missing view stops
     * construction.
     */
    public VmNavigation_ViewBinding(VmNavigation target, View source) {
        target.spinnerChapter = Utils.findRequiredViewAsType(source, R.id.spinner_chapter, "field 'spinnerChapter'", Spinner2.class);
        target.spinnerSubChapter = Utils.findRequiredViewAsType(source, R.id.spinner_sub_chapter, "field 'spinnerSubChapter'", Spinner2.class);
        target.ivSkipNext = Utils.findRequiredViewAsType(source, R.id.iv_skip_next, "field 'ivSkipNext'", ImageView.class);
    }

    public void unbind() {
    }
}
