package com.soltavan.compass;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start, as its host does it: `mvn -B -ntp test -Dtest=Launch`. Launches the manifest's
 * launcher activity on a device with a compass, allows the permissions, builds the activity that it
 * starts, runs the main looper a few seconds while drawing frames, prints the visible views and
 * saves target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

    @Test
    public void start() throws Exception {
        Activity main = Started.main();
        View root = main.getWindow().getDecorView();
        // One bitmap the size of the laid-out decor view is redrawn for every frame.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        // 25 frames of 100 ms real sleep and 100 ms idle each run for about 2.5 s of real time.
        for (int frame = 0; frame < 25; frame++) {
            // a device draws frames while its main looper runs and its clock goes on
            root.draw(new Canvas(bitmap));
            Thread.sleep(100);
            Started.idle(100);
        }
        print(root, "");
        root.draw(new Canvas(bitmap));
        // target/ must already exist, because FileOutputStream throws FileNotFoundException
        // otherwise.
        try (FileOutputStream out = new FileOutputStream(new File("target/screen.png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: target/screen.png");
    }

    private static void print(View view, String indent) {
        // A view that is not visible is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Ids of 0 or less, such as View.NO_ID, print no name, because getResourceEntryName would
        // throw for them.
        String id = view.getId() > 0 ? " " + view.getResources().getResourceEntryName(view.getId()) : "";
        System.out.println(indent + view.getClass().getName() + id);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
