/*
 * Finds every activity this package declares for MAIN and LAUNCHER and, for each one, builds it
 * with that launch intent, waits for its images, and prints its title and the item count of the
 * RecyclerView that TestSupport.find locates in its window. It then draws the window into a bitmap
 * and saves it as a PNG under target/. Native graphics mode makes the drawing produce real pixels.
 */
package com.pribenix.FashionIllustrations;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/** Starts the app as Android would: each launcher activity of the manifest, printing what it shows. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void startLaunchers() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        for (ResolveInfo info : RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0)) {
            // asSubclass throws ClassCastException right away if a launcher entry is not an
            // Activity.
            Class<? extends Activity> type = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(type, new Intent(launcher).setClassName(info.activityInfo.packageName, info.activityInfo.name)).setup().get();
            View screen = activity.getWindow().getDecorView();
            TestSupport.waitForImages(screen);
            RecyclerView list = TestSupport.find(screen, RecyclerView.class);
            System.out.println(type.getSimpleName() + ": \"" + activity.getTitle() + "\" shows " + list.getAdapter().getItemCount() + " images");
            // The bitmap takes the decor view's laid-out size, and a zero width or height makes
            // createBitmap throw.
            Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(shot));
            String file = "target/" + type.getSimpleName() + ".png";
            try (FileOutputStream out = new FileOutputStream(file)) {
                // The quality of 100 has no effect for PNG, which is lossless.
                shot.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("  screenshot: " + file);
        }
    }
}
