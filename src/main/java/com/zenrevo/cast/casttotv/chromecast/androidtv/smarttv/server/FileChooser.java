package com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.server;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileChooser {
    /**
     * Copies the uri's content to a file in the cache folder (named after the uri's last segment)
     * and returns its path, or null when the uri cannot be read.
     */
    public static String getPathFromInputStreamUri(Context context, Uri uri) {
        File file = new File(context.getCacheDir(), "cast_" + uri.getLastPathSegment());
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            if (in == null) {
                return null;
            }
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return file.getAbsolutePath();
        } catch (IOException | SecurityException e) {
            e.printStackTrace();
            return null;
        }
    }
}
