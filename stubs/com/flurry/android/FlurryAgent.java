// Stand-in for the Flurry Analytics SDK, which is not served here: starting it only logs.
package com.flurry.android;

import android.content.Context;
import android.util.Log;

public class FlurryAgent {

    private FlurryAgent() {
    }

    public static class Builder {

        private boolean logEnabled;

        public Builder withLogEnabled(boolean logEnabled) {
            this.logEnabled = logEnabled;
            return this;
        }

        /**
         * apiKey is ignored, and no session reaches Flurry.
         */
        public void build(Context context, String apiKey) {
            if (logEnabled) {
                Log.i("FlurryAgent", "session started for " + context.getPackageName());
            }
        }
    }
}
