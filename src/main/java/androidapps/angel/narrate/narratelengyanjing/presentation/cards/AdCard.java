/*
 * Binds the card's banner ad view from its layout and asks the ad manager to load a banner into it
 * as soon as the card is built.
 */
package androidapps.angel.narrate.narratelengyanjing.presentation.cards;

import android.view.View;

import androidapps.angel.narrate.narratelengyanjing.ads.AdManager;
import androidapps.angel.sutra.lengyanjing.R;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.ads.AdView;

public final class AdCard {

    @BindView(R.id.adViewMain)
    public AdView adView;

    public AdCard(View view, AdManager applicationAdViewAdMob) {
        ButterKnife.bind(this, view);
        // Must follow the bind call, since adView stays null until binding fills it.
        applicationAdViewAdMob.loadBanner(adView);
    }
}
