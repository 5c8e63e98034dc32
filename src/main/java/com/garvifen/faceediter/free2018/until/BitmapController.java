package com.garvifen.faceediter.free2018.until;

import android.content.Context;
import android.graphics.Bitmap;

public class BitmapController {

    /**
     * Returns a blurred copy: a box of 2 * radius + 1 pixels runs twice across and twice down,
     * which comes close to a Gaussian blur. The bitmap itself is left as it is.
     */
    public static Bitmap blurImage(Context context, Bitmap bitmap, int radius) {
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] pixels = new int[w * h], turned = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        for (int pass = 0; pass < 2; pass++) {
            boxBlur(pixels, turned, w, h, radius);
            boxBlur(turned, pixels, h, w, radius);
        }
        return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
    }

    /**
     * Averages each row of in over the window, with the edge pixels repeated outside, and writes
     * the rows as columns of out, so the second call blurs the columns and turns the picture back.
     */
    private static void boxBlur(int[] in, int[] out, int w, int h, int radius) {
        int window = 2 * radius + 1;
        for (int y = 0; y < h; y++) {
            int[] sum = new int[4];
            for (int x = -radius; x <= radius; x++) {
                add(sum, in[y * w + Math.min(w - 1, Math.max(0, x))], 1);
            }
            for (int x = 0; x < w; x++) {
                out[x * h + y] = (sum[0] / window) << 24 | (sum[1] / window) << 16 | (sum[2] / window) << 8 | sum[3] / window;
                // slide the window one pixel on
                add(sum, in[y * w + Math.min(w - 1, x + radius + 1)], 1);
                add(sum, in[y * w + Math.max(0, x - radius)], -1);
            }
        }
    }

    private static void add(int[] sum, int color, int sign) {
        for (int i = 0; i < 4; i++) {
            sum[i] += sign * ((color >>> (24 - 8 * i)) & 0xff);
        }
    }
}
