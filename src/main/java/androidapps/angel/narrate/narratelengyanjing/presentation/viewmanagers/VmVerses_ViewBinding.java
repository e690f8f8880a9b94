/*
 * Fills a VmVerses object's list view and sub-text label from the inflated layout, and throws if
 * either id is missing or has the wrong view type.
 */
package androidapps.angel.narrate.narratelengyanjing.presentation.viewmanagers;

import android.view.View;
import android.widget.TextView;

import androidapps.angel.sutra.lengyanjing.R;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public final class VmVerses_ViewBinding implements Unbinder {

    public VmVerses_ViewBinding(VmVerses target, View view) {
        // The RecyclerView is stored as-is; no adapter or layout manager is set here.
        target.rv = Utils.findRequiredViewAsType(view, R.id.rv, "field 'rv'", RecyclerView.class);
        target.tvSubText = Utils.findRequiredViewAsType(view, R.id.sub_text, "field 'tvSubText'", TextView.class);
    }

    public void unbind() {
    }
}
