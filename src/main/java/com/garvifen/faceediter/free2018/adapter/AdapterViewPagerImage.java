package com.garvifen.faceediter.free2018.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * Pages of the sample pictures without end: the count leaves room on both sides of the start
 * position 2^30, and page i shows picture i % size.
 */
public class AdapterViewPagerImage extends PagerAdapter {
    private Context context;
    private ArrayList<Integer> arrImage;

    public AdapterViewPagerImage(Context context, ArrayList<Integer> arrImage) {
        this.context = context;
        this.arrImage = arrImage;
    }

    @Override
    public int getCount() {
        return Integer.MAX_VALUE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(context);
        imageView.setImageResource(arrImage.get(position % arrImage.size()));
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
