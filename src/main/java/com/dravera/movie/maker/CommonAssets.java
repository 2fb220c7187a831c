/*
 * Loads musicArray into the static musicTracks when the application process starts, and creates
 * empty static name lists for music, images, videos and slides that the whole app shares.
 */
package com.dravera.movie.maker;

import android.app.Application;

import java.util.ArrayList;

public class CommonAssets extends Application {

	public static String[] musicTracks;
	public static ArrayList<String> musicNames, imageNames, videoNames,
			slideNames;

	@Override
	public void onCreate() {
		CommonAssets.musicTracks = getResources().getStringArray(
				R.array.musicArray);

		musicNames = new ArrayList<String>();
		imageNames = new ArrayList<String>();
		videoNames = new ArrayList<String>();
		slideNames = new ArrayList<String>();

		super.onCreate();

	}

}
