// Stand-in for the StartApp SDK: no ad network is reachable here.
package com.startapp.android.publish.adsCommon;

import android.content.Context;
import android.util.Log;

public class StartAppAd {

    private StartAppAd() {
    }

    /** There is no splash ad to show. */
    public static void disableSplash() {
    }

    /** No interstitial can be loaded, so none is shown. */
    public static boolean showAd(Context context) {
        Log.d("StartApp", "showAd: no ad to show");
        return false;
    }
}
