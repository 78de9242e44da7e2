package com.zalvador.dyg.musica;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import site.SongSite;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start under Robolectric, which is its host here: runs the song site stand-in, does the
 * device's part, launches the launcher activity as Android would and saves a picture of the screen.
 * Run: mvn -q test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    /** The length the device's player reports for every stream: three minutes. */
    static final int DURATION = 180_000;

    /** The device's part: an ANDROID_ID, and a duration for each media source it plays. */
    static void device(Application application) {
        // A fixed ANDROID_ID, so every run looks like the same device.
        Settings.Secure.putString(application.getContentResolver(), Settings.Secure.ANDROID_ID, "5eed5eed5eed5eed");
        // Every source reports DURATION, so the player shows 03 : 00 and seeks use 180000 ms.
        ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> new ShadowMediaPlayer.MediaInfo(DURATION, 0));
    }

    @Test
    public void start() throws Exception {
        SongSite site = new SongSite(SongSite.CATALOGUE, 0);
        System.setProperty("musica.site", site.address());
        Application application = RuntimeEnvironment.getApplication();
        device(application);

        Intent launcher = application.getPackageManager().getLaunchIntentForPackage(application.getPackageName());
        // Uses the class named by the manifest's launcher intent, so a change of launcher needs no
        // edit here.
        Class<? extends Activity> launched = Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launched, launcher).setup().get();
        // Runs what setup posted before the screen is drawn.
        shadowOf(Looper.getMainLooper()).idle();

        View screen = activity.getWindow().getDecorView();
        // Sized from the laid-out decor view. NATIVE graphics mode makes draw produce real pixels.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File file = new File("target/screen.png").getAbsoluteFile();
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen saved to " + file);
        // The site lives only for this run.
        site.stop();
    }
}
