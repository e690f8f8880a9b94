/*
 * Fills AdCard's adView from the adViewMain view; the lookup fails with an error naming the field
 * if that view is missing or is not an AdView.
 */
package androidapps.angel.narrate.narratelengyanjing.presentation.cards;

import android.view.View;

import androidapps.angel.sutra.lengyanjing.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.gms.ads.AdView;

public final class AdCard_ViewBinding implements Unbinder {

    public AdCard_ViewBinding(AdCard holder, View view) {
        holder.adView = Utils.findRequiredViewAsType(view, R.id.adViewMain, "field 'adView'", AdView.class);
    }

    public void unbind() {
    }
}
