/*
 * Checks how the app's start handles ads: whether the `adv` flag is fetched, which day row DB_FB
 * keeps, which views end up in the banner container, and how often an interstitial is requested.
 * Tests seed `adv` and a fetch day through advAndFetchDay, launch with start(), then read back
 * DB_FB, DB_Adv, the container's children and the captured log. AppCase sets `adv` to null before
 * each test, so a test that skips advAndFetchDay runs with it unset.
 */
package com.zalvador.dyg.musica;

import android.view.View;
import android.view.ViewGroup;

import com.facebook.ads.AdView;
import com.google.firebase.database.FirebaseDatabase;
import com.startapp.android.publish.ads.banner.Banner;
import com.zalvador.dyg.musica.Model.Time;
import com.zalvador.dyg.musica.database.DB_Adv;
import com.zalvador.dyg.musica.database.DB_FB;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class AdsTest extends AppCase {

    static int today() {
        // The date is formatted as ddMMyy and then parsed, so parseInt drops the leading zero on
        // days 1 to 9 and the int has five digits; tests compare it with the stored day field.
        return Integer.parseInt(new SimpleDateFormat("ddMMyy").format(new Date()));
    }

    ViewGroup banners() {
        return view(R.id.banner_container);
    }

    /** Sets `adv` as the console would, and the day of the last fetch as an earlier start left it. */
    DB_FB advAndFetchDay(int day) {
        FirebaseDatabase.getInstance().getReference("adv").setValue(true);
        DB_FB db = new DB_FB(application);
        // Stores the day as if an earlier launch had fetched on it; whether start() fetches again
        // depends on this value matching today().
        db.insert(day);
        return db;
    }

    @Test
    public void aCheckRowThenADayRowKeepBothValues() {
        DB_FB db = new DB_FB(application);
        // A check row goes in first, then a day row; the asserts show the day insert keeps the
        // check value "1" and adds exactly one day row.
        db.insertCheck(true);
        db.insert(50324);
        assertEquals("1", db.getCntrlValue());
        assertEquals(1, db.getDay().size());
        assertEquals(50324, db.getDay().get(0).day);
    }

    @Test
    public void withAdvUnsetNoAdsAreSetUpAndTodayIsStored() {
        start();
        // With `adv` unset the container keeps its single child, so no ad view is added, yet
        // today's day is stored and no check value is written.
        assertEquals(1, banners().getChildCount());
        assertEquals(today(), new DB_FB(application).getDay().get(0).day);
        assertNull(new DB_FB(application).getCntrlValue());
    }

    @Test
    public void flurryStartsAtLaunch() {
        start();
        // The first log line under the FlurryAgent tag is the session start for this package.
        assertEquals("session started for com.zalvador.dyg.musica", ShadowLog.getLogsForTag("FlurryAgent").get(0).msg);
    }

    @Test
    public void aFetchOnTheSameDayIsNotRepeated() {
        // The stored day equals today(), so the start skips the fetch: no check value is written
        // and no ad view is added.
        DB_FB db = advAndFetchDay(today());
        start();
        assertEquals(1, banners().getChildCount());
        assertNull(db.getCntrlValue());
    }

    @Test
    public void anOlderDayFetchesAndAdvTrueSetsUpTheBannerCascade() {
        // A stored day of 10100 differs from today(), so the start fetches `adv`, stores "1" as
        // the check value and replaces the day with today().
        DB_FB db = advAndFetchDay(10100);
        start();
        assertEquals("1", db.getCntrlValue());
        assertEquals(today(), db.getDay().get(0).day);
        // The AdView is added at index 1 and the Banner at index 2, after the container's own
        // child; the Banner is visible and the layout's adView is hidden.
        assertTrue(banners().getChildAt(1) instanceof AdView);
        Banner startApp = (Banner) banners().getChildAt(2);
        assertEquals(View.VISIBLE, startApp.getVisibility());
        assertEquals(View.GONE, view(R.id.adView).getVisibility());
    }

    @Test
    public void twoShowsInARowMakeOneInterstitialRequest() {
        advAndFetchDay(10100);
        start();
        // Clears the log so that only requests made by the two show() calls are counted.
        ShadowLog.clear();
        // Epoch seconds before the shows; the stored time must fall within two seconds after this.
        int before = (int) (System.currentTimeMillis() / 1000);
        MainActivity.show();
        MainActivity.show();
        idle();
        // Counts lines under the FacebookAds tag that start with "loadAd InterstitialAd"; the
        // second show() adds none, and DB_Adv holds a single time row.
        long requests = ShadowLog.getLogsForTag("FacebookAds").stream().filter(log -> log.msg.startsWith("loadAd InterstitialAd")).count();
        assertEquals(1, requests);
        List<Time> times = new DB_Adv(application).getTime();
        assertEquals(1, times.size());
        assertTrue(times.get(0).time >= before && times.get(0).time <= before + 2);
    }
}
