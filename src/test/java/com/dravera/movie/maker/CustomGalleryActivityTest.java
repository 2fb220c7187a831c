/*
 * Creates three empty image files, registers them with FakeMediaStore and starts
 * CustomGalleryActivity with a pick action and an album title, then waits for its grid to fill.
 * The multi-pick test checks the grid's order, the closed cursor, that the loader thread ends and
 * which paths go to MasterActivity; the single-pick test checks the returned path and that
 * starting with no action closes the picker.
 */
package com.dravera.movie.maker;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.GridView;

import com.dravera.movie.maker.multipleimage.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

import java.io.*;
import java.util.*;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** In this package because FakeMediaStore.register is package-private. */
@RunWith(RobolectricTestRunner.class)
public class CustomGalleryActivityTest {
    String[] images = new String[3];
    Activity picker;
    GridView grid;

    /** Gallery images 0, 1, 2 by media-store id; the picker started with the action, its grid filled. */
    private void open(String action) throws Exception {
        // Files 0.jpg, 1.jpg and 2.jpg; images[i] is the path with media-store id i.
        for (int i = 0; i < 3; i++) {
            File image = new File(Environment.getExternalStorageDirectory(), i + ".jpg");
            image.createNewFile();
            images[i] = image.getPath();
        }
        FakeMediaStore.register(images);
        picker = Robolectric.buildActivity(CustomGalleryActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                CustomGalleryActivity.class).setAction(action).putExtra("Album_title", "trip")).setup().get();
        grid = picker.findViewById(R.id.gridGallery);
        // Loading runs off the main thread; this waits up to 100 rounds of 20 ms and stops early
        // once three rows exist or the picker is finishing.
        for (int t = 0; t < 100 && grid.getChildCount() < 3 && !picker.isFinishing(); t++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private void tap(int position) {
        grid.performItemClick(grid.getChildAt(position), position, position);
    }

    private boolean marked(int position) {
        return grid.getChildAt(position).findViewById(R.id.imgQueueMultiSelected).isSelected();
    }

    @Test
    public void multiPickSendsMarkedImagesInGridOrderToTheEditor() throws Exception {
        MasterActivity.isReady = false;
        open("luminous.ACTION_MULTIPLE_PICK");
        GalleryAdapter adapter = (GalleryAdapter) grid.getAdapter();
        assertEquals(3, adapter.getCount());
        assertTrue(FakeMediaStore.served.get(0).isClosed());
        // the loading thread ends once its work is handed to the screen
        for (Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet()) {
            // Threads are found by a stack frame of the picker's class; each must end within 2 s.
            if (Arrays.toString(t.getValue()).contains(CustomGalleryActivity.class.getName())) {
                t.getKey().join(2000);
                assertFalse(t.getKey().isAlive());
            }
        }
        for (int i = 0; i < 3; i++) {
            // The newest id comes first, so grid position i holds images[2 - i].
            assertEquals(images[2 - i], adapter.getItemAt(i).path);
        }
        // Each tap toggles a mark, so tapping 1 twice leaves only positions 0 and 2 marked.
        tap(2);
        tap(1);
        tap(0);
        tap(1);
        assertTrue(marked(0) && marked(2));
        assertFalse(marked(1));

        picker.findViewById(R.id.btnGalleryOk).performClick();
        Intent edit = shadowOf(picker).getNextStartedActivity();
        assertEquals(MasterActivity.class.getName(), edit.getComponent().getClassName());
        // Marked paths are sent in grid order: position 0 is images[2], position 2 is images[0].
        assertArrayEquals(new String[]{images[2], images[0]}, edit.getStringArrayExtra("all_path"));
        assertEquals("trip", edit.getStringExtra("Album_title"));
        assertTrue(picker.isFinishing());
    }

    @Test
    public void singlePickReturnsTheTappedPathAndNoActionCloses() throws Exception {
        open("luminous.ACTION_PICK");
        tap(1);
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals(images[1], shadowOf(picker).getResultIntent().getStringExtra("single_path"));
        assertTrue(picker.isFinishing());

        // With no action the picker finishes straight away, so the wait in open ends early.
        open(null);
        assertTrue(picker.isFinishing());
    }
}
