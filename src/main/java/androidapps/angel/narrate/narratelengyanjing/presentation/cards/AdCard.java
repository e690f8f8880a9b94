package androidapps.angel.narrate.narratelengyanjing.presentation.cards;

import android.view.View;

import androidapps.angel.narrate.narratelengyanjing.ads.AdManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.ads.AdView;

public final class AdCard {

    @BindView
    public AdView adView;

    public AdCard(View view, AdManager applicationAdViewAdMob) {
        // Fields must be bound first, because loadBanner receives adView.
        ButterKnife.c(this, view);
        applicationAdViewAdMob.loadBanner(adView);
    }
}
