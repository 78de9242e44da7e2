package com.zalvador.dyg.musica.Model;

/**
 * Holds the time of the last interstitial request, in epoch seconds.
 */
public class Time {

    /**
     * Seconds, not milliseconds: epoch milliseconds would overflow an int.
     */
    public int time;

    public void setTime(int time) {
        this.time = time;
    }
}
