/*
 * Turns a list of picked image paths into a slideshow album that can be previewed and saved.
 * onCreate starts ImageCopyTask, which writes shrunken copies into a folder for the album off the
 * main thread; when it finishes, it fills imagePaths, the thumbnail grid and the slider. The
 * audio, transition and background buttons share one sliding panel and one grid. Each button swaps
 * that grid's adapter and item listener, and the chosen indexes and audio source stay in fields
 * until saveStory packs them into a Story. The preview button switches between grid and slider and
 * owns the MediaPlayer. The static instance lets SlideAdapter reach imagePaths and slider.
 */
package com.dravera.movie.maker;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.CursorLoader;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.TextSliderView;
import com.startapp.android.publish.StartAppAd;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

@SuppressLint("NewApi")
public class MasterActivity extends Activity implements View.OnClickListener, BaseSliderView.OnSliderClickListener {
	SliderLayout slider;
	GridView transitionGrid;
 private GridView imageGrid;
	TextSliderView currentSlide;
	/**
	 * Null until ImageCopyTask finishes; after that it holds the paths of the copied album files,
	 * which SlideAdapter reads and removes from by position.
	 */
	ArrayList<String> imagePaths;
	/**
	 * Original image paths from the "all_path" extra; they are only decoded, and the album uses
	 * copies.
	 */
	String[] selectedPaths;
	/**
	 * Folder named after the album title under the app's Albums directory; set in each
	 * ImageCopyTask constructor and deleted when the user declines to save.
	 */
	File albumDir;
	/**
	 * Index into CommonAssets.musicTracks for the bundled music; being static, it carries over to
	 * the next editor created in the same process.
	 */
	static int audioIndex;
  public static boolean isReady = false;
	/**
	 * Grid position of the chosen transition, saved as the Story transformer.
	 */
	int transitionIndex;
	Dialog exitDialog;
	/**
	 * Index into DrawableIds.backgroundIds, saved in the Story so ViewSlides can set the same
	 * slider background.
	 */
	int backgroundIndex;
	/**
	 * Panel shared by the audio, transition and background buttons; its current visibility decides
	 * whether a button press opens or closes it.
	 */
	RelativeLayout optionsPanel;
	  private Display display;
	private AlbumStore storyStore;
	/**
	 * Picks the audio source: true plays customAudioPath from storage and saves audio type 1;
	 * false plays the bundled track at audioIndex and saves type 0.
	 */
	public boolean usingGalleryAudio = false;
	/**
	 * Set in onCreate, cleared when that editor is destroyed, and read by SlideAdapter through
	 * getInstance(), so the adapter always works on the most recently created editor's imagePaths
	 * and slider.
	 */
	static MasterActivity instance;
	// Sliding animation for backgrounds, transitions panel ad audio panel
	private Animation slideDown, slideUp;
    private StartAppAd ad;
	private MusicAdapter audioAdapter;

	private TransformerAdapter transitionAdapter;
	private SlideAdapter imageAdapter;
	private ImageAdapter backgroundAdapter;
	private MediaPlayer player = null;
	/**
	 * True while the thumbnail grid is showing; the preview button flips it, creating player on
	 * start and releasing it on stop.
	 */
	private boolean previewStopped = true;
	/**
	 * Filesystem path read from the audio picker's DATA column; used only while usingGalleryAudio
	 * is true.
	 */
	private String customAudioPath = null;
	private String albumTitle;
	/**
	 * Names the copies image1.jpg, image2.jpg and so on; it is never reset, so images added later
	 * get new names in the same album folder.
	 */
	private int imageCounter = 0;
	/**
	 * Set by the save button; decides whether pressing back shows the keep-or-delete dialog.
	 */
	private boolean saved = false;

 private Point screenSize;

	private int screenWidth;

	private int screenHeight;
	private File tempImage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_master);
	    	ad = new StartAppAd(this);   
		String sdCardPath = Environment.getExternalStorageDirectory()
				.toString();
		File slideDir = new File(sdCardPath + "/"
				+ getString(R.string.app_name) + "/temp");
		slideDir.mkdirs();
		if(Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            tempImage = new File( sdCardPath + "/"
        			+ getString(R.string.app_name) + "/temp/",
        	                "img_temp.jpg" );
        } else {
            tempImage = new File(getFilesDir(), "img_temp.jpg");
        }
		// Must be set before ImageCopyTask finishes, because SlideAdapter reads imagePaths and
		// slider through getInstance().
		instance = this;
		storyStore = new AlbumStore(this);
		slideDown = AnimationUtils.loadAnimation(getApplicationContext(),
				R.anim.slide_down);
		slideUp = AnimationUtils
				.loadAnimation(getApplicationContext(), R.anim.slide_up);
		selectedPaths = getIntent().getStringArrayExtra("all_path");
		// albumTitle has to be read before the task is built, since the task's constructor builds
		// albumDir from it.
		albumTitle = getIntent().getStringExtra("Album_title");
		// onPostExecute runs on the main thread only after onCreate returns, so slider and
		// imageGrid, looked up below, are set by the time results arrive.
		new ImageCopyTask().execute(selectedPaths);
		optionsPanel = (RelativeLayout) findViewById(R.id.translationLyt);
		audioAdapter = new MusicAdapter(this);
		transitionAdapter = new TransformerAdapter(this);
		backgroundAdapter = new ImageAdapter(this);
		slider = (SliderLayout) findViewById(R.id.slider);
		transitionGrid = (GridView) findViewById(R.id.transformers);
		imageGrid = (GridView) findViewById(R.id.imagesList);
		imageGrid.setFastScrollEnabled(true);
		findViewById(R.id.browseFromGallery).setOnClickListener(this);
		findViewById(R.id.btn_bg).setOnClickListener(this);
		findViewById(R.id.playpreview).setOnClickListener(this);
		findViewById(R.id.animation).setOnClickListener(this);
		findViewById(R.id.audio).setOnClickListener(this);
		findViewById(R.id.save).setOnClickListener(this);
		 // Screen size comes from getSize, falling back to the older getWidth and getHeight if
		 // that throws.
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
		slider.setHorizontalGravity(android.view.Gravity.CENTER);
		slider.setVerticalGravity(android.view.Gravity.CENTER);
		slider.setPresetTransformer(SliderLayout.Transformer.Accordion);
		// Same 3500 ms duration as ViewSlides, so the preview matches playback.
		slider.setDuration(3500);
		// Square slider, screen width on both sides, centred in its parent.
		RelativeLayout.LayoutParams layParams = new RelativeLayout.LayoutParams(
                screenWidth, screenWidth);
        layParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);  
        slider.setLayoutParams(layParams);
	}

	/**
	 * Returns the most recently created editor, or null once that editor has been destroyed.
	 */
	public static MasterActivity getInstance() {
		return instance;
	}

	/**
	 * Tapping a slide closes the options grid if it is open, then toasts the slide's "extra"
	 * bundle value.
	 */
	public void onSliderClick(BaseSliderView slider) {
		if (transitionGrid.getVisibility() == View.VISIBLE) {
			transitionGrid.startAnimation(slideDown);
			transitionGrid.setVisibility(View.GONE);
		}
		Toast.makeText(this, slider.getBundle().get("extra") + "",
				Toast.LENGTH_SHORT).show();
	}

	/**
	 * Deletes children before their directory, because File.delete only removes empty directories;
	 * a directory that still has entries after its children pass is left in place.
	 */
	public static void deleteRecursively(File f) throws IOException {
		if (f.isDirectory()) {
			if (f.list().length != 0) {
				String fileList[] = f.list();
				for (String file : fileList) {
					File filePath = new File(f, file);
					deleteRecursively(filePath);
				}
				if (f.list().length == 0) {
					f.delete();
					System.out
							.println("Directory is deleted : " 
					                    + f.getAbsolutePath());
				}
			} else {
				f.delete();
				System.out.println("Directory is deleted : "
						+ f.getAbsolutePath());
			}

		} else {
			f.delete();
			System.out.println("File is deleted : " + f.getAbsolutePath());
		}
	}
	/**
	 * Builds a Story from the current choices and hands it to storyStore: type 1 stores the
	 * gallery file path, type 0 the name of the bundled track at audioIndex.
	 */
	final void saveStory() {
		Story story = new Story();
		story.setAlbumName(albumTitle);
		if (usingGalleryAudio) {
			story.setAudioPath(customAudioPath);
			story.setAudioType(1);
		} else {
			story.setAudioPath(CommonAssets.musicTracks[audioIndex]);
			story.setAudioType(0);
		}
		story.setBackground(backgroundIndex);
		story.setTransformer(transitionIndex);
		storyStore.addAlbum(story);
		Toast.makeText(this, "Story Saved Sucessfully",
				Toast.LENGTH_SHORT).show();
	}

	/**
	 * Handles the toolbar buttons. Each panel button first resets all button images, then toggles
	 * optionsPanel and rebinds transitionGrid, so one grid serves audio, transitions and
	 * backgrounds.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.save:
			saveStory();
	        saved = true; 
	        ad.loadAd();
			break;
		case R.id.browseFromGallery:
			// Request code 2 sends the picked audio to onActivityResult.
			startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI), 2);
			break;
		case R.id.playpreview:
			resetButtons();
			// When stopped: hide the grid, show the slider and start looping music from whichever
			// source is selected.
			if (previewStopped) {
				findViewById(R.id.playpreview).setBackgroundResource(
						R.drawable.btn_play_hover);
				imageGrid.setVisibility(View.GONE);
				slider.setVisibility(View.VISIBLE);
				player = new MediaPlayer();
				if (usingGalleryAudio) {
					try {
						player.setDataSource(customAudioPath);
						player.setLooping(true);
						player.prepare();
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					String selectedItem = CommonAssets.musicTracks[audioIndex];
					try {
						Log.i("tag", "selected item " + selectedItem);
						AssetFileDescriptor afd = getAssets()
								.openFd(selectedItem);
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

				player.start();
				previewStopped = false;
			} else {
				findViewById(R.id.playpreview).setBackgroundResource(
						R.drawable.btn_play);
				imageGrid.setVisibility(View.VISIBLE);
				slider.setVisibility(View.GONE);
				previewStopped = true;
				// A playing player is stopped first; a paused or failed one is released as it is.
				if (player.isPlaying()) {
					player.setLooping(false);
					player.stop();
				}
				player.release();
				player = null;
			}
			break;
		case R.id.audio:
			resetButtons();
			if (optionsPanel.getVisibility() == View.GONE) {
				optionsPanel.startAnimation(slideUp);
				findViewById(R.id.audio).setBackgroundResource(
						R.drawable.btn_add_sound_hover);
				findViewById(R.id.browseFromGallery).setVisibility(
						View.VISIBLE);
				optionsPanel.setVisibility(View.VISIBLE);
			} else {
				optionsPanel.startAnimation(slideDown);
				findViewById(R.id.audio).setBackgroundResource(
						R.drawable.btn_add_sound);
				optionsPanel.setVisibility(View.GONE);
				findViewById(R.id.browseFromGallery).setVisibility(
						View.GONE);
			}
			transitionGrid.setAdapter(audioAdapter);
			transitionGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {

					optionsPanel.startAnimation(slideDown);
					optionsPanel.setVisibility(View.GONE);
					// Picking a bundled track switches away from gallery audio.
					audioIndex = position;
					usingGalleryAudio = false;
					resetButtons();
					audioAdapter.notifyDataSetChanged();
				}
			});
			Log.i("tag", "selected position" + audioIndex);
			break;
		case R.id.animation:
			findViewById(R.id.browseFromGallery).setVisibility(View.GONE);
			resetButtons();
			if (optionsPanel.getVisibility() == View.GONE) {
				optionsPanel.startAnimation(slideUp);
				findViewById(R.id.animation).setBackgroundResource(
						R.drawable.btn_transition_hover);
				optionsPanel.setVisibility(View.VISIBLE);
			} else {
				findViewById(R.id.animation).setBackgroundResource(
						R.drawable.btn_transition);
				optionsPanel.startAnimation(slideDown);
				optionsPanel.setVisibility(View.GONE);
			}
			transitionGrid.setAdapter(transitionAdapter);
			transitionGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					transitionIndex = position;
					TextView txt = (TextView) view.findViewById(R.id.animText);
					// The live transformer is picked by the cell's text, but the saved
					// transitionIndex is later passed to setPresetTransformer(int) in ViewSlides,
					// so the grid must list transitions in preset order.
					slider.setPresetTransformer(txt.getText().toString());
					optionsPanel.startAnimation(slideDown);
					optionsPanel.setVisibility(View.GONE);
					resetButtons();
				}
			});
			break;
		case R.id.btn_bg:
			resetButtons();
			findViewById(R.id.browseFromGallery).setVisibility(View.GONE);
			if (optionsPanel.getVisibility() == View.GONE) {
				optionsPanel.startAnimation(slideUp);
				findViewById(R.id.btn_bg).setBackgroundResource(
						R.drawable.btn_bg_hover);
				optionsPanel.setVisibility(View.VISIBLE);
			} else {
				findViewById(R.id.btn_bg).setBackgroundResource(
						R.drawable.btn_bg);
				optionsPanel.startAnimation(slideDown);
				optionsPanel.setVisibility(View.GONE);
			}
			transitionGrid.setAdapter(backgroundAdapter);
			transitionGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					backgroundIndex = position;
					// position indexes DrawableIds.backgroundIds, so the background adapter must list
					// items in the same order.
					slider.setBackgroundResource(DrawableIds.backgroundIds[position]);
					optionsPanel.startAnimation(slideDown);
					optionsPanel.setVisibility(View.GONE);
				}
			});
			break;

		default:
			break;
		}
	}

	/**
	 * Puts the normal image back on all four toolbar buttons; callers then set the hover image on
	 * the button just opened.
	 */
	public void resetButtons() {
		findViewById(R.id.btn_bg).setBackgroundResource(R.drawable.btn_bg);
		findViewById(R.id.playpreview).setBackgroundResource(R.drawable.btn_play);
		findViewById(R.id.audio).setBackgroundResource(
				R.drawable.btn_add_sound);
		findViewById(R.id.animation).setBackgroundResource(
				R.drawable.btn_transition);
	}

	/**
	 * Copies on a worker thread and publishes on the main thread; an AsyncTask runs only once, so
	 * each batch of images gets a new instance.
	 */
	public final class ImageCopyTask extends
			AsyncTask<String, Void, ArrayList<String>> {
		/**
		 * Belongs to this task instance, so it holds only this batch's copies.
		 */
		private ArrayList<String> copiedPaths = new ArrayList<String>();
		String sdCardPath = Environment.getExternalStorageDirectory()
				.toString();
		String storageState = Environment.getExternalStorageState();
		String fileName;

		@Override
		protected ArrayList<String> doInBackground(String... paths) {
			return copyImages(paths);
		}

		@Override
		protected void onPostExecute(ArrayList<String> result) {
			super.onPostExecute(result);
			// The list is replaced with this batch only, while the loop below adds to whatever
			// slides the slider already holds.
			imagePaths = result;
			for (String s : imagePaths) {
				Log.i("i", "" + s);

			}
			// imagePaths must be assigned before this adapter is set, since the adapter reads it
			// through getInstance().
			imageAdapter = new SlideAdapter(MasterActivity.this);
			imageGrid.setAdapter(imageAdapter);
			for (String path : imagePaths) {
				currentSlide = new TextSliderView(MasterActivity.this);
				currentSlide.image("file://" + path);
				slider.addSlider(currentSlide);
			}
			Log.i("tag", "" + imagePaths.size());
		}

		/**
		 * Runs on the calling thread, so the album folder exists before doInBackground writes into
		 * albumDir.
		 */
		public ImageCopyTask() {
			albumDir = new File(sdCardPath + "/"
					+ getString(R.string.app_name) + "/Albums/" + albumTitle);
			albumDir.mkdirs();
		}

		// Copies each image into the album folder, downsampled so that neither side exceeds 1200 px
		private ArrayList<String> copyImages(String... paths) {
			for (String path : paths) {
				
				imageCounter++;
				fileName = "image" + imageCounter + ".jpg";
				BitmapFactory.Options o = new BitmapFactory.Options();
				o.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(path, o);
				int width_tmp = o.outWidth, height_tmp = o.outHeight;
				// Halves until both sides fit: a 4000x3000 image goes to 2000x1500, then 1000x750,
				// giving scale 4, while a 1200x800 image keeps scale 1.
				int scale = 1;
				while (true) {
					if (width_tmp > 1200 || height_tmp > 1200) {
						width_tmp /= 2;
						height_tmp /= 2;
						scale *= 2;
					} else {
						break;
					}
				}
				BitmapFactory.Options o2 = new BitmapFactory.Options();
				// scale is always a power of two.
				o2.inSampleSize = scale;
				Bitmap bmp = BitmapFactory.decodeFile(path, o2);
				File destFile = new File(albumDir, fileName);
				try (FileOutputStream fos = new FileOutputStream(destFile)) {
					// JPEG at quality 100. The path is recorded only after compress returns; an
					// undecodable file gives a null bitmap, and the exception that follows is
					// caught, leaving that path out.
					bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
					fos.flush();
					bmp.recycle();
					copiedPaths.add(destFile.getPath());
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
			return copiedPaths;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

	}

	/**
	 * Request code 2 carries a picked audio URI; code 1 carries more image paths in "all_path".
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled picks are ignored.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 2:
				// The gallery flag is set once the path is found; a failed lookup keeps the
				// earlier audio choice.
				try {
					Uri audioFileUri = data.getData();
					String[] filePathUri = { MediaStore.Audio.Media.DATA };
					CursorLoader audioloader = new CursorLoader(
							MasterActivity.this, audioFileUri, filePathUri,
							null, null, null);
					// loadInBackground is called directly, so the query runs on the main thread.
					Cursor c = audioloader.loadInBackground();
					int column_index = c
							.getColumnIndexOrThrow(filePathUri[0]);
					c.moveToFirst();
					customAudioPath = c.getString(column_index);
					c.close();
					usingGalleryAudio = true;
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 1:
				String[] paths = data.getStringArrayExtra("all_path");
				// A new task copies the added images into the same album folder, continuing the
				// imageCounter numbering.
				new ImageCopyTask().execute(paths);
				break;
			}
		}
	}

	@Override
	public void onBackPressed() {
		// ask whether to keep the album before leaving
		if (!saved) {
			exitDialog = new Dialog(this, R.style.TemplateDialog);
			exitDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			exitDialog.setContentView(R.layout.dialog_album_save);
			// Not cancelable, so the user must choose Yes (save, then finish) or No (delete the
			// album folder, then finish).
			exitDialog.setCancelable(false);
			exitDialog.findViewById(R.id.yesBtn).setOnClickListener(
					new View.OnClickListener() {
						public void onClick(View v) {
							saveStory();
							exitDialog.cancel();
							finish();
						}
					});
			exitDialog.findViewById(R.id.noBtn).setOnClickListener(
					new View.OnClickListener() {
						public void onClick(View v) {
							try {
								// Removes every copied image of this album along with its folder.
								deleteRecursively(albumDir);
							} catch (IOException e) {
								e.printStackTrace();
							}
							exitDialog.cancel();
							finish();
						}
					});
			exitDialog.show();
		} else {
			// if already saved
			if (player != null && player.isPlaying()) {
				// Only a playing player is stopped and released here; any other player is released
				// in onDestroy.
				player.stop();
				player.release();
				player = null;
			}
			super.onBackPressed();
		}
	}
	@Override
	protected void onResume() {
		slider.setGravity(android.view.Gravity.CENTER);
		 ad.onResume();
		super.onResume();
	}

	/**
	 * Pausing keeps the player. onResume does not restart it; a later preview toggle or onDestroy
	 * releases it.
	 */
	@Override
	protected void onPause() {
		if (player != null && player.isPlaying()) {
			player.pause();
		}
		 ad.onPause();
		super.onPause();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (player != null) {
			player.release();
			player = null;
		}
		// Cleared only if it still points to this editor, so a newer editor set by a later
		// onCreate is kept.
		if (instance == this) {
			instance = null;
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}
}
