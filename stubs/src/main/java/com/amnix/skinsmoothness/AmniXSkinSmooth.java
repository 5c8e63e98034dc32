/*
 * Stand-in for the AmniX skin smoothing library: a small skin smoother and whitener in plain Java.
 * Smoothing moves each pixel toward a blurred copy where the two are close (skin, not edges);
 * whitening lifts each channel toward white. Both levels run from 0 to 50.
 */
package com.amnix.skinsmoothness;

import android.graphics.Bitmap;
import android.graphics.Color;

public class AmniXSkinSmooth {
    private Bitmap bitmap;
    private int smoothness, whiteness;

    public void storeBitmap(Bitmap bitmap, boolean recycle) {
        this.bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        if (recycle) {
            bitmap.recycle();
        }
    }

    public void initSdk() {
        smoothness = 0;
        whiteness = 0;
    }

    public void startFullBeauty(int smoothness, int whiteness) {
        this.smoothness = smoothness;
        this.whiteness = whiteness;
    }

    public void startSkinSmoothness(int smoothness) {
        this.smoothness = smoothness;
    }

    public void startSkinWhiteness(int whiteness) {
        this.whiteness = whiteness;
    }

    public Bitmap getBitmapAndFree() {
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] pixels = new int[w * h], blurred = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        // halving three times and scaling back up gives a soft copy
        Bitmap small = bitmap;
        for (int i = 0; i < 3; i++) {
            small = Bitmap.createScaledBitmap(small, Math.max(1, small.getWidth() / 2), Math.max(1, small.getHeight() / 2), true);
        }
        Bitmap.createScaledBitmap(small, w, h, true).getPixels(blurred, 0, w, 0, 0, w, h);
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i], b = blurred[i];
            int difference = Math.abs(Color.red(p) - Color.red(b)) + Math.abs(Color.green(p) - Color.green(b))
                    + Math.abs(Color.blue(p) - Color.blue(b));
            // strong differences are edges (eyes, hair, outlines) and stay sharp
            float mix = difference < 90 ? smoothness / 50f : 0;
            pixels[i] = Color.argb(Color.alpha(p), channel(Color.red(p), Color.red(b), mix),
                    channel(Color.green(p), Color.green(b), mix), channel(Color.blue(p), Color.blue(b), mix));
        }
        Bitmap result = Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
        bitmap = null;
        return result;
    }

    public void unInitSdk() {
    }

    private int channel(int value, int blurred, float mix) {
        int smooth = Math.round(value + (blurred - value) * mix);
        return smooth + (255 - smooth) * whiteness / 100;
    }
}
