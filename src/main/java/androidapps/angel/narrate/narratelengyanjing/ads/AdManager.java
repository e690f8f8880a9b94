package androidapps.angel.narrate.narratelengyanjing.ads;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

/**
 * Loads banner ads into the ad views it is handed. The ad unit comes from each view; adUnitId is
 * not used.
 */
public final class AdManager {

    public AdManager(Context context, String adUnitId) {
    }

    /** Also loads a banner into adView, as the main screen does for its own banner. */
    public AdManager(Context context, String adUnitId, AdView adView) {
        this(context, adUnitId);
        loadBanner(adView);
    }

    public void loadBanner(AdView adView) {
        adView.loadAd(new AdRequest.Builder().build());
    }
}
