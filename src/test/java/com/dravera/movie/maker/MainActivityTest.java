/*
 * Drives MainActivity through Launch.launch with the online-config property cleared. The album
 * helpers album, store and story come in through the static import of AlbumListExplorerTest. Tests
 * seed the album store, then check two things: that startup removes album folders the store does
 * not know, and how the new-movie dialog, read through movnameText and okButton, handles names.
 */
package com.dravera.movie.maker;

import android.app.Dialog;
import android.content.Intent;

import com.dravera.movie.maker.multipleimage.CustomGalleryActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.io.*;
import java.util.*;

import static com.dravera.movie.maker.AlbumListExplorerTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void noOnlineConfig() {
        // The property is JVM-wide and Launch.start sets it, so it is cleared before each test
        // here.
        System.clearProperty("umeng.online.config");
    }

    @Test
    public void mainScreenShowsItsButtonsAndDropsUnknownAlbumFolders() throws Exception {
        // Two album folders are made, but only "kept" is recorded in the store; launching should
        // delete the unrecorded folder and leave the other's file.
        File kept = album("kept", 1, 1);
        File stray = album("stray", 1, 1);
        store().addAlbum(story("kept"));
        MainActivity main = (MainActivity) Launch.launch();
        assertTrue(main.findViewById(R.id.btn_create_story).isShown());
        assertTrue(main.findViewById(R.id.btn_gallery).isShown());
        assertTrue(new File(kept, "1.png").exists());
        assertFalse(stray.exists());
    }

    @Test
    public void newNameOpensTheGalleryAndAKnownOneIsRefused() throws Exception {
        store().addAlbum(story("trip"));
        MainActivity main = (MainActivity) Launch.launch();
        main.findViewById(R.id.btn_create_story).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A name already in the store sets an error on the field and leaves the dialog open.
        main.movnameText.setText("trip");
        main.okButton.performClick();
        assertEquals("Movie: trip already created...!!!", main.movnameText.getError().toString());
        assertTrue(dialog.isShowing());

        // Surrounding spaces are expected to be trimmed before the name goes out as the gallery
        // intent's Album_title extra.
        main.movnameText.setText(" my trip ");
        main.okButton.performClick();
        Intent pick = shadowOf(main).getNextStartedActivity();
        assertEquals(CustomGalleryActivity.class.getName(), pick.getComponent().getClassName());
        assertEquals("luminous.ACTION_MULTIPLE_PICK", pick.getAction());
        assertEquals("my trip", pick.getStringExtra("Album_title"));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void nameRulesEnableOk() throws Exception {
        MainActivity main = (MainActivity) Launch.launch();
        main.findViewById(R.id.btn_create_story).performClick();
        // Each row is text, expected OK state and expected error: a blank name only disables OK,
        // while a leading digit, a leading underscore or a symbol also sets an error message.
        String[][] cases = {{"trip", "on", null}, {"my trip", "on", null}, {" ", "off", null},
                {"2trip", "off", "do not start with digits !!!"}, {"_trip", "off", "do not start with _ "},
                {"trip.1", "off", "don't put  symbols !!!"}};
        for (String[] c : cases) {
            main.movnameText.setError(null);
            main.movnameText.setText(c[0]);
            assertEquals(c[0], c[1], main.okButton.isEnabled() ? "on" : "off");
            assertEquals(c[0], c[2], Objects.toString(main.movnameText.getError(), null));
        }
    }
}
