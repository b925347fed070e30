/*
 * ContentProvider registered under MediaStore.AUTHORITY so that the app's gallery query finds a
 * file. offer writes a PNG into the cache directory, stores its path in the static field and
 * registers the provider, and query then returns that path in a single DATA row. offer must run
 * before the app queries, and each call replaces the previous path.
 */
package com.torveto.liyuapp;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;

/** The gallery: answers the picked image's file path in the DATA column. */
public class Gallery extends ContentProvider {
    /**
     * Shared by every instance; null before the first offer.
     */
    private static String path;

    /** Writes a blank picture of that size as the named file of the cache and serves it as the gallery's image. */
    public static void offer(String name, int width, int height) throws IOException {
        path = UiSteps.writePicture(new File(RuntimeEnvironment.getApplication().getCacheDir(), name), width, height).getPath();
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        // The uri, projection, selection and order are ignored, so every query gets the same
        // single row.
        MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
        cursor.addRow(new Object[] {path});
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return "image/png";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
