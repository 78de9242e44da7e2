package com.zalvador.dyg.musica;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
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
        search("LOVE", 10);
        assertEquals("Love Me Tender", title(0));
        assertEquals("Somebody to Love", title(9));
    }

    @Test
    public void doneKeySearches() {
        start();
        TextView searchText = view(R.id.searchET);
        searchText.setText("bamba");
        searchText.onEditorAction(EditorInfo.IME_ACTION_DONE);
        waitFor(() -> list().getAdapter().getItemCount() == 1);
        assertEquals("La Bamba", title(0));
    }

    @Test
    public void emptyQueryShowsTheEmptyPage() {
        start();
        view(R.id.searchBtn).performClick();
        assertEquals(View.VISIBLE, view(R.id.emptyPage).getVisibility());
        assertEquals(View.GONE, view(R.id.welcome).getVisibility());
    }

    @Test
    public void noNetworkSaysSo() {
        start();
        shadowOf((ConnectivityManager) application.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        ((TextView) view(R.id.searchET)).setText("love");
        view(R.id.searchBtn).performClick();
        assertEquals(application.getString(R.string.noconn), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theEndOfTheListAppendsTheNextPage() {
        start();
        search("love", 10);
        list().smoothScrollToPosition(9);
        waitFor(() -> list().getAdapter().getItemCount() == 14);
        assertEquals("Lovely Day", title(13));
    }

    @Test
    public void downloadAsksForStorageThenSavesTheSong() throws Exception {
        start();
        search("love", 10);
        menu(1, R.id.item2);
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);

        shadowOf(application).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        menu(1, R.id.item2);
        File file = new File(Environment.getExternalStorageDirectory(), "Musica/Endless Love.mp3");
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
        Intent chooser = shadowOf(application).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(site.address() + "/song/3", share.getStringExtra(Intent.EXTRA_TEXT));
    }
}
