package com.garvifen.faceediter.free2018.item;

import com.garvifen.faceediter.free2018.filters.GPUImageFilterTools;

/**
 * One filter of a list: imgFilter names its thumbnail in the assets, values is its strength from
 * 0 to 100, or above 100 for the filter's default.
 */
public class FilterTypeObject {
    private String imgFilter;
    private GPUImageFilterTools.FilterType filter;
    private int values;

    public FilterTypeObject(String imgFilter, GPUImageFilterTools.FilterType filter, int values) {
        this.imgFilter = imgFilter;
        this.filter = filter;
        this.values = values;
    }

    public String getImgFilter() {
        return imgFilter;
    }

    public GPUImageFilterTools.FilterType getFilter() {
        return filter;
    }

    public int getValues() {
        return values;
    }
}
