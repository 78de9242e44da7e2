/*
 * Checks the first screen after launch: the Search tab's welcome page with the empty page hidden,
 * each player-bar view present before any song plays, and a bottom navigation of three items with
 * Search selected and the Saved tab visible.
 */
package com.zalvador.dyg.musica;

import android.support.design.widget.BottomNavigationView;
import android.view.View;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

public class StartTest extends AppCase {

    @Test
    public void opensOnTheSearchWelcomePageWithThePlayerBarAndTabs() {
        start();
        assertEquals(View.VISIBLE, view(R.id.welcome).getVisibility());
        assertEquals(View.GONE, view(R.id.emptyPage).getVisibility());
        for (int id : new int[]{R.id.songName, R.id.songDuration, R.id.seekBar, R.id.prvSongBtn, R.id.playSongBtn, R.id.nextSongBtn, R.id.downBtn}) {
            assertNotNull(view(id));
        }
        BottomNavigationView navigation = view(R.id.navigation);
        assertEquals(3, navigation.getMenu().size());
        assertEquals(R.id.navigation_search, navigation.getSelectedItemId());
        assertEquals(View.VISIBLE, view(R.id.navigation_saved).getVisibility());
    }
}
