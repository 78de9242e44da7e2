// Stand-in for the Facebook Audience Network SDK: no ad network is reachable here.
package com.facebook.ads;

public class AdError {

    static final AdError NO_FILL = new AdError();

    private AdError() {
    }
}
