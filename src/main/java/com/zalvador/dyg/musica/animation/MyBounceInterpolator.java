/*
 * Maps animation progress t to 1 − e^(−t/amplitude)·cos(frequency·t), a damped wave that starts at
 * 0 at t = 0 and settles toward 1, which gives a bounce.
 */
package com.zalvador.dyg.musica.animation;

import android.view.animation.Interpolator;

public class MyBounceInterpolator implements Interpolator {

    private double mAmplitude = 1;
    private double mFrequency = 10;

    public MyBounceInterpolator(double amplitude, double frequency) {
        mAmplitude = amplitude;
        mFrequency = frequency;
    }

    public float getInterpolation(float time) {
        return (float) (-1 * Math.pow(Math.E, -time / mAmplitude) *
                        Math.cos(mFrequency * time) + 1);
    }
}
