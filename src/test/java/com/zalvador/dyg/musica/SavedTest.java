/*
 * Checks the Saved tab, which lists .mp3 files found under Musica on external storage, subfolders
 * included. saveAndOpen writes two songs and one other file, grants storage permission and opens
 * the tab; tests then play rows, share them, or look at the empty page and the permission request.
 * The list's order is not fixed, so file() maps a row's title back to its path and the listing
 * test sorts titles before comparing.
 */
package com.zalvador.dyg.musica;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class SavedTest extends AppCase {

    File musica() {
        return new File(Environment.getExternalStorageDirectory(), "Musica");
    }

    /** Saves two songs, one in a subfolder, and a file that is no song, then opens the Saved tab. */
    void saveAndOpen() throws Exception {
        new File(musica(), "sub").mkdirs();
        Files.write(new File(musica(), "One.mp3").toPath(), new byte[]{1});
        Files.write(new File(musica(), "sub/Two.mp3").toPath(), new byte[]{2});
        // notes.txt is not an mp3 and must stay out of the list.
        Files.write(new File(musica(), "notes.txt").toPath(), new byte[]{3});
        shadowOf(application).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        start();
        click(R.id.navigation_saved);
    }

    File file(int position) {
        String title = title(position);
        // Only One.mp3 sits at the top of the folder; any other title is looked up in sub.
        return title.equals("One.mp3") ? new File(musica(), title) : new File(musica(), "sub/" + title);
    }

    void assertPlaying(File file) {
        assertEquals(DataSource.toDataSource(file.getAbsolutePath()), shadowOf(MainActivity.mediaPlayer).getDataSource());
    }

    @Test
    public void listsTheMp3FilesUnderTheFolder() throws Exception {
        saveAndOpen();
        // Three files give two rows: the .txt is skipped and sub/Two.mp3 is found; with permission
        // already granted no request is made.
        assertEquals(2, list().getAdapter().getItemCount());
        List<String> titles = Arrays.asList(title(0), title(1));
        Collections.sort(titles);
        assertEquals(Arrays.asList("One.mp3", "Two.mp3"), titles);
        assertNull(shadowOf(activity).getLastRequestedPermission());
    }

    @Test
    public void aMissingOrEmptyFolderShowsTheEmptyPage() {
        start();
        // With no folder at all the empty page shows; the folder is then made empty and the tab
        // reopened through Search to check that case as well.
        click(R.id.navigation_saved);
        assertEquals(View.VISIBLE, view(R.id.emptyPage).getVisibility());
        musica().mkdirs();
        click(R.id.navigation_search);
        click(R.id.navigation_saved);
        assertEquals(View.VISIBLE, view(R.id.emptyPage).getVisibility());
        assertEquals(View.GONE, list().getVisibility());
    }

    @Test
    public void tappingARowPlaysTheFileAndNextMovesToTheOther() throws Exception {
        saveAndOpen();
        File first = file(0);
        File second = file(1);
        tap(0);
        assertPlaying(first);
        assertEquals(first.getName(), ((TextView) view(R.id.songName)).getText().toString());
        // A local file has no download button; next moves to the other file, whatever order the
        // list has.
        assertEquals(View.GONE, view(R.id.downBtn).getVisibility());
        click(R.id.nextSongBtn);
        assertPlaying(second);
        assertNotEquals(first, second);
    }

    @Test
    public void shareSendsTheFilesUriAsAudio() throws Exception {
        saveAndOpen();
        File file = file(1);
        menu(1, R.id.item4);
        Intent share = shadowOf(application).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("audio/*", share.getType());
        assertEquals(Uri.fromFile(file), share.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void openingTheTabWithoutStoragePermissionAsksForIt() {
        start();
        // No permission is granted here, so opening the tab requests WRITE_EXTERNAL_STORAGE.
        click(R.id.navigation_saved);
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
    }
}
