/*
 * Resolves the launcher activity from the package manager's launch intent and drives it through
 * its lifecycle under Robolectric. It then drains pending main-thread work and renders the
 * window's decor view into an ARGB bitmap, which it saves as a PNG file.
 */
package com.example.statusbar;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start: Robolectric plays the host, opens the launcher activity as a launcher would and draws
 * the screen that appears to target/screens/main.png. Run it with
 * mvn -B test -Dtest=MainScreenExample
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainScreenExample {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // Loads the class named by the launch intent's component; asSubclass throws
        // ClassCastException if it is not an Activity.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        // Runs queued main-thread tasks so that work posted during startup is finished before
        // drawing.
        ShadowLooper.idleMainLooper();

        View screen = activity.getWindow().getDecorView();
        // The bitmap is sized from the laid-out decor view, and createBitmap throws if either side
        // is 0.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File out = new File("target/screens/main.png");
        out.getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(out)) {
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("Main screen drawn to " + out.getAbsolutePath());
    }
}
