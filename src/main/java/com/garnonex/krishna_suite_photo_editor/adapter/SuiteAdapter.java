/*
 * Builds a new ImageView per page from the given resource ids, adds it to the pager's container
 * and returns that same view as the page's key. destroyItem removes the key as a view, and
 * isViewFromObject matches by identity, so key and view must stay one object.
 */
package com.garnonex.krishna_suite_photo_editor.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

/**
 * The camera screen's pages: one suite overlay each.
 */
public class SuiteAdapter extends PagerAdapter {
    private final Context context;
    private final Integer[] suiteIds;

    public SuiteAdapter(Context context, Integer[] suiteIds) {
        this.context = context;
        this.suiteIds = suiteIds;
    }

    @Override
    public int getCount() {
        return suiteIds.length;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // No recycling: each call creates a new view, and the pager decides how many stay alive.
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setImageResource(suiteIds[position]);
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
