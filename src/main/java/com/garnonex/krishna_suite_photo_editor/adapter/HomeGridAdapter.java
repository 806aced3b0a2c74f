/*
 * Feeds the main grid one ImageView per entry of SuiteData.suiteIds. Tapping a tile starts
 * CaptureActivity with that tile's index as the "position" extra. Positions also serve as item
 * ids, so the grid order, the index sent and the suiteIds order always match.
 */
package com.garnonex.krishna_suite_photo_editor.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.garnonex.krishna_suite_photo_editor.CaptureActivity;
import com.garnonex.krishna_suite_photo_editor.utils.SuiteData;

/**
 * The main grid of suites. Tapping one opens the camera screen at that suite.
 */
public class HomeGridAdapter extends BaseAdapter {
    private final Activity activity;

    public HomeGridAdapter(Activity activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return SuiteData.suiteIds.length;
    }

    @Override
    public Object getItem(int position) {
        return SuiteData.suiteIds[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Recycled cells arrive as convertView, and the cast holds because this adapter only ever
        // returns ImageViews. New cells get AbsListView layout params so the grid can size them.
        ImageView imageView = (ImageView) convertView;
        if (imageView == null) {
            imageView = new ImageView(activity);
            imageView.setLayoutParams(new AbsListView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        }
        // The image and the click listener are both reset on every call, so a recycled view never
        // keeps an earlier position's suite or target. For example, a view first bound at 0 and
        // reused at 2 then sends position 2.
        imageView.setImageResource(SuiteData.suiteIds[position]);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, CaptureActivity.class);
                intent.putExtra("position", position);
                activity.startActivity(intent);
            }
        });
        return imageView;
    }
}
