package com.dravera.movie.maker;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.daimajia.slider.library.SliderTypes.TextSliderView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

@SuppressLint("NewApi")
public final class SlideAdapter extends BaseAdapter {
	Context context;
	LayoutInflater inflater;
	Animation zoomAnimation;
	/**
	 * Cached child views of a row, kept in the row's tag so recycled rows skip findViewById.
	 */
	static final class ViewHolder {
		ImageView imageView;
		ImageButton closeButton;
	}

	public SlideAdapter(Context context) {
		this.context = context;
		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		zoomAnimation = AnimationUtils.loadAnimation(context,
				R.anim.zoom_out);
		imageLoader = ImageLoader.getInstance();
	}

	public final int getCount() {
		return MasterActivity.getInstance().imagePaths.size();
	}

	public final Object getItem(int position) {
		return MasterActivity.getInstance().imagePaths.get(position);
	}

	public final long getItemId(int position) {
		return position;
	}
ImageLoader imageLoader;
	/**
	 * Reuses convertView when given; the close listener is set again on every call so it captures
	 * this call's position.
	 */
	public final View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		View view = convertView;
		if (view == null) {
			holder = new ViewHolder();
			view = inflater.inflate(R.layout.image_row, null);
			holder.imageView = (ImageView) view.findViewById(R.id.image1);
			holder.closeButton = (ImageButton) view.findViewById(R.id.btn_close);
			view.setTag(holder);
		}
		holder = (ViewHolder) view.getTag();
		holder.closeButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// removes the image and its copied file and rebuilds the slideshow, keeping at least
				// one image
				if (MasterActivity.getInstance().imagePaths.size() > 1) {
					new File(MasterActivity.getInstance().imagePaths.remove(position)).delete();
					Log.i("tag", "" + MasterActivity.getInstance().imagePaths.size());
					// All slides are rebuilt because the removed image can sit anywhere in the
					// list.
					MasterActivity.getInstance().slider.removeAllSliders();
					MasterActivity.getInstance().slider.destroyDrawingCache();
					for(String path : MasterActivity.getInstance().imagePaths) {
						MasterActivity.getInstance().currentSlide = new TextSliderView(context);
						MasterActivity.getInstance().currentSlide.image("file://" +path);
						MasterActivity.getInstance().slider.addSlider(MasterActivity.getInstance().currentSlide);
					}
					notifyDataSetChanged();
				}
			}
			});
		try {
		imageLoader.displayImage(toUri(MasterActivity.getInstance().imagePaths.get(position)).toString(), holder.imageView);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return view;
	}
	private static Uri toUri(String imagePath) {
		Uri photoUri = null;
		try {
			photoUri = Uri.parse("file://" + imagePath);
		} catch (Exception e) {
		}
		return photoUri;
	}
}
