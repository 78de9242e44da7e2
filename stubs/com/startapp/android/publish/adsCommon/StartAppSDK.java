// Stand-in for the StartApp SDK: no ad network is reachable here.
package com.startapp.android.publish.adsCommon;

import android.content.Context;

public class StartAppSDK {

    private StartAppSDK() {
    }

    /** There is no SDK to start: ads are answered locally. */
    public static void init(Context context, String appId, boolean returnAds) {
    }
}
