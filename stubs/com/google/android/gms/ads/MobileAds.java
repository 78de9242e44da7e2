// Stand-in for the Google Mobile Ads (AdMob) SDK: no ad network is reachable here.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    private MobileAds() {
    }

    /** There is no SDK to start: requests are answered locally. */
    public static void initialize(Context context, String applicationId) {
    }
}
