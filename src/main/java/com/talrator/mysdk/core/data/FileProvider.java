/*
 * Maps files in the app's cache folder to content URIs and back again. getUriForFile cuts the
 * cache folder's path off a file's absolute path to form the URI path, and openFile joins that
 * path onto the cache folder and opens the file read-only, whatever mode is asked. getType guesses
 * the MIME type from the URI's file extension, while query, insert, delete and update change
 * nothing and return null or 0.
 */
package com.talrator.mysdk.core.data;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Lends other apps read access to files in the app's cache folder through content URIs.
 */
public class FileProvider extends ContentProvider {

    /**
     * The content URI of a file in the cache folder: content://authority/path-in-the-cache-folder.
     */
    public static Uri getUriForFile(Context context, String authority, File file) {
        String cache = context.getCacheDir().getAbsolutePath();
        // Expects the file to lie in the cache folder: with cache /data/c and file
        // /data/c/img/a.png the URI path is /img/a.png.
        return new Uri.Builder().scheme("content").authority(authority)
                .path(file.getAbsolutePath().substring(cache.length())).build();
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        return ParcelFileDescriptor.open(new File(getContext().getCacheDir(), uri.getPath()), ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public String getType(Uri uri) {
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(uri.toString()));
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
