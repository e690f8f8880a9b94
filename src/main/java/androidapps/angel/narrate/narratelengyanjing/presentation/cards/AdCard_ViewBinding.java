package androidapps.angel.narrate.narratelengyanjing.presentation.cards;

import android.view.View;

import androidapps.angel.sutra.lengyanjing.R;

import butterknife.Unbinder;
import butterknife.b.c_2;

import com.google.android.gms.ads.AdView;

public final class AdCard_ViewBinding implements Unbinder {

    public AdCard_ViewBinding(AdCard holder, View view) {
        // adView is filled from the R.id.adViewMain view inside the given root.
        holder.adView = c_2.c(view, R.id.adViewMain, "field 'adView'", AdView.class);
    }
}
