/*
 * Tests InternalStorageContentProvider through the app's ContentResolver: .jpg and .jpeg names get
 * image/jpeg and other names get no type, and any URI under its base opens img_temp.jpg in the
 * files directory.
 */
package com.dravera.movie.maker;

import android.content.ContentResolver;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

import java.io.*;
import java.nio.file.Files;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class InternalStorageContentProviderTest {

    @Test
    public void jpegUrisAreTypedAndEveryUriOpensTheTempImage() throws Exception {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        Uri base = InternalStorageContentProvider.contentUri;
        assertEquals("image/jpeg", resolver.getType(Uri.withAppendedPath(base, "a.jpg")));
        assertEquals("image/jpeg", resolver.getType(Uri.withAppendedPath(base, "a.jpeg")));
        assertNull(resolver.getType(Uri.withAppendedPath(base, "a.png")));

        File temp = new File(RuntimeEnvironment.getApplication().getFilesDir(), "img_temp.jpg");
        Files.write(temp.toPath(), "image".getBytes());
        // The URI ends in .png, yet the stream is expected to read the temp file's bytes, so the
        // name after the base is not used to pick a file.
        try (InputStream in = resolver.openInputStream(Uri.withAppendedPath(base, "a.png"))) {
            assertEquals("image", new String(in.readAllBytes()));
        }
        temp.delete();
        // Once the temp file is deleted, even the bare base URI must fail with
        // FileNotFoundException.
        assertThrows(FileNotFoundException.class, () -> resolver.openInputStream(base));
    }
}
