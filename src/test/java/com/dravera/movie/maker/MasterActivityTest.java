/*
 * Exercises MasterActivity under Robolectric, with fakes for the media player, for asset file
 * descriptors and for the media provider. start builds the editor on two generated JPEGs, then
 * polls the main looper until imagePaths is set. Tests click toolbar buttons and tap panel cells.
 * They then compare the image grid, the slider's URLs, the player's data source and the story that
 * AlbumStore saved. Each started controller is recorded so destroyEditors can tear it down after
 * the test.
 */
package com.dravera.movie.maker;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;

import com.daimajia.slider.library.SliderAdapter;
import com.daimajia.slider.library.Transformers.StackTransformer;
import com.daimajia.slider.library.Tricks.InfinitePagerAdapter;
import com.daimajia.slider.library.Tricks.ViewPagerEx;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MasterActivityTest {
    /**
     * Served by FakeMediaStore as the picked device track; it is expected as both the player's
     * source and the saved audio path.
     */
    static final String TRACK = "/sdcard/Music/song.mp3";
    static final List<ActivityController<MasterActivity>> started = new ArrayList<>();
    /**
     * The create listener in setUp adds each MediaPlayer made during a test in creation order, so
     * players.get(0) is the first one the editor makes.
     */
    final List<MediaPlayer> players = new ArrayList<>();

    @Before
    public void setUp() {
        // Static state on MasterActivity, reset so each editor starts from the same track index.
        MasterActivity.audioIndex = 0;
        // Each data source reports a 1000 ms duration and no preparation delay, so players prepare
        // and start without real media.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        ShadowMediaPlayer.setCreateListener((p, s) -> players.add(p));
        // an asset's data source is known by its offset alone
        DataSource.setFileDescriptorTransform((fd, offset) -> "offset " + offset);
    }

    /** Destroys the editors, as the system does once they close: no stale editor window stays to lay out. */
    @After
    public void destroyEditors() {
        for (ActivityController<MasterActivity> c : started) c.pause().stop().destroy();
        // backBeforeSavingAsksToKeepTheMovie calls this in mid-test, and clearing here keeps an
        // editor from being destroyed twice.
        started.clear();
    }

    /**
     * Writes a blank w by h JPEG at quality 90; start uses 300x200 and 2600x1000 for one small and
     * one large image.
     */
    static String jpeg(String name, int w, int h) throws Exception {
        File f = new File(Environment.getExternalStorageDirectory(), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return f.getPath();
    }

    /** The editor as the gallery starts it, on a small and a large picked image, once the copy is done. */
    static MasterActivity start(String title) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MasterActivity.class)
                .putExtra("all_path", new String[]{jpeg("a.jpg", 300, 200), jpeg("b.jpg", 2600, 1000)})
                .putExtra("Album_title", title);
        started.add(Robolectric.buildActivity(MasterActivity.class, intent).setup());
        MasterActivity a = started.get(started.size() - 1).get();
        // The copy does not finish within setup, so this drains the looper up to 500 times, 10 ms
        // apart (about 5 s); assertNotNull then fails the test if imagePaths is still null.
        for (int i = 0; i < 500 && a.imagePaths == null; i++) {
            idle();
            Thread.sleep(10);
        }
        idle();
        assertNotNull(a.imagePaths);
        return a;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        idle();
    }

    /** Taps a cell of the panel grid that a toolbar button filled. */
    static void tap(Activity a, int position) {
        GridView grid = a.findViewById(R.id.transformers);
        // getView builds a fresh cell for the position to stand in for the clicked child, and the
        // position doubles as the id.
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
        idle();
    }

    static List<String> grid(Activity a) {
        GridView g = a.findViewById(R.id.imagesList);
        List<String> items = new ArrayList<>();
        for (int i = 0; i < g.getAdapter().getCount(); i++) items.add("file://" + g.getAdapter().getItem(i));
        return items;
    }

    static List<String> slides(MasterActivity a) {
        ViewPagerEx pager = a.slider.findViewById(com.daimajia.slider.library.R.id.daimajia_slider_viewpager);
        // The pager wraps its adapter in InfinitePagerAdapter, so the real one is unwrapped to
        // count each slide once.
        SliderAdapter s = ((InfinitePagerAdapter) pager.getAdapter()).getRealAdapter();
        List<String> urls = new ArrayList<>();
        for (int i = 0; i < s.getCount(); i++) urls.add(s.getSliderView(i).getUrl());
        return urls;
    }

    static Story saved(Activity a, String title) {
        return new AlbumStore(a).getAlbumByName(title);
    }

    static void pickFromDevice(MasterActivity a) {
        // FakeMediaStore answers any query with TRACK as _id 1, the row the result URI below
        // names.
        FakeMediaStore.register(TRACK);
        click(a, R.id.audio);
        click(a, R.id.browseFromGallery);
        // Returns the started picker intent with RESULT_OK and the content URI, as the system
        // picker would.
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/audio/media/1")));
        idle();
    }

    @Test
    public void copiesPickedImagesIntoTheAlbumHalvingLargeOnes() throws Exception {
        MasterActivity a = start("Trip");
        File album = new File(Environment.getExternalStorageDirectory(), "Movie Maker/Albums/Trip");
        // Copies are named image1, image2, ... in picked order under Movie Maker/Albums/<title>.
        List<String> copies = Arrays.asList("file://" + album + "/image1.jpg", "file://" + album + "/image2.jpg");
        assertEquals(copies, grid(a));
        assertEquals(copies, slides(a));
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(album + "/image1.jpg", o);
        assertEquals(300, o.outWidth);
        BitmapFactory.decodeFile(album + "/image2.jpg", o);
        // The 2600x1000 image is expected halved twice to 650x250, while the 300-wide one keeps
        // its size.
        assertEquals(650, o.outWidth);
        assertEquals(250, o.outHeight);
    }

    @Test
    public void closingARowRemovesItsImageAndFileButKeepsTheLast() throws Exception {
        MasterActivity a = start("Walk");
        List<String> copies = new ArrayList<>(a.imagePaths);
        GridView g = a.findViewById(R.id.imagesList);
        // Closing the first row deletes its copy and drops it from grid and slider; closing the
        // one row left is expected to change nothing, file included.
        g.getChildAt(0).findViewById(R.id.btn_close).performClick();
        idle();
        assertEquals(Arrays.asList("file://" + copies.get(1)), grid(a));
        assertEquals(grid(a), slides(a));
        assertFalse(new File(copies.get(0)).exists());
        g.getChildAt(0).findViewById(R.id.btn_close).performClick();
        idle();
        assertEquals(1, grid(a).size());
        assertEquals(1, slides(a).size());
        assertTrue(new File(copies.get(1)).exists());
    }

    @Test
    public void bundledTrackReplacesADeviceTrackAndIsPreviewedAndSaved() throws Exception {
        MasterActivity a = start("Song");
        pickFromDevice(a);
        // Audio panel cell 1 is expected to be the bundled bright.wav, which replaces the device
        // track.
        tap(a, 1);
        click(a, R.id.playpreview);
        AssetFileDescriptor bright = a.getAssets().openFd("bright.wav");
        assertEquals(DataSource.toDataSource(null, bright.getStartOffset(), 0), shadowOf(players.get(0)).getDataSource());
        click(a, R.id.save);
        assertEquals("bright.wav", saved(a, "Song").getAudioPath());
        // Audio type 0 marks a bundled asset and 1 a device file, going by the two save tests.
        assertEquals(0, saved(a, "Song").getAudioType());
    }

    @Test
    public void deviceTrackIsResolvedToItsPathAndSaved() throws Exception {
        MasterActivity a = start("Tune");
        pickFromDevice(a);
        click(a, R.id.playpreview);
        assertEquals(DataSource.toDataSource(TRACK), shadowOf(players.get(0)).getDataSource());
        click(a, R.id.save);
        assertEquals(TRACK, saved(a, "Tune").getAudioPath());
        assertEquals(1, saved(a, "Tune").getAudioType());
    }

    @Test
    public void pickedTransitionDrivesTheSliderAndIsSaved() throws Exception {
        MasterActivity a = start("Stack");
        click(a, R.id.animation);
        // Transition cell 11 is expected to set StackTransformer on the pager, read here by
        // reflection.
        tap(a, 11);
        Field f = ViewPagerEx.class.getDeclaredField("mPageTransformer");
        f.setAccessible(true);
        assertTrue(f.get(a.slider.findViewById(com.daimajia.slider.library.R.id.daimajia_slider_viewpager)) instanceof StackTransformer);
        click(a, R.id.save);
        assertEquals(11, saved(a, "Stack").getTransformer());
    }

    @Test
    public void pickedBackgroundGoesBehindTheSliderAndIsSaved() throws Exception {
        MasterActivity a = start("Sea");
        click(a, R.id.btn_bg);
        tap(a, 3);
        // The saved background is the index into DrawableIds.backgroundIds, not the resource id.
        assertEquals(DrawableIds.backgroundIds[3], shadowOf(a.slider.getBackground()).getCreatedFromResId());
        click(a, R.id.save);
        assertEquals(3, saved(a, "Sea").getBackground());
    }

    @Test
    public void previewTogglesTheGridTheSliderAndTheMusic() throws Exception {
        MasterActivity a = start("Show");
        View grid = a.findViewById(R.id.imagesList);
        click(a, R.id.playpreview);
        assertEquals(View.GONE, grid.getVisibility());
        assertEquals(View.VISIBLE, a.slider.getVisibility());
        assertTrue(players.get(0).isPlaying());
        click(a, R.id.playpreview);
        assertEquals(View.VISIBLE, grid.getVisibility());
        assertEquals(View.GONE, a.slider.getVisibility());
        // Paused or stopped both pass; only STARTED is ruled out once the preview is toggled off.
        assertNotEquals(ShadowMediaPlayer.State.STARTED, shadowOf(players.get(0)).getState());
    }

    @Test
    public void saveStoresTheStoryAndBackThenJustCloses() throws Exception {
        MasterActivity a = start("Kept");
        click(a, R.id.save);
        Story s = saved(a, "Kept");
        assertEquals("Kept", s.getAlbumName());
        // With nothing picked, the story defaults to bundled calm.wav with background and
        // transition 0.
        assertEquals("calm.wav", s.getAudioPath());
        assertEquals(0, s.getAudioType());
        assertEquals(0, s.getBackground());
        assertEquals(0, s.getTransformer());
        a.onBackPressed();
        idle();
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(a.isFinishing());
    }

    @Test
    public void backBeforeSavingAsksToKeepTheMovie() throws Exception {
        MasterActivity yes = start("Yes");
        yes.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.yesBtn).performClick();
        assertEquals("Yes", saved(yes, "Yes").getAlbumName());
        assertTrue(yes.isFinishing());
        // Destroys the first editor before the second starts, as the After method would, so no
        // stale window stays to lay out.
        destroyEditors();
        MasterActivity no = start("No");
        no.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.noBtn).performClick();
        assertNull(saved(no, "No"));
        // Answering no also deletes the album folder that the copy created.
        assertFalse(no.albumDir.exists());
        assertTrue(no.isFinishing());
    }
}
