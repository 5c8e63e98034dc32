/*
 * Launches MainActivity from the launcher intent, waits for its background, taps the image button
 * and answers the gallery pick with the file named by the "picture" system property. It then opens
 * ActivityFace on the Uri MainActivity asked for and saves both windows as PNGs.
 */
package com.garvifen.faceediter.free2018;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app as the README says: the gallery answers with -Dpicture, which ActivityFace opens.
 * Both screens go to target/screens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        // The background arrives after setup, so the main looper is idled until im_bg has a
        // drawable; Phone.idleUntil stops after about ten seconds without failing.
        Phone.idleUntil(() -> ((ImageView) main.findViewById(R.id.im_bg)).getDrawable() != null);
        main.findViewById(R.id.im_image).performClick();
        ShadowActivity shadow = shadowOf(main);
        // If -Dpicture is unset, System.getProperty gives null and new File(null) throws
        // NullPointerException.
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(new File(System.getProperty("picture")))));
        // Only the started intent's data is used; Phone.face builds ActivityFace itself.
        ActivityFace face = Phone.face(shadow.getNextStartedActivity().getData());
        save(main, "main");
        save(face, "face");
    }

    private void save(Activity activity, String name) throws Exception {
        File file = new File("target/screens", name + ".png");
        file.getParentFile().mkdirs();
        // PNG is lossless, so the quality of 100 has no effect.
        Phone.draw(activity.getWindow().getDecorView()).compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(file));
        System.out.println("wrote " + file);
    }
}
