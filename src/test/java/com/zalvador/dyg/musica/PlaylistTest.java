/*
 * Checks the Playlist tab: songs added from search rows with menu item3, how DBHelper's table
 * stores them, the empty page, playing and moving through the list, removing, downloading and
 * sharing. Most tests build the list with addTwoSongs, then check the tab's rows or
 * DBHelper.getAllSngs().
 */
package com.zalvador.dyg.musica;

import android.Manifest;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.zalvador.dyg.musica.Model.Music;
import com.zalvador.dyg.musica.database.DBHelper;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;

import site.SongSite;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class PlaylistTest extends AppCase {

    /** Adds search rows 1 and 2 ("Endless Love", "Love Story"), the first twice, then opens the Playlist tab. */
    void addTwoSongs() {
        start();
        search("love", 10);
        // item3 on a search row adds it; adding row 1 twice checks that a repeated title is not
        // listed twice.
        menu(1, R.id.item3);
        menu(1, R.id.item3);
        menu(2, R.id.item3);
        click(R.id.navigation_playlist);
    }

    @Test
    public void theSameTitleIsListedOnce() {
        addTwoSongs();
        // Three adds give two rows.
        assertEquals(2, list().getAdapter().getItemCount());
        assertEquals("Endless Love", title(0));
        assertEquals("Love Story", title(1));
    }

    @Test
    public void theTableKeepsEachLinkUnderItsName() {
        addTwoSongs();
        // Entry 0 is "Endless Love", whose listen and download links both use id 2 on the site.
        Music stored = new DBHelper(application).getAllSngs().get(0);
        assertEquals(site.address() + "/listen/2.mp3", stored.getListenLink());
        assertEquals(site.address() + "/download/2.mp3", stored.getLink());
    }

    @Test
    public void anEmptyPlaylistShowsTheEmptyPage() {
        start();
        click(R.id.navigation_playlist);
        assertEquals(View.VISIBLE, view(R.id.emptyPage).getVisibility());
        assertEquals(View.GONE, list().getVisibility());
    }

    @Test
    public void tappingARowPlaysItAndNextStaysInThePlaylist() {
        addTwoSongs();
        // Row 0 plays stream 2; next follows the playlist's order to "Love Story", stream 3.
        tap(0);
        assertStreaming(2);
        click(R.id.nextSongBtn);
        assertEquals("Love Story", ((TextView) view(R.id.songName)).getText().toString());
        assertStreaming(3);
    }

    @Test
    public void removeDropsTheRowFromTheListAndTheTable() {
        addTwoSongs();
        // On a playlist row item3 removes the song, from both the adapter and the table.
        menu(0, R.id.item3);
        assertEquals(1, list().getAdapter().getItemCount());
        assertEquals("Love Story", title(0));
        assertEquals("Love Story", new DBHelper(application).getAllSngs().get(0).getSingername());
        assertEquals(1, new DBHelper(application).getAllSngs().size());
    }

    @Test
    public void downloadNamesTheFileAfterThePlaylistsTitle() throws Exception {
        addTwoSongs();
        // Permission is granted first, so item2 starts the download at once; the test waits for
        // the progress dialog to close.
        shadowOf(application).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        menu(1, R.id.item2);
        waitFor(() -> !MainActivity.progressDialog.isShowing());
        // The file takes the playlist row's title, "Love Story", and holds the site's bytes for
        // that track.
        File file = new File(Environment.getExternalStorageDirectory(), "Musica/Love Story.mp3");
        assertArrayEquals(SongSite.track("Love Story"), Files.readAllBytes(file.toPath()));
    }

    @Test
    public void shareSendsTheStoredShareLink() {
        addTwoSongs();
        menu(1, R.id.item4);
        // The started activity wraps the share intent, whose text is the song page link, /song/3
        // for "Love Story".
        Intent share = shadowOf(application).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(site.address() + "/song/3", share.getStringExtra(Intent.EXTRA_TEXT));
    }
}
