/*
 * Looks up the three row views in source by id and assigns them to the target's package-private
 * fields. Utils.findRequiredViewAsType throws when a view is missing or has the wrong type. unbind
 * is empty, so the fields keep their views afterwards.
 */
package androidapps.angel.narrate.narratelengyanjing.presentation.views;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidapps.angel.sutra.lengyanjing.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class DrawerRowViewWithoutOptions_ViewBinding implements Unbinder {
    public DrawerRowViewWithoutOptions_ViewBinding(DrawerRowViewWithoutOptions target, View source) {
        target.primaryTextView = Utils.findRequiredViewAsType(source, R.id.row_text_primary, "field 'primaryTextView'", TextView.class);

        target.secondaryTextView = Utils.findRequiredViewAsType(source, R.id.row_text_secondary, "field 'secondaryTextView'", TextView.class);

        target.imageView = Utils.findRequiredViewAsType(source, R.id.row_icon, "field 'imageView'", ImageView.class);
    }

    public void unbind() {
    }
}
