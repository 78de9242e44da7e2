/*
 * Checks the Search tab against the site whose address AppCase sets in the musica.site property:
 * the search button and the Done key, an empty query, no network, paging as the list reaches its
 * end, a page with markup after the list, and each row's download and share items. Searches wait
 * on the adapter count through AppCase.waitFor, since results come from background work. One test
 * points musica.site at its own local HttpServer for one search and puts the shared site back in a
 * finally block.
 */
package com.zalvador.dyg.musica;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import site.SongSite;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

public class SearchTest extends AppCase {

    @Test
    public void searchButtonListsTheMatchingTitles() {
        start();
        search("jude", 1);
        assertEquals("Hey Jude", title(0));
        assertEquals(View.VISIBLE, list().getVisibility());
        assertEquals(View.GONE, view(R.id.welcome).getVisibility());
        // Upper case still matches: "LOVE" gives a first page of 10 rows, from "Love Me Tender" to
        // "Somebody to Love".
        search("LOVE", 10);
        assertEquals("Love Me Tender", title(0));
        assertEquals("Somebody to Love", title(9));
    }

    @Test
    public void doneKeySearches() {
        start();
        TextView searchText = view(R.id.searchET);
        searchText.setText("bamba");
        // IME_ACTION_DONE on the field starts the same search as the button.
        searchText.onEditorAction(EditorInfo.IME_ACTION_DONE);
        waitFor(() -> list().getAdapter().getItemCount() == 1);
        assertEquals("La Bamba", title(0));
    }

    @Test
    public void emptyQueryShowsTheEmptyPage() {
        start();
        // Clicking with the field empty shows the empty page and hides the welcome page, with no
        // waiting for a result.
        view(R.id.searchBtn).performClick();
        assertEquals(View.VISIBLE, view(R.id.emptyPage).getVisibility());
        assertEquals(View.GONE, view(R.id.welcome).getVisibility());
    }

    @Test
    public void noNetworkSaysSo() {
        start();
        // With no active network the search shows the noconn toast.
        shadowOf((ConnectivityManager) application.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        ((TextView) view(R.id.searchET)).setText("love");
        view(R.id.searchBtn).performClick();
        assertEquals(application.getString(R.string.noconn), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aDragToTheEndOfTheListAppendsTheNextPageOnce() {
        start();
        search("love", 10);
        RecyclerView rows = list();
        // Scrolls to the last row, then drags upward 200 px in five 40 px moves, so the list
        // reaches its end and asks for page 2.
        rows.scrollToPosition(9);
        idle();
        long now = SystemClock.uptimeMillis();
        float x = rows.getWidth() / 2f;
        rows.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, rows.getHeight() - 10, 0));
        for (int step = 1; step <= 5; step++) {
            rows.dispatchTouchEvent(MotionEvent.obtain(now, now + step * 10, MotionEvent.ACTION_MOVE, x, rows.getHeight() - 10 - step * 40, 0));
        }
        rows.dispatchTouchEvent(MotionEvent.obtain(now, now + 60, MotionEvent.ACTION_UP, x, rows.getHeight() - 210, 0));
        // Page 2 adds 4 rows to the 10, ending with "Lovely Day", and the fragment's page becomes
        // 2.
        waitFor(() -> list().getAdapter().getItemCount() == 14);
        assertEquals("Lovely Day", title(13));
        assertEquals(2, activity.searchListFragment.page);
    }

    @Test
    public void aNewSearchAfterPagingStartsAtPageOne() {
        start();
        search("love", 10);
        // Smooth scrolling to the end also loads page 2; the new query "polka" then ends on the
        // empty page with the list hidden.
        list().smoothScrollToPosition(9);
        waitFor(() -> list().getAdapter().getItemCount() == 14);
        ((TextView) view(R.id.searchET)).setText("polka");
        view(R.id.searchBtn).performClick();
        waitFor(() -> view(R.id.emptyPage).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, list().getVisibility());
    }

    @Test
    public void aHeadingAfterTheListIsNoSong() throws Exception {
        HttpServer other = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        other.createContext("/", exchange -> {
            // A result page with one song item followed by an h4 heading outside the list; only
            // the item should become a row.
            byte[] page = ("<html><body><ul><li class=\"cplayer-sound-item\" data-sound-url=\"" + site.address() + "/listen/1.mp3\">"
                    + "<h4><b class=\"cplayer-data-sound-title\">Love Me Tender</b></h4></li></ul><h4>More</h4></body></html>").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, page.length);
            exchange.getResponseBody().write(page);
            exchange.close();
        });
        other.start();
        // The activity starts on the shared site, then the property is switched so the search
        // reaches this server, and it is restored in finally for later tests.
        start();
        System.setProperty("musica.site", "http://" + other.getAddress().getHostString() + ":" + other.getAddress().getPort());
        try {
            search("tender", 1);
            idle();
            assertEquals("Love Me Tender", title(0));
        } finally {
            System.setProperty("musica.site", site.address());
            other.stop(0);
        }
    }

    @Test
    public void downloadAsksForStorageThenSavesTheSong() throws Exception {
        start();
        search("love", 10);
        // Without permission item2 only requests WRITE_EXTERNAL_STORAGE; after the grant the same
        // item downloads.
        menu(1, R.id.item2);
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);

        shadowOf(application).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        menu(1, R.id.item2);
        File file = new File(Environment.getExternalStorageDirectory(), "Musica/Endless Love.mp3");
        // The progress dialog closes at 100 when the download ends; the file holds "Endless
        // Love"'s bytes, and row 0's song is not written.
        waitFor(() -> !MainActivity.progressDialog.isShowing());
        assertArrayEquals(SongSite.track("Endless Love"), Files.readAllBytes(file.toPath()));
        assertEquals(100, MainActivity.progressDialog.getProgress());
        assertFalse(new File(file.getParentFile(), "Love Me Tender.mp3").exists());
    }

    @Test
    public void shareSendsTheSongsLinkThroughAChooser() {
        start();
        search("love", 10);
        menu(2, R.id.item4);
        // Sharing opens a chooser that wraps a text intent with the song page link, /song/3 for
        // row 2.
        Intent chooser = shadowOf(application).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(site.address() + "/song/3", share.getStringExtra(Intent.EXTRA_TEXT));
    }
}
