/*
 * Serves as the home screen. onCreate initializes the ad SDK, sets up the shared ImageLoader with
 * a disc cache on external storage, and deletes each folder in the app's Albums directory whose
 * name AlbumStore does not report as an album. The create-story button opens a dialog that checks
 * the typed name on every edit. An accepted name that no album already uses is handed to
 * CustomGalleryActivity as the "Album_title" extra. The gallery button opens AlbumListExplorer,
 * and the ad object built in onCreate is forwarded the onResume and onPause calls.
 */
package com.dravera.movie.maker;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.dravera.movie.maker.multipleimage.CustomGalleryActivity;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.StartAppSDK;

import java.io.File;
import java.io.IOException;

/**
 * The activity listens for clicks on both home buttons itself, and onClick dispatches on the
 * clicked view's id.
 */
public class MainActivity extends Activity implements View.OnClickListener {
    /**
     * Shared ImageLoader singleton, configured once in onCreate; it stays null if that setup
     * threw.
     */
    ImageLoader imageLoader;

    /**
     * movnameText and okButton are reassigned each time the create dialog opens, and the watcher
     * and OK listener read these fields, so they act on the latest dialog's views.
     */
    EditText movnameText;
    Button okButton;

    private File albumsDir;
    AlbumStore albumStore;
    private StartAppAd startAppAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The SDK is initialized before the layout is set and before the StartAppAd object is
        // constructed.
        StartAppSDK.init(this,
     		   getResources().getString(R.string.STARTAPP_DEVELOPER_ID),
     		   getResources().getString(R.string.STARTAPP_APP_ID),
     		   true);
     setContentView(R.layout.activity_main);
     startAppAd = new StartAppAd(this);

        // If any step of the image loader setup throws, the exception is printed and imageLoader
        // stays null while the activity carries on.
        try {
            // Cache folder under the external storage root; mkdirs creates it with any missing
            // parents and simply returns false, without throwing, when it already exists.
            String dir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/.temp_tmp";

            new File(dir).mkdirs();
            File cacheDir = StorageUtils.getOwnCacheDirectory(getBaseContext(), dir);
            // Images decode as RGB_565, two bytes per pixel, and scale EXACTLY; these options
            // become the default for every display call through the loader.
            DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder().cacheOnDisc()
                    .imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565).build();
            // The weak memory cache lets the garbage collector reclaim bitmaps under memory
            // pressure, while the disc cache in the folder above has no size limit.
            ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getBaseContext()).defaultDisplayImageOptions(defaultOptions)
                    .discCache(new UnlimitedDiskCache(cacheDir))
                    .memoryCache(new WeakMemoryCache()).build();
            imageLoader = ImageLoader.getInstance();
            imageLoader.init(config);
        } catch (Exception e) {
            e.printStackTrace();
        }

        findViewById(R.id.btn_create_story).setOnClickListener(this);
        findViewById(R.id.btn_gallery).setOnClickListener(this);


        // The store must exist before the cleanup loop, which asks it about each folder name.
        albumStore = new AlbumStore(this);

        // Albums live at external storage, then the app name, then Albums, with one folder per
        // album named by its title.
        albumsDir = new File(Environment.getExternalStorageDirectory() + "/" + getString(R.string.app_name) + "/Albums/");

        // Remove album folders that the store no longer knows about
        if (albumsDir.listFiles() != null) {
            // The guard above skips the loop when the Albums folder is missing or not a directory,
            // since listFiles then returns null.
            File movie[] = albumsDir.listFiles();
            for (File m : movie) {
                Log.i("check", "" + albumStore.hasAlbumWithName(m.getName()));
                Log.i("check", "" + m.getName());
                // Example: with folders "Trip" and "Old" on disk and only "Trip" in the store,
                // just "Old" and its contents are removed; a failure is printed and the loop goes
                // on to the next folder.
                if (!albumStore.hasAlbumWithName(m.getName())) {
                    try {
                        deleteRecursively(m);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Deletes a file, or a folder together with everything under it.
     *
     * @throws java.io.IOException
     */
    private static void deleteRecursively(File source) throws IOException {
        // Depth first: children go before their parent, since File.delete cannot remove a
        // non-empty directory.
        if (source.isDirectory()) {
            // An already empty directory is removed at once without iterating.
            if (source.list().length == 0) {
                source.delete();
                System.out
                        .println("Directory is deleted : "
                                + source.getAbsolutePath());
            } else {

                for (String fileName : source.list()) {

                    // Each entry name is resolved against its parent so the recursive call gets a
                    // full path.
                    File sourceFile = new File(source, fileName);

                    // Recursive call for each entry
                    deleteRecursively(sourceFile);
                }

                // Check if directory is empty then delete it
                if (source.list().length == 0) {
                    // Reached only if every child was removed; otherwise the directory is left in
                    // place and no error is raised.
                    source.delete();
                    System.out
                            .println("Directory is deleted : "
                                    + source.getAbsolutePath());
                }
            }

        } else {
            // Delete file
            source.delete();
            // Plain files are deleted directly; File.delete signals failure only through its
            // return value, which is not read.
            System.out.println("File is deleted : " + source.getAbsolutePath());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_create_story:
                // A new dialog is built on every click; touches outside do not close it, so only a
                // successful OK or Cancel dismiss it.
                final Dialog dialog = new Dialog(this, R.style.TemplateDialog);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.custom);
                dialog.setCanceledOnTouchOutside(false);

                movnameText = (EditText) dialog.findViewById(R.id.editText1);

                // Validation runs on each edit and enables OK only for an acceptable name.
                movnameText.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void onTextChanged(CharSequence s, int start, int before,
                                              int count) {
                        // Reads the field itself, trimmed, so surrounding spaces are ignored: "
                        // Trip " is checked as "Trip".
                        String txt = movnameText.getText().toString().trim();

                        if (txt.length() != 0) {
                            // Rules apply in order: a leading digit, a leading underscore, then
                            // any listed symbol. "2go" shows the digit error, "my_trip" passes
                            // because an underscore is only rejected at the start, and "a.b" fails
                            // the symbol check.
                            if (Character.isDigit(txt.charAt(0))) {
                                okButton.setEnabled(false);

                                movnameText.setError("do not start with digits !!!");
                            } else if (txt.startsWith("_")) {
                                okButton.setEnabled(false);

                                movnameText.setError("do not start with _ ");

                            } else if (!(txt.contains("+")
                                    || txt.contains("*") || txt.contains("/")
                                    || txt.contains("=") || txt.contains("%")
                                    || txt.contains("!") || txt.contains("@")
                                    || txt.contains("#") || txt.contains("$")
                                    || txt.contains("/") || txt.contains("\\")
                                    || txt.contains("^") || txt.contains("&")
                                    || txt.contains("(") || txt.contains(")")
                                    || txt.contains("-") || txt.contains("'")
                                    || txt.contains("\"") || txt.contains(":")
                                    || txt.contains(";") || txt.contains(",")
                                    || txt.contains("?") || txt.contains(".")
                                    || txt.contains("`") || txt.contains("~")
                                    || txt.contains("<") || txt.contains(">")
                                    || txt.contains("=")
                                    || txt.contains("%") || txt.contains("!")
                                    || txt.contains("@") || txt.contains("#")
                                    || txt.contains("$") || txt.contains("/")
                                    || txt.contains("\\") || txt.contains("^")
                                    || txt.contains("&") || txt.contains("(")
                                    || txt.contains(")") || txt.contains("-")
                                    || txt.contains("'") || txt.contains("\"")
                                    || txt.contains(":") || txt.contains(";")
                                    || txt.contains(",") || txt.contains("?")
                                    || txt.contains(".") || txt.contains("`")
                                    || txt.contains("~") || txt.contains("<")
                                    || txt.contains(">") || txt.contains("{")
                                    || txt.contains("}") || txt.contains("[")
                                    || txt.contains("]"))) {
                                // Accepted names may still hold inner spaces, such as "My Trip",
                                // because space is not in the symbol list.
                                okButton.setEnabled(true);

                            } else {
                                okButton.setEnabled(false);

                                movnameText
                                        .setError("don't put  symbols !!!");

                            }

                        } else {
                            // Empty or whitespace-only text disables OK without showing an error.
                            okButton.setEnabled(false);

                        }

                    }

                    // The two empty callbacks exist only to satisfy the TextWatcher interface.
                    @Override
                    public void beforeTextChanged(CharSequence s, int start,
                                                  int count, int after) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                    }
                });

                // okButton is bound before the dialog is shown, so it is set by the time the
                // watcher first runs on user input.
                okButton = (Button) dialog.findViewById(R.id.dialogButtonOK);
                // Starts disabled because the field starts empty.
                okButton.setEnabled(false);

                okButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        // Trimmed the same way as in the watcher, so the name sent on matches the
                        // name that was checked.
                        String videoName = movnameText.getText().toString()
                                .trim();
                        if (videoName == null) {

                            movnameText
                                    .setError("Name can not be empty..!!!");

                        } else if (albumStore.hasAlbumWithName(videoName)) {

                            // A name already in AlbumStore keeps the dialog open with an error so
                            // the user can retype.
                            movnameText.setError("Movie: " + videoName
                                    + " already created...!!!");

                        } else {

                            // The name travels as the "Album_title" extra with a custom pick
                            // action, and the dialog is dismissed only after the activity start is
                            // requested.
                            Intent intent = new Intent(MainActivity.this,
                                    CustomGalleryActivity.class);
                            intent.setAction("luminous.ACTION_MULTIPLE_PICK");
                            intent.putExtra("Album_title", videoName);
                            startActivity(intent);
                            dialog.dismiss();
                        }
                    }
                });
                Button cancelButton = (Button) dialog
                        .findViewById(R.id.dialogButtonCancel);
                cancelButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Cancel closes the dialog and leaves everything else unchanged.
                        dialog.dismiss();
                    }
                });
                dialog.show();
                break;
            case R.id.btn_gallery:
                // Opens the album list screen.
                startActivity(new Intent(this, AlbumListExplorer.class));
                break;
            default:
                break;
        }
    }

    /**
     * onBackPressed, onStop, onDestroy and onStart only call their superclass versions.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The resume call reaches the ad object after the superclass runs.
        startAppAd.onResume();

    }

    @Override
    protected void onPause() {
    	 // The pause call reaches the ad object before the superclass runs, the reverse order of
    	 // onResume.
    	 startAppAd.onPause();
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
