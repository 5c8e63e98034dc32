package com.garvifen.faceediter.free2018;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.garvifen.faceediter.free2018.custom.CustomGroup;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

/**
 * Runs the app's screens as a phone would, for the tests and AppStart.
 */
class Phone {

    /**
     * Runs the main looper until done holds, for ten seconds at most.
     */
    static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /**
     * Opens ActivityFace on the picture, on a device that reports OpenGL ES 2 as GPUImageView
     * needs, and waits until the picture is in place.
     */
    static ActivityFace face(Uri picture) throws InterruptedException {
        ConfigurationInfo info = new ConfigurationInfo();
        info.reqGlEsVersion = 0x20000;
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
                .setDeviceConfigurationInfo(info);
        final ActivityFace activity = Robolectric.buildActivity(ActivityFace.class, new Intent().setData(picture)).setup().get();
        idleUntil(() -> ((CustomGroup) activity.findViewById(R.id.ct)).getBmOrigin() != null);
        return activity;
    }

    /**
     * A file of 4 pixel wide stripes in two close greys, which blur and smoothing both soften.
     */
    static Uri stripes() throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(120, 80, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 120; x++) {
            for (int y = 0; y < 80; y++) {
                bitmap.setPixel(x, y, x / 4 % 2 == 0 ? 0xff646464 : 0xff787878);
            }
        }
        File file = File.createTempFile("stripes", ".png");
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(file));
        return Uri.fromFile(file);
    }

    /**
     * What the view shows, drawn into a bitmap.
     */
    static Bitmap draw(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
