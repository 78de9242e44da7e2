// Stand-in for the Google Mobile Ads (AdMob) SDK: no ad network is reachable here.
package com.google.android.gms.ads;

import android.content.Context;

/** An interstitial that never loads: every load answers "no fill". */
public class InterstitialAd {

    private AdListener adListener;

    public InterstitialAd(Context context) {
    }

    /** Requests are answered locally, whatever the unit. */
    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * The SDK throws here if no ad unit ID is set.
     */
    public void loadAd(AdRequest adRequest) {
        adRequest.answer(this, () -> adListener);
    }
}
