// Stand-in for the Facebook Audience Network SDK: no ad network is reachable here.
package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.function.Supplier;

/**
 * Answers an ad request as an unreachable network does: "no fill", posted on the main looper to
 * whichever listener is set when the answer comes.
 */
final class NoFill {

    private NoFill() {
    }

    static void answer(final Ad ad, final Supplier<AdListener> listener, String placementId) {
        Log.d("FacebookAds", "loadAd " + ad.getClass().getSimpleName() + " " + placementId);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener.get() != null) {
                    listener.get().onError(ad, AdError.NO_FILL);
                }
            }
        });
    }
}
