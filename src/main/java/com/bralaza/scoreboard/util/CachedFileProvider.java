/*
 * Opens files from the app's cache directory by name and returns them as read-only descriptors.
 * onCreate builds a matcher that accepts any single path segment under one authority. openFile
 * maps that segment to a file in the cache directory, checks through canonical paths that the file
 * stays inside it, and only then opens the file. The remaining provider operations only return
 * null or zero.
 */
package com.bralaza.scoreboard.util;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Serves files stored in the app's internal cache directory, read-only.
 */
public class CachedFileProvider extends ContentProvider {

    /**
     * Built in onCreate, which Android calls before openFile, so openFile can rely on it being
     * set.
     */
    private UriMatcher uriMatcher;

    @Override
    public boolean onCreate() {
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        // "*" matches one path segment of any text, and the code 1 is the value openFile checks
        // for.
        uriMatcher.addURI("com.example.scoreboard.util.provider", "*", 1);
        return true;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        if (uriMatcher.match(uri) == 1) {
            String cacheFileName = getContext().getCacheDir() + File.separator + uri.getLastPathSegment();
            File cacheFile = new File(cacheFileName);
            // the decoded segment may contain separators, so keep the file inside the cache directory
            try {
                // The trailing separator stops a sibling directory such as "cache2" from passing
                // the prefix test for "cache".
                String cacheDirPath = getContext().getCacheDir().getCanonicalPath() + File.separator;
                if (!cacheFile.getCanonicalPath().startsWith(cacheDirPath)) {
                    throw new FileNotFoundException("Unsupported uri: " + uri.toString());
                }
            } catch (IOException e) {
                // Failing to resolve a canonical path is reported the same way as a path outside
                // the cache directory.
                throw new FileNotFoundException("Unsupported uri: " + uri.toString());
            }
            // The requested mode is not consulted, so every file is opened read-only.
            return ParcelFileDescriptor.open(cacheFile, ParcelFileDescriptor.MODE_READ_ONLY);
        }
        throw new FileNotFoundException("Unsupported uri: " + uri.toString());
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues contentValues) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues contentValues, String selection, String[] selectionArgs) {
        return 0;
    }
}
