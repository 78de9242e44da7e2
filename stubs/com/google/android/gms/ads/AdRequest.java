// Stand-in for the Google Mobile Ads (AdMob) SDK: no ad network is reachable here.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

public class AdRequest {

    /**
     * Private here; the SDK offers AdRequest.ERROR_CODE_NO_FILL publicly, also 3.
     */
    private static final int ERROR_CODE_NO_FILL = 3;

    private final List<String> testDevices;

    private AdRequest(List<String> testDevices) {
        this.testDevices = testDevices;
    }

    /**
     * Answers this request as an unreachable network does: "no fill", posted on the main looper
     * to whichever listener is set when the answer comes.
     */
    void answer(Object ad, final Supplier<AdListener> listener) {
        Log.d("AdMob", "loadAd " + ad.getClass().getSimpleName() + ", test devices " + testDevices);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener.get() != null) {
                    listener.get().onAdFailedToLoad(ERROR_CODE_NO_FILL);
                }
            }
        });
    }

    public static class Builder {

        private final List<String> testDevices = new ArrayList<>();

        public Builder addTestDevice(String deviceId) {
            testDevices.add(deviceId);
            return this;
        }

        public AdRequest build() {
            return new AdRequest(new ArrayList<>(testDevices));
        }
    }
}
