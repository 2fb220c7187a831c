/*
 * Shows the album folders kept under the app's Albums directory on external storage as a grid,
 * opening one in ViewSlides on tap and offering to delete it on long press. At creation it keeps
 * only the folders whose names AlbumStore knows and deletes the rest from disk. albumFiles and
 * albumNames then hold matching entries at the same indices, and the adapter and both click
 * listeners read them by grid position. A confirmed delete removes the folder recursively, removes
 * the store row when its id exists, then finishes the activity.
 */
package com.dravera.movie.maker;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.startapp.android.publish.StartAppAd;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class AlbumListExplorer extends Activity {
	/**
	 * Holds the name of each entry in albumFiles in the same order; getView reads it by grid
	 * position.
	 */
	ArrayList<String> albumNames;
	private GridView albumGrid;
	/**
	 * Album folders that passed the AlbumStore check, in listFiles order; every grid position
	 * indexes this list.
	 */
	ArrayList<File> albumFiles;
	private AlbumAdapter albumAdapter;
	private File albumsDir;
	AlbumStore albumStore;
	/**
	 * Overwritten on every getView call, so it only ever holds the folder of the row drawn last.
	 */
	File rowAlbumDir;
	Dialog dialog = null;
	/**
	 * Set on each long press to the folder that the dialog's yes button deletes.
	 */
	File selectedAlbum = null;
	StartAppAd startAppAd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_view_album);
		startAppAd = new StartAppAd(this);

		albumGrid = (GridView) findViewById(R.id.allFolder);
		albumStore = new AlbumStore(this);

		albumFiles = new ArrayList<File>();
		albumNames = new ArrayList<String>();
		// The path is external storage, then app_name, then Albums; listFiles returns null when it
		// is missing or not a directory, hence the null check below.
		albumsDir = new File(Environment.getExternalStorageDirectory() + "/"
				+ getString(R.string.app_name) + "/Albums/");
		Log.i("albums", "" + albumsDir.listFiles());
		if (albumsDir.listFiles() != null) {

			for (File album : albumsDir.listFiles()) {
				Log.i("check", "" + albumStore.hasAlbumWithName(album.getName()));
				Log.i("check", "" + album.getName());
				// A folder is kept only when the store has an album of exactly that name.
				if (albumStore.hasAlbumWithName(album.getName())) {

					albumFiles.add(album);
				} else {
					// folders the store does not know about are removed
					try {
						deleteRecursively(album);
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}

		// Built after filtering so each name shares its index with albumFiles.
		for (File album : albumFiles) {
			albumNames.add(album.getName());
		}

		if (albumFiles != null) {
			// The adapter reads the activity's lists directly, so it sees any later change to
			// them.
			albumAdapter = new AlbumAdapter(AlbumListExplorer.this);
			albumGrid.setAdapter(albumAdapter);
		}

		albumGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public final void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent indexIntent = new Intent(AlbumListExplorer.this,
						ViewSlides.class);
				// ViewSlides receives the folder name and the grid position as the extras
				// albumName and position.
				indexIntent.putExtra("albumName", albumFiles.get(position)
						.getName());
				indexIntent.putExtra("position", position);
				startActivity(indexIntent);
				startAppAd.loadAd();
			}
		});

		albumGrid
				.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

					@Override
					public boolean onItemLongClick(AdapterView<?> parent,
							View view, final int position, long id) {

						final String albName = albumFiles.get(position)
								.getName();

						// Rebuilt from albumsDir and the name, which gives the same path as the
						// albumFiles entry.
						selectedAlbum = new File(albumsDir + "/" + albName);
						Log.i("check", "directory/" + selectedAlbum);
						dialog = new Dialog(AlbumListExplorer.this,
								R.style.TemplateDialog);
						dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
						dialog.setContentView(R.layout.dialog_album_save);
						// Not cancelable, so the dialog closes only through its yes or no button.
						dialog.setCancelable(false);

						TextView message = (TextView) dialog
								.findViewById(R.id.saveMessage);

						TextView dialogHeader = (TextView) dialog
								.findViewById(R.id.dialogHeader);
						dialogHeader.setText("Alert");
						message.setText("Do  you want to delete Movie "
								+ albName + "?");
						dialog.findViewById(R.id.yesBtn).setOnClickListener(
								new View.OnClickListener() {

									@Override
									public final void onClick(View v) {

										try {
											deleteRecursively(selectedAlbum);
										} catch (IOException e) {
											e.printStackTrace();
										}
										// The store's row is found by its id, position + 1, not
										// by album name, and is deleted only when that id exists.
										if (albumStore.hasAlbumWithId(String.valueOf(position + 1))) {
											albumStore
													.deleteAlbum(albumStore
															.getAlbumById(position + 1));
										}

										Toast.makeText(AlbumListExplorer.this,
												"Movie deleted Sucessfully.",
												Toast.LENGTH_SHORT).show();
										dialog.cancel();
										// The list is closed rather than refreshed; opening it
										// again rebuilds the grid from disk in onCreate.
										finish();
									}
								});
						dialog.findViewById(R.id.noBtn).setOnClickListener(
								new View.OnClickListener() {

									@Override
									public final void onClick(View v) {

										dialog.cancel();

									}
								});

						dialog.show();
						// Returning true marks the long press as consumed, so no item click
						// follows it.
						return true;
					}
				});
	}

	/**
	 * Deletes a file, or a directory and everything under it, depth first. Results of File.delete
	 * are ignored, and a directory is removed only if a fresh listing shows it empty, so a child
	 * that stays behind keeps its parent in place.
	 */
	public static void deleteRecursively(File file) throws IOException {
		if (file.isDirectory())
			if (file.list().length != 0) {// directory has content: delete it first

				for (String temp : file.list()) {
					// construct the file structure
					File fileDelete = new File(file, temp);
					// recursive delete
					deleteRecursively(fileDelete);
				}

				// Listed again after the children were processed, to see whether all of them are
				// gone.
				if (file.list().length == 0) {
					file.delete();
					System.out.println("Directory is deleted : "
							+ file.getAbsolutePath());
				}

			} else {
				// empty directory, delete it
				file.delete();
				System.out.println("Directory is deleted : "
						+ file.getAbsolutePath());
			}
		else {
			file.delete();
			System.out.println("File is deleted : " + file.getAbsolutePath());
		}
	}

	/**
	 * One grid cell per albumFiles entry; each item's id is its position.
	 */
	final class AlbumAdapter extends BaseAdapter {
		Context context;
		LayoutInflater inflater;

		public AlbumAdapter(Context context) {
			this.context = context;
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		ImageView folderImage;
		TextView folderName;

		@Override
		public final int getCount() {
			return albumFiles.size();
		}

		@Override
		public final Object getItem(int position) {

			return albumFiles.get(position);
		}

		@Override
		public final long getItemId(int position) {
			return position;
		}

		@Override
		public final View getView(int position, View convertView,
				ViewGroup parent) {
			// A recycled row is reused, and folder_row is inflated only when none is given.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.folder_row, null);
			}
			folderImage = (ImageView) convertView.findViewById(R.id.folderImage);
			folderName = (TextView) convertView.findViewById(R.id.folderName);

			rowAlbumDir = new File(Environment.getExternalStorageDirectory(),
					getString(R.string.app_name) + "/Albums/"
							+ albumNames.get(position));

			// the first file of the album serves as its thumbnail; an empty album has none
			File[] albumImages = rowAlbumDir.listFiles();
			// decodeFile yields null for a file it cannot decode, which leaves the image empty;
			// the image is decoded at full size on each getView call.
			Bitmap thumbnail = albumImages.length == 0 ? null : BitmapFactory.decodeFile(albumImages[0]
					.getAbsolutePath());
			folderImage.setImageBitmap(thumbnail);

			folderName.setText(albumFiles.get(position).getName());

			return convertView;
		}
	}

	/**
	 * These lifecycle overrides only call through to super.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}
}
