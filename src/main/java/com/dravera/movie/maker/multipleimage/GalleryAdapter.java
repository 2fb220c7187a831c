package com.dravera.movie.maker.multipleimage;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.dravera.movie.maker.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;

public final class GalleryAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    /**
     * setItems copies the caller's elements into this list, so later changes to the caller's list
     * are not seen, but the ImageItem objects are shared.
     */
    private ArrayList<ImageItem> items = new ArrayList<ImageItem>();
    private boolean multiSelect;
    ImageLoader imageLoader;

    public GalleryAdapter(Context context, ImageLoader imageLoader) {
        this.inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
        this.imageLoader = imageLoader;
    }

    @Override
    public final int getCount() {
        return items.size();
    }

    @Override
    public final Object getItem(int position) {
        return getItemAt(position);
    }
    
    public final ImageItem getItemAt(int position) {
        return items.get(position);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    public final void setMultiSelect(boolean multiSelect) {
        this.multiSelect = multiSelect;
    }

    /**
     * Scans the whole list on each call and returns a new list whose size is the selected count,
     * possibly zero.
     */
    public final ArrayList<ImageItem> getSelectedItems() {
        ArrayList<ImageItem> selectedItems = new ArrayList<ImageItem>();
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).selected) {
                selectedItems.add(items.get(i));
            }
        }
        return selectedItems;
    }

    public final void setItems(ArrayList<ImageItem> items) {
        // A null argument leaves the list empty: clear runs, addAll throws, the exception is
        // printed, and notifyDataSetChanged still runs.
        try {
            this.items.clear();
            this.items.addAll(items);
        } catch (Exception e) {
            e.printStackTrace();
        }
        notifyDataSetChanged();
    }

    /**
     * Flips the item's flag, then updates the mark on the passed cell directly; the view must be a
     * cell built by getView, since its tag is cast to ViewHolder.
     */
    public final void toggleSelection(View view, int position) {
        if (items.get(position).selected) {
            items.get(position).selected = false;
        } else {
            items.get(position).selected = true;
        }
        ((ViewHolder) view.getTag()).selectedMark
                .setSelected(items.get(position).selected);
    }

    @Override
    public final View getView(final int position, View convertView,
            ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.gallery_item, null);
            holder = new ViewHolder();

            holder.thumbnail = (ImageView) convertView
                    .findViewById(R.id.imgQueue);
            holder.selectedMark = (ImageView) convertView
                    .findViewById(R.id.imgQueueMultiSelected);
            // Visibility is set only when the cell is first inflated, so recycled cells keep
            // whichever mode was in force then.
            if (multiSelect) {
                holder.selectedMark.setVisibility(View.VISIBLE);
            } else {
                holder.selectedMark.setVisibility(View.GONE);
            }
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.thumbnail.setTag(position);
        try {
            // Every bind starts a load for this position into a possibly recycled thumbnail; the
            // listener shows ic_launcher while loading so the previous image does not linger.
            imageLoader.displayImage("file://" + items.get(position).path, holder.thumbnail,
                    new SimpleImageLoadingListener() {
                        @Override
                        public final void onLoadingStarted(String imageUri, View view) {
                            holder.thumbnail.setImageResource(R.drawable.ic_launcher);
                            super.onLoadingStarted(imageUri, view);
                        }
                    });

            // Recycled cells carry the old item's mark state, so it is reset from this item's
            // flag.
            if (multiSelect) {
                holder.selectedMark.setSelected(items.get(position).selected);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return convertView;
    }

    /**
     * Caches a cell's two ImageViews in its tag so rebinding skips findViewById.
     */
    public final class ViewHolder {
        ImageView thumbnail;
        ImageView selectedMark;
    }
}
