/*
 * Checks the saved-movie list and the slide player under Robolectric. album() writes a folder
 * holding a one-image PNG under Movie Maker/Albums on external storage, and AlbumStore records a
 * Story with the same name. The tests then open AlbumListExplorer, either from the main screen's
 * gallery button or directly, and ViewSlides with albumName and position extras. They check each
 * row's thumbnail and name, the intent that opens a movie, deletion by long click, that AlbumStore
 * closes its cursors, and which slides, transition, background and MediaPlayer data source a movie
 * uses, and how the player behaves through pause, resume and destroy.
 */
package com.dravera.movie.maker;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.database.sqlite.*;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Environment;
import android.view.View;
import android.widget.*;

import com.daimajia.slider.library.*;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.Transformers.FadeTransformer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;
import org.robolectric.shadows.util.DataSource;

import java.awt.image.BufferedImage;
import java.io.*;
import java.lang.reflect.Field;
import java.util.*;

import javax.imageio.ImageIO;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AlbumListExplorerTest {

    /** A saved movie's folder holding one w x h image. */
    static File album(String name, int w, int h) throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), "Movie Maker/Albums/" + name);
        dir.mkdirs();
        // The image's size is what later tells the rows' thumbnails apart.
        ImageIO.write(new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB), "png", new File(dir, "1.png"));
        return dir;
    }

    static Story story(String name) {
        Story story = new Story();
        story.setAlbumName(name);
        return story;
    }

    static AlbumStore store() {
        // Each call makes a new store on the same application, and records added through one are
        // seen by the next.
        return new AlbumStore(RuntimeEnvironment.getApplication());
    }

    private static String name(View row) {
        return ((TextView) row.findViewById(R.id.folderName)).getText().toString();
    }

    @Test
    public void listShowsSavedMoviesWithThumbnailsAndTapOpensOne() throws Exception {
        // Cleared because another test may have set this property in the same JVM, so the launcher
        // starts with no online config.
        System.clearProperty("umeng.online.config");
        album("a", 3, 2);
        album("b", 2, 5);
        store().addAlbum(story("a"));
        store().addAlbum(story("b"));
        Activity main = Launch.launch();
        main.findViewById(R.id.btn_gallery).performClick();
        Activity list = Robolectric.buildActivity(AlbumListExplorer.class, shadowOf(main).getNextStartedActivity()).setup().get();
        GridView grid = list.findViewById(R.id.allFolder);
        // Keyed by name, so the check does not depend on the order of the rows.
        Map<String, String> rows = new HashMap<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            View row = grid.getChildAt(i);
            Bitmap thumb = ((BitmapDrawable) ((ImageView) row.findViewById(R.id.folderImage)).getDrawable()).getBitmap();
            rows.put(name(row), thumb.getWidth() + "x" + thumb.getHeight());
        }
        // Sizes 3x2 and 2x5 show that each row's thumbnail comes from its own folder.
        assertEquals(Map.of("a", "3x2", "b", "2x5"), rows);

        grid.performItemClick(grid.getChildAt(1), 1, 1);
        Intent open = shadowOf(list).getNextStartedActivity();
        assertEquals(ViewSlides.class.getName(), open.getComponent().getClassName());
        assertEquals(name(grid.getChildAt(1)), open.getStringExtra("albumName"));
        // Position 1 is passed both as the position extra and through the album name of that row.
        assertEquals(1, open.getIntExtra("position", -1));
    }

    @Test
    public void deletingTheSecondMovieRemovesItsFolderAndRow() throws Exception {
        album("a", 1, 1);
        File[] shown = album("b", 1, 1).getParentFile().listFiles();
        // rows 1 and 2 in the order the list shows the folders, as the app's ids assume
        for (File dir : shown) {
            store().addAlbum(story(dir.getName()));
        }
        AlbumListExplorer list = Robolectric.buildActivity(AlbumListExplorer.class).setup().get();
        GridView grid = list.findViewById(R.id.allFolder);
        // The view is null because only the position is used; position 1 is the second record,
        // shown[1].
        grid.getOnItemLongClickListener().onItemLongClick(grid, null, 1, 1);
        list.dialog.findViewById(R.id.yesBtn).performClick();

        assertFalse(shown[1].exists());
        assertTrue(shown[0].exists());
        // Both the folder and the record of the deleted movie are gone, while the other movie
        // keeps both.
        assertFalse(store().hasAlbumWithName(shown[1].getName()));
        assertTrue(store().hasAlbumWithName(shown[0].getName()));
        assertEquals("Movie deleted Sucessfully.", ShadowToast.getTextOfLatestToast());
        assertTrue(list.isFinishing());
    }

    @Test
    public void albumLookupsCloseTheirCursorsFoundOrNot() {
        List<Cursor> cursors = new ArrayList<>();
        AlbumStore albums = store();
        // The factory records every cursor the store opens, so the test can check that each one
        // was closed.
        albums.setOpenParams(new SQLiteDatabase.OpenParams.Builder().setCursorFactory((db, driver, table, query) -> {
            cursors.add(new SQLiteCursor(driver, table, query));
            return cursors.get(cursors.size() - 1);
        }).build());
        albums.addAlbum(story("a"));
        assertEquals("a", albums.getAlbumById(1).getAlbumName());
        // A missing id returns null, and its cursor is still closed.
        assertNull(albums.getAlbumById(2));
        assertEquals("a", albums.getAlbumByName("a").getAlbumName());
        assertNull(albums.getAlbumByName("b"));
        assertFalse(albums.hasAlbumWithName("b"));
        // Five lookups, one cursor each; addAlbum opens none.
        assertEquals(5, cursors.size());
        for (Cursor cursor : cursors) {
            assertTrue(cursor.isClosed());
        }
    }

    @Test
    public void emptyOrMissingMovieFolderIsListedAndPlaysItsMusicOnlyInFront() throws Exception {
        // Every data source reports a 1000 ms duration and no preparation delay, so any audio path
        // can be played.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        File dir = album("e", 1, 1);
        // The folder now holds no images, yet its movie is still listed.
        new File(dir, "1.png").delete();
        Story empty = story("e");
        empty.setAudioPath("calm.wav");
        store().addAlbum(empty);
        GridView grid = Robolectric.buildActivity(AlbumListExplorer.class).setup().get().findViewById(R.id.allFolder);
        assertEquals("e", name(grid.getChildAt(0)));

        // The folder is removed before playing, and the movie's music plays anyway.
        dir.delete();
        ActivityController<ViewSlides> c = play("e");
        MediaPlayer player = c.get().player;
        assertTrue(player.isPlaying());
        c.pause();
        assertFalse(player.isPlaying());
        c.resume();
        assertTrue(player.isPlaying());
        c.pause().stop().destroy();
        // Destroying the activity releases the player, which leaves it in the END state.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
    }

    /**
     * Reads private fields, including those of the slider library's classes.
     */
    private static Object field(Class<?> type, Object owner, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    private static ActivityController<ViewSlides> play(String name) {
        return Robolectric.buildActivity(ViewSlides.class, new Intent(RuntimeEnvironment.getApplication(), ViewSlides.class)
                .putExtra("albumName", name).putExtra("position", 0)).setup();
    }

    @Test
    public void savedMoviePlaysItsFilesWithItsTransitionBackgroundAndMusic() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // an asset's descriptor is told by its offset in the package
        DataSource.setFileDescriptorTransform((fd, offset) -> "asset@" + offset);
        File dir = album("a", 1, 1);
        // An empty second file; the slides must follow listFiles() exactly, one for each file.
        new File(dir, "2.png").createNewFile();
        Story saved = story("a");
        // The transition is saved as the ordinal of the library's Transformer enum.
        saved.setTransformer(SliderLayout.Transformer.Fade.ordinal());
        // Background 3 is expected to be shown as DrawableIds.backgroundIds[3].
        saved.setBackground(3);
        saved.setAudioPath("calm.wav");
        store().addAlbum(saved);

        ViewSlides view = play("a").get();
        SliderAdapter slides = (SliderAdapter) field(SliderLayout.class, view.slider, "mSliderAdapter");
        List<Object> files = new ArrayList<>();
        for (int i = 0; i < slides.getCount(); i++) {
            files.add(field(BaseSliderView.class, slides.getSliderView(i), "mFile"));
        }
        assertEquals(Arrays.asList(dir.listFiles()), files);
        assertTrue(field(SliderLayout.class, view.slider, "mViewPagerTransformer") instanceof FadeTransformer);
        assertEquals(DrawableIds.backgroundIds[3], shadowOf(view.slider.getBackground()).getCreatedFromResId());
        AssetFileDescriptor track = RuntimeEnvironment.getApplication().getAssets().openFd("calm.wav");
        // With the transform above, both sides reduce to the asset's offset, so equality shows
        // that the player opened calm.wav from the assets.
        assertEquals(DataSource.toDataSource(track.getFileDescriptor(), track.getStartOffset(), 0),
                shadowOf(view.player).getDataSource());
        assertTrue(view.player.isPlaying());

        File song = new File(Environment.getExternalStorageDirectory(), "song.wav");
        song.createNewFile();
        album("b", 1, 1);
        saved = story("b");
        // Audio type 1 makes the path a file on storage, not an asset name.
        saved.setAudioType(1);
        saved.setAudioPath(song.getPath());
        store().addAlbum(saved);
        assertEquals(DataSource.toDataSource(song.getPath()), shadowOf(play("b").get().player).getDataSource());
    }
}
