/*
 * Turns a FilterType into a new GPUImage filter and maps a strength from 0 to 100 onto that
 * filter's own parameter. The base GPUImageFilter, which draws the picture unchanged, comes back
 * for NONE. The three blend types get texture.png from the assets as their second input through
 * withTexture. A FilterAdjuster wraps one filter and, on each adjust call, picks the setter by the
 * filter's runtime class and scales the percent linearly between that setter's bounds.
 */
package com.garvifen.faceediter.free2018.filters;

import android.content.Context;
import android.graphics.BitmapFactory;

import java.io.IOException;

import jp.co.cyberagent.android.gpuimage.GPUImageAlphaBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageBrightnessFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageDissolveBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageExposureFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageMixBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageOverlayBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImagePosterizeFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSketchFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageToonFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageTwoInputFilter;

/**
 * Makes the filters of the three groups and adjusts their strength.
 */
public class GPUImageFilterTools {

    public enum FilterType {
        NONE, SKETCH, TOON, POSTERIZE, BRIGHTNESS, CONTRAST, EXPOSURE, DISSOLVE, ALPHA, OVERLAY
    }

    /**
     * Each call builds a new filter object, so callers never share one; NONE and any type without
     * a case of its own fall to the default branch.
     */
    public static GPUImageFilter createFilterForType(Context context, FilterType type) {
        switch (type) {
            case SKETCH:
                return new GPUImageSketchFilter();
            case TOON:
                return new GPUImageToonFilter();
            case POSTERIZE:
                return new GPUImagePosterizeFilter();
            case BRIGHTNESS:
                return new GPUImageBrightnessFilter();
            case CONTRAST:
                return new GPUImageContrastFilter();
            case EXPOSURE:
                return new GPUImageExposureFilter();
            case DISSOLVE:
                // In GPUImage the dissolve and alpha blends extend the mix blend class, so the
                // setMix branch of FilterAdjuster adjusts them; the overlay blend has no mix.
                return withTexture(context, new GPUImageDissolveBlendFilter());
            case ALPHA:
                return withTexture(context, new GPUImageAlphaBlendFilter());
            case OVERLAY:
                return withTexture(context, new GPUImageOverlayBlendFilter());
            default:
                return new GPUImageFilter();
        }
    }

    /**
     * The texture filters blend the picture with texture.png of the assets.
     */
    private static GPUImageFilter withTexture(Context context, GPUImageTwoInputFilter filter) {
        // If texture.png can't be opened, the error is printed and the filter is returned without
        // setBitmap having been called.
        try {
            filter.setBitmap(BitmapFactory.decodeStream(context.getAssets().open("texture.png")));
        } catch (IOException e) {
            e.printStackTrace();
        }
        return filter;
    }

    /**
     * Maps a strength from 0 to 100 onto the filter's own range. Filters with nothing to adjust,
     * such as sketch and overlay, stay as they are.
     */
    public static class FilterAdjuster {
        private final GPUImageFilter filter;

        public FilterAdjuster(GPUImageFilter filter) {
            this.filter = filter;
        }

        /**
         * The mix test comes last and catches the dissolve and alpha blends. Posterize rounds to
         * whole colour levels: 20 gives 1 + 49 * 0.2 = 10.8, so 11.
         */
        public void adjust(int percent) {
            if (filter instanceof GPUImageToonFilter) {
                ((GPUImageToonFilter) filter).setThreshold(range(percent, 0.1f, 1f));
            } else if (filter instanceof GPUImagePosterizeFilter) {
                ((GPUImagePosterizeFilter) filter).setColorLevels(Math.round(range(percent, 1, 50)));
            } else if (filter instanceof GPUImageBrightnessFilter) {
                ((GPUImageBrightnessFilter) filter).setBrightness(range(percent, -1, 1));
            } else if (filter instanceof GPUImageContrastFilter) {
                ((GPUImageContrastFilter) filter).setContrast(range(percent, 0, 2));
            } else if (filter instanceof GPUImageExposureFilter) {
                ((GPUImageExposureFilter) filter).setExposure(range(percent, -2, 2));
            } else if (filter instanceof GPUImageMixBlendFilter) {
                ((GPUImageMixBlendFilter) filter).setMix(range(percent, 0, 1));
            }
        }

        /**
         * Linear between start and end: range(30, 0.1f, 1f) gives 0.1 + 0.9 * 30 / 100 = 0.37 for
         * toon, and range(60, -1, 1) gives 0.2 for brightness. A percent above 100 runs past end,
         * so 101 gives 1.02 on brightness.
         */
        private float range(int percent, float start, float end) {
            return start + (end - start) * percent / 100f;
        }
    }
}
