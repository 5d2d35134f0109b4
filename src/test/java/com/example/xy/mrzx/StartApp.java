/*
 * Runs the app from its launcher entry for a manual look rather than as an assertion. The launcher
 * Activity is found by querying the package manager, then built, and one second of main-looper
 * time is idled. Its next started Intent is then built as the second screen and given another half
 * second. The texts visible on that screen are printed, and its decor view is drawn into a PNG.
 */
package com.example.xy.mrzx;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start of the program under Robolectric, its host here: launches the manifest's launcher Activity
 * against the stub server, lets the splash delay pass, and shows where the app routed itself.
 * Run it with the README's start command.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTestBase {

    @Test
    public void start() throws Exception {
        // The Intent is limited to the app's own package, so only this app's launcher activities
        // can resolve.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // get(0) takes the first match and throws if the manifest declares no launcher activity.
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0).get(0);
        Activity splash = Robolectric.buildActivity(Class.forName(launcher.activityInfo.name).asSubclass(Activity.class), main).setup().get();
        // Idling one second runs main-thread work posted with delays of up to that time, such as a
        // timed move away from the splash.
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        // This is null if the splash started nothing in that second, and the next line then
        // throws.
        Intent next = shadowOf(splash).getNextStartedActivity();
        Activity screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                .setup().get();
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        System.out.println("Started " + splash.getClass().getSimpleName() + ", now on screen: " + screen.getClass().getName());
        View root = screen.getWindow().getDecorView();
        for (String text : visibleTexts(root)) {
            System.out.println("  " + text);
        }
        // createBitmap throws if the decor view has not been laid out to a non-zero width and
        // height.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and the write fails if no target
        // directory exists there.
        File png = new File("target/start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }
}
