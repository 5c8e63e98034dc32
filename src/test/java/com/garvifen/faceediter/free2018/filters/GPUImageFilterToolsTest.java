/*
 * Checks that FilterAdjuster maps a 0 to 100 percent onto each filter type's own range. The helper
 * creates the filter through GPUImageFilterTools, adjusts it, then reads the library's private
 * field by reflection, searching up the class chain.
 */
package com.garvifen.faceediter.free2018.filters;

import static org.junit.Assert.assertEquals;

import com.garvifen.faceediter.free2018.filters.GPUImageFilterTools.FilterType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

@RunWith(RobolectricTestRunner.class)
public class GPUImageFilterToolsTest {

    /**
     * The filter's own setting after adjust(percent), read from the library's field.
     */
    private Number adjusted(FilterType type, String field, int percent) throws Exception {
        GPUImageFilter filter = GPUImageFilterTools.createFilterForType(RuntimeEnvironment.getApplication(), type);
        new GPUImageFilterTools.FilterAdjuster(filter).adjust(percent);
        // The loop has no end test. If no class declares the field, getSuperclass eventually gives
        // null and getDeclaredField throws NullPointerException.
        for (Class<?> c = filter.getClass(); ; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(field);
                f.setAccessible(true);
                // The value comes back boxed as Float or Integer, as the field declares.
                return (Number) f.get(filter);
            } catch (NoSuchFieldException e) {
                // declared higher up
            }
        }
    }

    @Test
    public void adjustMapsPercentsOntoEachFiltersRange() throws Exception {
        // assertEquals(Object, Object) compares boxed types, so float fields need float literals
        // and the int mColorLevels an int literal. Worked ends: posterize 0 gives 1 and 100 gives
        // 50; brightness 0 gives -1; contrast 100 gives 2; exposure 0 gives -2; dissolve 40 gives
        // 0.4.
        assertEquals(0.1f, adjusted(FilterType.TOON, "mThreshold", 0));
        assertEquals(1, adjusted(FilterType.POSTERIZE, "mColorLevels", 0));
        assertEquals(50, adjusted(FilterType.POSTERIZE, "mColorLevels", 100));
        assertEquals(-1f, adjusted(FilterType.BRIGHTNESS, "mBrightness", 0));
        assertEquals(2f, adjusted(FilterType.CONTRAST, "mContrast", 100));
        assertEquals(-2f, adjusted(FilterType.EXPOSURE, "mExposure", 0));
        assertEquals(0.4f, adjusted(FilterType.DISSOLVE, "mMix", 40));
    }
}
