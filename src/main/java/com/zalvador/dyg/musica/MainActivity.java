/*
 * Runs a music player screen with three tabs (search, playlist and saved) switched by a bottom
 * navigation bar, and one shared MediaPlayer. Fragments set the static position fields and
 * listenLink, then call playSong, which picks the current position and hands the link to
 * listenMusic. listenMusic builds and starts a new player and schedules UpdateSongTime, which
 * refreshes the remaining time every 100 ms and moves to the next track when it reaches 00 : 00.
 * The next and previous buttons dispatch on isPlayList and isSavedList to one of three pairs of
 * stepping methods. Ads are set up only when a control flag kept in DB_FB, and refreshed from
 * Firebase when the stored day differs from today, is on; show() limits interstitial loads by a
 * time kept in DB_Adv.
 */
package com.zalvador.dyg.musica;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.res.ResourcesCompat;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.zalvador.dyg.musica.Model.Music;
import com.zalvador.dyg.musica.animation.MyBounceInterpolator;
import com.zalvador.dyg.musica.database.DB_Adv;
import com.zalvador.dyg.musica.database.DB_FB;
import com.startapp.android.publish.ads.banner.Banner;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;

import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;

public class MainActivity extends Activity {

    SearchListFragment searchListFragment;
    PlayListFragment playListFragment;
    SavedFragment savedFragment;
    BottomNavigationView navigationView;
    Context context;
    /**
     * Static, like most view fields here, so the static methods and other classes reach the views
     * of the latest instance; createDialog fills it with a 0 to 100 bar.
     */
    static ProgressBar dialogProgressBar;
    static ImageButton nextSongButton;
    static ImageButton prevSongButton;
    public static ImageButton downBtn;
    static Drawable pauseDrawable;
    static Drawable playArrowDrawable;
    static ImageButton playSongButton;
    static ProgressDialog progressDialog;
    private com.google.android.gms.ads.AdView mAdView;
    private AdView adView;
    private static InterstitialAd interstitialAd;
    private static com.google.android.gms.ads.InterstitialAd mInterstitialAd;
    /**
     * True while no Facebook interstitial is on screen; show() loads a new one only while this
     * holds, and the interstitial listener flips it on display and dismissal.
     */
    private static boolean isClosed = true;
    /**
     * Dialog id that onCreateDialog answers with the download progress dialog.
     */
    public static final int progress_bar_type = 0;

    static Dialog customDialog;

    /**
     * When true, playSong starts a new track from listenLink instead of toggling pause; playSong
     * and every stepping method reset it to false after starting a track.
     */
    public static boolean isListen;
    /**
     * This class only reads isPlayList and isSavedList; they choose which list the next, previous
     * and auto-advance steps walk, with the search list as the fallback.
     */
    public static boolean isPlayList;
    public static boolean isSavedList;
    /**
     * True while the playlist tab is selected (set by the navigation listener); listenMusic uses
     * it to pick which fragment to refresh, and the download button uses it to pick the list that
     * supplies the link.
     */
    public static boolean isPlay;

    /**
     * Index of the current track in the active list; every stepping method moves it by one and
     * reads the neighbouring entry.
     */
    public static int songPos;
    /**
     * playSong copies into songPos whichever of these three is above -1, checking search, then
     * playlist, then saved, so the last one above -1 wins; the stepping methods move each one that
     * is in range along with songPos.
     */
    public static int songPosSearch;
    public static int songPosPlay;
    public static int songPosSave;
    static String songLink;
    /**
     * Link that playSong passes to listenMusic when isListen is set.
     */
    public static String listenLink;
    static TextView songDurationView;
    static TextView songNameView;
    FragmentTransaction fragmentTransaction;
    FragmentManager fragmentManager;
    static MediaPlayer mediaPlayer;
    static SeekBar seekBar;
    /**
     * Position in milliseconds; UpdateSongTime reuses finalTime for the remaining milliseconds,
     * while listenMusic sets it to the full duration.
     */
    private double startTime = 0.0;
    private double finalTime = 0.0;
    /**
     * Static copy of the last track's duration, so onResume can restore the seek bar range after
     * this instance's fields were recreated.
     */
    private static double finalTimeTemp;
    // One handler for every instance, so removing its callbacks ends any copy of UpdateSongTime
    private static Handler myHandler = new Handler();

    public static boolean isFirst = true;
    /**
     * Set true when playback starts or resumes and false on pause, so onResume shows the pause
     * icon only while a track is playing.
     */
    private static boolean isPause;

    /**
     * Stays true until show() first runs; the search tab skips show() while it holds, so selecting
     * the search tab in onCreate loads no interstitial.
     */
    private static boolean isFirstTime = true;
    /**
     * Song title saved on each track change and in onPause, and written back to the title view in
     * onResume.
     */
    private static String tempName;
    Date date;
    /**
     * Static handle to the latest activity, used by the static requestPermission and by
     * checkPermission.
     */
    private static Activity mActivity;
    /**
     * Lets the clicked-row lists be created once while the class is loaded, so they survive the
     * activity being recreated.
     */
    private static int oneTimeOnly = 0;
    /**
     * Value of the Firebase "adv" node; it is null when the node holds no boolean.
     */
    private Boolean fireData;
    public static List<Music> musicList;
    public static List<Music> playList;
    public static List<Music> savedList;
    public static List<TextView> clickedRowSearch;
    public static List<TextView> clickedRowPlay;
    public static List<TextView> clickedRowSave;
    private Banner startAppBanner;
    /**
     * Both local databases are static and created only by the first onCreate that finds them null.
     */
    static DB_Adv advDatabase;
    static DB_FB fireDatabase;
    /**
     * Today's date formatted as ddMMyy and parsed as an int, so a leading zero in the day is
     * dropped; it is compared with the day stored in DB_FB.
     */
    int today;
    public static final int PERMISSION_REQUEST_CODE = 200;

    /**
     * Before API 23, answer stays PERMISSION_GRANTED, so the result is true. It is also true when
     * mActivity is null. The context parameter is ignored.
     */
    public boolean checkPermission(Context context) {
        int answer = PackageManager.PERMISSION_GRANTED;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && mActivity != null) {
            answer = ContextCompat.checkSelfPermission(mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        return answer == PackageManager.PERMISSION_GRANTED;
    }

    public static void requestPermission() {
        // Depends on mActivity, which onCreate sets before any tab selection can call this.
        ActivityCompat.requestPermissions(mActivity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // StartApp is set up before the layout is inflated, with its splash screen turned off.
        StartAppSDK.init(this, "YOUR_STARTAPP_APP_ID", true);
        StartAppAd.disableSplash();
        setContentView(R.layout.activity_main);
        context = this;

        if (advDatabase == null) {
            advDatabase = new DB_Adv(context);
        }
        if (fireDatabase == null) {
            fireDatabase = new DB_FB(context);
        }

        DateFormat dateFormat = new SimpleDateFormat("ddMMyy");
        date = new Date();
        today = Integer.parseInt(dateFormat.format(date));
        // A control value already cached from an earlier Firebase read turns ads on at once,
        // without waiting for the network.
        if (fireDatabase.getCntrlValue() != null) {
            if (fireDatabase.getCntrlValue().equals("1")) {
                setAdvs();
            }
        }
        // On the first run today's day is stored and Firebase is read; later the read happens only
        // when the stored day differs from today, and setFire then stores the new day.
        if (fireDatabase.getDay().size() == 0) {
            fireDatabase.insert(today);
            setFire();
        } else if (today != fireDatabase.getDay().get(0).day) {
            setFire();
        }

        new FlurryAgent.Builder()
                .withLogEnabled(true)
                .build(this, "YOUR_FLURRY_API_KEY");

        mActivity = this;

        // Clearing the stored ad time on each launch sends the first show() call down its
        // empty-table branch, so an interstitial load is tried at once.
        if (advDatabase.getTime().size() != 0) {
            advDatabase.delete();
        }

        // Runs once while the class is loaded, so later instances keep the rows already recorded.
        if (oneTimeOnly == 0) {
            clickedRowSearch = new ArrayList<>();
            clickedRowPlay = new ArrayList<>();
            clickedRowSave = new ArrayList<>();
            oneTimeOnly = 1;
        }
        nextSongButton = (ImageButton) findViewById(R.id.nextSongBtn);
        prevSongButton = (ImageButton) findViewById(R.id.prvSongBtn);
        downBtn = (ImageButton) findViewById(R.id.downBtn);
        songNameView = (TextView) findViewById(R.id.songName);
        playSongButton = (ImageButton) findViewById(R.id.playSongBtn);
        seekBar = (SeekBar) findViewById(R.id.seekBar);
        songDurationView = (TextView) findViewById(R.id.songDuration);
        searchListFragment = new SearchListFragment();
        playListFragment = new PlayListFragment();
        savedFragment = new SavedFragment();
        // pauseDrawable is used by the previous-track methods; the other paths set the same icon
        // from the resource id.
        playArrowDrawable = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_play_arrow, null);
        pauseDrawable = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_pause, null);


        navigationView = (BottomNavigationView) findViewById(R.id.navigation);
        navigationView.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);
        // Selecting the search item runs the navigation listener, which puts the search fragment
        // into the content area.
        navigationView.setSelectedItemId(R.id.navigation_search);

        // Each button gets its own Animation object so one button's bounce doesn't restart
        // another's; the interpolator is shared.
        final Animation myAnim = AnimationUtils.loadAnimation(this, R.anim.bounce);
        final Animation prvSongAnim = AnimationUtils.loadAnimation(this, R.anim.bounce);
        final Animation nextSongAnim = AnimationUtils.loadAnimation(this, R.anim.bounce);
        final Animation downBtnAnim = AnimationUtils.loadAnimation(this, R.anim.bounce);
        final MyBounceInterpolator interpolator = new MyBounceInterpolator(0.2, 20);

        // The download dialog and its progress bar are built before any click can need them.
        createDialog();

        downBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                downBtnAnim.setInterpolator(interpolator);
                downBtn.startAnimation(downBtnAnim);

                // The link comes from the search list at songPos while the playlist tab is
                // selected, from the playlist fragment's list when songPosPlay is in range, and
                // otherwise from the search list; the boolean passed to clickDownSong is false
                // only in the last case.
                if (searchListFragment != null) {
                    show();
                    if (isPlay) {
                        searchListFragment.clickDownSong(songPos, musicList.get(songPos).getLink(), true);
                    } else if (songPosPlay > -1) {
                        searchListFragment.clickDownSong(songPos, playListFragment.playList.get(songPos).getLink(), true);
                    } else {
                        searchListFragment.clickDownSong(songPos, musicList.get(songPos).getLink(), false);
                    }
                }
            }
        });
        nextSongButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nextSongAnim.setInterpolator(interpolator);
                nextSongButton.startAnimation(nextSongAnim);
                if (isPlayList) {
                    nextSongPlay();
                } else if (isSavedList) {
                    nextSongSavedPlay();
                } else {
                    // The search list can be null or empty before any search, so nextSong is
                    // reached only when it has entries.
                    if (musicList != null && musicList.size() > 0) {
                        nextSong();
                    }
                }
            }
        });

        prevSongButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                prvSongAnim.setInterpolator(interpolator);
                prevSongButton.startAnimation(prvSongAnim);
                if (isPlayList) {
                    prevSongList();
                } else if (isSavedList) {
                    prevSongSavedList();
                } else {
                    if (musicList != null && musicList.size() > 0) {
                        prevSong();
                    }
                }
            }
        });

        playSongButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myAnim.setInterpolator(interpolator);
                playSongButton.startAnimation(myAnim);
                // Passes the current search list; with isListen false this only pauses or resumes
                // the player.
                playSong(musicList);
            }
        });

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only drags by the user seek the player; progress set by UpdateSongTime arrives
                // with fromUser false, so it doesn't loop back into seekTo.
                if (fromUser && mediaPlayer != null) {
                    mediaPlayer.seekTo(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    /**
     * Builds a fallback chain across three ad libraries. The Facebook banner loads first, and on
     * error the AdMob banner is requested; the AdMob banner shows itself on load, and on failure
     * hides itself and shows the StartApp banner. For interstitials, show() loads the Facebook
     * one, which displays as soon as it loads; on error an AdMob interstitial is requested, and if
     * that fails the StartApp interstitial is shown.
     */
    private void setAdvs() {
        final String deviceId = md5(Settings.Secure.getString(getContentResolver(),
                Settings.Secure.ANDROID_ID)).toUpperCase();

        final AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("TEST_DEVICE_ID")
                .build();
        MobileAds.initialize(this,
                "YOUR_ADMOB_APP_ID");

        interstitialAd = new com.facebook.ads.InterstitialAd(this, "YOUR_FB_INTERSTITIAL_PLACEMENT_ID");

        adView = new AdView(this, "YOUR_FB_BANNER_PLACEMENT_ID", AdSize.BANNER_HEIGHT_50);
        // Add the ad view to your activity layout
        LinearLayout adContainer = (LinearLayout) findViewById(R.id.banner_container);
        // The Facebook banner goes into banner_container, which later also holds the StartApp
        // banner.
        adContainer.addView(adView);
        mInterstitialAd = new com.google.android.gms.ads.InterstitialAd(this);
        mInterstitialAd.setAdUnitId("YOUR_ADMOB_INTERSTITIAL_UNIT_ID");
        mAdView = (com.google.android.gms.ads.AdView) findViewById(R.id.adView);

        adView.loadAd();
        startAppBanner = new Banner(context);
        RelativeLayout.LayoutParams bannerParameters =
                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
        bannerParameters.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // The StartApp banner is added hidden and is shown only when the AdMob banner fails to
        // load.
        startAppBanner.hideBanner();
        adContainer.addView(startAppBanner, bannerParameters);

        adView.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                mAdView.loadAd(new AdRequest.Builder().build());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // When the Facebook banner loads while the AdMob banner is on screen, the AdMob
                // banner is hidden so only one banner shows.
                if (mAdView.isShown()) {
                    mAdView.setVisibility(View.GONE);
                    startAppBanner.hideBanner();
                }
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });

        mAdView.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdLoaded() {
                mAdView.setVisibility(View.VISIBLE);
                startAppBanner.hideBanner();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                mAdView.setVisibility(View.GONE);
                startAppBanner.showBanner();
            }

            @Override
            public void onAdOpened() {

            }

            @Override
            public void onAdLeftApplication() {
            }

            @Override
            public void onAdClosed() {
            }
        });
        ///Facebook Interstitial
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                isClosed = false;

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                isClosed = true;
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                mInterstitialAd.loadAd(new AdRequest.Builder().build());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Displaying on load means each loadAd call from show() puts an interstitial on
                // screen as soon as it is ready.
                interstitialAd.show();
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });
        ///AdMob  Interstitial
        mInterstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // Last step of the interstitial chain: the Facebook ad object is destroyed and
                // StartApp shows its own interstitial.
                interstitialAd.destroy();
                //StartApp  Interstitial
                StartAppAd.showAd(MainActivity.this);

            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdLeftApplication() {
            }

            @Override
            public void onAdClosed() {
            }
        });
    }

    /**
     * Returns the MD5 digest of the string's bytes in the platform default charset, as 32
     * lowercase hex digits, or an empty string when MD5 is unavailable.
     */
    public static final String md5(final String s) {
        final String MD5 = "MD5";
        try {
            // Create MD5 Hash
            MessageDigest digest = java.security.MessageDigest
                    .getInstance(MD5);
            digest.update(s.getBytes());
            byte messageDigest[] = digest.digest();

            // Create Hex String
            StringBuffer hexString = new StringBuffer();
            for (int i = 0; i < messageDigest.length; i++) {
                // Masking with 0xFF turns negative bytes into 0 to 255, so byte -1 gives "ff";
                // one-digit results such as 0x0A's "a" are padded to "0a" so each byte takes two
                // characters.
                String h = Integer.toHexString(0xFF & messageDigest[i]);
                while (h.length() < 2)
                    h = "0" + h;
                hexString.append(h);
            }
            return hexString.toString();

        } catch (NoSuchAlgorithmException e) {
        }
        return "";
    }

    /**
     * Registers a lasting listener on the "adv" node, so the body runs on the first read and again
     * on each later change of that node. Each run caches the flag in DB_FB, stores today's day and
     * turns ads on when the flag is true.
     */
    private void setFire() {
        FirebaseDatabase firebaseDatabase = FirebaseDatabase.getInstance();
        final DatabaseReference databaseReference = firebaseDatabase.getReference("adv");
        databaseReference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                fireData = dataSnapshot.getValue(Boolean.class);
                if (fireDatabase.getCntrlValue() == null) {
                    fireDatabase.insertCheck(fireData);
                } else {
                    fireDatabase.updateCntrlValue(fireData);
                }
                // Skipped while today is still 0.
                if (today != 0) {
                    fireDatabase.update(today);
                }
                if (fireData != null) {
                    if (fireData) {
                        setAdvs();
                    }
                }
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
    }

    @Override
    protected void onDestroy() {
        if (adView != null) {
            // Only the Facebook ads are destroyed here; the handler is cleared so no queued
            // UpdateSongTime touches this instance's views after it is gone.
            adView.destroy();
        }
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
        myHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    public void listenMusic(String link) {
        // Each call releases the old player, with its time updates, and creates a new one.
        // Callers stop the old player first, and only if it is playing.
        myHandler.removeCallbacksAndMessages(null);
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        mediaPlayer = new MediaPlayer();

        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

        try {
            mediaPlayer.setDataSource(link);
            // prepare() blocks the calling thread until the source is ready. If it throws, the
            // error is printed and the unprepared player is not started.
            mediaPlayer.prepare();
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }

        // The refreshed fragment follows the tab flags: playlist when isPlay, saved when isSaved,
        // otherwise search; a new instance is created each time and refreshList is called on it.
        if (isPlay) {
            playListFragment = new PlayListFragment();
            playListFragment.refreshList();
        } else if (isSaved) {
            savedFragment = new SavedFragment();
            savedFragment.refreshList();
        } else {
            searchListFragment = new SearchListFragment();
            searchListFragment.refreshList();
        }

        // Each new track is also a chance for an interstitial, subject to show()'s time limit.
        show();

        mediaPlayer.start();

        finalTime = mediaPlayer.getDuration();
        finalTimeTemp = mediaPlayer.getDuration();
        startTime = mediaPlayer.getCurrentPosition();
        seekBar.setMax((int) finalTime);

        String min;
        String seconds;
        // The duration in milliseconds is split into two-digit minutes and seconds; for 245000 ms,
        // minutes are 4 and seconds are 245 - 240 = 5, giving "04 : 05".
        long minutes = TimeUnit.MILLISECONDS.toMinutes((long) finalTime);
        if (minutes < 10) {
            min = "0" + minutes;
        } else {
            min = String.valueOf(minutes);
        }

        long second = TimeUnit.MILLISECONDS.toSeconds((long) finalTime) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes((long) finalTime));

        if (second < 10) {
            seconds = "0" + second;
        } else {
            seconds = String.valueOf(second);
        }

        songDurationView.setText(min + " : " + seconds);
        seekBar.setProgress((int) startTime);
        // The first time update runs 100 ms after start; UpdateSongTime reposts itself from then
        // on.
        myHandler.postDelayed(UpdateSongTime, 100);
    }


    /**
     * Two modes: with isListen set it starts the track at listenLink and records its position;
     * otherwise it pauses a playing player or resumes a paused one. Either way, show() may load an
     * interstitial.
     */
    public void playSong(List<Music> musics) {
        musicList = musics;
        if (isListen) {
            // stop() is called only on a playing player; listenMusic releases the old player in
            // either case.
            if ((mediaPlayer != null) && (mediaPlayer.isPlaying())) {
                mediaPlayer.stop();
            }
            playSongButton.setBackgroundResource(R.drawable.ic_pause);
            if (songPosSearch > -1) {
                songNameView.setText(musicList.get(songPosSearch).getSingername());
                if (songNameView != null)
                    if ((songNameView.getText().toString() != null && !songNameView.getText().toString().equals("")))
                        downBtn.setVisibility(View.VISIBLE);
                songPos = songPosSearch;
            }
            if (songPosPlay > -1) {
                songNameView.setText(musicList.get(songPosPlay).getSingername());
                if (songNameView != null)
                    if ((songNameView.getText().toString() != null && !songNameView.getText().toString().equals("")))
                        downBtn.setVisibility(View.VISIBLE);
                songPos = songPosPlay;
            }
            if (songPosSave > -1) {
                // Saved tracks hide the download button; search and playlist tracks show it once
                // the title is not empty.
                songNameView.setText(musicList.get(songPosSave).getSingername());
                downBtn.setVisibility(View.GONE);
                songPos = songPosSave;
            }

            listenMusic(listenLink);
            isListen = false;
        } else {
            // With no player yet there is nothing to toggle, so the call does nothing.
            if (mediaPlayer != null) {
                if (mediaPlayer.isPlaying()) {
                    show();
                    mediaPlayer.pause();
                    isPause = false;
                    playSongButton.setBackgroundResource(R.drawable.ic_play_arrow);
                } else {
                    show();
                    mediaPlayer.start();
                    isPause = true;
                    playSongButton.setBackgroundResource(R.drawable.ic_pause);
                }
            }
        }
    }

    /**
     * Advances to the next entry of the search list only when one exists and has a listen link.
     * For a list of 5 at songPos 3, index 4 plays and songPos becomes 4; at songPos 4 the size
     * check fails and nothing happens.
     */
    public void nextSong() {

        if (songPos > -1) {
            if (musicList != null) {
                if (musicList.size() > songPos + 1) {
                    if (musicList.get(songPos + 1) != null) {
                        if (musicList.get(songPos + 1).getListenLink() != null) {
                            if (mediaPlayer != null) {
                                if (mediaPlayer.isPlaying()) {
                                    mediaPlayer.stop();
                                }
                            }
                            songNameView.setText(musicList.get(songPos + 1).getSingername());
                            tempName = songNameView.getText().toString();
                            // Each per-list position that is in use moves with songPos, so a later
                            // playSong or tab-specific lookup finds the same track.
                            if (songPosSearch > -1) {
                                songPosSearch++;
                            }
                            if (songPosPlay > -1) {
                                songPosPlay++;
                            }
                            if (songPosSave > -1) {
                                songPosSave++;
                            }
                            listenMusic(musicList.get(songPos + 1).getListenLink());
                            songPos++;
                            playSongButton.setBackgroundResource(R.drawable.ic_pause);

                            isPause = true;
                            isListen = false;
                        }
                    }
                }
            }
        }
    }

    /**
     * Same stepping as nextSong over the playlist fragment's list. When that fragment sets
     * isDeletePrev, songPos first drops by one and the flag is cleared, so the step lands on the
     * entry that now follows the current one.
     */
    public void nextSongPlay() {
        this.playList = playListFragment.playList;
        if (playListFragment.isDeletePrev) {
            songPos--;
            playListFragment.isDeletePrev = false;
        }
        if (songPos > -1) {
            if (playList != null) {
                if (playList.size() > songPos + 1) {
                    if (playList.get(songPos + 1) != null) {
                        if (playList.get(songPos + 1).getListenLink() != null) {
                            if (mediaPlayer != null) {
                                if (mediaPlayer.isPlaying()) {
                                    mediaPlayer.stop();
                                }
                            }
                            songNameView.setText(playList.get(songPos + 1).getSingername());
                            tempName = songNameView.getText().toString();
                            if (songPosSearch > -1) {
                                songPosSearch++;
                            }
                            if (songPosPlay > -1) {
                                songPosPlay++;
                            }
                            if (songPosSave > -1) {
                                songPosSave++;
                            }

                            // Clearing every entry before marking the new one keeps exactly one
                            // entry flagged as playing.
                            for (int i = 0; i < playList.size(); i++) {
                                playList.get(i).setPlaying(false);
                            }
                            songPos++;
                            playList.get(songPos).setPlaying(true);
                            listenMusic(playList.get(songPos).getListenLink());

                            playSongButton.setBackgroundResource(R.drawable.ic_pause);

                            isPause = true;
                            isListen = false;
                        }
                    }
                }
            }
        }
    }

    /**
     * Same stepping as nextSong over the saved fragment's list.
     */
    public void nextSongSavedPlay() {
        this.savedList = savedFragment.playList;

        if (savedList != null) {
            if (songPos > -1) {
                if (savedList != null) {
                    if (savedList.size() > songPos + 1) {
                        if (savedList.get(songPos + 1) != null) {
                            if (savedList.get(songPos + 1).getListenLink() != null) {
                                if (mediaPlayer != null) {
                                    if (mediaPlayer.isPlaying()) {
                                        mediaPlayer.stop();
                                    }
                                }
                                songNameView.setText(savedList.get(songPos + 1).getSingername());
                                tempName = songNameView.getText().toString();
                                if (songPosSearch > -1) {
                                    songPosSearch++;
                                }
                                if (songPosPlay > -1) {
                                    songPosPlay++;
                                }
                                if (songPosSave > -1) {
                                    songPosSave++;
                                }

                                songPos++;
                                listenMusic(savedList.get(songPos).getListenLink());
                                playSongButton.setBackgroundResource(R.drawable.ic_pause);
                                isPause = true;
                                isListen = false;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Steps back through the search list; at songPos 0 nothing happens. Per-list positions are
     * lowered only while above 0, so they never go below 0.
     */
    public void prevSong() {
        if (songPos > 0) {
            if (musicList.get(songPos - 1) != null) {
                if (musicList.get(songPos - 1).getListenLink() != null) {
                    if (mediaPlayer != null) {
                        if (mediaPlayer.isPlaying()) {
                            mediaPlayer.stop();
                        }
                    }
                    songNameView.setText(musicList.get(songPos - 1).getSingername());
                    tempName = songNameView.getText().toString();
                    if (songPosSearch > 0) {
                        songPosSearch--;
                    }
                    if (songPosPlay > 0) {
                        songPosPlay--;
                    }
                    if (songPosSave > 0) {
                        songPosSave--;
                    }
                    songPos--;
                    listenMusic(musicList.get(songPos).getListenLink());
                    playSongButton.setBackgroundDrawable(pauseDrawable);

                    isPause = true;
                    isListen = false;
                }
            }
        }
    }

    /**
     * Steps back through the playlist fragment's list and moves the playing flag to the new entry,
     * as nextSongPlay does.
     */
    public void prevSongList() {
        this.playList = playListFragment.playList;
        if (playList != null) {
            if (songPos > 0) {
                if (playList.get(songPos - 1) != null) {
                    if (playList.get(songPos - 1).getListenLink() != null) {
                        if (mediaPlayer != null) {
                            if (mediaPlayer.isPlaying()) {
                                mediaPlayer.stop();
                            }
                        }
                        songNameView.setText(playList.get(songPos - 1).getSingername());
                        tempName = songNameView.getText().toString();
                        if (songPosSearch > 0) {
                            songPosSearch--;
                        }
                        if (songPosPlay > 0) {
                            songPosPlay--;
                        }
                        if (songPosSave > 0) {
                            songPosSave--;
                        }

                        for (int i = 0; i < playList.size(); i++) {
                            playList.get(i).setPlaying(false);
                        }
                        songPos--;
                        playList.get(songPos).setPlaying(true);
                        listenMusic(playList.get(songPos).getListenLink());
                        playSongButton.setBackgroundDrawable(pauseDrawable);
                        isListen = false;
                    }
                }
            }
        }
    }

    /**
     * Steps back through the saved fragment's list, with the same bounds as prevSong.
     */
    public void prevSongSavedList() {
        this.savedList = savedFragment.playList;
        if (savedList != null) {
            if (songPos > 0) {
                if (savedList != null) {
                    if (savedList.get(songPos - 1) != null) {
                        if (savedList.get(songPos - 1).getListenLink() != null) {
                            if (mediaPlayer != null) {
                                if (mediaPlayer.isPlaying()) {
                                    mediaPlayer.stop();
                                }
                            }
                            songNameView.setText(savedList.get(songPos - 1).getSingername());
                            tempName = songNameView.getText().toString();
                            if (songPosSearch > 0) {
                                songPosSearch--;
                            }
                            if (songPosPlay > 0) {
                                songPosPlay--;
                            }
                            if (songPosSave > 0) {
                                songPosSave--;
                            }
                            songPos--;
                            listenMusic(savedList.get(songPos).getListenLink());
                            playSongButton.setBackgroundDrawable(pauseDrawable);
                            isListen = false;
                        }
                    }
                }
            }
        }
    }

    /**
     * Builds the download dialog and keeps it and its 0 to 100 progress bar in static fields; this
     * method does not show it.
     */
    public void createDialog() {
        customDialog = new Dialog(context);
        View sv = getLayoutInflater().inflate(R.layout.custom_dialog, null);
        customDialog.setContentView(sv);

        dialogProgressBar = (ProgressBar) sv.findViewById(R.id.progressBar);
        dialogProgressBar.setIndeterminate(false);
        dialogProgressBar.setMax(100);

        customDialog.setTitle(R.string.app_name);
    }


    /**
     * Showing Dialog
     */
    @Override
    public Dialog onCreateDialog(int id) {
        switch (id) {
            case progress_bar_type:
                // The dialog shows itself before it is returned, uses a horizontal 0 to 100 bar
                // and cannot be cancelled by the user.
                progressDialog = new ProgressDialog(this);
                progressDialog.setMessage(getApplication()
                        .getString(R.string.down_prog));
                progressDialog.setIndeterminate(false);
                progressDialog.setMax(100);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                progressDialog.setCancelable(false);
                progressDialog.show();

                return progressDialog;
            default:
                return null;
        }
    }

    /**
     * Every 100 ms it shows the time left and moves the seek bar to the current position. With a
     * duration of 200000 ms and a position of 65000 ms, 135000 ms remain, shown as "02 : 15".
     */
    private Runnable UpdateSongTime = new Runnable() {
        public void run() {
            startTime = mediaPlayer.getCurrentPosition();
            finalTime = mediaPlayer.getDuration() - startTime;
            String minute;
            String second;
            long minutes = TimeUnit.MILLISECONDS.toMinutes((long) finalTime);
            if (minutes < 10) {
                minute = "0" + minutes;
            } else {
                minute = String.valueOf(minutes);
            }

            long secondes = TimeUnit.MILLISECONDS.toSeconds((long) finalTime) - TimeUnit.MINUTES.toSeconds((TimeUnit.MILLISECONDS.toMinutes((long) finalTime)));
            if (secondes < 10) {
                second = "0" + secondes;
            } else {
                second = String.valueOf(secondes);
            }

            songDurationView.setText(minute + " : " + second);
            seekBar.setProgress((int) startTime);
            // The runnable reposts itself every 100 ms. listenMusic and onDestroy remove every copy,
            // so one runs at a time, and onResume starts it again for a player that is kept.
            myHandler.postDelayed(this, 100);

            // The remaining time reads 00 : 00 once less than a second is left, so each tick in
            // that last second calls the matching next-track method. Reposting before the advance
            // lets listenMusic cancel that repost when a new track starts; at the end of a list
            // the bounds checks make these calls do nothing.
            if (minute.equals("00")) {
                if (second.equals("00")) {
                    if (isPlayList) {
                        nextSongPlay();
                    } else if (isSavedList) {
                        nextSongSavedPlay();
                    } else {
                        nextSong();
                    }
                }
            }
        }
    };

    /**
     * Each tab sets the isPlay and isSaved flags that listenMusic and the download button read,
     * and reuses the fragment instance created in onCreate. Returning true marks the item
     * selected.
     */
    private BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener
            = new BottomNavigationView.OnNavigationItemSelectedListener() {

        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {

            fragmentManager = getFragmentManager();
            fragmentTransaction = fragmentManager.beginTransaction();

            switch (item.getItemId()) {
                case R.id.navigation_search:
                    isPlay = false;
                    isSaved = false;
                    if (!isFirstTime) {
                        show();
                    }
                    // The search fragment restarts at page 1 each time its tab is chosen.
                    searchListFragment.page = 1;
                    fragmentTransaction.replace(R.id.content, searchListFragment);
                    fragmentTransaction.commit();
                    return true;
                case R.id.navigation_playlist:
                    isPlay = true;
                    isSaved = false;
                    show();
                    fragmentTransaction.replace(R.id.content, playListFragment);
                    fragmentTransaction.commit();
                    return true;
                case R.id.navigation_saved:
                    isPlay = false;
                    isSaved = true;
                    show();
                    // The saved tab asks for storage write permission when it is missing, but the
                    // fragment is shown whether or not it is granted.
                    if (!checkPermission(mActivity)) {
                        requestPermission();
                    }
                    fragmentTransaction.replace(R.id.content, savedFragment);
                    fragmentTransaction.commit();
                    return true;
            }
            return false;
        }
    };

    /**
     * True while the saved tab is selected.
     */
    public static boolean isSaved;

    /**
     * Loads an interstitial when none has been tried yet, or when at least 30 + r seconds have
     * passed since the stored time, with r drawn from 0 to 29. With a stored 1000 and r 15, the
     * threshold is 45, so a call at 1040 does nothing and one at 1050 loads and stores 1050.
     * Nothing happens until setAdvs has created the Facebook ad, or while one is on screen.
     */
    public static void show() {
        Random r = new Random();
        int random = r.nextInt(30);
        isFirstTime = false;
        // Current epoch time in seconds, narrowed to int to match the stored time.
        long dateInSeconds = Calendar.getInstance().getTime().getTime() / 1000;
        int nowTime = (int) dateInSeconds;
        if (advDatabase.getTime().size() == 0) {
            if (isClosed) {
                if (interstitialAd != null) {
                    interstitialAd.loadAd();
                    advDatabase.insert(nowTime);
                }
            }
        } else {
            int lastTime = advDatabase.getTime().get(0).time;
            // The absolute difference keeps the check working if the clock has moved back.
            if ((Math.abs(lastTime - nowTime)) >= 30 + random) {
                if (isClosed) {
                    if (interstitialAd != null) {
                        interstitialAd.loadAd();
                        advDatabase.update(nowTime);
                    }
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // finish() runs after the default back handling.
        finish();
    }

    @Override
    protected void onPause() {
        // Keeps the title so onResume can write it back.
        tempName = songNameView.getText().toString();
        super.onPause();
    }

    @Override
    protected void onResume() {
        // The pause icon is restored only when playback was last started or resumed, not paused.
        if (songDurationView != null)
            if (songDurationView.getText() != null)
                if (isPause) {
                    playSongButton.setBackgroundResource(R.drawable.ic_pause);
                }
        if (savedFragment != null) {
            savedFragment.refreshFragment();
        }
        // Saved tracks keep the download button hidden; other tracks show it when the title view
        // is not empty.
        if (songPosSave > -1) {
            downBtn.setVisibility(View.GONE);
        } else {
            if (songNameView != null)
                if ((songNameView.getText().toString() != null && !songNameView.getText().toString().equals("")))
                    downBtn.setVisibility(View.VISIBLE);
        }
        songNameView.setText(tempName);
        // This restores the seekbar range from the static duration of the last track, and its
        // time updates.
        seekBar.setMax((int) finalTimeTemp);
        // Time updates resume only when a player exists; clearing first keeps a single copy of
        // UpdateSongTime queued.
        if (mediaPlayer != null) {
            myHandler.removeCallbacksAndMessages(null);
            myHandler.postDelayed(UpdateSongTime, 100);
        }
        super.onResume();
    }
}
