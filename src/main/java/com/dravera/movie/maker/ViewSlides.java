/*
 * Plays back a saved album. onCreate looks up the Story by the "albumName" extra, turns every file
 * in that album's folder into a slide, applies the saved transition and background, and starts
 * looping music. The music comes from a storage path or a bundled asset, by the stored audio type.
 * With no Story it shows no slides, uses the Accordion transition and plays the bundled track at
 * index 1. The lifecycle methods pause, restart and release the single MediaPlayer.
 */
package com.dravera.movie.maker;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.graphics.Point;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.TextSliderView;

import java.io.File;
import java.io.FileDescriptor;
import java.util.ArrayList;

public class ViewSlides extends Activity {

	SliderLayout slider;
	TextSliderView slide;
	File albumDir;
	ArrayList<File> files;
	Story story;
	AlbumStore storyStore;
	MediaPlayer player;
	int position;
	String albumName;
	int audioType;
	 private Display display;
	 private Point screenSize;

		private int screenWidth;

		private int screenHeight;
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_view_story);
		 display = ((WindowManager) getBaseContext().getSystemService(
	                Context.WINDOW_SERVICE)).getDefaultDisplay();
	        screenSize = new Point();
	        try {
	            display.getSize(screenSize);
	            screenWidth = screenSize.x;
	            screenHeight = screenSize.y;
	        } catch (Exception e) {
	            screenWidth = display.getWidth();
	            screenHeight = display.getHeight();
	        }
		files = new ArrayList<File>();
		storyStore = new AlbumStore(this);
		position = getIntent().getExtras().getInt("position");
		Log.i("check", "position " + position);
		albumName = getIntent().getStringExtra("albumName");
		// The null checks below cover a name with no matching Story.
		story = storyStore.getAlbumByName(albumName);
		Log.i("check", "ab value" + story);
		if (story != null) {
			albumName = story.getAlbumName();
			albumDir = new File(Environment.getExternalStorageDirectory(),
					getString(R.string.app_name) + "/Albums/" + albumName);
			Log.i("al", "" + albumName);
			Log.i("al", "" + albumDir);
			// Each file in the album folder becomes one slide, in the order listFiles returns
			// them; a missing or unreadable folder gives none.
			File[] albumFiles = albumDir.listFiles();
			if (albumFiles != null)
				for (File file : albumFiles) {
					files.add(file);
				}
			Log.i("al", "" + files);
		}
		slider = (SliderLayout) findViewById(R.id.slider);
		slider.setHorizontalGravity(android.view.Gravity.CENTER);
		slider.setVerticalGravity(android.view.Gravity.CENTER);
		if (story != null)
			slider.setPresetTransformer(story.getTransformer());
		else
			slider.setPresetTransformer(SliderLayout.Transformer.Accordion);
		slider.setDuration(3500);
		if (story != null)
			slider.setBackgroundResource(DrawableIds.backgroundIds[story
					.getBackground()]);
		// Square slider of screen width, centred, as in the editor.
		RelativeLayout.LayoutParams layParams = new RelativeLayout.LayoutParams(
                screenWidth, screenWidth);
        layParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);  
        slider.setLayoutParams(layParams);
		for (File file : files) {
			slide = new TextSliderView(this);
			slide.image(file);
			slider.addSlider(slide);

		}
		Log.i("tag", "" + files.size());
		player = new MediaPlayer();
		if (story != null) {
			audioType = story.getAudioType();
			// Type 1 plays a file path from storage; any other value treats the path as an asset
			// name.
			if (audioType == 1) {
				try {
					player.setDataSource(story.getAudioPath());
					player.setLooping(true);
					player.prepare();
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				// asset
				try {
					AssetFileDescriptor afd = getAssets()
							.openFd(story.getAudioPath());
					FileDescriptor fd = afd.getFileDescriptor();
					player.setDataSource(fd, afd.getStartOffset(),
							afd.getLength());
					afd.close();
					player.setLooping(true);
					player.prepare();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else {
			// No Story: fall back to the bundled track at index 1.
			try {
				AssetFileDescriptor afd = getAssets()
						.openFd(CommonAssets.musicTracks[1]);
				FileDescriptor fd = afd.getFileDescriptor();
				player.setDataSource(fd, afd.getStartOffset(), afd.getLength());
				afd.close();
				player.setLooping(true);
				player.prepare();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		player.start();
	}

	@Override
	protected void onResume() {
		super.onResume();
		slider.setGravity(android.view.Gravity.CENTER);
		// Music paused in onPause plays on.
		player.start();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// A playing player is released here; a failed one is released in onDestroy.
		if (player.isPlaying()) {
			player.release();
			player = null;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (player != null && player.isPlaying()) {
			player.pause();
		}
	}

	/**
	 * Releases whatever player is left, including one that was set up in onCreate but never
	 * played.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (player != null) {
			player.release();
			player = null;
		}
	}
}
