/*
 * Checks that the activity the manifest names as launcher is a GMainActivity and that its layout
 * holds the create-story and gallery buttons.
 */
package com.dravera.movie.maker;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class GMainActivityTest {

    @Test
    public void manifestLauncherStartsTheMainScreen() throws Exception {
        // Launch.launch finds the launch intent and runs that activity through setup.
        Activity activity = Launch.launch();
        assertTrue(activity instanceof GMainActivity);
        assertNotNull(activity.findViewById(R.id.btn_create_story));
        assertNotNull(activity.findViewById(R.id.btn_gallery));
    }
}
