/*
 * Serves the previewIds images as plain ImageViews, one item per array entry, for an
 * adapter-backed view.
 */
package com.dravera.movie.maker;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

public final class ImageAdapter extends BaseAdapter {
    private Context context;
    private int[] imageIds;

    public ImageAdapter(Context context) {
        this.context = context;
        imageIds = DrawableIds.previewIds;
    }

    /**
     * Reuses a recycled ImageView when one is given and sets scale, image and 6-pixel padding on
     * every call, so nothing from the previous position remains; position must lie within
     * previewIds.
     */
    public final View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView;
        if (convertView == null) {
            imageView = new ImageView(context);
        } else {
            imageView = (ImageView) convertView;
        }
        imageView.setScaleType(ScaleType.CENTER);
        imageView.setImageResource(imageIds[position]);
        imageView.setPadding(6, 6, 6, 6);
        return imageView;
    }

    public final int getCount() {
        return imageIds.length;
    }

    /**
     * Returns null for every position, so callers must work from the position or id instead.
     */
    public final Object getItem(int position) {
        return null;
    }

    public final long getItemId(int position) {
        return position;
    }
}
