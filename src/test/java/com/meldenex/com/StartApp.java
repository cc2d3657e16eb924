/*
 * Resolves the app's launcher activity the way a home screen would, starts it under Robolectric on
 * a 360 by 640 dp mdpi screen, prints its title and every item of its first list, then renders the
 * whole window to a PNG file. It asserts nothing, so its output is for a person to read and look
 * at. The steps must run in this order, because the list and the drawing need the activity set up
 * and its main looper idled first.
 */
package com.meldenex.com;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as its launcher does (mvn -q test -Dtest=StartApp): prints what the first screen
 * shows and draws it to target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // get(0) takes the first match; if no activity in this package declares the launcher
        // category, the list is empty and the test fails here with an IndexOutOfBoundsException.
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launch, 0).get(0);
        @SuppressWarnings("unchecked")
        Class<? extends Activity> launcherClass = (Class<? extends Activity>) Class.forName(launcher.activityInfo.name);
        // setup() runs create, start, resume and makes the window visible, so the decor view is
        // laid out with a real size before it is drawn below; passing the launch intent makes
        // getIntent() return it.
        Activity activity = Robolectric.buildActivity(launcherClass, launch).setup().get();
        // Runs work posted during startup, so the printed list and the picture show the settled
        // screen.
        shadowOf(activity.getMainLooper()).idle();

        System.out.println("Title: " + activity.getTitle());
        // This assumes the content view's first child is a ListView; any other layout throws
        // ClassCastException here.
        ListView sections = (ListView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        for (int i = 0; i < sections.getAdapter().getCount(); i++)
            System.out.println("  " + sections.getAdapter().getItem(i));

        View root = activity.getWindow().getDecorView();
        // At mdpi the density is 1, so the bitmap is about 360 by 640 pixels at four bytes each.
        Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        // The path is relative to the process's working directory, and the target folder must
        // already exist or the stream cannot be opened.
        File out = new File("target/start.png");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            picture.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("Picture: " + out.getAbsolutePath());
    }
}
