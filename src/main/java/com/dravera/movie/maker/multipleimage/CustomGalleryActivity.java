/*
 * Shows device images from MediaStore in a grid and returns the chosen file paths, in one of two
 * modes picked by the launching intent's action. In single-pick mode a tap returns one path at
 * once. In multi-pick mode taps toggle selections and the OK button gathers them. onCreate
 * finishes when the intent has no action; otherwise init wires the grid, adapter and listeners and
 * posts the image load to the handler. The static MasterActivity.isReady flag decides whether the
 * paths go back to the caller as a result or start a new MasterActivity.
 */
package com.dravera.movie.maker.multipleimage;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;

import com.dravera.movie.maker.MasterActivity;
import com.dravera.movie.maker.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Collections;

public class CustomGalleryActivity extends Activity {

    Handler handler;
    GalleryAdapter galleryAdapter;
    ImageView imgNoMedia;
    Button btnGalleryOk;
    private ImageLoader imageLoader;
    String action;
    GridView gridGallery;
    private String albumTitle;

    public CustomGalleryActivity() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Must come before setContentView, since Android rejects window feature requests once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.gallery);
        action = getIntent().getAction();
        // Without an action neither pick mode can be chosen, so the activity closes before init
        // runs.
        if (action == null) {
            finish();
            return;
        }
        imageLoader = ImageLoader.getInstance();
        init();
    }

    private void init() {
        handler = new Handler();
        gridGallery = (GridView) findViewById(R.id.gridGallery);
        gridGallery.setFastScrollEnabled(true);
        galleryAdapter = new GalleryAdapter(getApplicationContext(), imageLoader);
        // Read once here and passed on only when the OK path starts MasterActivity.
        albumTitle = getIntent().getStringExtra("Album_title");
        // Actions are compared ignoring case; any other action leaves the grid without an item
        // click listener and the adapter's multiSelect at false.
        if (action.equalsIgnoreCase("luminous.ACTION_MULTIPLE_PICK")) {
            findViewById(R.id.llBottomContainer).setVisibility(View.VISIBLE);
            gridGallery.setOnItemClickListener(multiPickListener);
            galleryAdapter.setMultiSelect(true);
        } else if (action.equalsIgnoreCase("luminous.ACTION_PICK")) {
            findViewById(R.id.llBottomContainer).setVisibility(View.GONE);
            gridGallery.setOnItemClickListener(singlePickListener);
            galleryAdapter.setMultiSelect(false);

        }
        gridGallery.setAdapter(galleryAdapter);
        imgNoMedia = (ImageView) findViewById(R.id.imgNoMedia);
        btnGalleryOk = (Button) findViewById(R.id.btnGalleryOk);
        btnGalleryOk.setOnClickListener(okClickListener);
        // The new thread only prepares a looper, and quits it so that the thread ends. The Runnable
        // goes to handler, which was created on the UI thread, so loadImages and the adapter
        // update both run on the UI thread.
        new Thread() {
            @Override
            public void run() {
                Looper.prepare();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        galleryAdapter.setItems(loadImages());
                        // BaseAdapter.isEmpty is getCount() == 0, so the placeholder shows when
                        // the query found no images or failed.
                        if (galleryAdapter.isEmpty()) {
                            imgNoMedia.setVisibility(View.VISIBLE);
                        } else {
                            imgNoMedia.setVisibility(View.GONE);
                        }
                    }
                });
                Looper.myLooper().quit();
                Looper.loop();
            };
        }.start();

    }
    OnClickListener okClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Gathers paths in the adapter's list order, newest first because loadImages reverses
            // it; with nothing selected the array is empty and is still sent.
            ArrayList<ImageItem> selected = galleryAdapter.getSelectedItems();
            String[] allPath = new String[selected.size()];
            for (int i = 0; i < allPath.length; i++) {
                allPath[i] = selected.get(i).path;
            }
            // When isReady is true the paths go back as this activity's result; otherwise a fresh
            // MasterActivity starts with the paths and the album title from the launching intent.
            if (MasterActivity.isReady) {
                Intent data = new Intent();
                data.putExtra("all_path", allPath);
                setResult(RESULT_OK, data);
            } else {
                Intent data = new Intent(CustomGalleryActivity.this, MasterActivity.class);
                data.putExtra("all_path", allPath);
                data.putExtra("Album_title", albumTitle);
                startActivity(data);
            }
            // Runs in both branches, so the picker always closes once the paths are handed on.
            finish();
        }
    };
    OnItemClickListener multiPickListener = new OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Passes the clicked cell so the adapter can update its mark at once, without
            // redrawing the grid.
            galleryAdapter.toggleSelection(view, position);
        }
    };
    OnItemClickListener singlePickListener = new OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The position indexes the adapter's reversed list, so the returned path matches the
            // tapped thumbnail.
            ImageItem item = galleryAdapter.getItemAt(position);
            Intent data = new Intent().putExtra("single_path", item.path);
            setResult(RESULT_OK, data);
            finish();
        }
    };

    /**
     * Returns image paths from external MediaStore newest id first: the query sorts by ascending
     * _ID and the list is then reversed, so ids 3, 7 and 9 come back as the paths for 9, 7 and 3.
     * Any exception is printed, and the items read so far are still returned, reversed.
     */
    final ArrayList<ImageItem> loadImages() {
        final ArrayList<ImageItem> loading = new ArrayList<ImageItem>();
        try {
            String[] projection = {MediaStore.Images.Media.DATA, MediaStore.Images.Media._ID };
            Cursor mCursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null, MediaStore.Images.Media._ID);
            // An empty cursor skips the loop; moveToNext from the start position reads the first
            // row first.
            if (mCursor != null && mCursor.getCount() > 0) {
                while (mCursor.moveToNext()) {
                    ImageItem item = new ImageItem();
                    item.path = mCursor.getString(mCursor
                            .getColumnIndex(MediaStore.Images.Media.DATA));
                    loading.add(item);
                }
            }
            // Kept outside the count check so an empty cursor is closed as well.
            if (mCursor != null) {
                mCursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Collections.reverse(loading);
        return loading;
    }
}
