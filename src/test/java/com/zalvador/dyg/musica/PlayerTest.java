/*
 * Drives the player bar through the activity: tapping a search row or choosing Listen in its menu,
 * the play, previous and next buttons, the seek bar, a stream that fails to open, and a song
 * reaching its end. Each test searches the site with AppCase.search, then reads the shown title,
 * the static MainActivity.mediaPlayer and its Robolectric shadow. Start.device runs before every
 * test and makes each stream report Start.DURATION, three minutes; the seek-bar maximum, the time
 * shown and the end-of-song test all rest on that length.
 */
package com.zalvador.dyg.musica;

import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedMessageQueue;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PlayerTest extends AppCase {

    /**
     * Title shown in the player bar's songName view.
     */
    String playing() {
        return ((TextView) view(R.id.songName)).getText().toString();
    }

    /** Searches and taps the first of the rows. */
    void listenToTheFirst(String query, int rows) {
        start();
        search(query, rows);
        tap(0);
    }

    @Test
    public void tappingARowPlaysItsStream() {
        start();
        search("love", 10);
        // Row 1 of the "love" results is "Endless Love", served as stream 2; the tapped row turns
        // logo_pink while row 0 stays black.
        tap(1);
        assertEquals(application.getColor(R.color.logo_pink), ((TextView) row(1).findViewById(R.id.singerNameTV)).getCurrentTextColor());
        assertEquals(application.getColor(R.color.black), ((TextView) row(0).findViewById(R.id.singerNameTV)).getCurrentTextColor());
        assertEquals("Endless Love", playing());
        assertStreaming(2);
        // A fresh 180000 ms stream shows as 03 : 00, and the seek bar's maximum is that same
        // length.
        assertEquals("03 : 00", ((TextView) view(R.id.songDuration)).getText().toString());
        assertEquals(Start.DURATION, ((SeekBar) view(R.id.seekBar)).getMax());
        assertEquals(View.VISIBLE, view(R.id.downBtn).getVisibility());

        // Advancing the looper 30 s lets the timer run: 180 s less about 30 s leaves about 150 s,
        // so the text starts with "02 : 3", which shows the time counts down.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertTrue(((TextView) view(R.id.songDuration)).getText().toString().startsWith("02 : 3"));
    }

    @Test
    public void menuListenPlaysTheRow() {
        start();
        search("love", 10);
        // item1 in the row menu plays the row; row 2 is "Love Story", stream 3, and its title
        // turns logo_pink as a tap would do.
        menu(2, R.id.item1);
        assertEquals("Love Story", playing());
        assertStreaming(3);
        assertEquals(application.getColor(R.color.logo_pink), ((TextView) row(2).findViewById(R.id.singerNameTV)).getCurrentTextColor());
    }

    @Test
    public void playButtonPausesAndResumes() {
        listenToTheFirst("jude", 1);
        // The first tap pauses; the second resumes the same stream, track 18.
        click(R.id.playSongBtn);
        assertFalse(MainActivity.mediaPlayer.isPlaying());
        click(R.id.playSongBtn);
        assertStreaming(18);
    }

    @Test
    public void nextAndPreviousMoveThroughTheListAndStopAtItsEnds() {
        listenToTheFirst("day", 2);
        // On the first row of the "day" results, previous stays on "Lovely Day"; next moves to
        // "Yesterday" (19), a second next stays there at the end, and previous returns to stream
        // 14.
        click(R.id.prvSongBtn);
        assertEquals("Lovely Day", playing());
        click(R.id.nextSongBtn);
        assertEquals("Yesterday", playing());
        assertStreaming(19);
        click(R.id.nextSongBtn);
        assertEquals("Yesterday", playing());
        click(R.id.prvSongBtn);
        assertEquals("Lovely Day", playing());
        assertStreaming(14);
    }

    @Test
    public void draggingTheSeekBarSeeks() {
        listenToTheFirst("jude", 1);
        SeekBar seekBar = view(R.id.seekBar);
        // The x halfway along the track between the two paddings, so the press lands at half the
        // range.
        float x = seekBar.getPaddingLeft() + (seekBar.getWidth() - seekBar.getPaddingLeft() - seekBar.getPaddingRight()) / 2f;
        long now = SystemClock.uptimeMillis();
        seekBar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, seekBar.getHeight() / 2f, 0));
        seekBar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, seekBar.getHeight() / 2f, 0));
        idle();
        // Half of 180000 is 90000 ms, allowed to be off by 1800 ms, one hundredth of the length.
        assertEquals(Start.DURATION / 2, MainActivity.mediaPlayer.getCurrentPosition(), Start.DURATION / 100);
    }

    @Test
    public void aStreamThatCannotBeOpenedIsNotStartedAndNextStillPlays() {
        // Makes stream 1, the first "love" row, fail to open with an IOException.
        ShadowMediaPlayer.addException(DataSource.toDataSource(site.address() + "/listen/1.mp3"), new IOException("unreachable"));
        listenToTheFirst("love", 10);
        // The failed track never starts, yet next still plays row 1's stream 2.
        assertFalse(MainActivity.mediaPlayer.isPlaying());
        click(R.id.nextSongBtn);
        assertEquals("Endless Love", playing());
        assertStreaming(2);
    }

    int queued() {
        // Number of messages waiting on the main looper, used to check whether track changes pile
        // up timer callbacks.
        return ((ShadowPausedMessageQueue) shadowOf(Looper.getMainLooper().getQueue())).internalGetSize();
    }

    @Test
    public void aTrackChangeReleasesTheOldPlayerAndTheTimerEndsWithTheScreen() {
        start();
        search("love", 10);
        tap(1);
        MediaPlayer first = MainActivity.mediaPlayer;
        // Snapshot after the first track; after two more changes the queue size is the same, so no
        // extra timer is left behind, and the first player has been released (END).
        int queued = queued();
        tap(2);
        click(R.id.nextSongBtn);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
        assertEquals(queued, queued());

        TextView oldTime = view(R.id.songDuration);
        // Destroys the activity; idling 5 s afterwards must not change the old screen's time text,
        // so the timer stopped along with the screen.
        screen.pause().stop().destroy();
        String shown = oldTime.getText().toString();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(shown, oldTime.getText().toString());
        // A new activity shows the static player that is still playing: about 6 s in, the
        // remaining time starts with "02 : 5".
        start();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(((TextView) view(R.id.songDuration)).getText().toString().startsWith("02 : 5"));
    }

    @Test
    public void aSongThatEndsMovesOnToTheNext() {
        listenToTheFirst("day", 2);
        // Running the looper one second past the three-minute length ends "Lovely Day", and
        // completion moves on to "Yesterday", stream 19.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Start.DURATION + 1000));
        assertEquals("Yesterday", playing());
        assertStreaming(19);
    }
}
