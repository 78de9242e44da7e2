package com.zalvador.dyg.musica;

import android.app.Application;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.google.firebase.database.FirebaseDatabase;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import site.SongSite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Starts the app as Start does, against the song site stand-in, in a process as new as Android's. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppCase {

    /**
     * Static, so the site is started once and shared by every test class in the JVM.
     */
    static SongSite site;
    Application application;
    MainActivity activity;
    ActivityController<MainActivity> screen;

    @BeforeClass
    public static void startSite() throws IOException {
        if (site == null) {
            site = new SongSite(SongSite.CATALOGUE, 0);
        }
        // Set for each class, because SearchTest points it at another server and then restores it.
        System.setProperty("musica.site", site.address());
    }

    /** Robolectric keeps static fields from test to test; a new process would not. */
    @Before
    public void newProcess() throws ReflectiveOperationException {
        // Cleared in place where they exist; null lists are left as they are.
        for (List<TextView> rows : new List[]{MainActivity.clickedRowSearch, MainActivity.clickedRowPlay, MainActivity.clickedRowSave}) {
            if (rows != null) {
                rows.clear();
            }
        }
        MainActivity.advDatabase = null;
        MainActivity.fireDatabase = null;
        MainActivity.songLink = null;
        MainActivity.mediaPlayer = null;
        MainActivity.musicList = null;
        MainActivity.songPos = MainActivity.songPosSearch = MainActivity.songPosPlay = MainActivity.songPosSave = 0;
        MainActivity.isListen = MainActivity.isPlayList = MainActivity.isSavedList = MainActivity.isPlay = MainActivity.isSaved = false;
        MainActivity.isFirst = true;
        // These statics are private, so they are reset through reflection. A renamed field throws
        // NoSuchFieldException and fails every test.
        for (Object[] field : new Object[][]{{"isFirstTime", true}, {"isPause", false}, {"tempName", null},
                {"interstitialAd", null}, {"mInterstitialAd", null}}) {
            Field f = MainActivity.class.getDeclaredField((String) field[0]);
            f.setAccessible(true);
            f.set(null, field[1]);
        }
        SearchListFragment.playList = null;
        PlayListFragment.isDeletePrev = false;
        SavedFragment.mAdapter = null;
        application = RuntimeEnvironment.getApplication();
        // null means adv is unset. Tests that want ads set it after this.
        FirebaseDatabase.getInstance().getReference("adv").setValue(null);
        // Runs again for every test, because Robolectric resets settings and the shadow player's
        // static state after each one.
        Start.device(application);
    }

    MainActivity start() {
        screen = Robolectric.buildActivity(MainActivity.class).setup();
        activity = screen.get();
        idle();
        return activity;
    }

    static void idle() {
        // Advances the paused looper's clock by only 20 ms, so tasks posted for later stay queued.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    /** Runs the main looper until the condition holds, while background work goes on. */
    static void waitFor(BooleanSupplier condition) {
        // Polls on the real clock for up to 10 s, because background threads do not follow the
        // looper's fake clock.
        for (long end = System.currentTimeMillis() + 10_000; System.currentTimeMillis() < end; ) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("timed out");
    }

    <T extends View> T view(int id) {
        return activity.findViewById(id);
    }

    RecyclerView list() {
        return view(R.id.recycler_view);
    }

    /** The row shown at the position, scrolled into view. */
    View row(int position) {
        // Scrolls first, because findViewByPosition gives null for a row that is not laid out.
        list().scrollToPosition(position);
        idle();
        return list().getLayoutManager().findViewByPosition(position);
    }

    /** Taps the row, as a user taps a song to listen to it. */
    void tap(int position) {
        row(position).performClick();
        idle();
    }

    String title(int position) {
        return ((TextView) row(position).findViewById(R.id.singerNameTV)).getText().toString();
    }

    /** Taps the view: a button, or a tab of the bottom navigation. */
    void click(int id) {
        view(id).performClick();
        idle();
    }

    /** Opens the row's menu and chooses the item, as a user taps them. */
    void menu(int position, int item) {
        row(position).findViewById(R.id.itemMenu).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        MenuItem choice = popup.getMenu().findItem(item);
        // The shown popup is not clicked; its listener gets the item, as a tap would give it.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(choice);
        idle();
    }

    /** The player is playing the site's stream of the track. */
    void assertStreaming(int id) {
        // Compared as a DataSource, the form in which the shadow player records its source.
        assertEquals(DataSource.toDataSource(site.address() + "/listen/" + id + ".mp3"), shadowOf(MainActivity.mediaPlayer).getDataSource());
        assertTrue(MainActivity.mediaPlayer.isPlaying());
    }

    /** Searches from the Search tab with its button and waits for the rows. */
    void search(String query, int rows) {
        ((TextView) view(R.id.searchET)).setText(query);
        view(R.id.searchBtn).performClick();
        // Waits for the row count because results arrive from a background request.
        waitFor(() -> list().getAdapter().getItemCount() == rows);
    }
}
